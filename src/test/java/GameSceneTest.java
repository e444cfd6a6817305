import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The camera of the scene the game builds: room 1 is 400 by 320, the view 176 by 220. */
class GameSceneTest {
    private GameScene scene;
    private Box camera;

    @BeforeEach
    void scene() {
        // GameCanvas needs the emulated device first, and stage is static, so it is set before the
        // constructor builds room 1.
        TestDevice.init();
        GameCanvas.stage = 1;
        scene = new GameCanvas().scene;
        camera = scene.camera;
    }

    @Test
    void stepTowardMovesBothAxesTogether() {
        scene.setPosition(0, 0);
        // The longer axis moves the full velocity and the shorter one its share: 4 * 50 / 100 = 2.
        assertFalse(scene.stepToward(100, 50, 4));
        assertEquals(4, camera.posX);
        assertEquals(2, camera.posY);
        // It stops one velocity short of the target, on the 24th frame.
        int frames = 1;
        do {
            frames++;
        } while (!scene.stepToward(100, 50, 4));
        assertEquals(24, frames);
        assertEquals(96, camera.posX);
        assertEquals(48, camera.posY);
        // Equal distances move a full step on both axes.
        scene.setPosition(10, 10);
        scene.stepToward(0, 20, 4);
        assertEquals(6, camera.posX);
        assertEquals(14, camera.posY);
    }

    @Test
    void recenterMovesTheCameraByTheHeroOffsetInsideTheMap() {
        // The hero's centre is (300, 188): the view's centre moves there.
        scene.setPosition(100, 0);
        scene.hero.setPosition(300, 200);
        scene.recenter((byte) 0);
        // The view is centred on the hero's centre: 300 - 176 / 2 = 212 and 188 - 220 / 2 = 78.
        assertEquals(212, camera.posX);
        assertEquals(78, camera.posY);
        scene.hero.setPosition(396, 320);
        scene.recenter((byte) 0);
        // Centring gives 396 - 88 = 308 and 308 - 110 = 198, clamped to 400 - 176 = 224 and 320 -
        // 220 = 100.
        assertEquals(224, camera.posX);
        assertEquals(100, camera.posY);
    }

    @Test
    void recenterScaledEasesAndShakes() {
        scene.setPosition(0, 78);
        scene.hero.setPosition(168, 200);
        scene.recenterScaled((byte) 0, (byte) 2);
        // The offset to the centred x is 168 - 88 = 80; scale 2 moves a quarter of it, 20.
        assertEquals(20, camera.posX);
        // With the hero centred, only the shake moves the view: +2, then -2, then no more.
        scene.setPosition(100, 50);
        scene.hero.setPosition(188, 172);
        camera.active = true;
        // A timer of 2 gives exactly two shaken frames.
        camera.timer = 2;
        scene.recenterScaled((byte) 0, (byte) 2);
        assertEquals(102, camera.posX);
        assertEquals(52, camera.posY);
        scene.recenterScaled((byte) 0, (byte) 2);
        // Easing from 102 back to 100 is -2 / 4 rounded down, -1, and the shake adds -2. From 99
        // the +1 offset rounds to 0, so the view rests one short of centre.
        assertEquals(99, camera.posX);
        assertEquals(49, camera.posY);
        scene.recenterScaled((byte) 0, (byte) 2);
        assertEquals(99, camera.posX);
        assertEquals(49, camera.posY);
    }

    @Test
    void overlapsTheViewWithinItsMargin() {
        scene.setPosition(100, 50);
        // The view spans x 100..276, widened by the margin 10 to 90..286. A box ending at 85 + 5 =
        // 90 only touches the edge and does not count.
        assertFalse(scene.overlaps(85, 60, 5, 5, 10));
        assertTrue(scene.overlaps(85, 60, 6, 5, 10));
        assertTrue(scene.overlaps(285, 60, 5, 5, 10));
        assertFalse(scene.overlaps(286, 60, 5, 5, 10));
        // The bottom edge is 50 + 220 + 10 = 280, and touching it does not count either.
        assertFalse(scene.overlaps(150, 280, 5, 5, 10));
        assertTrue(scene.overlaps(150, 279, 5, 5, 10));
    }
}
