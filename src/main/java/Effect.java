/**
 * An animated effect whose boxHeight is refreshed from the height of this animation's box 0 after
 * loading or copying.
 */
public final class Effect extends Animation {
    public int originX;
    public int priority;
    public byte spriteIndex;
    public byte colorB;
    public byte colorC;
    public int posX;
    public int posY;
    public int posZ;
    public int boxHeight;
    public int timer;

    public final void loadData(String path) {
        super.load(path);
        boxHeight = getHeight(0);
    }

    /**
     * posX, posY, posZ and timer are not copied and keep their current values.
     */
    public final void copyFrom(Effect other) {
        super.copyFrom(other);
        originX = other.originX;
        priority = other.priority;
        colorB = other.colorB;
        spriteIndex = other.spriteIndex;
        colorC = other.colorC;
        boxHeight = getHeight(0);
    }

    public final void setPosition(int x, int y, int z) {
        this.posX = x;
        this.posY = y;
        this.posZ = z;
    }
}
