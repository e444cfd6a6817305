public final class SlotArray {
  public Slot[] slots;
  
  public SlotArray(final int n) {
    this.slots = new Slot[n];
    for (int i = 0; i < this.slots.length; ++i) {
      (this.slots[i] = new Slot(-1, (byte)(-1), (short)(-1))).active = false;
    }
  }
  
  public final Slot getSlot(final int n) {
    return this.slots[n];
  }

  /**
   * Fills the first free slot and records its array position as the slot index; when full, the
   * item is dropped.
   */
  public final void addItem(final byte n, final short n2, final int n3, final short n4) {
    for (int i = 0; i < this.slots.length; ++i) {
      if (!this.slots[i].active) {
        this.slots[i].activate(i, n, n2, n3, n4);
        break;
      }
    }
  }
  
  public final void addOrStackItem(final byte n, final short n2, final int n3, final short n4) {
    // Slots are assumed filled from the front: the first free slot ends the search, so a match
    // stored after a gap is never found.
    for (int i = 0; i < this.slots.length; ++i) {
      if (!this.slots[i].active) {
        // 如果未激活就把它分配一个位置并激活
        this.addItem( n, n2, n3, n4);
        return;
      }
      if (this.slots[i].kind == n && this.slots[i].id == n2) {
        // Stacking adds one regardless of n3.
        ++this.slots[i].count;
        break;
      }
    }
  }

  public final void setSlot(final int n, final int n2, final byte n3, final short n4, final int n5, final short n6) {
    this.slots[n].activate(n2, n3, n4, n5, n6);
  }
  
  public final void clearSlot(final int n) {
    this.slots[n].deactivate();
  }
  
  /**
   * Returns the slot cleared once the count drops to zero or below, and -1 when only reduced or
   * not found.
   */
  public final int removeItem(final byte n, final short n2, final int n3) {
    for (int i = 0; i < this.slots.length; ++i) {
      // 如果他的栏位被激活 并且如果存在这个道具
      if (this.slots[i].active && this.slots[i].kind == n && this.slots[i].id == n2) {
        if (this.slots[i].count - n3 > 0) {
          // 拥有的数量多于要扣除的数量时只扣除数量
          this.slots[i].count -= n3;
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
