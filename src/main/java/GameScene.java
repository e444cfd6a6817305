/*
 * Keeps one map's live world state for a game drawn with MIDP graphics: the hero, the entity
 * arrays, the camera box and the door and obstacle rows of level. Each frame, callers move the
 * hero or a monster and then run one of the four direction checks, which either record a door
 * touch in hit, hitId and hitKind or push the hero out of an obstacle with a sideways slide. The
 * camera follows the hero through recenter or recenterScaled, or scrolls with stepToward, and
 * moves made through recenter and recenterScaled are clamped to the map size. paint fills the
 * view, draws ground decorations and particles, rebuilds drawOrder from the entity arrays and
 * paints them in baseline order, then draws the foreground, with level.kind deciding how many of
 * those layers appear. allocateDrawOrder must first be called with counts that match the arrays as
 * they stand when painting, because the build methods write one row per entity and assume the
 * table is exactly that long.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Holds the entities of the current scene, moves the hero and the camera,
 * resolves collisions with the map's doors and obstacles and paints the
 * scene with the entities sorted by their baseline.
 */
public final class GameScene {

    /** The currently loaded map. */
    public MapData level;

    /** The hero. */
    public GameState hero;
    /** Monsters on the current map. */
    public Fighter[] creatures;
    /**
     * Draw group 3; each projectile gets a shadow and is sorted by the bottom of its box for the
     * face passed to the build step.
     */
    public Sprite[] projectiles;
    /**
     * Draw group 4; the selection marker matches its index in this array, while the boss sign is
     * always placed relative to element 0, whichever turret is being drawn.
     */
    public Npc[] turrets;
    /**
     * Draw group 5, painted lifted by posZ and with no shadow.
     */
    public Actor[] pickups;
    /**
     * Draw group 6, painted like the pickups, lifted by posZ and with no shadow.
     */
    public Actor[] traps;
    /**
     * Draw group 7; entries whose colorB is 0 or 1 are painted in paint's pre-pass over a black
     * fill, and all others through the sorted list.
     */
    public Effect[] effects;
    /** Overlay animations drawn over the hero and the NPCs. */
    public Effect[] overlays;
    /** Animations painted under all entities. */
    public Effect[] particles;
    /**
     * Draw group 8; items fill every row left after the other groups, and they get a shadow only
     * in paintEntitiesFull.
     */
    public Unit[] items;
    /**
     * Draw group 0 in paint mode 0 only; a block's baseline is its posY itself, and it is painted
     * from sprite sheet 64.
     */
    public Creature[] blocks;
    /** All sprite-sheets registered in the current scene. */
    public SpriteSheet[] spriteSheets;
    /** The scrolling camera. */
    public Box camera;
    /** Id and kind of the door the hero last walked into. */
    public byte hitId = -1;
    /**
     * Copied from column 1 of the touched door's row. The four direction checks set it together
     * with hitId and hit, and nothing in this class resets any of them.
     */
    public byte hitKind = -1;
    /** Set when the hero walks into a door. */
    public boolean hit = false;
    /** Draw list of {type, index, baseline Y}, sorted by baseline. */
    private int[][] drawOrder;

