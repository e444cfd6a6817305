/**
 * Holds one character's stats, money, inventory and equipment, along with a sprite position and
 * stance drawn through Animation. Stats come in two layers. levelUp raises the bases (spBase,
 * defenseStat, luckStat, intellectStat), and recalcItemBonus rebuilds the working stats (hpBase,
 * attackStat, speedStat, intellectBase) from those bases plus bonuses looked up in GameCanvas
 * tables for equipped slots. resetStats, reloadStats, levelUp and refreshStats run the helper
 * setters in a fixed order, because critChance, totals and the damage range read fields set just
 * before them. Item changes go through two SlotArray instances, an inventory and an equipment set,
 * and removals shift later inventory slots down. The grid holds up to four typed entries, and the
 * offset fields drive step-wise movement with optional clamping.
 */
public final class GameState extends Animation {

    public boolean fleeFlag;
    /**
     * Per-step delta that applyOffset and the moveXAt/moveYAt methods add to the position and
     * undoOffset subtracts; each setOffset method sets one axis and zeroes the other.
     */
    public int offsetX;
    public int offsetY;
    /**
     * maxSp is 10 times hpBase and maxHp is 15 times attackStat; healSp and healHp cap the current
     * values at these maxima, and spendHp floors currentHp at 0.
     */
    public int currentSp;
    public int maxSp;
    public int currentHp;
    public int maxHp;
    /**
     * levelUp sets expPoints back to 0, so any surplus over nextLevelExp is not carried into the
     * next level.
     */
    public int expPoints;
    public int nextLevelExp;
    public int level = 1;
    /**
     * Working stat: recalcItemBonus copies it from spBase and then adds positive maxHp bonuses
     * from equipment slots 0..3.
     */
    private int hpBase;
    /**
     * Level-up base: levelUp adds 2 here and 1 each to defenseStat, luckStat and intellectStat,
     * and recalcItemBonus copies these four into the working stats.
     */
    public int spBase;
    private int attackStat;
    public int defenseStat;
    private int speedStat;
    public int luckStat;
    private int intellectBase;
    public int intellectStat;
    /**
     * levelUp adds 3 to this and resetStats zeroes it.
     */
    public int bonusD;
    /**
     * Range passed to MathUtil.randomInt by rollDamage; recalcDerived or setDamageRange writes it.
     */
    public int minDamage;
    public int maxDamage;
    /**
     * Unarmed base range: 5..9 after resetStats, with both ends raised by 2 on each levelUp.
     */
    public int baseMinDamage;
    

    public int baseMaxDamage;
    /**
     * Weapon part of the damage range, stored by setDamageRange from the GameCanvas.weapons entry.
     */
    public int itemMinBonus;
    public int itemMaxBonus;
    /**
     * Sum of positive cooldown bonuses from equipment slots 0..3; it is added to both ends of the
     * damage range.
     */
    private int itemDamageBonus;
    /**
     * totalBonus is baseTotal plus all four itemBonuses; baseTotal caches 4 * intellectBase + 2 *
     * speedStat from the last setTotalBonus.
     */
    public int totalBonus;
    private int baseTotal;
    /**
     * One entry per equipment slot 0..3; in this class only indices 0, 1 and 3 are written, since
     * updateItemBonus sends slot 2 to setDamageRange.
     */
    private int[] itemBonuses = new int[4];
    /**
     * Set to 5 * speedStat by setDodgeChance.
     */
    public int dodgeChance;
    /**
     * rollDamage compares this against a roll from 0 to 10000.
     */
    private int critChance;
    public int money;
    /**
     * Makes initGrid build the grid only on its first call.
     */
    private boolean initialized;
    /**
     * Read through getSaveLength and getSaveByte; it must be assigned before either is called.
     */
    public byte[] saveData;
    private byte[][] keyTable;
    /**
     * Both are null until initInventory runs, which resetStats does.
     */
    private SlotArray inventory;
    private SlotArray equipment;

    // Each row: column 0 is the entry type (-1 = free), columns 1..6 hold its values.
    public int[][] grid;

    /**
     * When true, rollDamage shifts the rolled damage left by 2, multiplying it by 4.
     */
    public boolean doubled = false;

    public int rewardCount;
    public int battleCount;
    public int winCount;
    public int hitTextTimer;
    /**
     * Moved by the offset methods; getCenterX and getCenterY pass these values to Animation's
     * world-coordinate lookups.
     */
    public int posX,posY;
    public byte spriteIndex;
    public boolean stunned;
    /**
     * setStance records every stance here, including stances that leave the transform alone.
     */
    public byte lastStance;
    public int auxValue;
    public int hiddenI;
    public byte statusCode;
    public int hiddenJ;
    public int auxCounter;
    public int auxTimer;
    /**
     * copyFrom fills width and height from frame 0.
     */
    public int width;
    public int height;
    // The hero's step: its walking speed, corner nudge and door clearance.
    public int step;
    // Counter that sets the width of the light column.
    public int flashCounter;
    // The number shown above the hero.
    public int hitValue;
    

