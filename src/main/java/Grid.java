/**
 * Groups public numeric stats with a title and text, plus a private 2 by 2 short matrix. getCell
 * and setCell index it directly, so indices outside 0..1 raise ArrayIndexOutOfBoundsException, and
 * getRowCount always returns 2 because the matrix is only assigned in the constructor.
 */
public final class Grid {
  public byte kind;
  public short level;
  public String title;
  public String text;
  public short rarity;
  public short cost;
  public short power;
  public short range;
  public int maxHp;
  public int attack;
  public int defense;
  public int speed;
  public int luck;
  public short cooldown;
  public short slotIndex;
  private short[][] cells;
  
  public Grid() {
    this.cells = new short[2][2];
  }
  
  public final int getRowCount() {
    return this.cells.length;
  }
  
  /**
   * No bounds check.
   */
  public final short getCell(final int row, final int column) {
    return this.cells[row][column];
  }
  
  public final void setCell(final int row, final int column, final short value) {
    this.cells[row][column] = value;
  }
}
