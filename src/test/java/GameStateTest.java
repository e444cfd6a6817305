/*
 * Checks GameState, the player's level, stats, money, inventory and equipment slots and quest
 * grid, against the stat tables that setUp loads. Prices, level requirements, damage ranges and
 * bonus rows asserted below all come from those tables, so readTables runs before any GameState is
 * built. Each test gets a new GameState with reset stats and a freshly set up grid, and only the
 * static tables carry across tests. Several tests chain calls, so a later assert depends on the
 * slots, level and damage left by the earlier steps.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GameStateTest {
    private GameState g;

    @BeforeEach
    void setUp() {
        // The tables as the game loads them: items {bonus, requiredLevel, price} {7, 1, 50}
        // {4, 2, 40}; weapons {cost, requiredLevel, minDamage, maxDamage} {25, 1, 3, 6}
        // {60, 3, 10, 20} {30, 1, 1, 2}; bonuses {cost, maxHp, attack, defense, speed, luck,
        // cooldown} {10, 0, 0, 0, 0, 0, 0} {30, 5, 4, 3, 2, 0, 1} {33, -5, -4, 0, 0, 0, 0}.
        GameCanvas.readTables("/tables.dat");
        g = new GameState();
        g.resetStats();
        g.initGrid();
    }

    /**
     * Puts the player at a level with no experience, awards one enemy of the given level and
     * returns the gain; level and experience are the only fields it resets.
     */
    private int gain(int level, int enemyLevel) {
        g.level = level;
        g.expPoints = 0;
        g.addExp(enemyLevel);
        return g.expPoints;
    }

    @Test
    void addExpByEnemyLevel() {
        // The base award is 45 + 5 × enemy level, here 80; three levels below with divisor 7 at
        // level 10 gives 300 / 7 = 42, and 80 × 58 / 100 = 46.
        assertEquals(46, gain(10, 7));  // weaker: 80 * (100 - 300 / 7) / 100
        // Fifty-nine levels below, the reduction exceeds the whole award, so the result is raised
        // to 1.
        assertEquals(1, gain(60, 1));   // weaker, floor of 1
        assertEquals(70, gain(5, 5));
        // Three levels above: base 85 plus 15% is 97.75, truncated to 97.
        assertEquals(97, gain(5, 8));   // +5% per level up to 3 above
        // Level 9 is the cap for a level-5 player: base 90 plus 20% is 108, which is why enemy
        // level 50 gives the same.
        assertEquals(108, gain(5, 9));  // 4+ above: capped at level + 4, plus 20%
        assertEquals(108, gain(5, 50));
        g.level = 5;
        g.expPoints = 10;
        g.addExp(5);
        assertEquals(80, g.expPoints);  // adds to what is there
    }

    @Test
    void expDivisorBands() {
        // {level, divisor} at each band edge; enemy two levels below
        int[][] bands = {{7, 5}, {8, 6}, {9, 6}, {10, 7}, {11, 7}, {12, 8}, {15, 8}, {16, 9}, {19, 9}, {20, 11},
                {29, 11}, {30, 12}, {39, 12}, {40, 13}, {47, 13}, {48, 14}, {51, 14}, {52, 15}, {55, 15}, {56, 16}};
        for (int[] b : bands) {
            // With the enemy two levels below, the reduction is 200 / divisor percent of the base;
            // at level 20 the base is 135 and 200 / 11 = 18, so 135 × 82 / 100 = 110.
            int expected = (45 + 5 * (b[0] - 2)) * (100 - 200 / b[1]) / 100;
            assertEquals(expected, gain(b[0], b[0] - 2), "level " + b[0]);
        }
    }

    @Test
    void levelUpRaisesStatsRefillsAndHealCaps() {
        g.expPoints = 300;
        g.currentHp = 1;
        g.currentSp = 1;
        // From level 1 this adds 2 to stat 0 and 1 to each of stats 1 to 3, over the base 20, 20,
        // 20, 10 that the bonus test implies, and refills the HP and SP that were set to 1.
        g.levelUp();
        assertEquals(2, g.level);
        assertEquals(0, g.expPoints);
        assertEquals(22, g.getStat(0));
        assertEquals(21, g.getStat(1));
        assertEquals(21, g.getStat(2));
        assertEquals(11, g.getStat(3));
        assertEquals(3, g.bonusD);
        // The asserted maximums fit SP = 10 × stat 0 and HP = 15 × stat 1: 220 and 315 here, 250
        // and 360 in the bonus test.
        assertEquals(220, g.maxSp);
        assertEquals(220, g.currentSp);
        assertEquals(315, g.maxHp);
        assertEquals(315, g.currentHp);
        // totalBonus is 4 × stat 3 + 2 × stat 2 plus the bonus of each equipped piece; with
        // nothing equipped that is 44 + 42 = 86.
        assertEquals(4 * 11 + 2 * 21, g.totalBonus);
        assertEquals(7, g.minDamage);
        assertEquals(11, g.maxDamage);
        assertEquals(900, g.nextLevelExp);

        g.currentHp = 100;
        // Healing adds to the current value and stops at the maximum: 100 + 50 = 150, while 100 +
        // 1000 is cut to 315.
        g.healHp(50);
        assertEquals(150, g.currentHp);
        g.healHp(1000);
        assertEquals(315, g.currentHp);
        g.currentSp = 100;
        g.healSp(50);
        assertEquals(150, g.currentSp);
        g.healSp(1000);
        assertEquals(220, g.currentSp);

        // levelUp reads the level field as it stands, so setting it to 43 makes the next call look
        // up the threshold for level 44.
        g.level = 43;
        g.levelUp();
        assertEquals(111800, g.nextLevelExp);
        g.level = 69;
        g.levelUp();  // level 70 is past the table's end: its last entry
        assertEquals(999999, g.nextLevelExp);
    }

    @Test
    void rollDamageRange() {
        g.levelUp();  // 7..11, crit x1.5 gives up to 16
        for (int i = 0; i < 2000; i++) {
            int d = g.rollDamage();
            assertTrue(d >= 7 && d <= 16, "damage " + d);
        }
        // Doubling multiplies the whole roll, crit included, by 4, so every result is a multiple
        // of 4 between 4 × 7 and 4 × 16.
        g.doubled = true;
        for (int i = 0; i < 2000; i++) {
            int d = g.rollDamage();
            assertTrue(d % 4 == 0 && d >= 28 && d <= 64, "doubled " + d);
        }
        // luck so high the crit roll always succeeds
        g.luckStat = 2000;
        g.refreshStats();
        // Damage is pinned to 10 after refreshStats so only the crit and doubling vary: 10 × 1.5 =
        // 15, then × 4 = 60.
        g.minDamage = g.maxDamage = 10;
        assertEquals(60, g.rollDamage());
        g.doubled = false;
        assertEquals(15, g.rollDamage());
        // negative chance: never a crit, so refreshStats must have cleared the old bonus
        g.luckStat = -1;
        g.refreshStats();
        g.minDamage = g.maxDamage = 10;
        for (int i = 0; i < 2000; i++) {
            assertEquals(10, g.rollDamage());
        }
    }

    @Test
    void rollHitBands() {
        // true when a 0..100 roll beats hitChance: 4 up to 4 levels above, 40 for 5..8, 80 for 9+
        g.level = 10;
        // Each row is {target level, lowest, highest expected hit percent}: targets 14, 15, 18 and
        // 19 are 4, 5, 8 and 9 levels above level 10, hitting about 95%, 60%, 60% and 20%.
        int[][] cases = {{14, 90, 99}, {15, 50, 69}, {18, 50, 69}, {19, 12, 28}};
        for (int[] c : cases) {
            int hits = 0;
            for (int i = 0; i < 5000; i++) {
                if (g.rollHit(c[0])) {
                    hits++;
                }
            }
            // With 5000 trials, hits / 50 is the hit rate in whole percent.
            int pct = hits / 50;
            assertTrue(pct >= c[1] && pct <= c[2], "target " + c[0] + ": " + pct + "%");
        }
    }

    @Test
    void addItemStacksAndRemoveCompacts() {
        g.addItem((byte) 4, (short) 1, 3, (short) 0);
        g.addItem((byte) 4, (short) 1, 5, (short) 0);  // stacks by one whatever the count
        g.addItem((byte) 0, (short) 1, 2, (short) 0);
        g.addItem((byte) 0, (short) 1, 2, (short) 0);  // kind 0 takes a new slot
        g.addItem((byte) 8, (short) 1, 1, (short) 0);  // same id, other kind: new slot
        // The slots now run kind 4, kind 0, kind 0, kind 8, with slot 4 unused.
        assertEquals(4, g.getItemSlot(0).count);
        assertEquals(0, g.getItemSlot(2).kind);
        assertEquals(8, g.getItemSlot(3).kind);
        assertFalse(g.getItemSlot(4).active);

        // countItem: 0 when one slot holds enough, not summed across slots
        assertEquals(0, g.countItem((byte) 0, (short) 1, 2));
        // Each kind 0 slot holds 2, so asking for 3 answers 1 even though the two slots hold 4
        // together; a kind with no slot at all also answers 1.
        assertEquals(1, g.countItem((byte) 0, (short) 1, 3));
        assertEquals(1, g.countItem((byte) 5, (short) 1, 1));

        // Removing 3 of the 4 leaves the slot in place with count 1.
        g.removeItemByType((byte) 4, (short) 1, 3);
        assertEquals(1, g.getItemSlot(0).count);
        assertEquals(4, g.getItemSlot(0).kind);
        g.removeItemByType((byte) 4, (short) 1, 1);  // emptied: the rest shift down
        assertEquals(0, g.getItemSlot(0).kind);
        assertEquals(0, g.getItemSlot(1).kind);
        assertEquals(8, g.getItemSlot(2).kind);
        // Shifting rewrites each moved slot's index to its new position, so the kind 8 entry now
        // reports 2.
        assertEquals(2, g.getItemSlot(2).index);
        assertFalse(g.getItemSlot(3).active);
    }

    @Test
    void sellItemSlotPays30Percent() {
        g.addItem((byte) 0, (short) 0, 3, (short) 0);  // items price 50
        g.addItem((byte) 2, (short) 0, 1, (short) 0);  // weapons cost 25
        g.addItem((byte) 5, (short) 2, 2, (short) 0);  // bonuses cost 33
        // Sale value is unit price × count × 30 / 100, with the kind picking the table: 50 × 3
        // gives 45, 25 × 1 gives 7, and 33 × 2 gives 19 (19.8 truncated).
        g.sellItemSlot(0);
        assertEquals(45, g.money);
        assertEquals(2, g.getItemSlot(0).kind);
        assertEquals(5, g.getItemSlot(1).kind);
        assertFalse(g.getItemSlot(2).active);
        // Each sale compacts the slots, so selling slot 0 three times empties the inventory.
        g.sellItemSlot(0);
        assertEquals(45 + 7, g.money);
        g.sellItemSlot(0);
        assertEquals(45 + 7 + 19, g.money);
        assertFalse(g.getItemSlot(0).active);
    }

    @Test
    void buyItemChargesOneUnitPrice() {
        // 105 covers 50 + 25 + 30 exactly; buyItem charges one unit's price whatever the count and
        // returns 1 on success.
        g.money = 105;
        assertEquals(1, g.buyItem((byte) 0, (short) 0, 3, (short) 0));
        assertEquals(55, g.money);
        assertEquals(3, g.getItemSlot(0).count);
        assertEquals(1, g.buyItem((byte) 2, (short) 0, 2, (short) 0));
        assertEquals(30, g.money);
        assertEquals(1, g.buyItem((byte) 5, (short) 1, 2, (short) 0));  // exact money is enough
        assertEquals(0, g.money);
        assertEquals(5, g.getItemSlot(2).kind);
        // With no money left, kind 3 returns 2 and kind 9 returns 0; neither call takes a slot, as
        // the last assert shows.
        assertEquals(2, g.buyItem((byte) 3, (short) 0, 1, (short) 0));
        assertEquals(0, g.buyItem((byte) 9, (short) 0, 1, (short) 0));
        assertEquals(0, g.money);
        assertFalse(g.getItemSlot(3).active);
    }

    @Test
    void equipItemChecksLevelAndSwaps() {
        // equipItem takes the equipment slot, the inventory index the piece comes from or -1 for
        // none, then kind, id, count and level.
        g.addItem((byte) 2, (short) 1, 1, (short) 0);
        assertFalse(g.equipItem((byte) 2, 0, (byte) 2, (short) 1, 1, (short) 0));  // weapons requiredLevel 3
        assertFalse(g.equipItem((byte) 0, 0, (byte) 0, (short) 1, 1, (short) 0));  // items requiredLevel 2
        assertFalse(g.getEquipSlot(2).active);
        assertTrue(g.getItemSlot(0).active);
        g.levelUp();
        assertTrue(g.equipItem((byte) 3, -1, (byte) 3, (short) 1, 1, (short) 0));

        g.removeItemByType((byte) 2, (short) 1, 1);
        g.addItem((byte) 2, (short) 0, 1, (short) 0);
        g.addItem((byte) 2, (short) 2, 1, (short) 0);
        // Equipping from index 0 clears that slot without shifting, which is why slot 0 is
        // inactive while the id 2 weapon stays at index 1; the weapon's 3..6 range is added to the
        // level-2 range of 7..11.
        assertTrue(g.equipItem((byte) 2, 0, (byte) 2, (short) 0, 1, (short) 0));
        assertFalse(g.getItemSlot(0).active);
        assertEquals(7 + 3, g.minDamage);
        assertEquals(11 + 6, g.maxDamage);
        // swap: the old weapon goes back to the first free inventory slot
        assertTrue(g.equipItem((byte) 2, 1, (byte) 2, (short) 2, 1, (short) 0));
        assertEquals(2, g.getEquipSlot(2).id);
        // The displaced id 0 weapon lands in slot 0, the first free one, and taking from index 1
        // leaves slot 1 empty.
        assertEquals(0, g.getItemSlot(0).id);
        assertEquals(2, g.getItemSlot(0).kind);
        assertFalse(g.getItemSlot(1).active);
        assertEquals(7 + 1, g.minDamage);
        assertEquals(11 + 2, g.maxDamage);
        // an item not taken from inventory (-1) swaps into an occupied slot too
        assertTrue(g.equipItem((byte) 2, -1, (byte) 2, (short) 0, 1, (short) 0));
        assertEquals(0, g.getEquipSlot(2).id);
        // The id 0 weapon stays in slot 0 because -1 takes nothing, so the displaced id 2 goes to
        // slot 1.
        assertEquals(2, g.getItemSlot(1).id);
        assertTrue(g.equipItem((byte) 3, -1, (byte) 3, (short) 0, 1, (short) 0));
        assertEquals(0, g.getEquipSlot(3).id);
        assertEquals(3, g.getItemSlot(2).kind);
    }

    @Test
    void equipFromInventoryOnlySlots4And5WhenEmpty() {
        // The piece is added at level 3 with count 2; equipFromInventory copies id, count and
        // level into the equipment slot.
        g.addItem((byte) 5, (short) 1, 2, (short) 3);
        // Slot 3 is refused even with a matching inventory entry.
        assertFalse(g.equipFromInventory((byte) 3, (byte) 5, (short) 1));
        assertFalse(g.equipFromInventory((byte) 5, (byte) 5, (short) 2));  // not in inventory
        assertTrue(g.equipFromInventory((byte) 4, (byte) 5, (short) 1));
        Slot s = g.getEquipSlot(4);
        assertEquals(1, s.id);
        assertEquals(2, s.count);
        assertEquals(3, s.level);
        assertTrue(g.getItemSlot(0).active);  // stays in inventory
        // A second call fails on slot 4 now that it is filled, while slot 5, still empty, accepts
        // the same inventory entry.
        assertFalse(g.equipFromInventory((byte) 4, (byte) 5, (short) 1));
        assertTrue(g.equipFromInventory((byte) 5, (byte) 5, (short) 1));
    }

    @Test
    void equipmentBonusesByLevel() {
        // armour id 0 (bonus 7) at level 1: bonuses[1] gives +5 +4 +3 +2 and +1 damage
        g.addItem((byte) 0, (short) 0, 1, (short) 1);
        // Stats become the level-1 base of 20, 20, 20, 10 plus the bonus row's +5, +4, +3, +2;
        // stat 4 gets the row's 0.
        assertTrue(g.equipItem((byte) 0, 0, (byte) 0, (short) 0, 1, (short) 1));
        assertEquals(25, g.getStat(0));
        assertEquals(24, g.getStat(1));
        assertEquals(23, g.getStat(2));
        assertEquals(12, g.getStat(3));
        assertEquals(0, g.getStat(4));
        assertEquals(250, g.maxSp);
        assertEquals(200, g.currentSp);  // SP not refilled
        assertEquals(360, g.maxHp);
        // HP rises with the new maximum to 360 while SP is left at 200.
        assertEquals(360, g.currentHp);
        assertEquals(6, g.minDamage);
        assertEquals(10, g.maxDamage);
        // 48 + 46 from stats plus the armour's 7.
        assertEquals(4 * 12 + 2 * 23 + 7, g.totalBonus);
        assertEquals(7, g.getItemBonus((byte) 0));
        assertEquals(0, g.getItemBonus((byte) 2));

        // ring id 1 (bonus 4) at level 2: negative bonus values are not added
        g.levelUp();
        assertTrue(g.equipItem((byte) 1, -1, (byte) 1, (short) 1, 1, (short) 2));
        assertEquals(27, g.getStat(0));  // 22 + 5, no -5
        assertEquals(25, g.getStat(1));
        assertEquals(4, g.getItemBonus((byte) 1));
        int total = g.totalBonus;
        // Level-2 stats 13 and 24 give 52 + 48, and the armour's 7 and the ring's 4 bring it to
        // 111.
        assertEquals(4 * 13 + 2 * 24 + 7 + 4, total);
        g.refreshStats();  // repeated refresh does not stack
        assertEquals(27, g.getStat(0));
        assertEquals(total, g.totalBonus);
    }

    @Test
    void questGrid() {
        // findSlot answers 1 for a missing key while there is room, 2 once a type 0 row matches
        // both values, and 3 when the grid is full.
        assertEquals(1, g.findSlot(5, 2));
        g.addGridEntry(0, 5, 2, 1, 2, 3, 4);
        g.initGrid();  // runs once: keeps the entry
        assertEquals(2, g.findSlot(5, 2));
        assertEquals(1, g.findSlot(5, 3));
        g.addGridEntry(1, 6, 2, 0, 0, 0, 0);
        assertEquals(1, g.findSlot(6, 2));  // only type 0 rows match
        g.addGridEntry(2, 7, 1, 0, 0, 0, 0);
        g.addGridEntry(0, 8, 1, 0, 0, 0, 0);
        // Four rows fill the grid, so a missing key now answers 3 and the fifth addGridEntry is
        // dropped.
        assertEquals(3, g.findSlot(9, 9));
        g.addGridEntry(0, 9, 9, 0, 0, 0, 0);  // full: dropped
        assertEquals(3, g.findSlot(9, 9));
        assertEquals(3, g.getGridValue(0));

        assertTrue(g.checkGridRow(0));
        assertTrue(g.checkGridRow(1));
        assertFalse(g.checkGridRow(2));
        // Clearing sets all seven fields of the row to -1 without moving the other rows, so row 3
        // still reports id 8.
        g.clearGridRow(0);
        assertArrayEquals(new int[] {-1, -1, -1, -1, -1, -1, -1}, g.grid[0]);
        assertFalse(g.checkGridRow(0));
        assertEquals(1, g.findSlot(5, 2));
        assertEquals(8, g.getGridId(3));
    }
}