    /**
     * Entry level - 1 is the exp needed to leave that level: level 1 needs 400 and level 3 needs
     * 1400. From level 45 onward every entry is 999999, and setNextLevelExp uses the last entry
     * for levels past the end.
     */
    private static final int[] expTable = {400, 900, 1400, 2100, 2800, 3600, 4500, 5400, 6500, 7600, 8800, 10100, 11400,
            12900, 14400, 16000, 17700, 19400, 21300, 23200, 25200, 27300, 29400, 31700, 34000, 36400, 38900, 41400,
            44300, 47400, 50800, 54500, 58600, 62800, 67100, 71600, 76100, 80800, 85700, 90700, 95800, 101000, 106300,
            111800, 999999, 999999, 999999, 999999, 999999, 999999, 999999, 999999, 999999, 999999, 999999, 999999,
            999999, 999999, 999999, 999999, 999999, 999999, 999999, 999999, 999999, 999999, 999999, 999999, 999999};

    static {
        // This table is built but never read.
        int[] levelValues = {300, 315, 330, 345, 360, 375, 390, 405, 420, 435, 450, 465, 480, 495, 510, 525, 540, 555, 570, 585,
                600, 615, 630, 645, 660, 675, 690, 705, 720, 735, 750, 765, 780, 795, 810, 825, 840, 855, 870, 885, 900,
                915, 930, 945, 960, 999, 999, 999, 999, 999, 999, 999, 999, 999, 999, 999, 999, 999, 999, 999, 999, 999,
                999, 999, 999, 999, 999, 999, 999, 999, 999};
    }

    /**
     * Every cell starts at -1 so that column 0 marks each of the four rows as free; later calls
     * keep existing entries.
     */
    public final void initGrid() {
        if (!this.initialized) {
            this.initialized = true;
            this.grid = new int[4][7];
            for (int row = 0; row < this.grid.length; ++row) {
                for (int column = 0; column < this.grid[row].length; ++column) {
                    this.grid[row][column] = -1;
                }
            }
        }
    }

    /**
     * Returns 2 when a type-0 row already holds this id and level, otherwise 1 if any row is free,
     * otherwise 3. Type-1 rows are never matched. initGrid must run first, because grid is null
     * before it.
     */
    public final int findSlot(int id, int entryLevel) {
        int row;
        for (row = 0; row < this.grid.length; ++row) {
            if (this.grid[row][0] == 0 && this.grid[row][1] == id && this.grid[row][2] == entryLevel) {
                return 2;
            }
        }
        // This free-row search runs only when there is no match, so a match returns 2 even when
        // all rows are taken.
        for (row = 0; row < this.grid.length; ++row) {
            if (this.grid[row][0] == -1) {
                return 1;
            }
        }
        return 3;
    }

    /**
     * Writes into the first row whose type is -1. When all four rows are taken, the entry is
     * dropped without notice. Nothing here checks for duplicates; findSlot is the check callers
     * can run first.
     */
    public final void addGridEntry(int type, int id, int entryLevel, int value3, int value4, int value5, int value6) {
        for (int row = 0; row < this.grid.length; ++row) {
            if (this.grid[row][0] == -1) {
                this.grid[row][0] = type;
                this.grid[row][1] = id;
                this.grid[row][2] = entryLevel;
                this.grid[row][3] = value3;
                this.grid[row][4] = value4;
                this.grid[row][5] = value5;
                this.grid[row][6] = value6;
                return;
            }
        }
    }

    /**
     * Setting all seven columns to -1 marks the row free again for addGridEntry; row must be 0..3.
     */
    public final void clearGridRow(int row) {
        for (int column = 0; column < this.grid[row].length; ++column) {
            this.grid[row][column] = -1;
        }
    }

    /**
     * Only types 0 and 1 count as valid; a free row (-1) or any other type gives false.
     */
    public final boolean checkGridRow(int row) {
        if (this.grid[row][0] == 0 || this.grid[row][0] == 1) {
            System.out.println("OK!");
            return true;
        } else {
            System.out.println("NO!");
            return false;
        }
    }

    public final int getGridId(int row) {
        return this.grid[row][1];
    }

    public final int getGridLevel(int row) {
        return this.grid[row][2];
    }

    /**
     * Column 5 holds the value5 argument given to addGridEntry.
     */
    public final int getGridValue(int row) {
        return this.grid[row][5];
    }

    public final void addMoney(int amount) {
        this.money += amount;
    }

