/**
 * Plain holder of item fields with no behaviour.
 */
public final class ItemInfo {
    public byte type;
    public short price;
    public short rewardX;
    public short rewardY;
    public short width;
    public short height;
    public String label;
}
