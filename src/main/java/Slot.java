/**
 * Mutable entry with an active flag, created inactive with count and level 0. activate sets every
 * field and marks it active, while deactivate clears the flag and sets kind, id and count to -1
 * but leaves index and level unchanged.
 */
public final class Slot {
  public boolean active;
  //索引
  public int index;
  public byte kind;
  public short id;
  //数量
  public int count;
  //等级
  public short level;

  public Slot(int index, byte kind, short id) {
    this.index = index;
    this.kind = kind;
    this.id = id;
  }

  //激活状态
  public final void activate(int index, byte kind, short id, int count, short level) {
    this.active = true;
    this.index = index;
    this.kind = kind;
    this.id = id;
    this.count = count;
    this.level = level;
  }

  //取消激活 
  public final void deactivate() {
    this.active = false;
    this.kind = -1;
    this.id = -1;
    this.count = -1;
  }
}
