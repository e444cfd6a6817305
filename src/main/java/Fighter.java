/**
 * Holds a combatant's animation together with its position, velocity, combat stats and skill data.
 * Movement goes through the speed setters, which fill velocityX and velocityY, and then advance,
 * retreat or the clamped step methods add that velocity to posX and posY. The stance methods
 * choose a sprite transform and store the stance in state before the base animation gets the new
 * sequence. Combat rolls combine this fighter's speed and damage range with values read from a
 * GameState, using MathUtil for random numbers.
 */
public final class Fighter extends Animation {
    public int posX;
    public int posY;
    public int width;
    public int height;

    public int velocityX;
    public int velocityY;
    public int targetX;
    public int targetY;
    public short speed;
    public byte agility;

    public byte facing;
    public byte state;
    public byte status;

    public int hitValue;
    public int hitTextTimer;
    public int boxHeight;
    public int boxWidth;
    public byte[] attributes;
    public short skillId;
    public byte level;
    public int damage;
    private int baseDefense;
    private int rangeMin;
    private int rangeMax;
    public int experience;
    public String name;
    public String title;
    public byte element;
    public boolean poisoned;
    public boolean frozen;
    public boolean blinded;
    public boolean stunned;
    public boolean blocked;
    public boolean alive;
    public short[] skillLevels = new short[9];
    private short[] skillChances = new short[9];
    public short skill1;
    public short skill2;
    public short skill3;
    public short skill4;
    public short skill5;
    public boolean loaded = false;
    public byte strength;
    public byte spriteIndex;
    public byte vitality;

    public final void loadData(String path) {
        super.load(path);
        loaded = true;
    }

    /**
     * Scalars are copied from other. skillLevels and skillChances are copied element by element
     * into this fighter's own arrays, while attributes ends up referring to the same array as
     * other's. Position, velocity, target, width, height, hitValue, hitTextTimer, stunned, blocked
     * and loaded are not copied and keep their values.
     */
    public final void copyFrom(Fighter other) {
        super.copyFrom(other);
        strength = other.strength;
        agility = other.agility;
        spriteIndex = other.spriteIndex;
        vitality = other.vitality;
        alive = other.alive;
        facing = other.facing;
        state = other.state;
        status = other.status;
        experience = other.experience;
        level = other.level;
        attributes = other.attributes;
        element = other.element;
        rangeMin = other.rangeMin;
        rangeMax = other.rangeMax;
        damage = other.damage;
        baseDefense = other.baseDefense;
        skillId = other.skillId;
        name = other.name;
        title = other.title;
        speed = other.speed;
        poisoned = other.poisoned;
        frozen = other.frozen;
        blinded = other.blinded;
        for (int i = 0; i < skillLevels.length; i++) {
            skillLevels[i] = other.skillLevels[i];
        }
        for (int i = 0; i < skillChances.length; i++) {
            skillChances[i] = other.skillChances[i];
        }
        skill1 = other.skill1;
        skill2 = other.skill2;
        skill3 = other.skill3;
        skill4 = other.skill4;
        skill5 = other.skill5;
        // The box size comes from this animation after copying, not from other's fields.
        boxWidth = getWidth(0);
        boxHeight = getHeight(0);
    }

    public final void setPosition(int x, int y) {
        posX = x;
        posY = y;
    }

    public final void setTarget(int x, int y) {
        targetX = x;
        targetY = y;
    }

    public final void moveBy(int dx, int dy) {
        posX += dx;
        posY += dy;
    }

    public final void advance() {
        posX += velocityX;
        posY += velocityY;
    }

    public final void retreat() {
        posX -= velocityX;
        posY -= velocityY;
    }

    /**
     * Adds velocityY and clamps at limit. With posY 10, velocityY -4 and limit 5, the first call
     * gives 6 and returns false. The next call would give 2, so it stores 5 and returns true. The
     * other three step methods work the same way on their own axis and direction.
     */
    public final boolean stepYAtMost(int limit) {
        posY += velocityY;
        if (posY <= limit) {
            posY = limit;
            return true;
        }
        return false;
    }

    public final boolean stepXAtMost(int limit) {
        posX += velocityX;
        if (posX <= limit) {
            posX = limit;
            return true;
        }
        return false;
    }

    public final boolean stepYAtLeast(int limit) {
        posY += velocityY;
        if (posY >= limit) {
            posY = limit;
            return true;
        }
        return false;
    }

    public final boolean stepXAtLeast(int limit) {
        posX += velocityX;
        if (posX >= limit) {
            posX = limit;
            return true;
        }
        return false;
    }

    /**
     * Stances 2 and 8 always use transform 0; 4 and 6 pick transform 0 or 2 depending on alive, and
     * any other stance keeps the current transform but is still stored.
     */
    private void applyStance(byte stance) {
        switch (stance) {
            case 2:
                setTransform(0);
                break;
            case 4:
                if (alive) setTransform(0); else setTransform(2);
                break;
            case 6:
                if (alive) setTransform(2); else setTransform(0);
                break;
            case 8:
                setTransform(0);
                break;
        }
        state = stance;
    }

    public final void setStance(byte stance, int sequence) {
        applyStance(stance);
        super.setSequence(sequence);
    }

    /**
     * Like applyStance but keyed on status. For stances 2 and 8, status 0 selects transform 0 and
     * any other status selects 2. Stance 4 sets 2 and stance 6 sets 0 whatever the status. Other
     * stances only update state.
     */
    public final void applyStanceFacing(byte stance) {
        switch (stance) {
            case 2:
                if (status == 0) setTransform(0);
                else setTransform(2);
                break;
            case 4:
                if (status == 0) {}
                setTransform(2);
                break;
            case 6:
                if (status == 0) setTransform(0);
                else setTransform(0);
                break;
            case 8:
                if (status == 0) setTransform(0);
                else setTransform(2);
                break;
        }
        state = stance;
    }

