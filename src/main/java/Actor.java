/**
 * An Animation that also carries a position, a depth layer and a sprite index.
 */
public final class Actor extends Animation {
  public int posX;
  public int posY;
  //层Z
  public int posZ;
  public byte spriteIndex;
}
