/*
 * Loads a sprite animation from a binary resource: a table of rectangular boxes, then sequences of
 * frame ids, each with a short header. load reads the data, selects sequence 0 and frame 0, and
 * marks the animation active. setSequence, setFrame and nextFrame move the cursor that getFrameId,
 * getFrameCount and getTransform read. When the current sequence's transform is 2, box x offsets
 * are mirrored. The collision methods place boxes from this and another animation in world
 * coordinates and test them for overlap or containment.
 */
import java.io.DataInputStream;
import java.io.InputStream;

public class Animation
{
    /**
     * Index into frames. setSequence resets currentFrame whenever this changes.
     */
    public int currentSequence;
    public int currentFrame;
    public boolean active;
    /**
     * One row per sequence: three header shorts followed by the frame ids.
     */
    private short[][] frames;
    private int sequenceCount;
    private short[][] boxes;
    private int boxCount;
    public Animation()
    {
    }

    public final void load(String resource)
    {
        // readData must come first so setSequence can check against sequenceCount. On a fresh
        // object setSequence(0) returns early because currentSequence is already 0, so setFrame(0)
        // is the call that resets the frame.
        readData(resource);
        setSequence(0);
        setFrame(0);
        active = true;
    }

    public final void readData(String resource)
    {
        try
        {
            // Expected layout, all big-endian shorts: box count, four shorts per box, sequence
            // count, then for each sequence a size, three header shorts and size frame ids.
            InputStream is = getClass().getResourceAsStream(resource);
            DataInputStream dis = new DataInputStream(is);
            boxCount = dis.readShort();
            boxes = new short[boxCount][4];
            for(short i = 0; i < boxCount; i++)
            {
                boxes[i][0] = dis.readShort();
                boxes[i][1] = dis.readShort();
                boxes[i][2] = dis.readShort();
                boxes[i][3] = dis.readShort();
            }

            sequenceCount = dis.readShort();
            frames = new short[sequenceCount][];
            for(short i = 0; i < sequenceCount; i++)
            {
                // size only decides the row length; getFrameCount reads header slot 1 instead.
                short size = dis.readShort();
                // Header slot [1] is the frame count and [2] is the transform; frame ids start at
                // index 3.
                frames[i] = new short[(short)(3 + size)];
                frames[i][0] = dis.readShort();
                frames[i][1] = dis.readShort();
                frames[i][2] = dis.readShort();
                for(short j = 0; j < size; j++)
                    frames[i][3 + j] = dis.readShort();

            }

            is.close();
        }
        catch(Exception e)
        {
            // A read failure is printed and swallowed, and fields assigned before the failure keep
            // their values.
            e.printStackTrace();
        }
    }

    /**
     * Each row is copied into a new array, so a later setTransform on this object does not change
     * src. The active flag is not copied.
     */
    public final void copyFrom(Animation src)
    {
        sequenceCount = src.sequenceCount;
        boxCount = src.boxCount;
        frames = new short[sequenceCount][];
        boxes = new short[boxCount][];
        for(int i = 0; i < sequenceCount; i++)
        {
            int size = src.frames[i].length;
            frames[i] = new short[size];
            System.arraycopy(src.frames[i], 0, frames[i], 0, size);
        }

        for(int i = 0; i < boxCount; i++)
        {
            boxes[i] = new short[4];
            System.arraycopy(src.boxes[i], 0, boxes[i], 0, 4);
        }

        currentSequence = src.currentSequence;
        currentFrame = src.currentFrame;
    }

    public final void setSequence(int sequence)
    {
        // Selecting the current sequence again keeps currentFrame and skips the range check.
        if(sequence == currentSequence)
            return;
        if(sequence < 0 || sequence >= sequenceCount)
        {
            System.out.println("IndexOutOfBoundsException(): " + sequence);
            throw new IndexOutOfBoundsException();
        } else
        {
            currentSequence = sequence;
            currentFrame = 0;
            return;
        }
    }

    public final void setFrame(int frame)
    {
        // An out-of-range frame falls back to 0 instead of throwing. With 4 frames, setFrame(4)
        // and setFrame(-1) both give 0.
        currentFrame = frame < 0 || frame >= getFrameCount() ? 0 : frame;
    }

    /**
     * The transform must be 0..7 and is written into every sequence.
     */
    public final void setTransform(int transform)
    {
        if(transform < 0 || transform > 7)
            throw new IllegalArgumentException();
        for(int i = 0; i < sequenceCount; i++)
            frames[i][2] = (short)transform;

    }

