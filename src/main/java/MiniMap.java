/*
 * Turns a fixed 13-by-15 grid of cell values for level 1 into a scrollable minimap of tile images.
 * The calls run in this order. loadMiniMaps sets the visible bounds and loads the images.
 * loadLevel sizes the per-tile arrays, classifies each tile and finds the edge tiles. placeTiles
 * centres the layout on one id, and copyPositions copies that layout into the draw arrays. draw
 * paints only tiles near the bounds. The scroll methods shift the draw positions together with
 * GameCanvas.centerX or centerY, and they stop at the grid's edge tiles. For any level other than
 * 1 no tiles are produced, because countTiles returns 0.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MiniMap
{
    /**
     * Spacing between tile centres in pixels. isVisible uses half of it, 17.
     */
    private int tileSize;
    /**
     * 0 is an empty cell. Any positive value is a tile, and collectTiles maps that value to an
     * image index.
     */
    private int[][] grid;
    private int imageCount;
    /**
     * Parallel arrays (tileIds, tileKinds, posX, posY, drawX, drawY) indexed in the row-major scan
     * order of the non-zero cells.
     */
    private int[] tileIds;
    private int[] tileKinds;
    /**
     * Tile indices of the first non-zero cell in the top row [0], bottom row [1], left column [2]
     * and right column [3].
     */
    private int[] edgeIndices;
    private int[] posX;
    private int[] posY;
    private int[] drawX;
    private int[] drawY;
    /**
     * Screen limits for drawing: left [0], right [1], top [2] and bottom [3].
     */
    private int[] bounds;
    private Image[] minimapImages;

    public MiniMap()
    {
        // Every row has 15 cells, and cells not assigned below stay 0.
        grid = new int[13][];
        int[] row0 = new int[15];
        row0[4] = 13;
        row0[5] = 100;
        row0[6] = 12;
        row0[7] = 100;
        row0[8] = 11;
        grid[0] = row0;
        int[] row1 = new int[15];
        row1[6] = 101;
        row1[8] = 101;
        row1[9] = 102;
        grid[1] = row1;
        int[] row2 = new int[15];
        row2[0] = 34;
        row2[2] = 21;
        row2[6] = 101;
        row2[8] = 10;
        row2[9] = 100;
        row2[10] = 9;
        row2[12] = 8;
        grid[2] = row2;
        int[] row3 = new int[15];
        row3[2] = 101;
        row3[6] = 101;
        row3[10] = 101;
        row3[12] = 101;
        row3[13] = 102;
        grid[3] = row3;
        int[] row4 = new int[15];
        row4[0] = 22;
        row4[1] = 100;
        row4[2] = 20;
        row4[6] = 1;
        row4[7] = 100;
        row4[8] = 2;
        row4[9] = 100;
        row4[10] = 3;
        row4[11] = 100;
        row4[12] = 4;
        row4[13] = 100;
        row4[14] = 5;
        grid[4] = row4;
        int[] row5 = new int[15];
        row5[0] = 101;
        row5[2] = 101;
        row5[3] = 102;
        row5[5] = 103;
        row5[8] = 101;
        row5[10] = 101;
        row5[12] = 101;
        row5[13] = 103;
        grid[5] = row5;
        int[] row6 = new int[15];
        row6[0] = 23;
        row6[2] = 101;
        row6[4] = 18;
        row6[8] = 101;
        row6[10] = 101;
        row6[12] = 6;
        row6[13] = 100;
        row6[14] = 7;
        grid[6] = row6;
        int[] row7 = new int[15];
        row7[2] = 19;
        row7[3] = 100;
        row7[4] = 100;
        row7[5] = 100;
        row7[6] = 17;
        row7[7] = 100;
        row7[8] = 15;
        row7[9] = 100;
        row7[10] = 14;
        grid[7] = row7;
        int[] row8 = new int[15];
        row8[2] = 25;
        row8[6] = 101;
        row8[10] = 101;
        row8[12] = 36;
        grid[8] = row8;
        int[] row9 = new int[15];
        row9[0] = 35;
        row9[2] = 101;
        row9[6] = 101;
        row9[10] = 16;
        grid[9] = row9;
        int[] row10 = new int[15];
        row10[2] = 26;
        row10[3] = 100;
        row10[4] = 100;
        row10[5] = 100;
        row10[6] = 24;
        row10[7] = 100;
        row10[8] = 28;
        row10[10] = 31;
        row10[11] = 100;
        row10[12] = 32;
        grid[10] = row10;
        int[] row11 = new int[15];
        row11[6] = 101;
        row11[8] = 101;
        row11[10] = 101;
        row11[12] = 101;
        grid[11] = row11;
        int[] row12 = new int[15];
        row12[6] = 27;
        row12[8] = 29;
        row12[9] = 100;
        row12[10] = 30;
        row12[12] = 33;
        grid[12] = row12;

        tileSize = 34;
    }

    public final void loadMiniMaps()
    {
        this.bounds = new int[4];
        // Bounds are read from GameCanvas offsets once, here. Later offset changes are not picked
        // up.
        initBounds();

        // Matches the tileKinds values 0..8 and loads /miniMap0.png through /miniMap8.png.
        // collectTiles never produces kinds 3 or 4.
        this.imageCount = 9;
        this.minimapImages = new Image[imageCount];

        for(int i = 0; i < minimapImages.length; i++)
            try
            {
                minimapImages[i] = Image.createImage("/miniMap" + i + ".png");
            }
            catch(Exception exc)
            {
                // A failed load is printed and leaves that slot null.
                exc.printStackTrace();
                continue;
            }
    }

    public final void loadLevel(int levelIndex)
    {
        // Each call rescans the grid, so all six arrays get the same length.
        this.posX = new int[countTiles(levelIndex)];
        this.posY = new int[countTiles(levelIndex)];
        this.drawX = new int[countTiles(levelIndex)];
        this.drawY = new int[countTiles(levelIndex)];
        tileIds = new int[countTiles(levelIndex)];
        tileKinds = new int[countTiles(levelIndex)];
        // collectTiles must run before findEdges, which searches tileIds.
        collectTiles(levelIndex);
        edgeIndices = new int[4];
        findEdges(levelIndex);
    }

    private int countTiles(int level)
    {
        int count = 0;
        switch(level)
        {
        case 1:
            for(int row = 0; row < grid.length; row++)
            {
                for(int col = 0; col < grid[0].length; col++)
                    if(grid[row][col] > 0)
                        count++;

            }

            break;
        }
        return count;
    }

    private void initBounds()
    {
        // With offsets of 0 the bounds are x 21..153 and y 18..177.
        bounds[0] = GameCanvas.offsetX + 21;
        bounds[1] = bounds[0] + 132;
        bounds[2] = GameCanvas.offsetY + 18;
        bounds[3] = bounds[2] + 159;
    }

    private void findEdges(int level)
    {
        switch(level)
        {
        case 1:
            // The inner loop keeps the last index with a matching id, so a repeated value such as
            // 100 would resolve to its last occurrence. The edge cells of this grid (13, 27, 34
            // and 5) each occur once.
            for(int col = 0; col < grid[0].length; col++)
            {
                if(grid[0][col] <= 0)
                    continue;
                for(int i = 0; i < tileIds.length; i++)
                    if(tileIds[i] == grid[0][col])
                        edgeIndices[0] = i;

                // Stops after the first non-zero cell along this edge.
                break;
            }

            for(int col = 0; col < grid[0].length; col++)
            {
                if(grid[grid.length - 1][col] <= 0)
                    continue;
                for(int i = 0; i < tileIds.length; i++)
                    if(tileIds[i] == grid[grid.length - 1][col])
                        edgeIndices[1] = i;

                break;
            }

            for(int row = 0; row < grid.length; row++)
            {
                if(grid[row][0] <= 0)
                    continue;
                for(int i = 0; i < tileIds.length; i++)
                    if(tileIds[i] == grid[row][0])
                        edgeIndices[2] = i;

                break;
            }

            for(int row = 0; row < grid.length; row++)
            {
                if(grid[row][grid[0].length - 1] <= 0)
                    continue;
                for(int i = 0; i < tileIds.length; i++)
                    if(tileIds[i] == grid[row][grid[0].length - 1])
                        edgeIndices[3] = i;

                break;
            }

            break;
        }
    }

    private void collectTiles(int level)
    {
        int n = 0;
        switch(level)
        {
        case 1:
            for(int row = 0; row < grid.length; row++)
            {
                for(int col = 0; col < grid[0].length; col++)
                    if(grid[row][col] > 0 && grid[row][col] < 4)
                    {
                        tileKinds[n] = 0;
                        tileIds[n] = grid[row][col];
                        n++;
                    } else
                    if(grid[row][col] > 3 && grid[row][col] < 24 || grid[row][col] == 34 || grid[row][col] == 35)
                    {
                        tileKinds[n] = 1;
                        tileIds[n] = grid[row][col];
                        n++;
                    } else
                    if(grid[row][col] > 23 && grid[row][col] < 34 || grid[row][col] == 36)
                    {
                        tileKinds[n] = 2;
                        tileIds[n] = grid[row][col];
                        n++;
                    } else
                    if(grid[row][col] == 100)
                    {
                        tileKinds[n] = 5;
                        tileIds[n] = grid[row][col];
                        n++;
                    } else
                    if(grid[row][col] == 101)
                    {
                        tileKinds[n] = 6;
                        tileIds[n] = grid[row][col];
                        n++;
                    } else
                    if(grid[row][col] == 102)
                    {
                        tileKinds[n] = 7;
                        tileIds[n] = grid[row][col];
                        n++;
                    } else
                    if(grid[row][col] == 103)
                    {
                        tileKinds[n] = 8;
                        tileIds[n] = grid[row][col];
                        n++;
                    }

            }

            break;
        }
    }

    /**
     * posX and posY keep the placed layout, while drawX and drawY are what scrolling moves. Call
     * this after placeTiles to reset the scroll.
     */
    public final void copyPositions()
    {
        for(int i = 0; i < posX.length; i++)
        {
            drawX[i] = posX[i];
            drawY[i] = posY[i];
        }

    }

    /**
     * If id occurs more than once, the last match in scan order becomes the centre. If it is
     * absent, the centre stays at cell (0,0).
     */
    public final void placeTiles(int level, int id)
    {
        int n = 0;
        int centerCol = 0;
        int centerRow = 0;
        switch(level)
        {
        case 1:
            for(int row = 0; row < grid.length; row++)
            {
                for(int col = 0; col < grid[0].length; col++)
                    if(grid[row][col] == id)
                    {
                        centerCol = col;
                        centerRow = row;
                    }

            }

            // Uses the same scan order as collectTiles, so posX[n] lines up with tileIds[n]. For
            // example, centred on id 1 at row 4, col 6, the cell at col 8 gets x = 68 +
            // screenWidth/2.
            for(int row = 0; row < grid.length; row++)
            {
                for(int col = 0; col < grid[0].length; col++)
                    if(grid[row][col] > 0)
                    {
                        posX[n] = (col - centerCol) * tileSize + (GameCanvas.screenWidth >> 1);
                        posY[n] = (row - centerRow) * tileSize + (GameCanvas.screenHeight >> 1);
                        n++;
                    }

            }

            break;
        }
    }

    public final void draw(Graphics graphics)
    {
        // Each image is centred on its draw point by subtracting half its width and height.
        for(int i = 0; i < drawX.length; i++)
            if(isVisible(drawX[i], drawY[i]))
                graphics.drawImage(minimapImages[tileKinds[i]], drawX[i] - (minimapImages[tileKinds[i]].getWidth() >> 1), drawY[i] - (minimapImages[tileKinds[i]].getHeight() >> 1), Graphics.TOP | Graphics.LEFT);

    }

    private boolean isVisible(int x, int y)
    {
        // A tile counts as visible when its 34-pixel square around the centre strictly overlaps
        // the bounds. With bounds[0] at 21, a centre x of 4 is hidden and 5 is shown.
        return x + 17 > bounds[0] && x - 17 < bounds[1] && y + 17 > bounds[2] && y - 17 < bounds[3];
    }

    public final void scrollLeft(int px)
    {
        // Content shifts left only while the right-edge tile is still more than two tiles (68 px)
        // past the right bound. GameCanvas.centerX moves with it.
        if(drawX.length > 0 && drawX[edgeIndices[3]] + (tileSize << 1) > bounds[1])
        {
            // GameCanvas.centerX shifts by the same amount, and only when the tiles move.
            for(int i = 0; i < drawX.length; i++)
                drawX[i] -= px;

            GameCanvas.centerX -= px;
        }
    }

    public final void scrollRight(int px)
    {
        // The mirror of scrollLeft, checked against the left-edge tile and the left bound.
        if(drawX.length > 0 && drawX[edgeIndices[2]] - (tileSize << 1) < bounds[0])
        {
            for(int i = 0; i < drawX.length; i++)
                drawX[i] += px;

            GameCanvas.centerX += px;
        }
    }

    public final void scrollUp(int py)
    {
        // Checked against the bottom-edge tile (edgeIndices[1]) and the bottom bound.
        if(drawY.length > 0 && drawY[edgeIndices[1]] + (tileSize << 1) > bounds[3])
        {
            for(int i = 0; i < drawY.length; i++)
                drawY[i] -= py;

            GameCanvas.centerY -= py;
        }
    }

    public final void scrollDown(int py)
    {
        // Checked against the top-edge tile (edgeIndices[0]) and the top bound. The length check
        // avoids indexing empty arrays when the level has no tiles.
        if(drawY.length > 0 && drawY[edgeIndices[0]] - (tileSize << 1) < bounds[2])
        {
            for(int i = 0; i < drawY.length; i++)
                drawY[i] += py;

            GameCanvas.centerY += py;
        }
    }
}
