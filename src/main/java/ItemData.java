/**
 * Plain public fields describing one item: label, type, id and a rectangle.
 */
public final class ItemData
{
    public String label;
    public byte type;
    public short id;
    public short x;
    public short y;
    public short w;
    public short h;
}
