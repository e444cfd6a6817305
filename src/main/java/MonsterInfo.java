/**
 * Plain holder of the weapon fields with no behaviour.
 */
public final class MonsterInfo {
    /**
     * Read as shorts in this order by GameCanvas.readTables from /tables.dat.
     */
    public short cost;
    public short requiredLevel;
    public short minDamage;
    public short maxDamage;
}
