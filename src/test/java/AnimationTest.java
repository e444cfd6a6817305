/*
 * Checks Animation against the /animation.dat data described below: frame stepping and wrapping,
 * sequence and transform bounds, copying, and box collision by overlap, containment and mirroring.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AnimationTest {
    // animation.dat: boxes {2, -10, 6, 10} and {-4, -4, -1, 8}; sequence 0 is frames 5, 6, 7 and
    // sequence 1 is frame 4, whose header slot [0] is 9.
    private static Animation load() {
        Animation animation = new Animation();
        animation.load("/animation.dat");
        return animation;
    }

    @Test
    void loadsBoxesAndSequences() {
        Animation animation = load();
        assertTrue(animation.active);
        // The frame count is the length of the current sequence, sequence 0, not the number of
        // boxes or sequences.
        assertEquals(3, animation.getFrameCount());
        int[] ids = new int[4];
        // Four steps over a three-frame sequence give 5 again last, so nextFrame wraps to the
        // first frame.
        for (int i = 0; i < ids.length; i++) {
            ids[i] = animation.getFrameId();
            animation.nextFrame();
        }
        assertArrayEquals(new int[] {5, 6, 7, 5}, ids);
        // Frame 3 is one past the last of three frames and lands on frame 0.
        animation.setFrame(3);
        assertEquals(0, animation.currentFrame);
        animation.setSequence(1);
        assertEquals(4, animation.getFrameId());
        // Only two sequences exist, so index 2 throws rather than clamping.
        assertThrows(IndexOutOfBoundsException.class, () -> animation.setSequence(2));
        assertThrows(IllegalArgumentException.class, () -> animation.setTransform(8));
        // A negative width wraps into 0..254; a box index out of range gives 0 or -1000.
        assertEquals(254, animation.getWidth(1));
        assertEquals(0, animation.getWidth(2));
        assertEquals(-1000, animation.getOffsetX(2));
    }

    @Test
    void copyKeepsEverySequenceWhole() {
        Animation source = load();
        Animation copy = new Animation();
        copy.copyFrom(source);
        assertEquals(5, copy.getFrameId());
        assertEquals(3, copy.getFrameCount());
        // Sequence 1 still yields frame 4 after copying, so the copy holds every sequence, not
        // only the current one.
        copy.setSequence(1);
        assertEquals(4, copy.getFrameId());
        copy.setTransform(2);
        // The source stays at transform 0, so a transform belongs to one instance.
        assertEquals(0, source.getTransform());
        assertEquals(6, copy.getWidth(0));
    }

    @Test
    void collidesByOverlapOrContainment() {
        Animation animation = load();
        // Box 0 placed at (100, 100) spans x 102..108 and y 90..100.
        assertTrue(animation.collidesWithBox(100, 100, 108, 100, 5, 5, 0, 1));
        assertFalse(animation.collidesWithBox(100, 100, 109, 100, 5, 5, 0, 1));
        // Mode 2 is containment: 103..105 by 91..93 lies inside 102..108 by 90..100, while
        // starting at 101 sticks out on the left.
        assertTrue(animation.collidesWithBox(100, 100, 103, 91, 2, 2, 0, 2));
        assertFalse(animation.collidesWithBox(100, 100, 101, 91, 2, 2, 0, 2));
        assertFalse(animation.collidesWithBox(100, 100, 103, 91, 2, 2, 0, 3));
        // Transform 2 mirrors the box: x becomes -(2 + 6), so it spans 92..98.
        animation.setTransform(2);
        assertEquals(92, animation.getWorldX(100, 0));
        assertTrue(animation.collidesWithBox(100, 100, 93, 95, 1, 1, 0, 1));
        Animation other = load();
        assertTrue(animation.collidesWithAnimation(other, 90, 100, 0, 100, 100, 0, 1));
        other.active = false;
        // The same placement that collided now gives false only because other is inactive.
        assertFalse(animation.collidesWithAnimation(other, 90, 100, 0, 100, 100, 0, 1));
    }
}
