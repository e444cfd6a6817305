/*
 * Tests MathUtil's integer sine and cosine, which return values scaled so that 256 stands for 1,
 * along with its random helpers. The asserts expect any angle to reduce to the first quadrant by
 * mirroring, negating and wrapping, and cosine to be the sine 90 degrees further on.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MathUtilTest {
    @Test
    void sinAndCosMirrorTheTableByQuadrant() {
        assertEquals(0, MathUtil.sin(0));
        assertEquals(127, MathUtil.sin(30));
        assertEquals(181, MathUtil.sin(45));
        assertEquals(256, MathUtil.sin(90));
        assertEquals(127, MathUtil.sin(150)); // mirrored around 90
        assertEquals(0, MathUtil.sin(180));
        assertEquals(-127, MathUtil.sin(210)); // negated first quarter
        assertEquals(-256, MathUtil.sin(270));
        assertEquals(-127, MathUtil.sin(330)); // mirrored back
        assertEquals(-256, MathUtil.sin(-90)); // odd function
        assertEquals(127, MathUtil.sin(-210));
        assertEquals(127, MathUtil.sin(390)); // beyond 360 wraps
        // -765 is the negation of sin 765, and 765 wraps to 45, giving -181.
        assertEquals(-181, MathUtil.sin(-765));
        // Cosine is sine shifted by 90.
        assertEquals(256, MathUtil.cos(0));
        assertEquals(127, MathUtil.cos(60));
        assertEquals(0, MathUtil.cos(90));
        assertEquals(-256, MathUtil.cos(180));
        assertEquals(-256, MathUtil.cos(-180));
        // 420 + 90 = 510 wraps to 150, which mirrors to 30: 127.
        assertEquals(127, MathUtil.cos(420));
    }

    @Test
    void randomIsInclusiveSwapsBoundsAndStaysPositive() {
        boolean[] seen = new boolean[5];
        boolean[] seenSwapped = new boolean[5];
        for (int i = 0; i < 2000; i++) {
            // randomInt includes both bounds and accepts them in either order; 2000 draws are
            // expected to hit all five values of -2..2.
            int a = MathUtil.randomInt(-2, 2);
            int b = MathUtil.randomInt(2, -2);
            assertTrue(a >= -2 && a <= 2, "got " + a);
            assertTrue(b >= -2 && b <= 2, "swapped got " + b);
            seen[a + 2] = true;
            seenSwapped[b + 2] = true;
        }
        assertArrayEquals(new boolean[] {true, true, true, true, true}, seen);
        assertArrayEquals(new boolean[] {true, true, true, true, true}, seenSwapped);
        assertEquals(7, MathUtil.randomInt(7, 7));
        for (int i = 0; i < 5000; i++) {
            assertTrue(MathUtil.randomPositive() >= 0);
        }
    }
}
