public final class Box {
  public int posX;
  public int posY;
  public short originX;
  public short originY;
  public short range;
  public short speed;
  public boolean active;
  public int timer;
  
  /**
   * Arguments are narrowed to short, so values outside the short range wrap.
   */
  public Box(int originX, int originY, int range, int speed) {
    this.originX = (short)originX;
    this.originY = (short)originY;
    this.range = (short)range;
    this.speed = (short)speed;
  }
  
  public final void translate(int dx, int dy) {
    posX += dx;
    posY += dy;
  }
}
