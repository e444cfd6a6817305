/**
 * Animation subclass with a position and sprite index; loadConfig passes straight to the parent's
 * load.
 */
public final class Sprite extends Animation
{
  public int posX;
  public int posY;
  public byte spriteIndex;

  public final void loadConfig( String filePath )
  {
    super.load( filePath );
  }
  
  public final void setPosition( int x, int y )
  {
    posX = x;
    posY = y;
  }
}
