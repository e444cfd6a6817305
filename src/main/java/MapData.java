import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * One room of the map: its size, doors, obstacles, decorations and monsters, read from a resource
 * of big-endian shorts.
 */
public final class MapData
{
    public int mapWidth;
    public int mapHeight;
    /** Entities are painted only above 1, the sky decorations only above 2. */
    public int kind;
    /** The mode GameScene.paint paints the room with. */
    public int mode;
    /** Where the hero starts; also the margin that decorations stay visible within. */
    public int startX;
    public int startY;
    public Image[] townImages;
    /** Rows of {id, kind, x, y, w, h}; the id is the room the door leads to. */
    public int[][] doors;
    /** Rows of {x, y, w, h}. */
    public int[][] obstacles;
    /** Rows of {image index, x, y, draw code 0..3}. */
    public int[][] groundDecorations;
    public int[][] upperDecorations;
    public int[][] skyDecorations;
    /** Rows of {x, y, velocityX, velocityY}. */
    public int[][] creatures;

    /**
     * Layout: shorts mapWidth, mapHeight, kind, mode, startX, startY; short image count, then per
     * image the n of /town<n>.png; then short row count and the rows of doors (6 shorts),
     * obstacles (4), groundDecorations, upperDecorations, skyDecorations (4 each) and creatures
     * (4). A read error is only printed, leaving arrays partly filled.
     */
    public final void readData(String resource)
    {
        try
        {
            // A missing resource gives null and fails at the first read, printed like any other
            // error.
            InputStream is = getClass().getResourceAsStream(resource);
            DataInputStream dis = new DataInputStream(is);
            mapWidth = dis.readShort();
            mapHeight = dis.readShort();
            kind = dis.readShort();
            mode = dis.readShort();
            startX = dis.readShort();
            startY = dis.readShort();
            // Each image is one short n naming /town<n>.png; a missing image stops the read there.
            townImages = new Image[dis.readShort()];
            for(short i = 0; i < townImages.length; i++)
                townImages[i] = Image.createImage("/town" + dis.readShort() + ".png");

            // The order must match the file, as each list starts with its own row count.
            doors = readRows(dis, 6);
            obstacles = readRows(dis, 4);
            groundDecorations = readRows(dis, 4);
            upperDecorations = readRows(dis, 4);
            skyDecorations = readRows(dis, 4);
            creatures = readRows(dis, 4);
            is.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private static int[][] readRows(DataInputStream dis, int size) throws IOException
    {
        // A negative count throws NegativeArraySizeException, which readData only prints; zero
        // gives an empty list.
        int[][] rows = new int[dis.readShort()][size];
        // The count is a short, so a short index always reaches it.
        for(short i = 0; i < rows.length; i++)
        {
            for(short j = 0; j < size; j++)
                rows[i][j] = dis.readShort();

        }

        return rows;
    }
}
