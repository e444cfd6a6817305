/**
 * A non-player character at posX and posY, moved by stepX and stepY.
 */
public final class Npc extends Animation {
    public int posX;
    public int posY;
    public int stepX;
    public int stepY;

    public byte spriteIndex;
    public byte group;
    public boolean visible;

    public byte kind;
    private byte mode;
    private byte stage;
    private byte phase;
    private byte step;
    public int startX;
    private byte flags;
    private int hpMax;
    private int mpMax;
    private int spawnX;
    private int spawnY;
    public int boxWidth;
    public int boxHeight;

    private String npcName;
    private String dialog;
    private short shopId;
    private boolean hostile;
    private boolean quest;
    private boolean talking;
    private short[] rewardIds = new short[3];
    private short[] costIds = new short[3];
    private short slotA;
    private short slotB;
    private short slotC;
    private short slotD;
    private short slotE;
    private byte[] data;
    private short level;
    public boolean loaded = false;

    /**
     * Marks the npc as loaded once the base animation has read its resource; copyFrom leaves
     * loaded as it was.
     */
    public final void loadData(String path) {
        super.load(path);
        loaded = true;
    }

    /**
     * Copies every field except posX, posY, stepX, stepY and loaded. rewardIds and costIds are
     * copied element by element into this npc's own arrays, while data ends up referring to
     * other's array.
     */
    public final void copyFrom(Npc other) {
        super.copyFrom(other);
        kind = other.kind;
        mode = other.mode;
        spriteIndex = other.spriteIndex;
        group = other.group;
        visible = other.visible;
        stage = other.stage;
        phase = other.phase;
        step = other.step;
        startX = other.startX;
        flags = other.flags;
        data = other.data;
        hpMax = other.hpMax;
        mpMax = other.mpMax;
        spawnX = other.spawnX;
        spawnY = other.spawnY;
        level = other.level;
        npcName = other.npcName;
        dialog = other.dialog;
        shopId = other.shopId;
        hostile = other.hostile;
        quest = other.quest;
        talking = other.talking;
        for (int i = 0; i < rewardIds.length; i++) {
            rewardIds[i] = other.rewardIds[i];
        }
        for (int i = 0; i < costIds.length; i++) {
            costIds[i] = other.costIds[i];
        }
        slotA = other.slotA;
        slotB = other.slotB;
        slotC = other.slotC;
        slotD = other.slotD;
        slotE = other.slotE;
        // Read from this animation after super.copyFrom, not copied from other's boxWidth and
        // boxHeight.
        boxWidth = getWidth(0);
        boxHeight = getHeight(0);
    }

    public final void setPosition(int x, int y) {
        posX = x;
        posY = y;
    }

    /**
     * Directions 2 and 8 use transform 0; 4 and 6 choose by visible; the direction is kept in
     * phase.
     */
    private void applyDirection(byte dir) {
        switch (dir) {
            case 2:
                setTransform(0);
                break;
            case 4:
                if (visible) setTransform(0); else setTransform(2);
                break;
            case 6:
                if (visible) setTransform(2); else setTransform(0);
                break;
            case 8:
                setTransform(0);
                break;
        }
        phase = dir;
    }

    /**
     * Picks the transform and records dir in phase before passing the sequence to the base
     * animation; direction 4 with visible false uses transform 2.
     */
    public final void setDirection(byte dir, int sequence) {
        applyDirection(dir);
        super.setSequence(sequence);
    }

    public final void stop() {
        stepX = 0;
        stepY = 0;
    }

    /**
     * The step setters keep movement on one axis by zeroing the other component, and the Negated
     * forms flip the sign.
     */
    public final void setStepY(int step) {
        stepX = 0;
        stepY = step;
    }

    public final void setStepYNegated(int step) {
        stepX = 0;
        stepY = -step;
    }

    public final void setStepX(int step) {
        stepX = step;
        stepY = 0;
    }

    public final void setStepXNegated(int step) {
        stepX = -step;
        stepY = 0;
    }

    /**
     * Moves by the step on one axis and clamps at the limit, returning true on the step that
     * reaches or passes it.
     */
    public final boolean moveYAtMost(int limit) {
        posY += stepY;
        if (posY <= limit) {
            posY = limit;
            return true;
        }
        return false;
    }

    /**
     * Same clamp on x: posX 3, stepX -2 and limit 0 give 1 and false, then -1, which is stored as
     * 0 with true.
     */
    public final boolean moveXAtMost(int limit) {
        posX += stepX;
        if (posX <= limit) {
            posX = limit;
            return true;
        }
        return false;
    }

    /**
     * Mirror of moveYAtMost for rising values: posY 8, stepY 3 and limit 10 give 11, which is
     * stored as 10 with true.
     */
    public final boolean moveYAtLeast(int limit) {
        posY += stepY;
        if (posY >= limit) {
            posY = limit;
            return true;
        }
        return false;
    }

    /**
     * With a step of 0 this returns true at once only if posX is already at or past the limit.
     */
    public final boolean moveXAtLeast(int limit) {
        posX += stepX;
        if (posX >= limit) {
            posX = limit;
            return true;
        }
        return false;
    }
}
