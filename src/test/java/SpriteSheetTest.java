/*
 * Draws frame 0 of the hero sprite sheet, loaded from its .spx and .png resources, onto an 80 by
 * 80 white image and probes single pixels at the edges of the expected box. The probes fix where a
 * part lands under the plain, flipped and quarter-turned transforms, and how offsetY shifts it.
 * TestDevice must be set up first, since Image and Graphics need the emulated device.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SpriteSheetTest {
    /**
     * Colour expected in the hero part's painted pixels, without alpha.
     */
    private static final int HERO = 0x3050C0;

    @BeforeAll
    static void device() {
        TestDevice.init();
    }

    /** Paints frame 0 of the sheet at (30, 40) on white. */
    private static Image paint(SpriteSheet sheet, int transform) {
        Image image = Image.createImage(80, 80);
        Graphics g = image.getGraphics();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 80, 80);
        sheet.paint(g, 30, 40, 0, transform);
        return image;
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Masking drops alpha so the result compares with plain RGB constants.
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    void paintsPartsWithTheFrameTransform() {
        // The hero's frame is one 16 by 24 part at (-8, -24).
        SpriteSheet hero = new SpriteSheet("/hero.spx", "/hero.png");
        assertEquals(16, hero.getWidth(0, 30));
        assertEquals(24, hero.getHeight(0, 30));
        Image plain = paint(hero, 0);
        // With the anchor at (30, 40) the part covers x 22..37 and y 16..39, so (38, 39) and the
        // anchor pixel itself are white.
        assertEquals(HERO, pixel(plain, 22, 16));
        assertEquals(HERO, pixel(plain, 37, 39));
        assertEquals(0xFFFFFF, pixel(plain, 38, 39));
        assertEquals(0xFFFFFF, pixel(plain, 30, 40));
        // Transform 1 flips it below the anchor.
        Image flipped = paint(hero, 1);
        assertEquals(HERO, pixel(flipped, 22, 40));
        assertEquals(HERO, pixel(flipped, 37, 63));
        assertEquals(0xFFFFFF, pixel(flipped, 30, 39));
        // offsetY moves every part down, transformed or not.
        hero.offsetY = 10;
        // 16 + 10 = 26 and 63 + 10 = 73.
        assertEquals(HERO, pixel(paint(hero, 0), 22, 26));
        assertEquals(HERO, pixel(paint(hero, 1), 22, 73));
        // Transforms 4 and 5 turn the part a quarter, to a 24 by 16 box at (6, 32) and (30, 32).
        Image turned = paint(new SpriteSheet("/hero.spx", "/hero.png"), 4);
        assertEquals(HERO, pixel(turned, 6, 32));
        assertEquals(HERO, pixel(turned, 29, 47));
        assertEquals(0xFFFFFF, pixel(turned, 30, 32));
        assertEquals(0xFFFFFF, pixel(turned, 6, 48));
        turned = paint(new SpriteSheet("/hero.spx", "/hero.png"), 5);
        assertEquals(HERO, pixel(turned, 30, 32));
        assertEquals(HERO, pixel(turned, 53, 47));
        assertEquals(0xFFFFFF, pixel(turned, 29, 32));
        assertEquals(0xFFFFFF, pixel(turned, 30, 48));
    }
}
