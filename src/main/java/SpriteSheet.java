/*
 * Loads a sprite sheet from a binary resource plus an image and draws frames as lists of image
 * regions through MIDP drawRegion. The data file lists regions as four shorts each, then frames
 * with six header shorts followed by four shorts per part: region index, x offset, y offset and
 * render transform. paint walks a frame's parts and looks up each region. For a nonzero frame
 * transform it also recomputes each part's corner and combines the part's transform with the
 * frame's through TRANSFORMS. The size queries read edge values from the frame header.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet {
    private short[][] regions;          // each region is [x, y, width, height]
    private short[][] frames;           // each frame holds a header plus quad entries
    public Image image;
    private int regionCount;
    private int frameCount;
    private boolean loaded;
    /**
     * Added to every part's y in both paint paths after any flip, so it shifts the whole frame
     * without affecting mirroring.
     */
    public int offsetY = 0;

    // Rotation/mirror lookup table - TRANSFORMS[partTransform][frameTransform]
    public static final int[][] TRANSFORMS = {
        {0, 1, 2, 3, 4, 5, 6, 7},
        {1, 0, 3, 2, 5, 4, 7, 6},
        {2, 3, 0, 1, 6, 7, 4, 5},
        {3, 2, 1, 0, 7, 6, 5, 4},
        {4, 6, 5, 7, 0, 2, 1, 3},
        {5, 7, 4, 6, 1, 3, 0, 2},
        {6, 4, 7, 5, 2, 0, 3, 1},
        {7, 5, 6, 4, 3, 1, 2, 0}
    };

    /**
     * If the image fails to load, img stays null and setImage throws NullPointerException after
     * the data has been read, so construction fails.
     */
    public SpriteSheet(String dataPath, String imagePath) {
        Image img = null;
        try {
            img = Image.createImage(imagePath);
        } catch (Exception e) {
            System.out.println("can't load spx image\n");
        }
        load(dataPath, img);
    }

    private void load(String resourcePath, Image loadedImage) {
        loadData(resourcePath);
        setImage(loadedImage);
    }

    /**
     * Reads big-endian shorts in a fixed order. Any exception, including one from a missing
     * resource, is printed and leaves loaded false, which makes paint draw nothing.
     */
    private void loadData(String path) {
        InputStream rm = getClass().getResourceAsStream(path);
        try {
            DataInputStream ds = new DataInputStream(rm);
            regionCount = ds.readShort();
            regions = new short[regionCount][4];
            for (short i = 0; i < regionCount; i++) {
                regions[i][0] = ds.readShort();
                regions[i][1] = ds.readShort();
                regions[i][2] = ds.readShort();
                regions[i][3] = ds.readShort();
            }
            frameCount = ds.readShort();
            frames = new short[frameCount][];
            for (short i = 0; i < frameCount; i++) {
                short dataLen = ds.readShort();
                // Six header shorts plus four per part: dataLen 3 gives 18 entries, with parts
                // starting at 6, 10 and 14.
                frames[i] = new short[(short) (6 + dataLen * 4)];
                frames[i][0] = ds.readShort();
                frames[i][1] = ds.readShort();
                frames[i][2] = ds.readShort();
                frames[i][3] = ds.readShort();
                frames[i][4] = ds.readShort();
                frames[i][5] = ds.readShort();
                short idx = 6;
                for (short j = 0; j < dataLen; j++) {
                    frames[i][idx + 0] = ds.readShort();
                    frames[i][idx + 1] = ds.readShort();
                    frames[i][idx + 2] = ds.readShort();
                    frames[i][idx + 3] = ds.readShort();
                    idx += 4;
                }
            }
            loaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                rm.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Header entries 2, 3, 4 and 5 are read by getLeft, getRight, getTop and getBottom, each added
     * to offset.
     */
    public final int getLeft(int frameIdx, int offset) {
        return offset + frames[frameIdx][2];
    }

    private int getRight(int frameIdx, int offset) {
        return offset + frames[frameIdx][3];
    }

    public final int getTop(int frameIdx, int offset) {
        return offset + frames[frameIdx][4];
    }

    /**
     * Returns 10 instead of failing when the frames, or the requested frame, were never loaded;
     * the other edge getters have no such check.
     */
    private int getBottom(int frameIdx, int offset) {
        if (frames == null) {
            System.out.println("frameData:\t" + frames);
            return 10;
        }
        if (frames[frameIdx] == null) {
            System.out.println("frameData[" + frameIdx + "]:\t" + frames[frameIdx]);
            return 10;
        }
        return offset + frames[frameIdx][5];
    }

    /**
     * Height and width are differences of header edges, so the offset cancels out; left 2 and
     * right 18 give width 16 for any offset.
     */
    public final int getHeight(int frameIdx, int offset) {
        return getBottom(frameIdx, offset) - getTop(frameIdx, offset);
    }

    public final int getWidth(int frameIdx, int offset) {
        return getRight(frameIdx, offset) - getLeft(frameIdx, offset);
    }

    public final void setImage(Image img) {
        if (img == null) throw new NullPointerException();
        image = img;
    }

    /**
     * Header entry 1 sets how many parts are drawn. frameIdx must be valid, and for a nonzero
     * transform both transform and each render type must be 0 to 7 to index TRANSFORMS.
     */
    public final void paint(Graphics graphics, int x, int y, int frameIdx, int transform) {
        if (graphics == null) { System.out.println("NullPointerException()"); return; }
        if (!loaded) return;
        if (transform == 0) {
            short totalTiles = frames[frameIdx][1];
            int idx = 6;
            for (int i = 0; i < totalTiles; i++) {
                int regionIdx = frames[frameIdx][0 + idx];
                int pivotX = frames[frameIdx][1 + idx] + x;
                int pivotY = frames[frameIdx][2 + idx] + y + offsetY;
                short renderType = frames[frameIdx][3 + idx];

                short regX = regions[regionIdx][0];
                short regY = regions[regionIdx][1];
                short regW = regions[regionIdx][2];
                short regH = regions[regionIdx][3];

                // Pivots are top-left corners.
                drawRegion(graphics, image, regX, regY, regW, regH, renderType, pivotX, pivotY, Graphics.TOP | Graphics.LEFT);
                idx += 4;
            }
            return;
        }
        short totalTiles = frames[frameIdx][1];
        int idx = 6;
        for (int i = 0; i < totalTiles; i++) {
            int regionIdx = frames[frameIdx][0 + idx];
            int pivotX = frames[frameIdx][1 + idx] + x;
            // offsetY is left out here, unlike the transform-0 path, so dirY is the pure part
            // offset and the flips mirror about y; it is added at the draw call instead.
            int pivotY = frames[frameIdx][2 + idx] + y;
            short renderType = frames[frameIdx][3 + idx];

            short regX = regions[regionIdx][0];
            short regY = regions[regionIdx][1];

            int regW;
            int regH;
            switch (renderType) {
                // Render types 4 to 7 turn the region by a quarter, so its on-screen width is the
                // region's height and the reverse; the pivot math below needs the on-screen size.
                case 4, 5, 6, 7:
                    regW = regions[regionIdx][3];
                    regH = regions[regionIdx][2];
                    break;
                default:
                    regW = regions[regionIdx][2];
                    regH = regions[regionIdx][3];
                    break;
            }

            // offset of the part from the frame anchor
            int dirX = pivotX - x;
            int dirY = pivotY - y;
            // Combines the part's own transform with the frame transform into the single value
            // passed to drawRegion.
            int newRenderType = TRANSFORMS[renderType][transform];

            // Each case places the part's top-left corner where the whole frame, transformed about
            // (x, y), puts it. For transform 2 with x 100, dirX 5 and regW 10, the part spanned
            // 105 to 115 and now spans 85 to 95. Cases 4 to 7 swap the axes of the offset.
            switch (transform) {
                case 1:
                    pivotY = y - regH - dirY;
                    break;
                case 2:
                    pivotX = x - regW - dirX;
                    break;
                case 3:
                    pivotX = x - regW - dirX;
                    pivotY = y - regH - dirY;
                    break;
                case 4:
                    pivotX = x + dirY;
                    pivotY = y + dirX;
                    break;
                case 5:
                    pivotX = x - regH - dirY;
                    pivotY = y + dirX;
                    break;
                case 6:
                    pivotX = x + dirY;
                    pivotY = y - regW - dirX;
                    break;
                case 7:
                    pivotX = x - regH - dirY;
                    pivotY = y - regW - dirX;
                    break;
            }

            // regW and regH are passed in source-region terms, so a part turned by its own render
            // type swaps them back; the XOR swap needs no temporary.
            switch (renderType) {
                case 4, 5, 6, 7:
                    regW = regW ^ regH;
                    regH = regH ^ regW;
                    regW = regW ^ regH;
                    break;
            }

            drawRegion(graphics, image, regX, regY, regW, regH, newRenderType, pivotX, pivotY + offsetY, Graphics.TOP | Graphics.LEFT);
            idx += 4;
        }
    }

    /**
     * Draws with the given anchor; every paint call passes TOP | LEFT.
     */
    private static void drawRegion(Graphics graphics, Image image, int regX, int regY, int regW, int regH,
                                   int renderType, int pivotX, int pivotY, int anchor) {
        graphics.drawRegion(image, regX, regY, regW, regH, renderType, pivotX, pivotY, anchor);
    }
}
