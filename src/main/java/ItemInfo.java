/**
 * Plain data holder for an item's stats, price, size and label.
 */
public final class ItemInfo {
    public byte type;
    public short bonus;
    public short requiredLevel;
    public short price;
    public short width;
    public short height;
    public String label;
}
