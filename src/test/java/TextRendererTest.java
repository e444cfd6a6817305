/*
 * Checks TextRenderer's static helpers: wrapText splits text at '@' and newline, replaces '$' with
 * the given string and tabs with spaces, and breaks long text so each line fits a pixel width
 * measured with TextRenderer.font. wrapText also stores the line count in a static field, which
 * the tests read straight after each call. Two pixel tests draw on black images: outlined text,
 * and a column of lines whose brightness falls away from a centre.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TextRendererTest {
    @BeforeAll
    static void device() {
        TestDevice.init();
    }

    /**
     * A black background means any nonzero pixel is ink.
     */
    private static Image blackImage(int w, int h) {
        Image img = Image.createImage(w, h);
        Graphics g = img.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, w, h);
        return img;
    }

    /**
     * Row-major pixels with alpha masked off, so untouched pixels read 0.
     */
    private static int[] pixels(Image img) {
        int w = img.getWidth(), h = img.getHeight();
        int[] px = new int[w * h];
        img.getRGB(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) px[i] &= 0xFFFFFF;
        return px;
    }

    @Test
    void wrapTextBreaksOnMarkersAndCountsLines() {
        // The trailing '@' still ends a line, leaving an empty fourth entry.
        assertArrayEquals(new String[] {"ab", "cd", "ef", ""}, TextRenderer.wrapText("ab@cd\nef@", null, 200));
        assertEquals(4, TextRenderer.lineCount);
        assertEquals(4, TextRenderer.getLineCount());
        // Null text gives null, whatever the replacement.
        assertNull(TextRenderer.wrapText(null, "x", 200));
    }

    @Test
    void wrapTextSubstitutesDollarAndTab() {
        assertArrayEquals(new String[] {"xABy"}, TextRenderer.wrapText("x$y", "AB", 200));
        // A null replacement drops the '$'.
        assertArrayEquals(new String[] {"xy"}, TextRenderer.wrapText("x$y", null, 200));
        assertArrayEquals(new String[] {"a       b"}, TextRenderer.wrapText("a\tb", null, 200));
        // Inserted text is scanned too, so an '@' inside the replacement breaks the line.
        assertArrayEquals(new String[] {"ab", "c"}, TextRenderer.wrapText("a$", "b@c", 200));
    }

    @Test
    void wrapTextBreaksSoEveryLineFitsTheWidth() {
        String text = "The quick brown fox jumps over the lazy dog again and again";
        int width = 50;
        String[] lines = TextRenderer.wrapText(text, null, width);
        assertTrue(lines.length > 3);
        assertEquals(lines.length, TextRenderer.getLineCount());
        for (String line : lines) {
            assertTrue(TextRenderer.font.stringWidth(line) <= width, "too wide: " + line);
            assertFalse(line.isEmpty());
        }
        // Joining the lines restores the text, so wrapping drops no character, spaces included.
        assertEquals(text, String.join("", lines));
        // A width below one Chinese glyph is raised, so each glyph still gets its own line.
        assertArrayEquals(new String[] {"a", "b"}, TextRenderer.wrapText("ab", null, 0));
    }

    @Test
    void drawOutlinedTextRingsTheCentreCopyAndIgnoresUnknownAnchors() {
        Image img = blackImage(40, 30);
        TextRenderer.drawOutlinedText(img.getGraphics(), 0xFF0000, 0x00FF00, "W", 10, 5, Graphics.TOP | Graphics.LEFT);
        int[] px = pixels(img);
        // bounds as {minX, minY, maxX, maxY} of any ink and of green-dominant ink
        int[] all = {99, 99, -1, -1};
        int[] green = {99, 99, -1, -1};
        boolean red = false;
        for (int y = 0; y < 30; y++) {
            for (int x = 0; x < 40; x++) {
                int c = px[y * 40 + x];
                if (c == 0) continue;
                int r = c >> 16 & 0xFF, g = c >> 8 & 0xFF;
                grow(all, x, y);
                if (g > r) grow(green, x, y);
                if (r > 0xC0 && g < 0x40) red = true;
            }
        }
        assertTrue(red, "outline colour drawn");
        assertTrue(green[2] >= 0, "text colour drawn");
        assertEquals(10, all[0]);
        // Ink reaches one pixel past the green copy on every side, so the outline sits one pixel
        // around it; with the outer edge at x 10, the green copy starts at x 11.
        assertEquals(green[0] - 1, all[0]);
        assertEquals(green[1] - 1, all[1]);
        assertEquals(green[2] + 1, all[2]);
        assertEquals(green[3] + 1, all[3]);

        Image other = blackImage(40, 30);
        // 17 is Graphics.TOP | Graphics.HCENTER; with this anchor nothing is drawn and every pixel
        // stays black.
        TextRenderer.drawOutlinedText(other.getGraphics(), 0xFF0000, 0x00FF00, "W", 10, 5, 17);
        for (int c : pixels(other)) assertEquals(0, c);
    }

    /**
     * Widens the {minX, minY, maxX, maxY} box to include (x, y).
     */
    private static void grow(int[] b, int x, int y) {
        b[0] = Math.min(b[0], x);
        b[1] = Math.min(b[1], y);
        b[2] = Math.max(b[2], x);
        b[3] = Math.max(b[3], y);
    }

    @Test
    void drawFadingLinesDrawsInsideLinesBrighterAtCentre() {
        Image img = blackImage(60, 130);
        // box y 0..120, lines at y = 0, 20, ..., 100; the centre line is at 60
        TextRenderer.drawFadingLines(img.getGraphics(), new String[] {"W", "W", "W", "W", "W", "W"}, 5, 0, 120, 60);
        int[] px = pixels(img);
        int[] bright = new int[6];
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 60; x++) {
                // Keeps the brightest blue level per 20-pixel band, and y / 20 is the index of the
                // line drawn in that band.
                bright[y / 20] = Math.max(bright[y / 20], px[y * 60 + x] & 0xFF);
            }
        }
        assertEquals(0, bright[0], "line on the top edge is skipped");
        assertEquals(0, bright[5], "line reaching the bottom edge is skipped");
        assertEquals(255, bright[3], "centre line is white");
        assertTrue(bright[1] > 0 && bright[1] < bright[2] && bright[2] < bright[3], java.util.Arrays.toString(bright));
        assertEquals(bright[2], bright[4]);
    }
}