    /**
     * Places the hero beside the door whose kind matches the side the hero
     * entered from.
     */
    public final void alignToSide(byte side) {
        // Maps the entry side to a door kind: sides 0..3 go to kinds 11..8, 4..7 to 15..12, 8..11
        // to 3..0, 12..15 to 7..4, and 16..19 to 2, 3, 0, 1. A side outside 0..19 keeps -1, and
        // since the inner switch has no case for -1 the hero is then left where it is.
        int door = -1;
        switch (side) {
            case 0: door = 11; break;
            case 1: door = 10; break;
            case 2: door = 9; break;
            case 3: door = 8; break;
            case 4: door = 15; break;
            case 5: door = 14; break;
            case 6: door = 13; break;
            case 7: door = 12; break;
            case 8: door = 3; break;
            case 9: door = 2; break;
            case 10: door = 1; break;
            case 11: door = 0; break;
            case 12: door = 7; break;
            case 13: door = 6; break;
            case 14: door = 5; break;
            case 15: door = 4; break;
            case 16: door = 2; break;
            case 17: door = 3; break;
            case 18: door = 0; break;
            case 19: door = 1; break;
        }
        // Door rows are read as {id, kind, x, y, width, height}. Only the first door with the
        // wanted kind is used; with no such door the method returns without moving the hero.
        for (int i = 0; i < level.doors.length; i++) {
            if (level.doors[i][1] == door) {
                switch (door) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        // Kinds 0..3: centred on the door horizontally and placed one step above
                        // its top edge. Example: door at x 100, width 32 gives x 116.
                        hero.setPosition(level.doors[i][2] + (level.doors[i][4] >> 1), level.doors[i][3] - hero.step);
                        break;
                    // Example for kinds 4..7: door x 200 and width 16, hero width 20 and step 4
                    // give x 200 + 16 + 10 + 4 = 230; door y 40 and height 24 give y 52.
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        // Kinds 4..7: placed to the right of the door, half the hero's width
                        // plus step clear of it, and centred on the door vertically.
                        hero.setPosition(level.doors[i][2] + level.doors[i][4] + (hero.width >> 1) + hero.step, level.doors[i][3] + (level.doors[i][5] >> 1));
                        break;
                    // Example for kinds 8..11: door y 50 and height 16, hero height 30 and step 4
                    // give y 100, so posY, which the clamp code treats as the hero's bottom, ends
                    // a full body height plus step below the door.
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        // Kinds 8..11: centred on the door and placed below its bottom edge by
                        // the hero's height plus step.
                        hero.setPosition(level.doors[i][2] + (level.doors[i][4] >> 1), level.doors[i][3] + level.doors[i][5] + hero.height + hero.step);
                        break;
                    // Example for kinds 12..15: door x 200, hero width 20 and step 4 give x 200 -
                    // 10 - 4 = 186.
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                        // Kinds 12..15: placed left of the door by half the hero's width plus step,
                        // centred on it vertically.
                        hero.setPosition(level.doors[i][2] - (hero.width >> 1) - hero.step, level.doors[i][3] + (level.doors[i][5] >> 1));
                        break;
                }
                // Returning after the first match means a later door of the same kind can never
                // override the placement.
                return;
            }
        }
    }

    /** Snap the camera to a world coordinate. */
    public final void setPosition(int x, int y) {
        // Sets the camera's top-left world corner directly with no clamping, so an off-map target
        // stays in effect until the next recenter call clamps the view.
        this.camera.posX = x;
        this.camera.posY = y;
    }

    /**
     * Move the camera one frame toward (x, y). Returns true when the camera
     * has reached the target (so the caller can stop the scroll).
     */
    public final boolean stepToward(int tx, int ty, int velocity) {
        // The direction is in 8.8 fixed point: the longer axis gets 256, one full unit, and the
        // shorter gets 256 times the ratio of the distances, so the camera travels along a
        // straight line and moves velocity pixels a frame on its longer axis.
        int dx = 0, dy = 0;
        int distX = Math.abs(camera.posX - tx);
        int distY = Math.abs(camera.posY - ty);
        // Example: camera (0, 0) and target (100, 50): distX 100 beats distY 50, so dx = 256 and
        // dy = 256 * 50 / 100 = 128. distX > distY guarantees distX is nonzero, so the division is
        // defined, and the next branch likewise divides only by a nonzero distY.
        if (distX > distY) {
            dx = (camera.posX > tx) ? -256 : 256;
            dy = (camera.posY > ty) ? -(256 * distY / distX) : 256 * distY / distX;
        } else if (distX < distY) {
            // Example: distX 30, distY 90 with the camera left of and above the target give dx =
            // 256 * 30 / 90 = 85 after integer truncation, and dy = 256.
            dx = (camera.posX > tx) ? -(256 * distX / distY) : 256 * distX / distY;
            dy = (camera.posY > ty) ? -256 : 256;
        } else {
            dx = (camera.posX > tx) ? -256 : 256;
            dy = (camera.posY > ty) ? -256 : 256;
        }
        // Multiplying by velocity and shifting right by 8 turns the unit back into pixels, so
        // velocity 8 moves the first example by (8, 4). An arithmetic shift rounds negative values
        // down, so velocity 3 with dy -85 moves -1 rather than 0.
        camera.posX += (velocity * dx) >> 8;
        camera.posY += (velocity * dy) >> 8;
        // Arrival means within velocity pixels of the target on both axes, so the final step may
        // stop short or overshoot by up to velocity and the camera is never snapped onto the
        // target. With velocity 0 the camera never moves and arrives only if it already sits
        // exactly on the target.
        if (camera.posX >= tx - velocity && camera.posX <= tx + velocity
                && camera.posY >= ty - velocity && camera.posY <= ty + velocity) {
            return true;
        }
        return false;
    }

    /**
     * Moves the camera by the hero's offset from the view centre and keeps
     * it inside the map.
     */
    public final void recenter(byte frame) {
        // The offset is the hero's centre minus the view's centre, so one call centres the view on
        // the hero before clamping. Example: hero centre x 300, camera x 200 and view width 176
        // give 300 - 200 - 88 = 12, moving the camera 12 to the right.
        moveAndClamp((this.hero.getCenterX(frame) - this.camera.posX) - (this.camera.width >> 1),
                (this.hero.getCenterY(frame) - this.camera.posY) - (this.camera.height >> 1));
    }

    /**
     * Like {@link #recenter} but moves only a fraction (offset >> shift)
     * of the way, then applies the camera shake.
     */
    public final void recenterScaled(byte frame, byte shift) {
        // The shift divides the offset by a power of two, so the camera eases toward
        // the hero. Example: offset 40 with shift 2 moves it 10 this frame. Clamping happens
        // before the shake, so a shake can push the view up to 2 pixels past the map edge.
        moveAndClamp((((this.hero.getCenterX(frame) - this.camera.posX) - (this.camera.width >> 1)) >> shift),
                (((this.hero.getCenterY(frame) - this.camera.posY) - (this.camera.height >> 1)) >> shift));
        // The shake runs only here and never in recenter, so the shake timer counts down only on
        // frames that use this method.
        applyShake();
    }

    /** Jitters the camera by 2 pixels while its shake timer runs. */
    private void applyShake() {
        // Both the active flag and a positive timer are needed, and the timer is decremented
        // before its parity is read. Example: timer 4 steps +2, -2, +2, -2 and nets zero, while
        // timer 3 steps -2, +2, -2 and nets -2 on each axis.
        if (this.camera.active && this.camera.timer > 0) {
            this.camera.timer--;
            if ((this.camera.timer % 2) == 0) {
                this.camera.posX -= 2;
                this.camera.posY -= 2;
            } else {
                this.camera.posX += 2;
                this.camera.posY += 2;
            }
        }
    }

    /** Apply the dx/dy delta to the camera and clamp it inside the map. */
    private void moveAndClamp(int dx, int dy) {
        // translate is applied first and the bounds are tested afterwards, so the clamp runs only
        // when the moved view reaches past an edge.
        this.camera.translate(dx, dy);
        if (this.camera.posX < 0 || this.camera.posY < 0 || this.camera.posX + this.camera.width > this.level.mapWidth || this.camera.posY + this.camera.height > this.level.mapHeight) {
            // A step of 1 walks the view back one pixel per loop pass, so a view 30 pixels past
            // the right edge takes 30 passes. The loops end only once the view fits, which needs
            // the map to be at least as large as the camera on both axes.
            clampInside(1, 1);
        }
    }

    /** Push the camera away from each map edge until it fits. */
    private void clampInside(int dx, int dy) {
        while (this.camera.posX < 0)                           this.camera.posX += dx;
        while (this.camera.posY < 0)                           this.camera.posY += dy;
        while (this.camera.posX + this.camera.width > this.level.mapWidth) this.camera.posX -= dx;
        while (this.camera.posY + this.camera.height > this.level.mapHeight) this.camera.posY -= dy;
    }

    /**
     * Advance one monster and clamp it to the map edges. Monsters pushed back
     * from an edge or out of an obstacle are flagged.
     *
     * @param idx  index of the creature in the {@link #creatures} array
     * @param face facing direction
     */
    public final void moveCreature(int idx, int face) {
        // advance moves the monster first. The edge test uses its box for face, while
        // clampCreature treats posX as the horizontal centre and posY as the bottom and measures
        // with the width and height fields.
        this.creatures[idx].advance();
        if (this.creatures[idx].getWorldX(this.creatures[idx].posX, face) < 0
                || this.creatures[idx].getWorldY(this.creatures[idx].posY, face) < 0
                || this.creatures[idx].getWorldX(this.creatures[idx].posX, face) + this.creatures[idx].getWidth(face) > this.level.mapWidth
                || this.creatures[idx].getWorldY(this.creatures[idx].posY, face) + this.creatures[idx].getHeight(face) > this.level.mapHeight) {
            // A monster pushed back from the edge is marked blocked; landCreature still runs
            // afterwards and can mark it again.
            clampCreature(idx, 1, 1);
            this.creatures[idx].blocked = true;
        }
        landCreature(idx, face);
    }

    /** Advance the hero one frame and clamp against the map edges. */
    public final void moveHero(int face) {
        // The hero has no obstacle step here; obstacle overlap for the hero is resolved separately
        // by the four checkMove methods.
        this.hero.applyOffset();
        if (this.hero.getWorldX(this.hero.posX, face) < 0
                || this.hero.getWorldY(this.hero.posY, face) < 0
                || this.hero.getWorldX(this.hero.posX, face) + this.hero.getWidth(face) > this.level.mapWidth
                || this.hero.getWorldY(this.hero.posY, face) + this.hero.getHeight(face) > this.level.mapHeight) {
            // Example: posX 5 with width 20 puts the left edge at -5, so clampHero repeats
            // movePosition(1, 0) until posX - 10 is no longer negative.
            clampHero(1, 1);
        }
    }

    /** Push the given monster away from each map edge until it fits. */
    private void clampCreature(int idx, int dx, int dy) {
        while (this.creatures[idx].posX - (this.creatures[idx].width >> 1) < 0)                     this.creatures[idx].moveBy(dx, 0);
        while (this.creatures[idx].posY - this.creatures[idx].height < 0)                          this.creatures[idx].moveBy(0, dy);
        while (this.creatures[idx].posX + (this.creatures[idx].width >> 1) > this.level.mapWidth) this.creatures[idx].moveBy(-dx, 0);
        while (this.creatures[idx].posY > this.level.mapHeight)                                    this.creatures[idx].moveBy(0, -dy);
    }

    /** Push the hero away from each map edge until it fits. */
    private void clampHero(int dx, int dy) {
        while (this.hero.posX - (this.hero.width >> 1) < 0)                               this.hero.movePosition(dx, 0);
        while (this.hero.posY - this.hero.height < 0)                                     this.hero.movePosition(0, dy);
        while (this.hero.posX + (this.hero.width >> 1) > this.level.mapWidth)     this.hero.movePosition(-dx, 0);
        while (this.hero.posY > this.level.mapHeight)                                  this.hero.movePosition(0, -dy);
    }

    /**
     * Hero moving up: registers a touched door of kind 8..11, or pushes the
     * hero back below an obstacle, sliding it sideways around the corner.
     */
    public final void checkMoveUp(int face, int nextFace) {
        // Doors come first: touching a door of kind 8..11 with the current face ends the method
        // with hit set, so no obstacle push happens that frame. The door test uses face, while the
        // obstacle tests below use nextFace.
        for (int i = 0; i < this.level.doors.length; i++) {
            if (this.level.doors[i][1] >= 8 && this.level.doors[i][1] <= 11
                    && this.hero.collidesWithBox(this.hero.posX, this.hero.posY, this.level.doors[i][2], this.level.doors[i][3], this.level.doors[i][4], this.level.doors[i][5], face, 1)) {
                this.hit = true;
                // Id and kind are narrowed to byte, so values above 127 wrap; a door id of 200 is
                // stored as -56.
                this.hitId = (byte) this.level.doors[i][0];
                this.hitKind = (byte) this.level.doors[i][1];
                return;
            }
        }
        // slide keeps the sideways nudge so it can be left in offsetX after the vertical push; it
        // stays 0 when the hero is pushed straight.
        int slide = 0;
        for (int i = 0; i < this.level.obstacles.length; i++) {
            int[] obstacle = this.level.obstacles[i];
            if (this.hero.collidesWithBox(this.hero.posX, this.hero.posY, obstacle[0], obstacle[1], obstacle[2], obstacle[3], nextFace, 1)) {
                boolean straight = false;
                // nudge starts as step to the right and is negated for a left slide, and only half
                // of it is used. Example: step 5 gives a slide of 2 to the right but -3 to the
                // left, because shifting -5 right rounds down.
                int nudge = this.hero.step;
                // If the hero is no wider than the obstacle, a left edge at or left of the
                // obstacle's left slides it left, a right edge strictly inside the obstacle pushes
                // it straight, and otherwise it slides right. A wider hero compares centres and
                // slides left when its centre is at or left of the obstacle's. Example: obstacle x
                // 100 width 40 and hero left 95 width 20 slide left.
                if (this.hero.getWidth(face) <= obstacle[2]) {
                    if (this.hero.getWorldX(this.hero.posX, face) <= obstacle[0]) {
                        nudge = -this.hero.step;
                    } else if (this.hero.getWorldX(this.hero.posX, face) + this.hero.getWidth(face) < obstacle[0] + obstacle[2]) {
                        straight = true;
                    }
                } else if (this.hero.getWorldX(this.hero.posX, nextFace) + (this.hero.getWidth(nextFace) >> 1) <= obstacle[0] + (obstacle[2] >> 1)) {
                    nudge = -this.hero.step;
                }
                if (straight) {
                    this.hero.offsetX = 0;
                    // Puts the hero's top one pixel below the obstacle's bottom edge. Example:
                    // obstacle y 100 height 20 (bottom 120) and hero top 115 give offsetY 120 -
                    // 115 + 1 = 6, moving the top to 121.
                    this.hero.offsetY = obstacle[1] + obstacle[3] - this.hero.getWorldY(this.hero.posY, nextFace) + 1;
                } else {
                    // Half of step is used as the sideways slide, so the hero moves around the
                    // corner over several frames.
                    this.hero.offsetX = nudge >> 1;
                    this.hero.offsetY = obstacle[1] + obstacle[3] - this.hero.getWorldY(this.hero.posY, nextFace) + 1;
                    slide = this.hero.offsetX;
                }
                // Once the push is applied, the offset fields are reset to hold only the slide,
                // with offsetY 0, before resolveHeroOverlap may call undoOffset.
                this.hero.applyOffset();
                this.hero.offsetX = slide;
                this.hero.offsetY = 0;
                resolveHeroOverlap(nextFace);
                // Returning after the first overlapping obstacle allows at most one push per frame
                // when moving up.
                return;
            }
        }
    }

    /**
     * Hero moving down: registers a touched door of kind 0..3, or pushes the
     * hero back above every obstacle it overlaps.
     */
    public final void checkMoveDown(byte face, byte nextFace) {
        // Door handling is the same as in checkMoveUp but for kinds 0..3.
        for (int i = 0; i < this.level.doors.length; i++) {
            if (this.level.doors[i][1] >= 0 && this.level.doors[i][1] <= 3
                    && this.hero.collidesWithBox(this.hero.posX, this.hero.posY, this.level.doors[i][2], this.level.doors[i][3], this.level.doors[i][4], this.level.doors[i][5], face, 1)) {
                this.hit = true;
                this.hitId = (byte) this.level.doors[i][0];
                this.hitKind = (byte) this.level.doors[i][1];
                return;
            }
        }
        int slide = 0;
        for (int i = 0; i < this.level.obstacles.length; i++) {
            int[] obstacle = this.level.obstacles[i];
            if (this.hero.collidesWithBox(this.hero.posX, this.hero.posY, obstacle[0], obstacle[1], obstacle[2], obstacle[3], nextFace, 1)) {
                boolean straight = false;
                int nudge = this.hero.step;
                // The slide side is chosen exactly as in checkMoveUp, from the horizontal extents
                // of the hero and the obstacle.
                if (this.hero.getWidth(face) <= obstacle[2]) {
                    if (this.hero.getWorldX(this.hero.posX, face) <= obstacle[0]) {
                        nudge = -this.hero.step;
                    } else if (this.hero.getWorldX(this.hero.posX, face) + this.hero.getWidth(face) < obstacle[0] + obstacle[2]) {
                        straight = true;
                    }
                } else if (this.hero.getWorldX(this.hero.posX, nextFace) + (this.hero.getWidth(nextFace) >> 1) <= obstacle[0] + (obstacle[2] >> 1)) {
                    nudge = -this.hero.step;
                }
                if (straight) {
                    this.hero.offsetX = 0;
                    // This negative push lifts the hero's bottom to one pixel above the obstacle's
                    // top. Example: obstacle y 200, hero top 180 and height 24 (bottom 204) give
                    // -(204 - 200 + 1) = -5, so the bottom ends at 199.
                    this.hero.offsetY = -(this.hero.getWorldY(this.hero.posY, nextFace) + this.hero.getHeight(nextFace) - obstacle[1] + 1);
                } else {
                    this.hero.offsetX = nudge >> 1;
                    this.hero.offsetY = -(this.hero.getWorldY(this.hero.posY, nextFace) + this.hero.getHeight(nextFace) - obstacle[1] + 1);
                    slide = this.hero.offsetX;
                }
                this.hero.applyOffset();
                this.hero.offsetX = slide;
                this.hero.offsetY = 0;
                // With no return here, the loop goes on and any later obstacle that still overlaps
                // the moved hero is pushed against as well; slide then holds the nudge from the
                // last such obstacle.
                resolveHeroOverlap(nextFace);
            }
        }
    }

    /**
     * Hero moving right: registers a touched door of kind 12..15, or pushes
     * the hero back left of an obstacle, sliding it vertically around the corner.
     */
    public final void checkMoveRight(byte face, byte nextFace) {
        // Door handling is the same as in the vertical checks but for kinds 12..15.
        for (int i = 0; i < this.level.doors.length; i++) {
            if (this.level.doors[i][1] >= 12 && this.level.doors[i][1] <= 15
                    && this.hero.collidesWithBox(this.hero.posX, this.hero.posY, this.level.doors[i][2], this.level.doors[i][3], this.level.doors[i][4], this.level.doors[i][5], face, 1)) {
                this.hit = true;
                this.hitId = (byte) this.level.doors[i][0];
                this.hitKind = (byte) this.level.doors[i][1];
                return;
            }
        }
        int slide = 0;
        for (int i = 0; i < this.level.obstacles.length; i++) {
            int[] obstacle = this.level.obstacles[i];
            if (this.hero.collidesWithBox(this.hero.posX, this.hero.posY, obstacle[0], obstacle[1], obstacle[2], obstacle[3], nextFace, 1)) {
                boolean straight = false;
                int nudge = this.hero.step;
                // For horizontal moves the test uses vertical extents: a hero no taller than the
                // obstacle slides up when its top is at or above the obstacle's top, goes straight
                // when its bottom is strictly above the obstacle's bottom, and otherwise slides
                // down. A taller hero compares vertical centres.
                if (this.hero.getHeight(face) <= obstacle[3]) {
                    if (this.hero.getWorldY(this.hero.posY, face) <= obstacle[1]) {
                        nudge = -this.hero.step;
                    } else if (this.hero.getWorldY(this.hero.posY, face) + this.hero.getHeight(face) < obstacle[1] + obstacle[3]) {
                        straight = true;
                    }
                } else if (this.hero.getWorldY(this.hero.posY, nextFace) + (this.hero.getHeight(nextFace) >> 1) <= obstacle[1] + (obstacle[3] >> 1)) {
                    nudge = -this.hero.step;
                }
                // The push is the same in both branches, so it is set before the straight test:
                // the hero's right edge goes to one pixel left of the obstacle's left edge.
                // Example: obstacle x 300, hero left 285 width 20 (right 305) give -(305 - 300 +
                // 1) = -6.
                this.hero.offsetX = -(this.hero.getWorldX(this.hero.posX, nextFace) + this.hero.getWidth(nextFace) - obstacle[0] + 1);
                if (straight) {
                    this.hero.offsetY = 0;
                } else {
                    this.hero.offsetY = nudge >> 1;
                    slide = this.hero.offsetY;
                }
                this.hero.applyOffset();
                this.hero.offsetX = 0;
                // Here the slide is kept in offsetY and offsetX is cleared, mirroring what the
                // vertical checks do with the two axes swapped.
                this.hero.offsetY = slide;
                resolveHeroOverlap(nextFace);
                return;
            }
        }
    }

    /**
     * Hero moving left: registers a touched door of kind 4..7, or pushes the
     * hero back right of an obstacle, sliding it vertically around the corner.
     */
    public final void checkMoveLeft(byte face, byte nextFace) {
        // Door handling is the same as in the other checks but for kinds 4..7.
        for (int i = 0; i < this.level.doors.length; i++) {
            if (this.level.doors[i][1] >= 4 && this.level.doors[i][1] <= 7
                    && this.hero.collidesWithBox(this.hero.posX, this.hero.posY, this.level.doors[i][2], this.level.doors[i][3], this.level.doors[i][4], this.level.doors[i][5], face, 1)) {
                this.hit = true;
                this.hitId = (byte) this.level.doors[i][0];
                this.hitKind = (byte) this.level.doors[i][1];
                return;
            }
        }
        int slide = 0;
        for (int i = 0; i < this.level.obstacles.length; i++) {
            int[] obstacle = this.level.obstacles[i];
            if (this.hero.collidesWithBox(this.hero.posX, this.hero.posY, obstacle[0], obstacle[1], obstacle[2], obstacle[3], nextFace, 1)) {
                boolean straight = false;
                int nudge = this.hero.step;
                // The vertical slide is chosen exactly as in checkMoveRight.
                if (this.hero.getHeight(face) <= obstacle[3]) {
                    if (this.hero.getWorldY(this.hero.posY, face) <= obstacle[1]) {
                        nudge = -this.hero.step;
                    } else if (this.hero.getWorldY(this.hero.posY, face) + this.hero.getHeight(face) < obstacle[1] + obstacle[3]) {
                        straight = true;
                    }
                } else if (this.hero.getWorldY(this.hero.posY, nextFace) + (this.hero.getHeight(nextFace) >> 1) <= obstacle[1] + (obstacle[3] >> 1)) {
                    nudge = -this.hero.step;
                }
                // Puts the hero's left edge one pixel right of the obstacle's right edge. Example:
                // obstacle x 100 width 50 (right 150) and hero left 145 give 150 - 145 + 1 = 6.
                this.hero.offsetX = obstacle[0] + obstacle[2] - this.hero.getWorldX(this.hero.posX, nextFace) + 1;
                if (straight) {
                    this.hero.offsetY = 0;
                } else {
                    this.hero.offsetY = nudge >> 1;
                    slide = this.hero.offsetY;
                }
                this.hero.applyOffset();
                this.hero.offsetX = 0;
                this.hero.offsetY = slide;
                resolveHeroOverlap(nextFace);
                return;
            }
        }
    }

    /** Steps the hero back if the slide ran it into another obstacle. */
    private void resolveHeroOverlap(int face) {
        // Tests the hero's box for face against each obstacle row {x, y, width, height} and stops
        // after one undoOffset call at the first overlap.
        for (int i = 0; i < this.level.obstacles.length; i++) {
            if (this.hero.collidesWithBox(this.hero.posX, this.hero.posY, this.level.obstacles[i][0], this.level.obstacles[i][1], this.level.obstacles[i][2], this.level.obstacles[i][3], face, 1)) {
                this.hero.undoOffset();
                return;
            }
        }
    }

    /** Steps a monster back out of the first obstacle it overlaps and flags it. */
    private void landCreature(int idx, int face) {
        // Uses the same obstacle rows as the hero checks, testing the monster's box for face at
        // its position after advance.
        for (int i = 0; i < this.level.obstacles.length; i++) {
            if (this.creatures[idx].collidesWithBox(this.creatures[idx].posX, this.creatures[idx].posY, this.level.obstacles[i][0], this.level.obstacles[i][1], this.level.obstacles[i][2], this.level.obstacles[i][3], face, 1)) {
                this.creatures[idx].retreat();
                // Any monster that hits an obstacle is flagged blocked as well as stepped back.
                this.creatures[idx].blocked = true;
                return;
            }
        }
    }

    /** Allocates the draw list: one row per entity of every group plus the hero. */
    public final void allocateDrawOrder(int terrainCount, int creatureCount, int projectileCount, int turretCount,
            int pickupCount, int trapCount, int effectCount, int itemCount) {
        // One row per entity plus one for the hero. The total must equal 1 plus the blocks or
        // upper decorations plus creatures, projectiles, turrets, pickups, traps, effects and
        // items as they stand at paint time, because the build steps fill groups by array length
        // and let items run to the table's end. Example: 4 decorations and 3 creatures with
        // nothing else need 8 rows.
        this.drawOrder = new int[1 + terrainCount + creatureCount + projectileCount + turretCount + pickupCount + trapCount + effectCount + itemCount][];
        for (int i = 0; i < this.drawOrder.length; i++) {
            // Rows are reused every frame: the build steps overwrite their three values and the
            // sort only swaps row references.
            this.drawOrder[i] = new int[3];
        }
    }

    /**
     * Build the draw-order table by sorting all in-scene entities by their
     * baseline Y so far-away ones are painted behind closer ones.
     * Type 0 is the blocks, type 1 the hero, type 2 creatures, type 3
     * projectiles, type 4 turrets, type 5 pickups, type 6 traps, type 7
     * effects, type 8 items.
     */
    private void buildDrawOrder(int face) {
        // Layout before sorting: group 0 fills rows 0 to blocks.length - 1, the hero takes the
        // next row, then groups 2 to 8 follow in order. Each group starts at the sum of the
        // earlier lengths plus one for the hero.
        int i = 0;
        int n = 0;
        // Blocks use posY itself as their baseline, while every other group adds its height for
        // face to its world Y.
        for (i = 0; i < this.blocks.length; i++) {
            this.drawOrder[i][0] = 0;            // entity type
            this.drawOrder[i][1] = i;            // index within its array
            this.drawOrder[i][2] = this.blocks[i].posY; // bottom Y
        }
        // The hero always takes the row just after group 0; column 1 holds 0, and the painter does
        // not use it for the hero.
        this.drawOrder[this.blocks.length][0] = 1;
        this.drawOrder[this.blocks.length][1] = 0;
        // The hero's baseline is the bottom of its box for face: world Y plus height.
        this.drawOrder[this.blocks.length][2] = this.hero.getWorldY(this.hero.posY, face) + this.hero.getHeight(face);
        n = 0;
        for (i = this.blocks.length + 1; i < this.blocks.length + this.creatures.length + 1; i++) {
            this.drawOrder[i][0] = 2;
            this.drawOrder[i][1] = n;
            this.drawOrder[i][2] = this.creatures[n].getWorldY(this.creatures[n].posY, face) + this.creatures[n].getHeight(face);
            n++;
        }
        n = 0;
        for (i = this.blocks.length + this.creatures.length + 1; i < this.blocks.length + this.creatures.length + this.projectiles.length + 1; i++) {
            this.drawOrder[i][0] = 3;
            this.drawOrder[i][1] = n;
            this.drawOrder[i][2] = this.projectiles[n].getWorldY(this.projectiles[n].posY, face) + this.projectiles[n].getHeight(face);
            n++;
        }
        n = 0;
        for (i = this.blocks.length + this.creatures.length + this.projectiles.length + 1; i < this.blocks.length + this.creatures.length + this.projectiles.length + this.turrets.length + 1; i++) {
            this.drawOrder[i][0] = 4;
            this.drawOrder[i][1] = n;
            this.drawOrder[i][2] = this.turrets[n].getWorldY(this.turrets[n].posY, face) + this.turrets[n].getHeight(face);
            n++;
        }
        n = 0;
        for (i = this.blocks.length + this.creatures.length + this.projectiles.length + this.turrets.length + 1; i < this.blocks.length + this.creatures.length + this.projectiles.length + this.turrets.length + this.pickups.length + 1; i++) {
            this.drawOrder[i][0] = 5;
            this.drawOrder[i][1] = n;
            this.drawOrder[i][2] = this.pickups[n].getWorldY(this.pickups[n].posY, face) + this.pickups[n].getHeight(face);
            n++;
        }
        n = 0;
        for (i = this.blocks.length + this.creatures.length + this.projectiles.length + this.turrets.length + this.pickups.length + 1; i < this.blocks.length + this.creatures.length + this.projectiles.length + this.turrets.length + this.pickups.length + this.traps.length + 1; i++) {
            this.drawOrder[i][0] = 6;
            this.drawOrder[i][1] = n;
            this.drawOrder[i][2] = this.traps[n].getWorldY(this.traps[n].posY, face) + this.traps[n].getHeight(face);
            n++;
        }
        n = 0;
        for (i = this.blocks.length + this.creatures.length + this.projectiles.length + this.turrets.length + this.pickups.length + this.traps.length + 1; i < this.blocks.length + this.creatures.length + this.projectiles.length + this.turrets.length + this.pickups.length + this.traps.length + this.effects.length + 1; i++) {
            this.drawOrder[i][0] = 7;
            this.drawOrder[i][1] = n;
            this.drawOrder[i][2] = this.effects[n].getWorldY(this.effects[n].posY, face) + this.effects[n].getHeight(face);
            n++;
        }
        n = 0;
        // Items fill every remaining row, so the table length decides how many item rows are read.
        for (i = this.blocks.length + this.creatures.length + this.projectiles.length + this.turrets.length + this.pickups.length + this.traps.length + this.effects.length + 1; i < this.drawOrder.length; i++) {
            this.drawOrder[i][0] = 8;
            this.drawOrder[i][1] = n;
            this.drawOrder[i][2] = this.items[n].getWorldY(this.items[n].posY, face) + this.items[n].getHeight(face);
            n++;
        }
        // Exchange sort by ascending baseline, so entities with lower baselines are painted first
        // and lie behind. Example: baselines 50, 30, 40 become 30, 50, 40 after i = 0 and 30, 40,
        // 50 after i = 1. Equal baselines can change order, and each frame costs about n squared
        // over two comparisons.
        for (i = 0; i < this.drawOrder.length; i++) {
            for (int j = i + 1; j < this.drawOrder.length; j++) {
                if (this.drawOrder[j][2] < this.drawOrder[i][2]) {
                    int[] tmp = this.drawOrder[j];
                    this.drawOrder[j] = this.drawOrder[i];
                    this.drawOrder[i] = tmp;
                }
            }
        }
    }

    /**
     * Like {@link #buildDrawOrder} but group 0 holds the map's upper
     * decorations instead of the blocks, sorted by the bottom of their image.
     */
    private void buildDrawOrderWithTiles(int face) {
        int i = 0;
        int n = 0;
        // Upper decoration rows are {image index, x, y, mode}; the baseline is y plus the full
        // image height, so a tall decoration sorts by its bottom edge and entities whose baseline
        // is lower on screen are painted over it.
        for (i = 0; i < this.level.upperDecorations.length; i++) {
            this.drawOrder[i][0] = 0;
            this.drawOrder[i][1] = i;
            this.drawOrder[i][2] = this.level.upperDecorations[i][2] + this.level.townImages[this.level.upperDecorations[i][0]].getHeight();
        }
        this.drawOrder[this.level.upperDecorations.length][0] = 1;
        this.drawOrder[this.level.upperDecorations.length][1] = 0;
        // From here the groups are filled as in buildDrawOrder, offset by the decoration count
        // instead of the block count.
        this.drawOrder[this.level.upperDecorations.length][2] = this.hero.getWorldY(this.hero.posY, face) + this.hero.getHeight(face);
        n = 0;
        for (i = this.level.upperDecorations.length + 1; i < this.level.upperDecorations.length + this.creatures.length + 1; i++) {
            this.drawOrder[i][0] = 2;
            this.drawOrder[i][1] = n;
            this.drawOrder[i][2] = this.creatures[n].getWorldY(this.creatures[n].posY, face) + this.creatures[n].getHeight(face);
            n++;
        }
        n = 0;
        for (i = this.level.upperDecorations.length + this.creatures.length + 1; i < this.level.upperDecorations.length + this.creatures.length + this.projectiles.length + 1; i++) {
            this.drawOrder[i][0] = 3;
            this.drawOrder[i][1] = n;
            this.drawOrder[i][2] = this.projectiles[n].getWorldY(this.projectiles[n].posY, face) + this.projectiles[n].getHeight(face);
            n++;
        }
        n = 0;
        for (i = this.level.upperDecorations.length + this.creatures.length + this.projectiles.length + 1; i < this.level.upperDecorations.length + this.creatures.length + this.projectiles.length + this.turrets.length + 1; i++) {
            this.drawOrder[i][0] = 4;
            this.drawOrder[i][1] = n;
            this.drawOrder[i][2] = this.turrets[n].getWorldY(this.turrets[n].posY, face) + this.turrets[n].getHeight(face);
            n++;
        }
        n = 0;
        for (i = this.level.upperDecorations.length + this.creatures.length + this.projectiles.length + this.turrets.length + 1; i < this.level.upperDecorations.length + this.creatures.length + this.projectiles.length + this.turrets.length + this.pickups.length + 1; i++) {
            this.drawOrder[i][0] = 5;
            this.drawOrder[i][1] = n;
            this.drawOrder[i][2] = this.pickups[n].getWorldY(this.pickups[n].posY, face) + this.pickups[n].getHeight(face);
            n++;
        }
        n = 0;
        for (i = this.level.upperDecorations.length + this.creatures.length + this.projectiles.length + this.turrets.length + this.pickups.length + 1; i < this.level.upperDecorations.length + this.creatures.length + this.projectiles.length + this.turrets.length + this.pickups.length + this.traps.length + 1; i++) {
            this.drawOrder[i][0] = 6;
            this.drawOrder[i][1] = n;
            this.drawOrder[i][2] = this.traps[n].getWorldY(this.traps[n].posY, face) + this.traps[n].getHeight(face);
            n++;
        }
        n = 0;
        for (i = this.level.upperDecorations.length + this.creatures.length + this.projectiles.length + this.turrets.length + this.pickups.length + this.traps.length + 1; i < this.level.upperDecorations.length + this.creatures.length + this.projectiles.length + this.turrets.length + this.pickups.length + this.traps.length + this.effects.length + 1; i++) {
            this.drawOrder[i][0] = 7;
            this.drawOrder[i][1] = n;
            this.drawOrder[i][2] = this.effects[n].getWorldY(this.effects[n].posY, face) + this.effects[n].getHeight(face);
            n++;
        }
        n = 0;
        // As in buildDrawOrder, items take every remaining row up to the table's end.
        for (i = this.level.upperDecorations.length + this.creatures.length + this.projectiles.length + this.turrets.length + this.pickups.length + this.traps.length + this.effects.length + 1; i < this.drawOrder.length; i++) {
            this.drawOrder[i][0] = 8;
            this.drawOrder[i][1] = n;
            this.drawOrder[i][2] = this.items[n].getWorldY(this.items[n].posY, face) + this.items[n].getHeight(face);
            n++;
        }
        for (i = 0; i < this.drawOrder.length; i++) {
            for (int j = i + 1; j < this.drawOrder.length; j++) {
                if (this.drawOrder[j][2] < this.drawOrder[i][2]) {
                    int[] tmp = this.drawOrder[j];
                    this.drawOrder[j] = this.drawOrder[i];
                    this.drawOrder[i] = tmp;
                }
            }
        }
    }

    /** Returns true when (x, y, width, height) overlaps the camera viewport (with margin). */
    public final boolean overlaps(int x, int y, int width, int height, int margin) {
        // The margin widens the view on all four sides.
        if (x + width > this.camera.posX - margin
                && x < this.camera.posX + this.camera.width + margin
                && y + height > this.camera.posY - margin
                && y < this.camera.posY + this.camera.height + margin) {
            // Example: camera x 100, width 176 and margin 16 accept boxes whose right edge passes
            // 84 and whose left edge is before 292; an edge exactly on either line counts as
            // outside.
            return true;
        }
        return false;
    }

    /** Render the current scene frame; mode selects the background colour and the draw-order mode. */
    public final void paint(Graphics g, int mode) {
        // Modes 0 to 4 first fill the viewport from originX, originY with a mode colour; mode 5
        // skips the fill and paints over what is already there. Any other mode draws only the
        // closing outline.
        int i = 0;
        switch (mode) {
            case 0:
                g.setColor(206, 174, 107);
                g.fillRect(this.camera.originX, this.camera.originY, this.camera.width, this.camera.height);
                paintDecorations(g);
                paintEffects(g);
                // Mode 0 alone sorts the blocks as group 0; modes 1 to 5 sort the upper
                // decorations instead and paint with paintEntitiesFull. The table is rebuilt even
                // when level.kind is too low for entities to be drawn.
                buildDrawOrder(0);
                // level.kind sets the layers: at 1 or below only the fill, ground decorations and
                // particles appear; above 1 the sorted entities are added; above 2 the foreground
                // decorations as well.
                if (this.level.kind > 1) {
                    for (i = 0; i < this.effects.length; i++) {
                        // Effects whose colorB is 0 or 1 are painted here, before the sorted
                        // entities, each right after a black fill of the view from (0, 0). Each
                        // fill covers the earlier ones, so of several such effects only the last
                        // stays visible, with all entities painted on top.
                        if ((this.effects[i].colorB == 0 || this.effects[i].colorB == 1) && this.effects[i].active) {
                            g.setColor(0);
                            g.fillRect(0, 0, this.camera.width, this.camera.height);
                            // Screen position is the effect's world position minus the camera,
                            // without the posZ lift that the sorted effects get.
                            this.spriteSheets[this.effects[i].spriteIndex].paint(g, this.effects[i].posX - this.camera.posX, this.effects[i].posY - this.camera.posY, this.effects[i].getFrameId(), this.effects[i].getTransform());
                        }
                    }
                    paintEntities(g);
                }
                if (this.level.kind > 2) {
                    paintForeground(g);
                    break;
                }
                break;
            case 1:
                // Modes 1 to 4 run the same sequence and differ only in the fill colour.
                g.setColor(206, 174, 107);
                g.fillRect(this.camera.originX, this.camera.originY, this.camera.width, this.camera.height);
                paintDecorations(g);
                paintEffects(g);
                buildDrawOrderWithTiles(0);
                if (this.level.kind > 1) {
                    for (i = 0; i < this.effects.length; i++) {
                        if ((this.effects[i].colorB == 0 || this.effects[i].colorB == 1) && this.effects[i].active) {
                            g.setColor(0);
                            g.fillRect(0, 0, this.camera.width, this.camera.height);
                            this.spriteSheets[this.effects[i].spriteIndex].paint(g, this.effects[i].posX - this.camera.posX, this.effects[i].posY - this.camera.posY, this.effects[i].getFrameId(), this.effects[i].getTransform());
                        }
                    }
                    paintEntitiesFull(g);
                }
                if (this.level.kind > 2) {
                    paintForeground(g);
                    break;
                }
                break;
            case 2:
                g.setColor(0, 153, 255);
                g.fillRect(this.camera.originX, this.camera.originY, this.camera.width, this.camera.height);
                paintDecorations(g);
                paintEffects(g);
                buildDrawOrderWithTiles(0);
                if (this.level.kind > 1) {
                    for (i = 0; i < this.effects.length; i++) {
                        if ((this.effects[i].colorB == 0 || this.effects[i].colorB == 1) && this.effects[i].active) {
                            g.setColor(0);
                            g.fillRect(0, 0, this.camera.width, this.camera.height);
                            this.spriteSheets[this.effects[i].spriteIndex].paint(g, this.effects[i].posX - this.camera.posX, this.effects[i].posY - this.camera.posY, this.effects[i].getFrameId(), this.effects[i].getTransform());
                        }
                    }
                    paintEntitiesFull(g);
                }
                if (this.level.kind > 2) {
                    paintForeground(g);
                    break;
                }
                break;
            case 3:
                g.setColor(0);
                g.fillRect(this.camera.originX, this.camera.originY, this.camera.width, this.camera.height);
                paintDecorations(g);
                paintEffects(g);
                buildDrawOrderWithTiles(0);
                if (this.level.kind > 1) {
                    for (i = 0; i < this.effects.length; i++) {
                        if ((this.effects[i].colorB == 0 || this.effects[i].colorB == 1) && this.effects[i].active) {
                            g.setColor(0);
                            g.fillRect(0, 0, this.camera.width, this.camera.height);
                            this.spriteSheets[this.effects[i].spriteIndex].paint(g, this.effects[i].posX - this.camera.posX, this.effects[i].posY - this.camera.posY, this.effects[i].getFrameId(), this.effects[i].getTransform());
                        }
                    }
                    paintEntitiesFull(g);
                }
                if (this.level.kind > 2) {
                    paintForeground(g);
                    break;
                }
                break;
            case 4:
                g.setColor(44, 48, 74);
                g.fillRect(this.camera.originX, this.camera.originY, this.camera.width, this.camera.height);
                paintDecorations(g);
                paintEffects(g);
                buildDrawOrderWithTiles(0);
                if (this.level.kind > 1) {
                    for (i = 0; i < this.effects.length; i++) {
                        if ((this.effects[i].colorB == 0 || this.effects[i].colorB == 1) && this.effects[i].active) {
                            g.setColor(0);
                            g.fillRect(0, 0, this.camera.width, this.camera.height);
                            this.spriteSheets[this.effects[i].spriteIndex].paint(g, this.effects[i].posX - this.camera.posX, this.effects[i].posY - this.camera.posY, this.effects[i].getFrameId(), this.effects[i].getTransform());
                        }
                    }
                    paintEntitiesFull(g);
                }
                if (this.level.kind > 2) {
                    paintForeground(g);
                    break;
                }
                break;
            case 5:
                // Mode 5 leaves the previous pixels under the ground decorations because it does
                // no fill.
                paintDecorations(g);
                paintEffects(g);
                buildDrawOrderWithTiles(0);
                if (this.level.kind > 1) {
                    for (i = 0; i < this.effects.length; i++) {
                        if ((this.effects[i].colorB == 0 || this.effects[i].colorB == 1) && this.effects[i].active) {
                            g.setColor(0);
                            g.fillRect(0, 0, this.camera.width, this.camera.height);
                            this.spriteSheets[this.effects[i].spriteIndex].paint(g, this.effects[i].posX - this.camera.posX, this.effects[i].posY - this.camera.posY, this.effects[i].getFrameId(), this.effects[i].getTransform());
                        }
                    }
                    paintEntitiesFull(g);
                }
                if (this.level.kind > 2) {
                    paintForeground(g);
                    break;
                }
                break;
        }
        // The outline is drawn in every mode; MIDP drawRect covers width + 1 by height + 1 pixels,
        // so its right and bottom sides fall one pixel past the filled area.
        g.setColor(0);
        g.drawRect(this.camera.originX, this.camera.originY, this.camera.width, this.camera.height);
    }

    /** Paint and advance the animations drawn under all entities. */
    private void paintEffects(Graphics g) {
        // Every particle is painted and advanced each frame with no visibility test, so off-screen
        // particles still cost a draw call and keep animating.
        for (int i = 0; i < this.particles.length; i++) {
            this.spriteSheets[this.particles[i].spriteIndex].paint(g, this.particles[i].posX - this.camera.posX, this.particles[i].posY - this.camera.posY, this.particles[i].getFrameId(), this.particles[i].getTransform());
            this.particles[i].nextFrame();
        }
    }

    /** Render the visible ground decorations drawn under entities. */
    private void paintDecorations(Graphics g) {
        // Ground decoration rows are {image index, x, y, mode}. An image is drawn when its origin
        // lies inside the view widened by startY above and startX to the left, so images starting
        // just off the top or left edge still show.
        for (int i = 0; i < this.level.groundDecorations.length; i++) {
            if (this.level.groundDecorations[i][2] >= this.camera.posY - this.level.startY
                    && this.level.groundDecorations[i][2] <= this.camera.posY + this.camera.height
                    && this.level.groundDecorations[i][1] >= this.camera.posX - this.level.startX
                    && this.level.groundDecorations[i][1] <= this.camera.posX + this.camera.width) {
                // Mode 0 draws the image plainly with anchor 0, which MIDP treats as top-left;
                // modes 1 to 3 pass 2, 1 and 3 to drawImageRegion; any other mode draws nothing.
                switch (this.level.groundDecorations[i][3]) {
                    case 0:
                        g.drawImage(this.level.townImages[this.level.groundDecorations[i][0]], this.level.groundDecorations[i][1] - this.camera.posX, this.level.groundDecorations[i][2] - this.camera.posY, 0);
                        break;
                    case 1: GameCanvas.drawImageRegion(g, this.level.townImages[this.level.groundDecorations[i][0]], 2, this.level.groundDecorations[i][1] - this.camera.posX, this.level.groundDecorations[i][2] - this.camera.posY, 0); break;
                    case 2: GameCanvas.drawImageRegion(g, this.level.townImages[this.level.groundDecorations[i][0]], 1, this.level.groundDecorations[i][1] - this.camera.posX, this.level.groundDecorations[i][2] - this.camera.posY, 0); break;
                    case 3: GameCanvas.drawImageRegion(g, this.level.townImages[this.level.groundDecorations[i][0]], 3, this.level.groundDecorations[i][1] - this.camera.posX, this.level.groundDecorations[i][2] - this.camera.posY, 0); break;
                }
            }
        }
    }

    /** Render the visible decorations drawn above entities. */
    private void paintForeground(Graphics g) {
        // Foreground rows use the same layout and visibility test as ground decorations; they are
        // painted after all entities, so these images cover them.
        for (int i = 0; i < this.level.skyDecorations.length; i++) {
            if (this.level.skyDecorations[i][2] >= this.camera.posY - this.level.startY
                    && this.level.skyDecorations[i][2] <= this.camera.posY + this.camera.height
                    && this.level.skyDecorations[i][1] >= this.camera.posX - this.level.startX
                    && this.level.skyDecorations[i][1] <= this.camera.posX + this.camera.width) {
                switch (this.level.skyDecorations[i][3]) {
                    case 0:
                        g.drawImage(this.level.townImages[this.level.skyDecorations[i][0]], this.level.skyDecorations[i][1] - this.camera.posX, this.level.skyDecorations[i][2] - this.camera.posY, 0);
                        break;
                    case 1: GameCanvas.drawImageRegion(g, this.level.townImages[this.level.skyDecorations[i][0]], 2, this.level.skyDecorations[i][1] - this.camera.posX, this.level.skyDecorations[i][2] - this.camera.posY, 0); break;
                    case 2: GameCanvas.drawImageRegion(g, this.level.townImages[this.level.skyDecorations[i][0]], 1, this.level.skyDecorations[i][1] - this.camera.posX, this.level.skyDecorations[i][2] - this.camera.posY, 0); break;
                    case 3: GameCanvas.drawImageRegion(g, this.level.townImages[this.level.skyDecorations[i][0]], 3, this.level.skyDecorations[i][1] - this.camera.posX, this.level.skyDecorations[i][2] - this.camera.posY, 0); break;
                }
            }
        }
    }

    /** Paints the entities in draw order; group 0 are the block creatures. */
    private void paintEntities(Graphics g) {
        // Walks the sorted table, so paint order is baseline order; column 1 of each row indexes
        // the array that belongs to its type.
        for (int i = 0; i < this.drawOrder.length; i++) {
            switch (this.drawOrder[i][0]) {
                case 0:
                    // Blocks are neither painted nor animated while paused is set, so their
                    // animation stops with the pause.
                    if (!GameCanvas.paused) {
                        this.spriteSheets[64].paint(g, this.blocks[this.drawOrder[i][1]].posX - this.camera.posX, this.blocks[this.drawOrder[i][1]].posY - this.camera.posY, this.blocks[this.drawOrder[i][1]].getFrameId(), this.blocks[this.drawOrder[i][1]].getTransform());
                        this.blocks[this.drawOrder[i][1]].nextFrame();
                    }
                    break;
                case 1:
                    // Hero layers from back to front: flash column and charge overlay, shadow,
                    // sprite, lower overlay, hit text, status overlay. The hit text timer runs
                    // only while the hero is active.
                    if (this.hero.active) {
                        paintFlash(g);
                        paintCharge(g);
                        // Shadow width is half the current frame's height, raised to at least 20
                        // by fillOval, and its height is 10. Example: frame height 50 gives 25,
                        // while frame height 30 gives 15 and so 20.
                        fillOval(g, this.hero.posX - this.camera.posX, this.hero.posY - this.camera.posY,
                                this.spriteSheets[this.hero.spriteIndex].getHeight(this.hero.getFrameId(), this.hero.posX) >> 1, 10, 2238242);
                        this.spriteSheets[this.hero.spriteIndex].paint(g, this.hero.posX - this.camera.posX, this.hero.posY - this.camera.posY, this.hero.getFrameId(), this.hero.getTransform());
                        paintHeroBottom(g);
                        paintHeroHitText(g);
                        paintHeroEffect(g);
                    }
                    break;
                case 2:
                    if (this.creatures[this.drawOrder[i][1]].active) {
                        fillOval(g, this.creatures[this.drawOrder[i][1]].posX - this.camera.posX, this.creatures[this.drawOrder[i][1]].posY - this.camera.posY,
                                this.spriteSheets[this.creatures[this.drawOrder[i][1]].spriteIndex].getHeight(this.creatures[this.drawOrder[i][1]].getFrameId(), this.creatures[this.drawOrder[i][1]].posX) >> 1, 10, 2238242);
                        this.spriteSheets[this.creatures[this.drawOrder[i][1]].spriteIndex].paint(g, this.creatures[this.drawOrder[i][1]].posX - this.camera.posX, this.creatures[this.drawOrder[i][1]].posY - this.camera.posY, this.creatures[this.drawOrder[i][1]].getFrameId(), this.creatures[this.drawOrder[i][1]].getTransform());
                    }
                    // Called outside the active test, so an inactive monster's hit timer still
                    // counts down and its stunned flag is still cleared.
                    paintCreatureHitText(g, i);
                    break;
                case 3:
                    if (this.projectiles[this.drawOrder[i][1]].active) {
                        fillOval(g, this.projectiles[this.drawOrder[i][1]].posX - this.camera.posX, this.projectiles[this.drawOrder[i][1]].posY - this.camera.posY,
                                this.spriteSheets[this.projectiles[this.drawOrder[i][1]].spriteIndex].getHeight(this.projectiles[this.drawOrder[i][1]].getFrameId(), this.projectiles[this.drawOrder[i][1]].posX) >> 1, 10, 2238242);
                        this.spriteSheets[this.projectiles[this.drawOrder[i][1]].spriteIndex].paint(g, this.projectiles[this.drawOrder[i][1]].posX - this.camera.posX, this.projectiles[this.drawOrder[i][1]].posY - this.camera.posY, this.projectiles[this.drawOrder[i][1]].getFrameId(), this.projectiles[this.drawOrder[i][1]].getTransform());
                    }
                    break;
                case 4:
                    if (this.turrets[this.drawOrder[i][1]].active) {
                        fillOval(g, this.turrets[this.drawOrder[i][1]].posX - this.camera.posX, this.turrets[this.drawOrder[i][1]].posY - this.camera.posY,
                                this.spriteSheets[this.turrets[this.drawOrder[i][1]].spriteIndex].getHeight(this.turrets[this.drawOrder[i][1]].getFrameId(), this.turrets[this.drawOrder[i][1]].posX) >> 1, 10, 2238242);
                        this.spriteSheets[this.turrets[this.drawOrder[i][1]].spriteIndex].paint(g, this.turrets[this.drawOrder[i][1]].posX - this.camera.posX, this.turrets[this.drawOrder[i][1]].posY - this.camera.posY, this.turrets[this.drawOrder[i][1]].getFrameId(), this.turrets[this.drawOrder[i][1]].getTransform());
                        // Unlike paintEntitiesFull, this painter draws turrets without the boss
                        // sign.
                        paintSelection(g, this.drawOrder[i][1]);
                    }
                    break;
                case 5:
                    if (this.pickups[this.drawOrder[i][1]].active) {
                        // posZ lifts the sprite without changing its sort baseline, so a raised
                        // pickup is still layered by its ground position.
                        this.spriteSheets[this.pickups[this.drawOrder[i][1]].spriteIndex].paint(g, this.pickups[this.drawOrder[i][1]].posX - this.camera.posX, this.pickups[this.drawOrder[i][1]].posY - this.pickups[this.drawOrder[i][1]].posZ - this.camera.posY, this.pickups[this.drawOrder[i][1]].getFrameId(), this.pickups[this.drawOrder[i][1]].getTransform());
                    }
                    break;
                case 6:
                    if (this.traps[this.drawOrder[i][1]].active) {
                        this.spriteSheets[this.traps[this.drawOrder[i][1]].spriteIndex].paint(g, this.traps[this.drawOrder[i][1]].posX - this.camera.posX, this.traps[this.drawOrder[i][1]].posY - this.traps[this.drawOrder[i][1]].posZ - this.camera.posY, this.traps[this.drawOrder[i][1]].getFrameId(), this.traps[this.drawOrder[i][1]].getTransform());
                    }
                    break;
                case 7:
                    // This is the other half of the effect split in paint: only effects whose
                    // colorB is neither 0 nor 1 are drawn here, lifted by posZ.
                    if (this.effects[this.drawOrder[i][1]].active && this.effects[this.drawOrder[i][1]].colorB != 0 && this.effects[this.drawOrder[i][1]].colorB != 1) {
                        this.spriteSheets[this.effects[this.drawOrder[i][1]].spriteIndex].paint(g, this.effects[this.drawOrder[i][1]].posX - this.camera.posX, (this.effects[this.drawOrder[i][1]].posY - this.effects[this.drawOrder[i][1]].posZ) - this.camera.posY, this.effects[this.drawOrder[i][1]].getFrameId(), this.effects[this.drawOrder[i][1]].getTransform());
                    }
                    break;
                case 8:
                    if (this.items[this.drawOrder[i][1]].active) {
                        this.spriteSheets[this.items[this.drawOrder[i][1]].spriteIndex].paint(g, this.items[this.drawOrder[i][1]].posX - this.camera.posX, this.items[this.drawOrder[i][1]].posY - this.items[this.drawOrder[i][1]].posZ - this.camera.posY, this.items[this.drawOrder[i][1]].getFrameId(), this.items[this.drawOrder[i][1]].getTransform());
                    }
                    break;
            }
        }
    }

    /** Draw the rising hit text above a wounded creature while its timer runs. */
    private void paintCreatureHitText(Graphics g, int i) {
        // hitTextTimer counts down the floating text. From 6 down to 1 the text rises 2 pixels a
        // frame, from 20 up to 30 pixels above the head. At -1 the stunned flag is cleared.
        if (this.creatures[this.drawOrder[i][1]].hitTextTimer >= 0) {
            this.creatures[this.drawOrder[i][1]].hitTextTimer--;
            // The decrement comes before the tests, so a timer set to 7 shows heights for 6 down
            // to 1; at 0 and -1 nothing is drawn, and the flag is cleared on the call that finds
            // the timer already below 0.
            if (!this.creatures[this.drawOrder[i][1]].stunned) {
                if (this.creatures[this.drawOrder[i][1]].hitTextTimer == 6) {
                    // Text x is the monster's posX; y starts 20 above its top (posY minus height)
                    // and rises 2 a frame, drawn with style 1.
                    GameCanvas.drawNumber(g, this.creatures[this.drawOrder[i][1]].posX - this.camera.posX, (this.creatures[this.drawOrder[i][1]].posY - this.creatures[this.drawOrder[i][1]].height) - 20 - this.camera.posY, 1, this.creatures[this.drawOrder[i][1]].hitValue);
                } else if (this.creatures[this.drawOrder[i][1]].hitTextTimer == 5) {
                    GameCanvas.drawNumber(g, this.creatures[this.drawOrder[i][1]].posX - this.camera.posX, (this.creatures[this.drawOrder[i][1]].posY - this.creatures[this.drawOrder[i][1]].height) - 22 - this.camera.posY, 1, this.creatures[this.drawOrder[i][1]].hitValue);
                } else if (this.creatures[this.drawOrder[i][1]].hitTextTimer == 4) {
                    GameCanvas.drawNumber(g, this.creatures[this.drawOrder[i][1]].posX - this.camera.posX, (this.creatures[this.drawOrder[i][1]].posY - this.creatures[this.drawOrder[i][1]].height) - 24 - this.camera.posY, 1, this.creatures[this.drawOrder[i][1]].hitValue);
                } else if (this.creatures[this.drawOrder[i][1]].hitTextTimer == 3) {
                    GameCanvas.drawNumber(g, this.creatures[this.drawOrder[i][1]].posX - this.camera.posX, (this.creatures[this.drawOrder[i][1]].posY - this.creatures[this.drawOrder[i][1]].height) - 26 - this.camera.posY, 1, this.creatures[this.drawOrder[i][1]].hitValue);
                } else if (this.creatures[this.drawOrder[i][1]].hitTextTimer == 2) {
                    GameCanvas.drawNumber(g, this.creatures[this.drawOrder[i][1]].posX - this.camera.posX, (this.creatures[this.drawOrder[i][1]].posY - this.creatures[this.drawOrder[i][1]].height) - 28 - this.camera.posY, 1, this.creatures[this.drawOrder[i][1]].hitValue);
                } else if (this.creatures[this.drawOrder[i][1]].hitTextTimer == 1) {
                    GameCanvas.drawNumber(g, this.creatures[this.drawOrder[i][1]].posX - this.camera.posX, (this.creatures[this.drawOrder[i][1]].posY - this.creatures[this.drawOrder[i][1]].height) - 30 - this.camera.posY, 1, this.creatures[this.drawOrder[i][1]].hitValue);
                }
            } else if (this.creatures[this.drawOrder[i][1]].hitTextTimer == 6) {
                // A stunned monster shows drawColon instead of the number, at the same heights.
                GameCanvas.drawColon(g, this.creatures[this.drawOrder[i][1]].posX - this.camera.posX, (this.creatures[this.drawOrder[i][1]].posY - this.creatures[this.drawOrder[i][1]].height) - 20 - this.camera.posY);
            } else if (this.creatures[this.drawOrder[i][1]].hitTextTimer == 5) {
                GameCanvas.drawColon(g, this.creatures[this.drawOrder[i][1]].posX - this.camera.posX, (this.creatures[this.drawOrder[i][1]].posY - this.creatures[this.drawOrder[i][1]].height) - 22 - this.camera.posY);
            } else if (this.creatures[this.drawOrder[i][1]].hitTextTimer == 4) {
                GameCanvas.drawColon(g, this.creatures[this.drawOrder[i][1]].posX - this.camera.posX, (this.creatures[this.drawOrder[i][1]].posY - this.creatures[this.drawOrder[i][1]].height) - 24 - this.camera.posY);
            } else if (this.creatures[this.drawOrder[i][1]].hitTextTimer == 3) {
                GameCanvas.drawColon(g, this.creatures[this.drawOrder[i][1]].posX - this.camera.posX, (this.creatures[this.drawOrder[i][1]].posY - this.creatures[this.drawOrder[i][1]].height) - 26 - this.camera.posY);
            } else if (this.creatures[this.drawOrder[i][1]].hitTextTimer == 2) {
                GameCanvas.drawColon(g, this.creatures[this.drawOrder[i][1]].posX - this.camera.posX, (this.creatures[this.drawOrder[i][1]].posY - this.creatures[this.drawOrder[i][1]].height) - 28 - this.camera.posY);
            } else if (this.creatures[this.drawOrder[i][1]].hitTextTimer == 1) {
                GameCanvas.drawColon(g, this.creatures[this.drawOrder[i][1]].posX - this.camera.posX, (this.creatures[this.drawOrder[i][1]].posY - this.creatures[this.drawOrder[i][1]].height) - 30 - this.camera.posY);
            }
        } else {
            this.creatures[this.drawOrder[i][1]].stunned = false;
        }
    }

    /** Draw the rising hit text above the hero while its timer runs. */
    private void paintHeroHitText(Graphics g) {
        // hitTextTimer counts down as for the monsters: the number or separator rises from 20
        // to 30 pixels above the head, and at -1 fleeFlag is cleared.
        if (this.hero.hitTextTimer >= 0) {
            this.hero.hitTextTimer--;
            // The hero's number uses style 0, where monsters pass 1, and each branch returns so
            // the separator code below is skipped.
            if (!this.hero.fleeFlag) {
                if (this.hero.hitTextTimer == 6) {
                    GameCanvas.drawNumber(g, this.hero.posX - this.camera.posX, (this.hero.posY - this.hero.height) - 20 - this.camera.posY, 0, this.hero.hitValue);
                    return;
                } else if (this.hero.hitTextTimer == 5) {
                    GameCanvas.drawNumber(g, this.hero.posX - this.camera.posX, (this.hero.posY - this.hero.height) - 22 - this.camera.posY, 0, this.hero.hitValue);
                    return;
                } else if (this.hero.hitTextTimer == 4) {
                    GameCanvas.drawNumber(g, this.hero.posX - this.camera.posX, (this.hero.posY - this.hero.height) - 24 - this.camera.posY, 0, this.hero.hitValue);
                    return;
                } else if (this.hero.hitTextTimer == 3) {
                    GameCanvas.drawNumber(g, this.hero.posX - this.camera.posX, (this.hero.posY - this.hero.height) - 26 - this.camera.posY, 0, this.hero.hitValue);
                    return;
                } else if (this.hero.hitTextTimer == 2) {
                    GameCanvas.drawNumber(g, this.hero.posX - this.camera.posX, (this.hero.posY - this.hero.height) - 28 - this.camera.posY, 0, this.hero.hitValue);
                    return;
                } else if (this.hero.hitTextTimer != 1) {
                    return;
                } else {
                    GameCanvas.drawNumber(g, this.hero.posX - this.camera.posX, (this.hero.posY - this.hero.height) - 30 - this.camera.posY, 0, this.hero.hitValue);
                    return;
                }
            }
            // Reached only while fleeFlag is set: drawSeparator takes the place of the number at
            // the same heights.
            if (this.hero.hitTextTimer == 6) {
                GameCanvas.drawSeparator(g, this.hero.posX - this.camera.posX, (this.hero.posY - this.hero.height) - 20 - this.camera.posY);
            } else if (this.hero.hitTextTimer == 5) {
                GameCanvas.drawSeparator(g, this.hero.posX - this.camera.posX, (this.hero.posY - this.hero.height) - 22 - this.camera.posY);
            } else if (this.hero.hitTextTimer == 4) {
                GameCanvas.drawSeparator(g, this.hero.posX - this.camera.posX, (this.hero.posY - this.hero.height) - 24 - this.camera.posY);
            } else if (this.hero.hitTextTimer == 3) {
                GameCanvas.drawSeparator(g, this.hero.posX - this.camera.posX, (this.hero.posY - this.hero.height) - 26 - this.camera.posY);
            } else if (this.hero.hitTextTimer == 2) {
                GameCanvas.drawSeparator(g, this.hero.posX - this.camera.posX, (this.hero.posY - this.hero.height) - 28 - this.camera.posY);
            } else if (this.hero.hitTextTimer == 1) {
                GameCanvas.drawSeparator(g, this.hero.posX - this.camera.posX, (this.hero.posY - this.hero.height) - 30 - this.camera.posY);
            }
        } else {
            this.hero.fleeFlag = false;
        }
    }

    /** Draw overlay 7 above the hero while its status code is 6. */
    private void paintHeroEffect(Graphics g) {
        // Overlay 7 sits 32 above posY and advances only on frames when it is drawn.
        if (this.hero.statusCode == 6) {
            this.spriteSheets[this.overlays[7].spriteIndex].paint(g, this.hero.posX - this.camera.posX, (this.hero.posY - 32) - this.camera.posY, this.overlays[7].getFrameId(), this.overlays[7].getTransform());
            this.overlays[7].nextFrame();
        }
    }

    /**
     * While the hero's status code is 5, draws a layered light column above
     * the hero whose width follows flashCounter, then overlay 4.
     */
    private void paintFlash(Graphics g) {
        if (this.hero.statusCode == 5) {
            // flashCounter picks the column width: it widens over the first 5 values, holds widest
            // from 5 to 14 and narrows again from 15 to 19. Any value outside 0..19 draws no column
            // but still the overlay.
            if ((this.hero.flashCounter < 20 && this.hero.flashCounter >= 19) || (this.hero.flashCounter < 1 && this.hero.flashCounter >= 0)) {
                fillRectColor(g, 546122, (this.hero.posX - 6) - this.camera.posX, (this.hero.posY - this.camera.height) - this.camera.posY, 12, this.camera.height);
                fillRectColor(g, 3771994, (this.hero.posX - 5) - this.camera.posX, (this.hero.posY - this.camera.height) - this.camera.posY, 10, this.camera.height);
                fillRectColor(g, 4894298, (this.hero.posX - 4) - this.camera.posX, (this.hero.posY - this.camera.height) - this.camera.posY, 8, this.camera.height);
                fillRectColor(g, 7067466, (this.hero.posX - 3) - this.camera.posX, (this.hero.posY - this.camera.height) - this.camera.posY, 6, this.camera.height);
                fillRectColor(g, 12445497, (this.hero.posX - 2) - this.camera.posX, (this.hero.posY - this.camera.height) - this.camera.posY, 4, this.camera.height);
                fillRectColor(g, 15728540, (this.hero.posX - 1) - this.camera.posX, (this.hero.posY - this.camera.height) - this.camera.posY, 2, this.camera.height);
            } else if ((this.hero.flashCounter < 19 && this.hero.flashCounter >= 18) || (this.hero.flashCounter < 2 && this.hero.flashCounter >= 1)) {
                fillRectColor(g, 546122, (this.hero.posX - 8) - this.camera.posX, (this.hero.posY - this.camera.height) - this.camera.posY, 16, this.camera.height);
                fillRectColor(g, 3771994, (this.hero.posX - 7) - this.camera.posX, (this.hero.posY - this.camera.height) - this.camera.posY, 14, this.camera.height);
                fillRectColor(g, 4894298, (this.hero.posX - 6) - this.camera.posX, (this.hero.posY - this.camera.height) - this.camera.posY, 12, this.camera.height);
                fillRectColor(g, 7067466, (this.hero.posX - 5) - this.camera.posX, (this.hero.posY - this.camera.height) - this.camera.posY, 10, this.camera.height);
                fillRectColor(g, 12445497, (this.hero.posX - 4) - this.camera.posX, (this.hero.posY - this.camera.height) - this.camera.posY, 8, this.camera.height);
                fillRectColor(g, 15728540, (this.hero.posX - 2) - this.camera.posX, (this.hero.posY - this.camera.height) - this.camera.posY, 4, this.camera.height);
            } else if ((this.hero.flashCounter < 18 && this.hero.flashCounter >= 17) || (this.hero.flashCounter < 3 && this.hero.flashCounter >= 2)) {
                fillRectColor(g, 546122, (this.hero.posX - 11) - this.camera.posX, (this.hero.posY - this.camera.height) - this.camera.posY, 22, this.camera.height);
                fillRectColor(g, 3771994, (this.hero.posX - 10) - this.camera.posX, (this.hero.posY - this.camera.height) - this.camera.posY, 20, this.camera.height);
                fillRectColor(g, 4894298, (this.hero.posX - 8) - this.camera.posX, (this.hero.posY - this.camera.height) - this.camera.posY, 16, this.camera.height);
                fillRectColor(g, 7067466, (this.hero.posX - 6) - this.camera.posX, (this.hero.posY - this.camera.height) - this.camera.posY, 12, this.camera.height);
                fillRectColor(g, 12445497, (this.hero.posX - 4) - this.camera.posX, (this.hero.posY - this.camera.height) - this.camera.posY, 8, this.camera.height);
                fillRectColor(g, 15728540, (this.hero.posX - 2) - this.camera.posX, (this.hero.posY - this.camera.height) - this.camera.posY, 4, this.camera.height);
            } else if ((this.hero.flashCounter < 17 && this.hero.flashCounter >= 16) || (this.hero.flashCounter < 4 && this.hero.flashCounter >= 3)) {
                fillRectColor(g, 546122, (this.hero.posX - 15) - this.camera.posX, (this.hero.posY - this.camera.height) - this.camera.posY, 30, this.camera.height);
                fillRectColor(g, 3771994, (this.hero.posX - 14) - this.camera.posX, (this.hero.posY - this.camera.height) - this.camera.posY, 28, this.camera.height);
                fillRectColor(g, 4894298, (this.hero.posX - 12) - this.camera.posX, (this.hero.posY - this.camera.height) - this.camera.posY, 24, this.camera.height);
                fillRectColor(g, 7067466, (this.hero.posX - 10) - this.camera.posX, (this.hero.posY - this.camera.height) - this.camera.posY, 20, this.camera.height);
                fillRectColor(g, 12445497, (this.hero.posX - 7) - this.camera.posX, (this.hero.posY - this.camera.height) - this.camera.posY, 14, this.camera.height);
                fillRectColor(g, 15728540, (this.hero.posX - 3) - this.camera.posX, (this.hero.posY - this.camera.height) - this.camera.posY, 6, this.camera.height);
            } else if ((this.hero.flashCounter < 16 && this.hero.flashCounter >= 15) || (this.hero.flashCounter < 5 && this.hero.flashCounter >= 4)) {
                fillRectColor(g, 546122, (this.hero.posX - 20) - this.camera.posX, (this.hero.posY - this.camera.height) - this.camera.posY, 40, this.camera.height);
                fillRectColor(g, 3771994, (this.hero.posX - 19) - this.camera.posX, (this.hero.posY - this.camera.height) - this.camera.posY, 38, this.camera.height);
                fillRectColor(g, 4894298, (this.hero.posX - 17) - this.camera.posX, (this.hero.posY - this.camera.height) - this.camera.posY, 34, this.camera.height);
                fillRectColor(g, 7067466, (this.hero.posX - 15) - this.camera.posX, (this.hero.posY - this.camera.height) - this.camera.posY, 30, this.camera.height);
                fillRectColor(g, 12445497, (this.hero.posX - 12) - this.camera.posX, (this.hero.posY - this.camera.height) - this.camera.posY, 24, this.camera.height);
                fillRectColor(g, 15728540, (this.hero.posX - 8) - this.camera.posX, (this.hero.posY - this.camera.height) - this.camera.posY, 16, this.camera.height);
            } else if (this.hero.flashCounter < 15 && this.hero.flashCounter >= 5) {
                fillRectColor(g, 546122, (this.hero.posX - 25) - this.camera.posX, (this.hero.posY - this.camera.height) - this.camera.posY, 50, this.camera.height);
                fillRectColor(g, 3771994, (this.hero.posX - 24) - this.camera.posX, (this.hero.posY - this.camera.height) - this.camera.posY, 48, this.camera.height);
                fillRectColor(g, 4894298, (this.hero.posX - 22) - this.camera.posX, (this.hero.posY - this.camera.height) - this.camera.posY, 44, this.camera.height);
                fillRectColor(g, 7067466, (this.hero.posX - 20) - this.camera.posX, (this.hero.posY - this.camera.height) - this.camera.posY, 40, this.camera.height);
                fillRectColor(g, 12445497, (this.hero.posX - 17) - this.camera.posX, (this.hero.posY - this.camera.height) - this.camera.posY, 34, this.camera.height);
                fillRectColor(g, 15728540, (this.hero.posX - 13) - this.camera.posX, (this.hero.posY - this.camera.height) - this.camera.posY, 26, this.camera.height);
            }
            // Overlay 4 is drawn and advanced after the column. paintCharge also advances overlay
            // 4 while doubled is set, so with both states active it moves two frames per paint.
            this.spriteSheets[this.overlays[4].spriteIndex].paint(g, this.hero.posX - this.camera.posX, (this.hero.posY - 10) - this.camera.posY, this.overlays[4].getFrameId(), this.overlays[4].getTransform());
            this.overlays[4].nextFrame();
        }
    }

    /** Fills a rectangle in the given colour. */
    private static void fillRectColor(Graphics g, int rgb, int x, int y, int width, int height) {
        g.setColor(rgb);
        g.fillRect(x, y, width, height);
    }

    /** Draw overlay 4 just above the hero while doubled is set. */
    private void paintCharge(Graphics g) {
        // Drawn before the hero sprite, 10 above posY, so the sprite covers it where they overlap.
        if (this.hero.doubled) {
            this.spriteSheets[this.overlays[4].spriteIndex].paint(g, this.hero.posX - this.camera.posX, (this.hero.posY - 10) - this.camera.posY, this.overlays[4].getFrameId(), this.overlays[4].getTransform());
            this.overlays[4].nextFrame();
        }
    }

    /** Draw overlay 5 just below the hero while doubled is set. */
    private void paintHeroBottom(Graphics g) {
        // Drawn after the sprite, 10 below posY, so it lies on top. Overlay 5 is shared with
        // paintBossSign, which also advances it.
        if (this.hero.doubled) {
            this.spriteSheets[this.overlays[5].spriteIndex].paint(g, this.hero.posX - this.camera.posX, (this.hero.posY + 10) - this.camera.posY, this.overlays[5].getFrameId(), this.overlays[5].getTransform());
            this.overlays[5].nextFrame();
        }
    }

    /**
     * Like {@link #paintEntities} but group 0 are the map's upper decorations;
     * also draws the turret indicator and shadows under items.
     */
    private void paintEntitiesFull(Graphics g) {
        // Differs from paintEntities in group 0, which draws upper decorations, in the boss sign
        // at active turrets and in the shadows under items.
        for (int i = 0; i < this.drawOrder.length; i++) {
            switch (this.drawOrder[i][0]) {
                case 0:
                    // While paused the upper decorations are not drawn at all; their visibility
                    // test and modes match those of paintDecorations.
                    if (!GameCanvas.paused) {
                        if (this.level.upperDecorations[this.drawOrder[i][1]][2] >= this.camera.posY - this.level.startY
                                && this.level.upperDecorations[this.drawOrder[i][1]][2] <= this.camera.posY + this.camera.height
                                && this.level.upperDecorations[this.drawOrder[i][1]][1] >= this.camera.posX - this.level.startX
                                && this.level.upperDecorations[this.drawOrder[i][1]][1] <= this.camera.posX + this.camera.width) {
                            switch (this.level.upperDecorations[this.drawOrder[i][1]][3]) {
                                case 0: g.drawImage(this.level.townImages[this.level.upperDecorations[this.drawOrder[i][1]][0]], this.level.upperDecorations[this.drawOrder[i][1]][1] - this.camera.posX, this.level.upperDecorations[this.drawOrder[i][1]][2] - this.camera.posY, 0); break;
                                case 1: GameCanvas.drawImageRegion(g, this.level.townImages[this.level.upperDecorations[this.drawOrder[i][1]][0]], 2, this.level.upperDecorations[this.drawOrder[i][1]][1] - this.camera.posX, this.level.upperDecorations[this.drawOrder[i][1]][2] - this.camera.posY, 0); break;
                                case 2: GameCanvas.drawImageRegion(g, this.level.townImages[this.level.upperDecorations[this.drawOrder[i][1]][0]], 1, this.level.upperDecorations[this.drawOrder[i][1]][1] - this.camera.posX, this.level.upperDecorations[this.drawOrder[i][1]][2] - this.camera.posY, 0); break;
                                case 3: GameCanvas.drawImageRegion(g, this.level.townImages[this.level.upperDecorations[this.drawOrder[i][1]][0]], 3, this.level.upperDecorations[this.drawOrder[i][1]][1] - this.camera.posX, this.level.upperDecorations[this.drawOrder[i][1]][2] - this.camera.posY, 0); break;
                            }
                        }
                    }
                    break;
                case 1:
                    if (this.hero.active) {
                        paintFlash(g);
                        paintCharge(g);
                        fillOval(g, this.hero.posX - this.camera.posX, this.hero.posY - this.camera.posY,
                                this.spriteSheets[this.hero.spriteIndex].getHeight(this.hero.getFrameId(), this.hero.posX) >> 1, 10, 2238242);
                        this.spriteSheets[this.hero.spriteIndex].paint(g, this.hero.posX - this.camera.posX, this.hero.posY - this.camera.posY, this.hero.getFrameId(), this.hero.getTransform());
                        paintHeroBottom(g);
                        paintHeroHitText(g);
                        paintHeroEffect(g);
                    }
                    break;
                case 2:
                    if (this.creatures[this.drawOrder[i][1]].active) {
                        fillOval(g, this.creatures[this.drawOrder[i][1]].posX - this.camera.posX, this.creatures[this.drawOrder[i][1]].posY - this.camera.posY,
                                this.spriteSheets[this.creatures[this.drawOrder[i][1]].spriteIndex].getHeight(this.creatures[this.drawOrder[i][1]].getFrameId(), this.creatures[this.drawOrder[i][1]].posX) >> 1, 10, 2238242);
                        this.spriteSheets[this.creatures[this.drawOrder[i][1]].spriteIndex].paint(g, this.creatures[this.drawOrder[i][1]].posX - this.camera.posX, this.creatures[this.drawOrder[i][1]].posY - this.camera.posY, this.creatures[this.drawOrder[i][1]].getFrameId(), this.creatures[this.drawOrder[i][1]].getTransform());
                    }
                    paintCreatureHitText(g, i);
                    break;
                case 3:
                    if (this.projectiles[this.drawOrder[i][1]].active) {
                        fillOval(g, this.projectiles[this.drawOrder[i][1]].posX - this.camera.posX, this.projectiles[this.drawOrder[i][1]].posY - this.camera.posY,
                                this.spriteSheets[this.projectiles[this.drawOrder[i][1]].spriteIndex].getHeight(this.projectiles[this.drawOrder[i][1]].getFrameId(), this.projectiles[this.drawOrder[i][1]].posX) >> 1, 10, 2238242);
                        this.spriteSheets[this.projectiles[this.drawOrder[i][1]].spriteIndex].paint(g, this.projectiles[this.drawOrder[i][1]].posX - this.camera.posX, this.projectiles[this.drawOrder[i][1]].posY - this.camera.posY, this.projectiles[this.drawOrder[i][1]].getFrameId(), this.projectiles[this.drawOrder[i][1]].getTransform());
                    }
                    break;
                case 4:
                    if (this.turrets[this.drawOrder[i][1]].active) {
                        fillOval(g, this.turrets[this.drawOrder[i][1]].posX - this.camera.posX, this.turrets[this.drawOrder[i][1]].posY - this.camera.posY,
                                this.spriteSheets[this.turrets[this.drawOrder[i][1]].spriteIndex].getHeight(this.turrets[this.drawOrder[i][1]].getFrameId(), this.turrets[this.drawOrder[i][1]].posX) >> 1, 10, 2238242);
                        this.spriteSheets[this.turrets[this.drawOrder[i][1]].spriteIndex].paint(g, this.turrets[this.drawOrder[i][1]].posX - this.camera.posX, this.turrets[this.drawOrder[i][1]].posY - this.camera.posY, this.turrets[this.drawOrder[i][1]].getFrameId(), this.turrets[this.drawOrder[i][1]].getTransform());
                        // Called once per active turret but always placed by turret 0, so with
                        // several active turrets the sign is drawn, and overlay 5 advanced, once
                        // for each of them.
                        paintBossSign(g);
                        paintSelection(g, this.drawOrder[i][1]);
                    }
                    break;
                case 5:
                    if (this.pickups[this.drawOrder[i][1]].active) {
                        this.spriteSheets[this.pickups[this.drawOrder[i][1]].spriteIndex].paint(g, this.pickups[this.drawOrder[i][1]].posX - this.camera.posX, this.pickups[this.drawOrder[i][1]].posY - this.pickups[this.drawOrder[i][1]].posZ - this.camera.posY, this.pickups[this.drawOrder[i][1]].getFrameId(), this.pickups[this.drawOrder[i][1]].getTransform());
                    }
                    break;
                case 6:
                    if (this.traps[this.drawOrder[i][1]].active) {
                        this.spriteSheets[this.traps[this.drawOrder[i][1]].spriteIndex].paint(g, this.traps[this.drawOrder[i][1]].posX - this.camera.posX, this.traps[this.drawOrder[i][1]].posY - this.traps[this.drawOrder[i][1]].posZ - this.camera.posY, this.traps[this.drawOrder[i][1]].getFrameId(), this.traps[this.drawOrder[i][1]].getTransform());
                    }
                    break;
                case 7:
                    if (this.effects[this.drawOrder[i][1]].active && this.effects[this.drawOrder[i][1]].colorB != 0 && this.effects[this.drawOrder[i][1]].colorB != 1) {
                        this.spriteSheets[this.effects[this.drawOrder[i][1]].spriteIndex].paint(g, this.effects[this.drawOrder[i][1]].posX - this.camera.posX, (this.effects[this.drawOrder[i][1]].posY - this.effects[this.drawOrder[i][1]].posZ) - this.camera.posY, this.effects[this.drawOrder[i][1]].getFrameId(), this.effects[this.drawOrder[i][1]].getTransform());
                    }
                    break;
                case 8:
                    if (this.items[this.drawOrder[i][1]].active) {
                        // The shadow sits at posY while the sprite is lifted by posZ, so a raised
                        // item appears above its shadow.
                        fillOval(g, this.items[this.drawOrder[i][1]].posX - this.camera.posX, this.items[this.drawOrder[i][1]].posY - this.camera.posY,
                                this.spriteSheets[this.items[this.drawOrder[i][1]].spriteIndex].getHeight(this.items[this.drawOrder[i][1]].getFrameId(), this.items[this.drawOrder[i][1]].posX) >> 1, 10, 2238242);
                        this.spriteSheets[this.items[this.drawOrder[i][1]].spriteIndex].paint(g, this.items[this.drawOrder[i][1]].posX - this.camera.posX, this.items[this.drawOrder[i][1]].posY - this.items[this.drawOrder[i][1]].posZ - this.camera.posY, this.items[this.drawOrder[i][1]].getFrameId(), this.items[this.drawOrder[i][1]].getTransform());
                    }
                    break;
            }
        }
    }

    /** Draw overlay 5 beside the first turret while the canvas is in state 2 with subState 40..140. */
    private void paintBossSign(Graphics g) {
        // Reads the canvas's static state and subState; the range 40 to 140 includes both ends.
        if (GameCanvas.state == 2 && GameCanvas.subState >= 40 && GameCanvas.subState <= 140) {
            this.spriteSheets[this.overlays[5].spriteIndex].paint(g, (this.turrets[0].posX + 24) - this.camera.posX, (this.turrets[0].posY + 16) - this.camera.posY, this.overlays[5].getFrameId(), this.overlays[5].getTransform());
            this.overlays[5].nextFrame();
        }
    }

    /** Draw the selection marker at the selected turret. */
    private void paintSelection(Graphics g, int i) {
        // selectedIndex -1 means no selection. Otherwise the marker is placed 5 left of and 8
        // below the turret's posX, posY, and overlay 8 advances only when drawn.
        if (GameCanvas.selectedIndex != -1 && GameCanvas.selectedIndex == i) {
            this.spriteSheets[this.overlays[8].spriteIndex].paint(g, (this.turrets[GameCanvas.selectedIndex].posX - 5) - this.camera.posX, (this.turrets[GameCanvas.selectedIndex].posY + 8) - this.camera.posY, this.overlays[8].getFrameId(), this.overlays[8].getTransform());
            this.overlays[8].nextFrame();
        }
    }

    /** Fills a shadow ellipse centred on (cx, cy); the width is at least 20. */
    private static void fillOval(Graphics g, int cx, int cy, int width, int height, int rgb) {
        // Example: width 25 and height 10 at (100, 60) fill the box from (88, 55), because 25 >> 1
        // is 12, so the odd pixel falls on the right.
        if (width <= 20) {
            width = 20;
        }
        g.setColor(rgb);
        // fillArc from 0 across 360 degrees fills the whole ellipse that fits the box.
        g.fillArc(cx - (width >> 1), cy - (height >> 1), width, height, 0, 360);
    }
}
