/**
 * Keeps an origin and size narrowed to short by the constructor, and an int position that
 * translate shifts by relative offsets.
 */
public final class Box {
  public int posX;
  public int posY;
  public short originX;
  public short originY;
  public short width;
  public short height;
  public boolean active;
  public int timer;
  
  public Box(int originX, int originY, int width, int height) {
    this.originX = (short)originX;
    this.originY = (short)originY;
    this.width = (short)width;
    this.height = (short)height;
  }
  
  public final void translate(int dx, int dy) {
    posX += dx;
    posY += dy;
  }
}