    /**
     * Kinds 4 through 8 go through SlotArray.addOrStackItem; every other kind goes through
     * SlotArray.addItem.
     */
    public final void addItem(byte kind, short id, int count, short itemLevel) {
        if (kind == 7 || kind == 8 || kind == 4 || kind == 5 || kind == 6) {
            this.inventory.addOrStackItem(kind, id, count, itemLevel);
        } else {
            this.inventory.addItem(kind, id, count, itemLevel);
        }

    }

    /**
     * Slots from index up each take a copy of the next slot, or are cleared when the next slot is
     * inactive, so active items stay packed at the front. For example, with A, B and C active,
     * removing 0 leaves B, C and then an empty slot.
     */
    public final void removeItemSlot(int index) {
        this.inventory.getSlot(index).deactivate();
        // shift the following slots one place down
        for (int slot = index; slot < this.getInventorySize() - 1; ++slot) {
            if (this.getItemSlot(slot + 1).active) {
                // activate is given the destination index so the copied slot records its new
                // position.
                this.inventory.getSlot(slot).activate(slot, this.getItemSlot(slot + 1).kind, this.getItemSlot(slot + 1).id, this.getItemSlot(slot + 1).count, this.getItemSlot(slot + 1).level);
            } else {
                this.inventory.getSlot(slot).deactivate();
            }
        }

    }

    public final void clearEquipSlot(int index) {
        this.equipment.getSlot(index).deactivate();
    }

    /**
     * removeItem returns the index of a slot it emptied, or -1; only in the first case is the
     * inventory compacted.
     */
    public final void removeItemByType(byte kind, short id, int count) {
        int emptiedSlot = this.inventory.removeItem(kind, id, count);
        if (emptiedSlot != -1) {
            this.removeItemSlot(emptiedSlot);
        }

    }

    /**
     * Price per kind: 0, 1 and 3 use items price, 2 uses weapons cost, and 4 to 8 use bonuses
     * cost. Each is multiplied by count and then 30 / 100 with integer division, so 3 items at 50
     * pay 45. Other kinds pay nothing but are still shifted over.
     */
    public final void sellItemSlot(int index) {
        // sells the slot for 30% of its price
        switch (this.inventory.getSlot(index).kind) {
            case 0:
            case 1:
            case 3:
                // Multiplying before dividing rounds down only once: one item priced 7 pays 210 /
                // 100 = 2.
                this.money += this.inventory.getSlot(index).count * GameCanvas.items[this.inventory.getSlot(index).id].price * 30 / 100;
                this.inventory.getSlot(index).deactivate();
                break;
            case 2:
                this.money += this.inventory.getSlot(index).count * GameCanvas.weapons[this.inventory.getSlot(index).id].cost * 30 / 100;
                this.inventory.getSlot(index).deactivate();
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                this.money += this.inventory.getSlot(index).count * GameCanvas.bonuses[this.inventory.getSlot(index).id].cost * 30 / 100;
                this.inventory.getSlot(index).deactivate();
        }

        // This is the same compaction as removeItemSlot. It runs for every kind, so the sold index
        // is overwritten by its successor.
        for (int slot = index; slot < this.getInventorySize() - 1; ++slot) {
            if (this.getItemSlot(slot + 1).active) {
                this.inventory.getSlot(slot).activate(slot, this.getItemSlot(slot + 1).kind, this.getItemSlot(slot + 1).id, this.getItemSlot(slot + 1).count, this.getItemSlot(slot + 1).level);
            } else {
                this.inventory.getSlot(slot).deactivate();
            }
        }

    }

    /**
     * Returns 0 as soon as a single slot has the kind and id with at least count items, otherwise
     * 1. Counts are not summed, so two stacks of 3 do not satisfy a count of 5.
     */
    public final byte countItem(byte kind, short id, int count) {
        for (int slot = 0; slot < this.getInventorySize(); ++slot) {
            if (this.inventory.getSlot(slot).kind == kind && this.inventory.getSlot(slot).id == id && this.inventory.getSlot(slot).count >= count) {
                return 0;
            }
        }

        return 1;
    }

    /**
     * Returns 1 after buying, 2 when money is below the price, and 0 for kinds outside 0..8. Money
     * equal to the price is enough. The single table price is charged, and count is passed to
     * addItem unchanged.
     */
    public final byte buyItem(byte kind, short id, int count, short itemLevel) {
        switch (kind) {
            case 0:
            case 1:
                if (this.money >= GameCanvas.items[id].price) {
                    this.money -= GameCanvas.items[id].price;
                    this.addItem(kind, id, count, itemLevel);
                    return 1;
                }

                return 2;
            case 2:
                if (this.money >= GameCanvas.weapons[id].cost) {
                    this.money -= GameCanvas.weapons[id].cost;
                    this.addItem(kind, id, count, itemLevel);
                    return 1;
                }

                return 2;
            case 3:
                if (this.money >= GameCanvas.items[id].price) {
                    this.money -= GameCanvas.items[id].price;
                    this.addItem(kind, id, count, itemLevel);
                    return 1;
                }

                return 2;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                if (this.money >= GameCanvas.bonuses[id].cost) {
                    this.money -= GameCanvas.bonuses[id].cost;
                    this.addItem(kind, id, count, itemLevel);
                    return 1;
                }

                return 2;
            default:
                return 0;
        }
    }

