/*
 * Tests Fighter's damage and hit rolls, level tables, stepping, stance transforms and copying, and
 * Npc's stepping and direction transforms, each on fresh objects. Random methods are checked in
 * two ways: by sampling until both ends of a small range appear, or by counting hits out of many
 * rolls against wide bounds. Tests that read transforms load /monster.dat first.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FighterTest {
    /**
     * A GameState after resetStats; each test then sets only the fields it checks.
     */
    private static GameState game() {
        GameState g = new GameState();
        g.resetStats();
        return g;
    }

    /** Asserts that every calcDamage result lies in lo..hi and that both ends occur. */
    private static void assertDamageSpan(Fighter f, GameState g, int lo, int hi) {
        // With at most five possible values, 300 draws make missing an end very unlikely, so the
        // exact min and max can be asserted.
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        for (int i = 0; i < 300; i++) {
            int d = f.calcDamage(g);
            min = Math.min(min, d);
            max = Math.max(max, d);
        }
        assertEquals(lo, min);
        assertEquals(hi, max);
    }

    private static int hits(Fighter f, GameState g, int n) {
        int c = 0;
        for (int i = 0; i < n; i++) if (f.rollHit(g)) c++;
        return c;
    }

    @Test
    void calcDamageCutsByBonusAndSpeedCappedAt70Percent() {
        Fighter f = new Fighter();
        f.setRange(100); // rolls 100..104
        GameState g = game();
        g.totalBonus = 0;
        // A totalBonus of 0 leaves the rolled range uncut.
        assertDamageSpan(f, g, 100, 104);
        f.speed = 1;
        g.totalBonus = 20; // 20 * 750 / 10 / 100 = 15%
        // The expected ends match subtracting a truncated cut: 104 - 104 * 15 / 100 = 104 - 15 =
        // 89, which is why the top is 89 and not 88.
        assertDamageSpan(f, g, 85, 89);
        f.speed = 11; // 20 * 750 / 20 / 100 = 7%
        assertDamageSpan(f, g, 93, 97);
        f.speed = 1;
        g.totalBonus = 1000; // 750% capped at 70%
        // With the 70% cap: 100 - 70 = 30 and 104 - 72 = 32.
        assertDamageSpan(f, g, 30, 32);
    }

    @Test
    void rollHitRespectsDodgeChanceAndLevelGapBands() {
        Fighter f = new Fighter();
        f.speed = 10;
        GameState g = game();
        // The level gap is level minus speed, here 20, yet a dodge chance of 10000 makes every
        // first roll fail.
        g.dodgeChance = 10000;
        g.level = 30;
        assertEquals(0, hits(f, g, 500));
        g.dodgeChance = -1; // every first roll passes
        g.level = 14; // gap 4: chance 4, hit when roll > 4 (96/101)
        // Expected counts are about 950, 594 and 198 out of 1000; the bounds leave wide slack so
        // chance rarely fails the test.
        assertTrue(hits(f, g, 1000) > 880);
        g.level = 15; // gap 5: chance 40 (60/101)
        int mid = hits(f, g, 1000);
        assertTrue(mid > 480 && mid < 710, "gap 5: " + mid);
        g.level = 19; // gap 9: chance 80 (20/101)
        int high = hits(f, g, 1000);
        assertTrue(high > 110 && high < 290, "gap 9: " + high);
    }

    @Test
    void levelTablesAtBandEdges() {
        Fighter f = new Fighter();
        assertEquals(150, f.expForLevel(1));
        assertEquals(165, f.expForLevel(2));
        assertEquals(181, f.expForLevel(3)); // 181.5 truncated
        // Up to level 10 each value is the previous times 1.1, truncated: 150, 165, 181, 199, 218,
        // 239, 262, 288, 316, 347.
        assertEquals(347, f.expForLevel(10));
        // 347 * 1.09 = 378.23, truncated to 378.
        assertEquals(378, f.expForLevel(11)); // 9% band
        assertEquals(881, f.expForLevel(21)); // 8% band
        assertEquals(4731, f.expForLevel(51)); // 2% from here on
        // A level below 1 yields the same 10 as level 1.
        assertEquals(10, f.hpForLevel(-3));
        assertEquals(10, f.hpForLevel(1));
        assertEquals(45, f.hpForLevel(8));
        // The pairs around 8 and 9, 16 and 17, and 40 to 42 pin the band edges: the rise is 9,
        // then 13, then 24 for each of the last two levels.
        assertEquals(54, f.hpForLevel(9));
        assertEquals(117, f.hpForLevel(16));
        assertEquals(130, f.hpForLevel(17));
        assertEquals(525, f.hpForLevel(40));
        assertEquals(549, f.hpForLevel(41));
        assertEquals(573, f.hpForLevel(42));
    }

    @Test
    void rollSkillsFiresBySkillChance() {
        Fighter f = new Fighter();
        f.setSkillChance(2, (short) 1001); // above every roll 0..1000
        // Short.MAX_VALUE is also above every roll, so skill 8 must fire each time too.
        f.setSkillChance(8, Short.MAX_VALUE);
        // Across 300 rolls the unset skills never fire, and the result has one entry for each of
        // the 9 skills.
        for (int i = 0; i < 300; i++) {
            boolean[] r = f.rollSkills();
            assertEquals(9, r.length);
            for (int s = 0; s < 9; s++) assertEquals(s == 2 || s == 8, r[s], "skill " + s);
        }
    }

    @Test
    void stepClampsAndAdvanceRetreat() {
        Fighter f = new Fighter();
        f.velocityX = 5;
        f.velocityY = -4;
        // advance adds velocityX and velocityY to the position and retreat subtracts them, so two
        // retreats from (5, -4) land on (-5, 4).
        f.advance();
        assertEquals(5, f.posX);
        assertEquals(-4, f.posY);
        f.retreat();
        f.retreat();
        assertEquals(-5, f.posX);
        assertEquals(4, f.posY);

        f.setPosition(0, 0);
        // With velocityX 5 from 0 the steps are 5, 10, then 15 clamped to 12, and only the step
        // that reaches the target returns true; posY is left alone.
        assertFalse(f.stepXAtLeast(12));
        assertFalse(f.stepXAtLeast(12));
        assertTrue(f.stepXAtLeast(12));
        assertEquals(12, f.posX);
        assertEquals(0, f.posY);
        // With velocityY -4 from 0: -4, -8, then -12 clamped to -10.
        assertFalse(f.stepYAtMost(-10));
        assertFalse(f.stepYAtMost(-10));
        assertTrue(f.stepYAtMost(-10));
        assertEquals(-10, f.posY);
        assertEquals(12, f.posX);
        // An x speed of -5 from 12 steps to 7, then to 2.
        f.setSpeedXInverted(5);
        assertFalse(f.stepXAtMost(3));
        assertTrue(f.stepXAtMost(3)); // 2 clamps to 3
        assertEquals(3, f.posX);
        f.setSpeedY(7);
        assertTrue(f.stepYAtLeast(-3)); // -3 reached exactly
        assertEquals(-3, f.posY);
        assertEquals(3, f.posX);
    }

    @Test
    void stanceTransforms() {
        Fighter f = new Fighter();
        f.loadData("/monster.dat");
        f.alive = true;
        f.setStance((byte) 6, 0);
        assertEquals(2, f.getTransform());
        f.setStance((byte) 5, 0); // unknown stance keeps the transform
        assertEquals(2, f.getTransform());
        // state records the requested stance even when it brings no transform of its own.
        assertEquals(5, f.state);
        f.setStance((byte) 4, 0);
        assertEquals(0, f.getTransform());
        // With alive false the mapping flips: stance 4 gives transform 2, while 8 and 6 give 0.
        f.alive = false;
        f.setStance((byte) 4, 0);
        assertEquals(2, f.getTransform());
        f.setStance((byte) 8, 0);
        assertEquals(0, f.getTransform());
        f.setStance((byte) 6, 0);
        assertEquals(0, f.getTransform());
        assertEquals(6, f.state);

        // setStanceFacing: 4 is always transform 2, 6 always 0, 2 and 8 follow status.
        f.status = 0;
        f.setStanceFacing((byte) 4, (byte) 0);
        assertEquals(2, f.getTransform());
        f.setStanceFacing((byte) 2, (byte) 0);
        assertEquals(0, f.getTransform());
        f.status = 1;
        f.setStanceFacing((byte) 8, (byte) 0);
        assertEquals(2, f.getTransform());
        f.setStanceFacing((byte) 6, (byte) 0);
        assertEquals(0, f.getTransform());
        assertEquals(6, f.state);
    }

    @Test
    void copyFromCopiesStatsAndSkillsButSharesAttributes() {
        Fighter src = new Fighter();
        src.loadData("/monster.dat");
        src.strength = 3;
        src.level = 7;
        src.alive = true;
        src.name = "Orc";
        src.setRange(50);
        src.setAttributes((byte) 1, (byte) 2, (byte) 3, (byte) 4);
        src.setSkillLevel(2, (short) 5);
        src.setSkillChance(3, (short) 1001);
        src.boxWidth = 99;
        src.boxHeight = 98;

        Fighter dst = new Fighter();
        dst.copyFrom(src);
        assertEquals(3, dst.strength);
        assertEquals(7, dst.level);
        assertTrue(dst.alive);
        assertEquals("Orc", dst.name);
        // attributes is the very same array in both, so a change through one shows through the
        // other.
        assertSame(src.attributes, dst.attributes);
        src.setSkillLevel(2, (short) 9);
        assertEquals(5, dst.getSkillLevel(2)); // copied, not shared
        // A chance of 1001 is above every roll, so skill 3 firing shows the chances were copied.
        assertTrue(dst.rollSkills()[3]);
        GameState g = game();
        g.totalBonus = 0;
        // A totalBonus of 0 means no cut, so damage stays inside the copied range 50..54.
        int d = dst.calcDamage(g);
        assertTrue(d >= 50 && d <= 54, "range copied: " + d);
        // the box size comes from box 0 {-8,-16,16,16}, not from src's fields
        assertEquals(16, dst.boxWidth);
        assertEquals(16, dst.boxHeight);
    }

    @Test
    void npcStepsAndMoveClamps() {
        Npc n = new Npc();
        n.setPosition(0, 0);
        n.setStepY(5);
        // Setting a step on one axis zeroes the other, as checked after each setter below.
        assertEquals(0, n.stepX);
        assertFalse(n.moveYAtLeast(12)); // moves posY up to at least 12
        assertFalse(n.moveYAtLeast(12));
        // 5, 10, then 15 clamped to 12; the step setters count from 12 down by 5 to 7, 2, then -3
        // clamped to 0.
        assertTrue(n.moveYAtLeast(12));
        assertEquals(12, n.posY);
        assertEquals(0, n.posX);
        n.setStepYNegated(5);
        assertEquals(0, n.stepX);
        assertFalse(n.moveYAtMost(0)); // moves posY down to at most 0
        assertFalse(n.moveYAtMost(0));
        assertTrue(n.moveYAtMost(0));
        assertEquals(0, n.posY);
        n.setStepX(4);
        assertEquals(0, n.stepY);
        assertFalse(n.moveXAtLeast(6)); // moves posX up to at least 6
        // From 0 by 4: 4, then 8 clamped to 6; going back by 4: 2, then -2 clamped to -1.
        assertTrue(n.moveXAtLeast(6));
        assertEquals(6, n.posX);
        n.setStepXNegated(4);
        assertEquals(0, n.stepY);
        assertFalse(n.moveXAtMost(-1)); // moves posX down to at most -1
        assertTrue(n.moveXAtMost(-1));
        assertEquals(-1, n.posX);
        assertEquals(0, n.posY);
        // stop zeroes both steps, so later moves return false and the position stays at (-1, 0).
        n.stop();
        assertFalse(n.moveYAtLeast(50));
        assertFalse(n.moveXAtLeast(50));
        assertEquals(-1, n.posX);
        assertEquals(0, n.posY);
    }

    @Test
    void npcDirectionTransformsFollowVisible() {
        Npc n = new Npc();
        n.loadData("/monster.dat");
        n.visible = true;
        n.setDirection((byte) 6, 0);
        assertEquals(2, n.getTransform());
        n.setDirection((byte) 5, 0); // unknown direction keeps the transform
        assertEquals(2, n.getTransform());
        n.setDirection((byte) 4, 0);
        assertEquals(0, n.getTransform());
        // With visible false, direction 4 gives transform 2 as alive false does for Fighter, while
        // 2, 8 and 6 give 0.
        n.visible = false;
        n.setDirection((byte) 4, 0);
        assertEquals(2, n.getTransform());
        n.setDirection((byte) 2, 0);
        assertEquals(0, n.getTransform());
        n.setDirection((byte) 8, 0);
        assertEquals(0, n.getTransform());
        n.setDirection((byte) 4, 0);
        n.setDirection((byte) 6, 0);
        assertEquals(0, n.getTransform());
    }
}
