/**
 * Fixed-size table of Slot objects, each created inactive with index, kind and id of -1. addItem
 * activates the first inactive slot, using its position as index, and does nothing when all slots
 * are active. addOrStackItem stops at the first inactive slot and fills it, or raises a matching
 * active slot's count by one whatever count was passed. removeItem subtracts from the first active
 * match and returns -1, or deactivates it and returns its position when count would reach zero or
 * below. dispose drops all references.
 */
public final class SlotArray {
  public Slot[] slots;
  
  public SlotArray(final int size) {
    this.slots = new Slot[size];
    for (int i = 0; i < this.slots.length; ++i) {
      this.slots[i] = new Slot(-1, (byte) -1, (short) -1);
    }
  }
  
  public final Slot getSlot(final int index) {
    return this.slots[index];
  }

  public final void addItem(final byte kind, final short id, final int count, final short level) {
    for (int i = 0; i < this.slots.length; ++i) {
      if (!this.slots[i].active) {
        this.slots[i].activate(i, kind, id, count, level);
        break;
      }
    }
  }
  
  public final void addOrStackItem(final byte kind, final short id, final int count, final short level) {
    for (int i = 0; i < this.slots.length; ++i) {
      if (!this.slots[i].active) {
        // 如果未激活就把它分配一个位置并激活
        this.addItem( kind, id, count, level);
        return;
      }
      if (this.slots[i].kind == kind && this.slots[i].id == id) {
        // Stacking adds one regardless of count.
        ++this.slots[i].count;
        break;
      }
    }
  }

  public final void setSlot(final int slot, final int index, final byte kind, final short id, final int count, final short level) {
    this.slots[slot].activate(index, kind, id, count, level);
  }
  
  public final void clearSlot(final int slot) {
    this.slots[slot].deactivate();
  }
  
  public final int removeItem(final byte kind, final short id, final int count) {
    for (int i = 0; i < this.slots.length; ++i) {
      // 如果他的栏位被激活 并且如果存在这个道具
      if (this.slots[i].active && this.slots[i].kind == kind && this.slots[i].id == id) {
        if (this.slots[i].count - count > 0) {
          // 拥有的数量多于要扣除的数量时只扣除数量
          this.slots[i].count -= count;
          return -1;
        }
        // 取消栏位激活
        this.slots[i].deactivate();
        return i;
      }
    }
    return -1;
  }
  
  public final void dispose() {
    if (this.slots != null) {
      for (int i = 0; i < this.slots.length; ++i) {
        if (this.slots[i] != null) {
          this.slots[i] = null;
        }
      }
      this.slots = null;
    }
  }
}