    public final void setStanceFacing(byte stance, byte sequence) {
        applyStanceFacing(stance);
        super.setSequence(sequence);
    }

    public final void clearSpeed() {
        velocityX = 0;
        velocityY = 0;
    }

    /**
     * Each speed setter moves along one axis by zeroing the other component; the Inverted forms
     * negate the given speed.
     */
    public final void setSpeedY(int speed) {
        velocityX = 0;
        velocityY = speed;
    }

    public final void setSpeedYInverted(int speed) {
        velocityX = 0;
        velocityY = -speed;
    }

    public final void setSpeedX(int speed) {
        velocityX = speed;
        velocityY = 0;
    }

    public final void setSpeedXInverted(int speed) {
        velocityX = -speed;
        velocityY = 0;
    }

    /**
     * Replaces the array rather than writing into it, so a fighter that shared attributes through
     * copyFrom stops sharing.
     */
    public final void setAttributes(byte b1, byte b2, byte b3, byte b4) {
        attributes = new byte[4];
        attributes[0] = b1;
        attributes[1] = b2;
        attributes[2] = b3;
        attributes[3] = b4;
    }

    /**
     * Valid indices are 0 to 3 once attributes is set; before setAttributes or copyFrom it is
     * null.
     */
    public final byte getAttribute(byte num) {
        return attributes[num];
    }

    /**
     * The spread is fixed at 4, so base 12 gives calcDamage a range of 12 to 16.
     */
    public final void setRange(int base) {
        rangeMin = base;
        rangeMax = base + 4;
    }

    /**
     * Reduces a random value from the range by a percentage taken from game.totalBonus and this
     * fighter's speed, capped at 70. With totalBonus 10 and speed 1: 10*750 = 7500, /10 = 750,
     * /100 = 7. A value of 20 then becomes 20 - 140/100 = 19, with integer division truncating at
     * every step.
     */
    public final int calcDamage(GameState game) {
        int ratio = game.totalBonus * 750 / (speed + 9) / 100;
        int val = MathUtil.randomInt(rangeMin, rangeMax);
        int factor = ratio > 70 ? 70 : ratio;
        return val - val * factor / 100;
    }

    public final boolean rollHit(GameState game) {
        int roll1 = MathUtil.randomInt(0, 10000);
        // dodgeChance is on a 0 to 10000 scale: a roll at or under it is a dodge, never a hit.
        if (roll1 <= game.dodgeChance) return false;
        int roll2 = MathUtil.randomInt(0, 100);
        // True only when the second roll is above hitChance, so a larger hitChance makes a true
        // result less likely.
        if (roll2 > hitChance(game.level)) return true;
        return false;
    }

    /**
     * Maps the level gap to one of three values: targetLevel 10 and speed 3 give diff 7, which
     * lies between 4 and 9 and yields 40.
     */
    private int hitChance(int targetLevel) {
        int diff = targetLevel - speed;
        if (diff <= 4) return 4;
        if (diff >= 9) return 80;
        return 40;
    }

    /**
     * Compound growth from 150 at level 1, with the per-level rate falling every ten levels. Level
     * 2 is 150*110/100 = 165 and level 3 is 165*110/100 = 181 after truncation; levels 11 to 20
     * use 109. The recursion stops only at level 1, so level must be at least 1.
     */
    public final int expForLevel(int level) {
        if (level == 1) return 150;
        switch ((level - 1) / 10) {
            case 0:
                return expForLevel(level - 1) * 110 / 100;
            case 1:
                return expForLevel(level - 1) * 109 / 100;
            case 2:
                return expForLevel(level - 1) * 108 / 100;
            case 3:
                return expForLevel(level - 1) * 106 / 100;
            case 4:
                return expForLevel(level - 1) * 104 / 100;
            default:
                return expForLevel(level - 1) * 102 / 100;
        }
    }

    /**
     * Adds a fixed increment per level that grows every eight levels. Levels 2 to 8 add 5 each, so
     * level 8 is 10 + 7*5 = 45, and level 9 adds 9 for 54. Any level of 1 or less returns 10.
     */
    public final int hpForLevel(int level) {
        if (level <= 1) return 10;
        switch ((level - 1) / 8) {
            case 0:
                return hpForLevel(level - 1) + 5;
            case 1:
                return hpForLevel(level - 1) + 9;
            case 2:
                return hpForLevel(level - 1) + 13;
            case 3:
                return hpForLevel(level - 1) + 17;
            case 4:
                return hpForLevel(level - 1) + 21;
            default:
                return hpForLevel(level - 1) + 24;
        }
    }

    public final void setSkillLevel(int idx, short lvl) {
        skillLevels[idx] = lvl;
    }

    public final short getSkillLevel(int idx) {
        return skillLevels[idx];
    }

    /**
     * Each of the nine slots gets its own roll and succeeds when that roll is below the slot's
     * skillChances entry, so chances act on the 0 to 1000 roll scale.
     */
    public final boolean[] rollSkills() {
        boolean[] results = new boolean[9];
        for (int i = 0; i < skillLevels.length; i++) {
            results[i] = MathUtil.randomInt(0, 1000) < skillChances[i];
        }
        return results;
    }

    /**
     * Chances set here feed rollSkills and are copied by copyFrom; idx must be 0 to 8.
     */
    public final void setSkillChance(int idx, short val) {
        skillChances[idx] = val;
    }
}