    /**
     * The sizes are fixed by initInventory at 224 inventory slots and 7 equipment slots.
     */
    public final int getInventorySize() {
        return this.inventory.slots.length;
    }

    public final Slot getItemSlot(int index) {
        return this.inventory.getSlot(index);
    }

    public final int getEquipmentSize() {
        return this.equipment.slots.length;
    }

    public final Slot getEquipSlot(int index) {
        return this.equipment.getSlot(index);
    }

    /**
     * Replaces both arrays, so anything held before is lost; resetStats calls this after setting
     * the stats.
     */
    public final void initInventory() {
        this.inventory = new SlotArray(224);
        this.equipment = new SlotArray(7);
    }

    /**
     * Slot 2 checks its level requirement against GameCanvas.weapons; every other slot checks
     * against GameCanvas.items requiredLevel. An inventoryIndex of -1 means the item is not taken
     * from inventory.
     */
    public final boolean equipItem(byte equipIndex, int inventoryIndex, byte kind, short id, int count, short itemLevel) {
        // Both branches run the same swap and differ only in which table supplies requiredLevel. A
        // level below requirement returns false without changing anything.
        if (equipIndex == 2) {
            if (GameCanvas.weapons[id].requiredLevel <= this.level) {
                if (!this.equipment.getSlot(equipIndex).active) {
                    this.equipment.setSlot(equipIndex, inventoryIndex, kind, id, count, itemLevel);
                    if (inventoryIndex != -1) {
                        this.inventory.getSlot(inventoryIndex).deactivate();
                    }
                } else {
                    // When the slot is occupied, the source slot is cleared first, then the old
                    // equipment goes back to inventory through addItem, and the new item takes the
                    // slot.
                    if (inventoryIndex != -1) {
                        this.inventory.getSlot(inventoryIndex).deactivate();
                    }
                    this.inventory.addItem(this.equipment.getSlot(equipIndex).kind, this.equipment.getSlot(equipIndex).id, this.equipment.getSlot(equipIndex).count, this.equipment.getSlot(equipIndex).level);
                    this.equipment.getSlot(equipIndex).deactivate();
                    this.equipment.setSlot(equipIndex, inventoryIndex, kind, id, count, itemLevel);
                }

                // refreshStats must run before updateItemBonus. It recalculates itemDamageBonus,
                // which setDamageRange reads, and baseTotal, which setItemBonus reads.
                this.refreshStats();
                this.updateItemBonus(equipIndex);
                return true;
            }
            return false;
        } else if (GameCanvas.items[id].requiredLevel <= this.level) {
            if (!this.equipment.getSlot(equipIndex).active) {
                this.equipment.setSlot(equipIndex, inventoryIndex, kind, id, count, itemLevel);
                if (inventoryIndex != -1) {
                    this.inventory.getSlot(inventoryIndex).deactivate();
                }
            } else {
                if (inventoryIndex != -1) {
                    this.inventory.getSlot(inventoryIndex).deactivate();
                }
                this.inventory.addItem(this.equipment.getSlot(equipIndex).kind, this.equipment.getSlot(equipIndex).id, this.equipment.getSlot(equipIndex).count, this.equipment.getSlot(equipIndex).level);
                this.equipment.getSlot(equipIndex).deactivate();
                this.equipment.setSlot(equipIndex, inventoryIndex, kind, id, count, itemLevel);
            }

            this.refreshStats();
            this.updateItemBonus(equipIndex);
            System.out.println("return true");
            return true;
        }

        System.out.println("return false");
        return false;
    }