    public final int getTransform()
    {
        // Header slot 2 of the current sequence. setTransform writes the same value into every
        // row.
        return frames[currentSequence][2];
    }

    public final void nextFrame()
    {
        // Wraps to the start. With 4 frames, frame 3 becomes 0. A frame count of 0 makes % throw
        // ArithmeticException.
        currentFrame = (currentFrame + 1) % getFrameCount();
    }

    public final int getFrameId()
    {
        // Skips the three header slots, so frame 0 reads index 3.
        return frames[currentSequence][3 + currentFrame];
    }

    public final int getFrameCount()
    {
        return frames[currentSequence][1];
    }

    public final int getOffsetX(int index)
    {
        if(index >= 0 && index < boxCount)
        {
            // Transform 2 mirrors horizontally: the box x becomes -(x + width).
            if(getTransform() == 2)
                return -(boxes[index][0] + getWidth(index));
            else
                return boxes[index][0];
        } else
        {
            // An invalid box index gives -1000, while getWidth and getHeight give 0 for the same
            // case.
            return -1000;
        }
    }

    public final int getOffsetY(int index)
    {
        if(index >= 0 && index < boxCount)
            return boxes[index][1];
        else
            return -1000;
    }

    public final int getWorldX(int x, int boxIndex)
    {
        if(boxIndex >= 0 && boxIndex < boxCount)
        {
            // Same mirroring as getOffsetX, then shifted by x. For example, x 100, box x 4 and
            // width 10 under transform 2 give 86.
            if(getTransform() == 2)
                return -(boxes[boxIndex][0] + getWidth(boxIndex)) + x;
            else
                return boxes[boxIndex][0] + x;
        } else
        {
            // The -1000 sentinel is returned as is, not offset by x.
            return -1000;
        }
    }

    public final int getWorldY(int y, int boxIndex)
    {
        if(boxIndex >= 0 && boxIndex < boxCount)
            return boxes[boxIndex][1] + y;
        else
            return -1000;
    }

    /**
     * Box fields are x, y, width and height.
     */
    public final int getWidth(int index)
    {
        // stored as a signed short; negative values wrap back into 0..254
        if(index >= 0 && index < boxCount)
            return boxes[index][2] >= 0 ? boxes[index][2] : boxes[index][2] + 255;
        else
            return 0;
    }

    public final int getHeight(int index)
    {
        if(index >= 0 && index < boxCount)
            return boxes[index][3];
        else
            return 0;
    }

    /**
     * Tests the other animation's box otherBox placed at (otherX,otherY) against this animation's
     * box boxIndex placed at (x,y). An inactive animation on either side never collides.
     */
    public final boolean collidesWithAnimation(Animation other, int otherX, int otherY, int otherBox, int x, int y, int boxIndex, int mode)
    {
        if(!other.active || !active)
            return false;
        // The other box is placed using the other animation's own transform and is passed in as
        // the rect to test against this box.
        return collidesWithBox(x, y, other.getWorldX(otherX, otherBox), other.getWorldY(otherY, otherBox), other.getWidth(otherBox), other.getHeight(otherBox), boxIndex, mode);
    }

    public final boolean collidesWithBox(int x, int y, int rectX, int rectY, int rectW, int rectH, int boxIndex, int mode)
    {
        if(!active)
            return false;
        int worldX = getWorldX(x, boxIndex);
        int worldY = getWorldY(y, boxIndex);
        int width = getWidth(boxIndex);
        int height = getHeight(boxIndex);
        // Mode 1 tests overlap and mode 2 tests that the rect lies inside this box. Any other mode
        // gives false.
        if(mode == 1)
            return overlapsRect(worldX, worldY, width, height, rectX, rectY, rectW, rectH);
        if(mode == 2)
            return containsRect(worldX, worldY, width, height, rectX, rectY, rectW, rectH);
        else
            return false;
    }

    public static boolean overlapsRect(int rectX, int rectY, int rectW, int rectH, int x, int y, int w, int h)
    {
        // Edges count as touching. For a rect at x 0 with width 10, a box starting at x 10 still
        // overlaps because 10 <= 10.
        return y + h >= rectY && y <= rectY + rectH && x + w >= rectX && x <= rectX + rectW;
    }

    public static boolean containsRect(int rectX, int rectY, int rectW, int rectH, int x, int y, int w, int h)
    {
        // The second rectangle must lie entirely within the first, with shared edges allowed.
        return y >= rectY && y + h <= rectY + rectH && x >= rectX && x + w <= rectX + rectW;
    }
}
