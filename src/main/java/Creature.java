/**
 * An Animation subclass carrying combat stats, facing, state and group. loadConfig passes straight
 * to the parent's load, and copyFrom copies the parent's data first and then every field except
 * posX and posY, which only setPosition sets.
 */
public final class Creature extends Animation {
  private byte facing;
  private byte state;
  private byte group;
  //血量上限
  private int maxHp;
  public int posX;
  public int posY;
  //攻击力
  private int attack;
  //防御力
  private int defense;
 
  //加载动画配置
  public final void loadConfig(String filePath) {
    super.load(filePath);
  }

  //从另一个对象拷贝数据
  public final void copyFrom(Creature other) {
    super.copyFrom(other);
    //血量上限
    maxHp = other.maxHp;
    facing = other.facing;
    state = other.state;
    group = other.group;
    attack = other.attack;
    defense = other.defense;
  }

   //设置位置
  public final void setPosition( int x, int y) {
    this.posX = x;
    this.posY = y;
  }
}