    /**
     * Works only for equipment slots 4 and 5, and only while they are empty. It links the first
     * inventory slot whose id matches, without checking its kind, and copies that slot's count and
     * level. The inventory slot stays active and stats are not refreshed.
     */
    public final boolean equipFromInventory(byte equipIndex, byte kind, short id) {
        if ((equipIndex == 4 || equipIndex == 5) && !this.equipment.getSlot(equipIndex).active) {
            for (int slot = 0; slot < this.getInventorySize(); ++slot) {
                if (this.inventory.getSlot(slot).id == id) {
                    this.equipment.setSlot(equipIndex, slot, kind, id, this.inventory.getSlot(slot).count, this.inventory.getSlot(slot).level);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The setters run on the fresh values: hpBase 20 gives maxSp 200, attackStat 20 gives maxHp
     * 300, totalBonus is 4 * 10 + 2 * 20 = 80 plus itemBonuses, dodgeChance is 100, critChance
     * gains 120, and nextLevelExp is 400.
     */
    public final void resetStats() {
        this.level = 1;
        this.hpBase = 20;
        this.spBase = 20;
        this.attackStat = 20;
        this.defenseStat = 20;
        this.speedStat = 20;
        this.luckStat = 20;
        this.intellectBase = 10;
        this.intellectStat = 10;
        this.bonusD = 0;
        this.expPoints = 0;
        this.baseMinDamage = 5;
        this.baseMaxDamage = 9;
        this.setSpStat(this.hpBase);
        this.setHpStat(this.attackStat);
        this.setTotalBonus(this.intellectBase, this.speedStat);
        this.setDodgeChance(this.speedStat);
        this.addCritChance(this.speedStat);
        this.setNextLevelExp(this.level);
        this.initInventory();
    }

    /**
     * Unlike refreshStats, this uses setSpStat and setHpStat, which refill current SP and HP, and
     * it skips recalcDerived, so the damage range is left as it was.
     */
    public final void reloadStats() {
        this.recalcItemBonus();
        this.setSpStat(this.hpBase);
        this.setHpStat(this.attackStat);
        this.setTotalBonus(this.intellectBase, this.speedStat);
        this.setDodgeChance(this.speedStat);
        this.addCritChance(this.speedStat);
        this.setNextLevelExp(this.level);
    }

    /**
     * From a fresh resetStats with no equipment, this gives level 2, maxSp 220, maxHp 315, a
     * damage range of 7..11 and nextLevelExp 900.
     */
    public final void levelUp() {
        this.level++;
        this.spBase += 2;
        this.defenseStat++;
        this.luckStat++;
        this.intellectStat++;
        this.bonusD += 3;
        this.expPoints = 0;
        this.baseMinDamage += 2;
        this.baseMaxDamage += 2;
        this.recalcItemBonus();
        // recalcDerived must follow recalcItemBonus because it reads the itemDamageBonus just
        // rebuilt.
        this.recalcDerived();
        this.setSpStat(this.hpBase);
        this.setHpStat(this.attackStat);
        this.setTotalBonus(this.intellectBase, this.speedStat);
        this.setDodgeChance(this.speedStat);
        this.addCritChance(this.speedStat);
        this.setNextLevelExp(this.level);
    }

    /**
     * Rebuilds the four working stats from their level-up bases, then adds the bonuses from
     * equipment slots 0..3. Each bonus is looked up in GameCanvas.bonuses by the slot's level field,
     * not its id, and only positive values are added.
     */
    private void recalcItemBonus() {
        // Copying the bases first means the bonuses add onto level values rather than onto the
        // totals from the previous refresh.
        this.hpBase = this.spBase;
        this.attackStat = this.defenseStat;
        this.speedStat = this.luckStat;
        this.intellectBase = this.intellectStat;
        this.itemDamageBonus = 0;
        // critChance is cleared here, and addCritChance later adds 6 * speedStat to it; callers
        // must run this method before addCritChance, or the bonus grows on every refresh.
        this.critChance = 0;

        // Only slots 0..3 are read here, so slots 4..6 never contribute stat bonuses.
        for (int slot = 0; slot < 4; ++slot) {
            if (this.getEquipSlot(slot).active) {
                // Bonus fields feed working stats by this mapping: maxHp to hpBase, attack to
                // attackStat, defense to speedStat, speed to intellectBase, luck to critChance,
                // cooldown to itemDamageBonus.
                if (GameCanvas.bonuses[this.getEquipSlot(slot).level].maxHp > 0) {
                    this.hpBase += GameCanvas.bonuses[this.getEquipSlot(slot).level].maxHp;
                }

                if (GameCanvas.bonuses[this.getEquipSlot(slot).level].attack > 0) {
                    this.attackStat += GameCanvas.bonuses[this.getEquipSlot(slot).level].attack;
                }

                if (GameCanvas.bonuses[this.getEquipSlot(slot).level].defense > 0) {
                    this.speedStat += GameCanvas.bonuses[this.getEquipSlot(slot).level].defense;
                }

                if (GameCanvas.bonuses[this.getEquipSlot(slot).level].speed > 0) {
                    this.intellectBase += GameCanvas.bonuses[this.getEquipSlot(slot).level].speed;
                }

                if (GameCanvas.bonuses[this.getEquipSlot(slot).level].luck > 0) {
                    this.critChance += GameCanvas.bonuses[this.getEquipSlot(slot).level].luck;
                }

                if (GameCanvas.bonuses[this.getEquipSlot(slot).level].cooldown > 0) {
                    this.itemDamageBonus += GameCanvas.bonuses[this.getEquipSlot(slot).level].cooldown;
                }
            }
        }

    }

    /**
     * If slot 2 is equipped, its weapon entry sets the damage range; otherwise the range is the
     * base range plus itemDamageBonus.
     */
    private void recalcDerived() {
        // With a base range of 5..9, a weapon range of 3..6 and an itemDamageBonus of 2,
        // setDamageRange gives 10..17; without a weapon the range would be 7..11.
        if (this.getEquipSlot(2).active) {
            this.setDamageRange(GameCanvas.weapons[this.getEquipSlot(2).id].minDamage, GameCanvas.weapons[this.getEquipSlot(2).id].maxDamage);
        } else {
            this.minDamage = this.baseMinDamage + this.itemDamageBonus;
            this.maxDamage = this.baseMaxDamage + this.itemDamageBonus;
        }

    }

    /**
     * Slots 0, 1 and 3 store the item's bonus in itemBonuses, and slot 2 re-applies the weapon
     * range; other slots change nothing. The slot's id is read whether or not the slot is active.
     */
    public final void updateItemBonus(byte equipIndex) {
        switch (equipIndex) {
            case 0:
                this.setItemBonus((byte) 0, GameCanvas.items[this.getEquipSlot(0).id].bonus);
                break;
            case 1:
                this.setItemBonus((byte) 1, GameCanvas.items[this.getEquipSlot(1).id].bonus);
                break;
            case 2:
                this.setDamageRange(GameCanvas.weapons[this.getEquipSlot(2).id].minDamage, GameCanvas.weapons[this.getEquipSlot(2).id].maxDamage);
                break;
            case 3:
                this.setItemBonus((byte) 3, GameCanvas.items[this.getEquipSlot(3).id].bonus);
        }

    }

    /**
     * Indices 0..3 return hpBase, attackStat, speedStat and intellectBase; any other index gives
     * 0.
     */
    public final int getStat(int statIndex) {
        int value;
        switch (statIndex) {
            case 0:
                value = this.hpBase;
                break;
            case 1:
                value = this.attackStat;
                break;
            case 2:
                value = this.speedStat;
                break;
            case 3:
                value = this.intellectBase;
                break;
            default:
                value = 0;
        }

        return value;
    }

    /**
     * setMaxSp leaves currentSp as it is, while setMaxHp refills currentHp. recalcItemBonus runs
     * first because it zeroes critChance before addCritChance adds to it.
     */
    public final void refreshStats() {
        this.recalcItemBonus();
        this.recalcDerived();
        this.setMaxSp(this.hpBase);
        this.setMaxHp(this.attackStat);
        this.setTotalBonus(this.intellectBase, this.speedStat);
        this.setDodgeChance(this.speedStat);
        this.addCritChance(this.speedStat);
        this.setNextLevelExp(this.level);
    }

    private void setSpStat(int stat) {
        this.maxSp = 10 * stat;
        this.currentSp = this.maxSp;
    }

    private void setMaxSp(int stat) {
        this.maxSp = 10 * stat;
    }

    private void setHpStat(int stat) {
        this.maxHp = 15 * stat;
        this.currentHp = this.maxHp;
    }

    /**
     * Same body as setHpStat, so every refreshStats also refills HP.
     */
    private void setMaxHp(int stat) {
        this.maxHp = 15 * stat;
        this.currentHp = this.maxHp;
    }

    /**
     * For an intellect of 10, a speed of 20 and itemBonuses of {5, 3, 0, 2}, baseTotal is 80 and
     * totalBonus is 90.
     */
    private void setTotalBonus(int intellect, int speed) {
        this.baseTotal = intellect * 4 + speed * 2;
        this.totalBonus = this.baseTotal;

        for (int index = 0; index < this.itemBonuses.length; ++index) {
            this.totalBonus += this.itemBonuses[index];
        }

    }

    /**
     * Stores one equipment slot's bonus and recomputes totalBonus from the baseTotal cached by the
     * last setTotalBonus call.
     */
    private void setItemBonus(byte equipIndex, int bonus) {
        // equipIndex must be 0..3 to stay inside itemBonuses.
        this.itemBonuses[equipIndex] = bonus;
        this.totalBonus = this.baseTotal;

        for (int index = 0; index < this.itemBonuses.length; ++index) {
            this.totalBonus += this.itemBonuses[index];
        }

    }

    /**
     * Slot 2 reports 0 because the weapon's effect goes into the damage range instead.
     */
    public final int getItemBonus(byte equipIndex) {
        switch (equipIndex) {
            case 0:
                return this.itemBonuses[0];
            case 1:
                return this.itemBonuses[1];
            case 2:
                return 0;
            case 3:
                return this.itemBonuses[3];
            default:
                return 0;
        }
    }

    /**
     * Damage is the base range plus the weapon range plus itemDamageBonus. recalcItemBonus must
     * run first so that itemDamageBonus is current.
     */
    private void setDamageRange(int minBonus, int maxBonus) {
        this.itemMinBonus = minBonus;
        this.itemMaxBonus = maxBonus;
        this.minDamage = this.baseMinDamage + this.itemMinBonus + this.itemDamageBonus;
        this.maxDamage = this.baseMaxDamage + this.itemMaxBonus + this.itemDamageBonus;
    }

    /**
     * A speedStat of 20 gives a dodgeChance of 100.
     */
    private void setDodgeChance(int stat) {
        this.dodgeChance = 5 * stat;
    }

    /**
     * This adds rather than assigns, so critChance carries whatever it held before.
     */
    private void addCritChance(int stat) {
        this.critChance += 6 * stat;
    }

    private void setNextLevelExp(int currentLevel) {
        // level must be at least 1, because level 0 would index -1; levels past the table's end
        // read its last entry.
        this.nextLevelExp = currentLevel - 1 > expTable.length - 1 ? expTable[expTable.length - 1] : expTable[currentLevel - 1];
    }

    public final int rollDamage() {
        // A crit multiplies the rolled value by 15 / 10, rounding down, so 7 becomes 10. The shift
        // binds looser than * and /, so doubled multiplies that result by 4: 7 becomes 40 on a
        // crit and 28 otherwise.
        int roll = MathUtil.randomInt(0, 10000);
        // critChance is compared against a roll from 0 to 10000, so it acts as a chance in
        // hundredths of a percent; addCritChance adds 6 per point of speedStat.
        if (roll <= this.critChance) {
            return this.doubled
                    ? MathUtil.randomInt(this.minDamage, this.maxDamage) * 15 / 10 << 2
                    : MathUtil.randomInt(this.minDamage, this.maxDamage) * 15 / 10;
        } else {
            return this.doubled
                    ? MathUtil.randomInt(this.minDamage, this.maxDamage) << 2
                    : MathUtil.randomInt(this.minDamage, this.maxDamage);
        }
    }

    public final boolean rollHit(int targetLevel) {
        int roll = MathUtil.randomInt(0, 100);
        // The hit lands only when the roll is strictly greater than hitChance for the level
        // difference.
        return roll > this.hitChance(targetLevel);
    }

    private int hitChance(int targetLevel) {
        // A target up to 4 levels above, or any lower level, gives 4; 5 to 8 above gives 40; 9 or
        // more above gives 80.
        int difference = targetLevel - this.level;
        if (difference <= 4) {
            return 4;
        } else {
            return difference >= 9 ? 80 : 40;
        }
    }

    public final void addExp(int enemyLevel) {
        this.expPoints += this.expGain(enemyLevel);
    }

    /**
     * At level 10 against level 7, the divisor is 7: 100 * 3 / 7 = 42, and 80 * 58 / 100 = 46. At
     * level 5 against level 7 the gain is 80 * 110 / 100 = 88. At level 5 against level 9 or
     * higher it is capped at 90 * 6 / 5 = 108.
     */
    private int expGain(int enemyLevel) {
        if (this.level > enemyLevel) {
            int gain = (45 + 5 * enemyLevel) * (100 - 100 * (this.level - enemyLevel) / expDivisor(this.level)) / 100;
            // A large level gap can turn the penalty negative: level 30 against level 1 gives 50 *
            // -141 / 100 = -70, so at least 1 exp is still granted.
            if (gain > 0) {
                return gain;
            } else {
                return 1;
            }
        } else if (this.level + 4 > enemyLevel) {
            return (45 + 5 * enemyLevel) * (100 + 5 * (enemyLevel - this.level)) / 100;
        } else {
            int base = 45 + 5 * (this.level + 4);
            return base * 6 / 5;
        }
    }

    /**
     * The divisor grows with level, so at higher levels each level of difference cuts less exp: at
     * level 5 one level of gap costs 20%, while at level 60 it costs 6%.
     */
    private static int expDivisor(int currentLevel) {
        if (currentLevel < 8) {
            return 5;
        } else if (currentLevel < 10) {
            return 6;
        } else if (currentLevel < 12) {
            return 7;
        } else if (currentLevel < 16) {
            return 8;
        } else if (currentLevel < 20) {
            return 9;
        } else if (currentLevel < 30) {
            return 11;
        } else if (currentLevel < 40) {
            return 12;
        } else if (currentLevel < 48) {
            return 13;
        } else if (currentLevel < 52) {
            return 14;
        } else {
            return currentLevel < 56 ? 15 : 16;
        }
    }

    public final boolean canSpendHp(int amount) {
        // An amount exactly equal to currentHp is allowed.
        return !(this.currentHp < amount);
    }

    public final void spendHp(int amount) {
        this.currentHp = this.currentHp - amount <= 0 ? 0 : this.currentHp - amount;
    }

    public final void healHp(int amount) {
        // Only the upper bound is enforced, so a negative amount can lower currentHp without a
        // floor.
        this.currentHp += amount;
        if (this.currentHp > this.maxHp) {
            this.currentHp = this.maxHp;
        }

    }

    public final void healSp(int amount) {
        this.currentSp += amount;
        if (this.currentSp > this.maxSp) {
            this.currentSp = this.maxSp;
        }

    }

    public final void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    public final void movePosition(int dx, int dy) {
        this.posX += dx;
        this.posY += dy;
    }

    public final void applyOffset() {
        this.posX += this.offsetX;
        this.posY += this.offsetY;
    }

    /**
     * The offset is applied first and posY is then clamped at limit. For example, posY 10 with
     * offsetY -4 and limit 8 moves to 6, snaps to 8 and returns true.
     */
    public final boolean moveYAtMost(int limit) {
        this.posY += this.offsetY;
        if (this.posY <= limit) {
            this.posY = limit;
            return true;
        }
        return false;
    }

    public final boolean moveXAtMost(int limit) {
        this.posX += this.offsetX;
        if (this.posX <= limit) {
            this.posX = limit;
            return true;
        }
        return false;
    }

    /**
     * Mirror of moveYAtMost for upward limits: posY 10 with offsetY 4 and limit 12 moves to 14,
     * snaps to 12 and returns true.
     */
    public final boolean moveYAtLeast(int limit) {
        this.posY += this.offsetY;
        if (this.posY >= limit) {
            this.posY = limit;
            return true;
        }
        return false;
    }

    public final boolean moveXAtLeast(int limit) {
        this.posX += this.offsetX;
        if (this.posX >= limit) {
            this.posX = limit;
            return true;
        }
        return false;
    }

    /**
     * This reverses one applyOffset only if the offsets have not changed since that call.
     */
    public final void undoOffset() {
        this.posX -= this.offsetX;
        this.posY -= this.offsetY;
    }

    public final int getCenterX(byte frame) {
        // >> 1 halves the frame width, rounding down for odd widths.
        return super.getWorldX(this.posX, frame) + (super.getWidth(frame) >> 1);
    }

    public final int getCenterY(byte frame) {
        return super.getWorldY(this.posY, frame) + (super.getHeight(frame) >> 1);
    }

    /**
     * Stances 4 and 6 pick opposite transforms depending on stunned. Stances without a case keep
     * the current transform but are still recorded.
     */
    private void setStance(byte stance) {
        switch (stance) {
            case 2:
                super.setTransform(0);
                break;
            case 3:
            case 5:
            default:
                break;
            case 4:
                if (!this.stunned) {
                    super.setTransform(2);
                } else {
                    super.setTransform(0);
                }
                break;
            case 6:
                if (!this.stunned) {
                    super.setTransform(0);
                } else {
                    super.setTransform(2);
                }
                break;
            case 8:
                super.setTransform(0);
        }

        this.lastStance = stance;
    }

    /**
     * The stance's transform is set before the sequence is applied.
     */
    public final void applyStance(byte stance, int sequence) {
        this.setStance(stance);
        super.setSequence(sequence);
    }

    public final void resetOffset() {
        // Zeroing both axes makes applyOffset and undoOffset no-ops until a setOffset method runs.
        this.offsetY = this.offsetX = 0;
    }

    public final void setOffsetY(int dy) {
        this.offsetX = 0;
        this.offsetY = dy;
    }

    public final void setOffsetNegY(int dy) {
        this.offsetX = 0;
        this.offsetY = -dy;
    }

    public final void setOffsetX(int dx) {
        this.offsetX = dx;
        this.offsetY = 0;
    }

    public final void setOffsetNegX(int dx) {
        this.offsetX = -dx;
        this.offsetY = 0;
    }

    public final void loadConfig(String filePath) {
        super.load(filePath);
    }

    public final void copyFrom(GameState source) {
        super.copyFrom(source);
        // Width and height are read after super.copyFrom so they reflect the copied frame 0.
        this.width = super.getWidth(0);
        this.height = super.getHeight(0);
    }

    public final int getSaveLength() {
        return this.saveData.length;
    }

    public final byte getSaveByte(int index) {
        return this.saveData[index];
    }

    /**
     * The caller's four row arrays are stored by reference, replacing the rows of the new 4x3
     * array, so row lengths are whatever the caller passed.
     */
    public final void setKeyTable(byte[] row0, byte[] row1, byte[] row2, byte[] row3) {
        this.keyTable = new byte[4][3];
        this.keyTable[0] = row0;
        this.keyTable[1] = row1;
        this.keyTable[2] = row2;
        this.keyTable[3] = row3;
    }

    public final byte getKey(byte row, byte column) {
        // setKeyTable must run first, since keyTable is null before it.
        return this.keyTable[row][column];
    }
}
