public final class Unit extends Animation {
  public short width;
  public short height;
  public byte spriteIndex;
  public byte state;
  //血量
  public int hp;
  public int posX;
  public int posY;
  //层Z
  public int posZ;
 
  public int boxWidth;
  public int boxHeight;
  public int frame;
 

  //加载动画配置
  public final void loadConfig(String filePath) {
    super.load(filePath);
    boxWidth = super.getWidth(0);
    boxHeight = super.getHeight(0);
  }

  //从另一个单位拷贝数据
  public final void copyFrom(Unit other) {
    super.copyFrom(other);
    //人物当前血量
    hp = other.hp;
    width = other.width;
    height = other.height;
    spriteIndex = other.spriteIndex;
    state = other.state;
    // boxWidth and boxHeight are refreshed from the copied animation data, not taken from other.
    boxWidth = super.getWidth(0);
    boxHeight = super.getHeight(0);
  }

   //设置位置
  public final void setPosition( int x, int y, int z) {
    this.posX = x;
    this.posY = y;
    this.posZ = z;
  }
}
