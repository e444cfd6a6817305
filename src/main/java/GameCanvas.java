import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's canvas and loop. Holds the state the other classes share, creates the hero, the
 * scene and its rooms, walks the hero with the held arrow, saves and continues, and shows the
 * minimap.
 */
public final class GameCanvas extends Canvas implements Runnable {
    /** The shop and equipment tables, read from /tables.dat. */
    public static ItemInfo[] items;
    public static Grid[] bonuses;
    public static MonsterInfo[] weapons;
    /** The id of the current room, as on the minimap. */
    public static int stage = 1;
    public static int collectedCount;
    public static int comboCount;
    public static GameState player;
    /** Per save slot: whether it holds a game, and its date and time. */
    public static boolean[] savedFlags = new boolean[1];
    public static String[][] dateTime = new String[1][2];
    public static boolean paused;
    public static int state;
    public static int subState;
    public static int selectedIndex = -1;
    /** The screen, and the minimap's window offset and centre. */
    public static int offsetX;
    public static int offsetY;
    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;

    public GameScene scene;
    public MiniMap miniMap;
    /** Set while the minimap is shown instead of the room. */
    public boolean showMap;
    /** The game action of the held arrow, 0 when none is held. */
    public int heldAction;
    /** The monster every room's monsters are copied from. */
    private Fighter monster;

    public GameCanvas() {
        setFullScreenMode(true);
        readTables("/tables.dat");
        screenWidth = getWidth();
        screenHeight = getHeight();
        // Half the screen, rounded down: a 176 by 220 screen gives the centre (88, 110).
        centerX = screenWidth >> 1;
        centerY = screenHeight >> 1;
        // The hero's data is read into its own object and copied onto player only after player's
        // stats are reset and its grid set up, so the copy lands on a fresh state.
        GameState hero = new GameState();
        hero.loadConfig("/hero.dat");
        player = new GameState();
        player.resetStats();
        player.initGrid();
        player.copyFrom(hero);
        player.active = true;
        player.spriteIndex = 0;
        // Pixels moved per frame while an arrow is held.
        player.step = 4;
        monster = new Fighter();
        monster.loadData("/monster.dat");
        monster.spriteIndex = 1;
        scene = new GameScene();
        // The scene's hero is player itself, not a copy.
        scene.hero = player;
        scene.camera = new Box(0, 0, screenWidth, screenHeight);
        scene.spriteSheets = new SpriteSheet[] {new SpriteSheet("/hero.spx", "/hero.png"), new SpriteSheet("/monster.spx", "/monster.png")};
        // loadRoom replaces only the level and the creatures, so these stay empty in every room.
        scene.projectiles = new Sprite[0];
        scene.turrets = new Npc[0];
        scene.pickups = new Actor[0];
        scene.traps = new Actor[0];
        scene.effects = new Effect[0];
        scene.overlays = new Effect[0];
        scene.particles = new Effect[0];
        scene.items = new Unit[0];
        scene.blocks = new Creature[0];
        // The room comes first because the hero's start point is read from its level; recenter
        // then needs the hero's position.
        loadRoom(stage);
        player.setPosition(scene.level.startX, scene.level.startY);
        scene.recenter((byte) 0);
        // Restores the slot flags from storage, so a game saved before a restart can still be
        // continued.
        SaveManager.loadDataNum();
    }

    /**
     * Reads the shop and equipment tables. Layout: short row count and the rows of items {bonus,
     * requiredLevel, price}, then of weapons {cost, requiredLevel, minDamage, maxDamage}, then of
     * bonuses {cost, maxHp, attack, defense, speed, luck, cooldown}. A read error is only printed.
     */
    public static void readTables(String resource) {
        try {
            // A missing resource gives null, which fails at the first read; like any read error it
            // is only printed.
            InputStream is = GameCanvas.class.getResourceAsStream(resource);
            DataInputStream dis = new DataInputStream(is);
            // A failure part-way leaves the later rows of a table null, or, if it comes before a
            // table's count, that table as it was.
            items = new ItemInfo[dis.readShort()];
            for (int i = 0; i < items.length; i++) {
                items[i] = new ItemInfo();
                items[i].bonus = dis.readShort();
                items[i].requiredLevel = dis.readShort();
                items[i].price = dis.readShort();
            }
            weapons = new MonsterInfo[dis.readShort()];
            for (int i = 0; i < weapons.length; i++) {
                weapons[i] = new MonsterInfo();
                weapons[i].cost = dis.readShort();
                weapons[i].requiredLevel = dis.readShort();
                weapons[i].minDamage = dis.readShort();
                weapons[i].maxDamage = dis.readShort();
            }
            bonuses = new Grid[dis.readShort()];
            for (int i = 0; i < bonuses.length; i++) {
                bonuses[i] = new Grid();
                bonuses[i].cost = dis.readShort();
                bonuses[i].maxHp = dis.readShort();
                bonuses[i].attack = dis.readShort();
                bonuses[i].defense = dis.readShort();
                bonuses[i].speed = dis.readShort();
                bonuses[i].luck = dis.readShort();
                bonuses[i].cooldown = dis.readShort();
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Makes room id the current one, with its monsters; the hero stays where it is. */
    public final void loadRoom(int id) {
        // stage changes first, so saving and the minimap see the new room.
        stage = id;
        scene.level = new MapData();
        scene.level.readData("/map" + id + ".dat");
        // Every monster is a fresh copy of the template, so a room's monsters start over each time
        // it is loaded.
        scene.creatures = new Fighter[scene.level.creatures.length];
        for (int i = 0; i < scene.creatures.length; i++) {
            scene.creatures[i] = new Fighter();
            scene.creatures[i].copyFrom(monster);
            scene.creatures[i].active = true;
            // The drawn size follows the animation's box, which copyFrom takes from box 0.
            scene.creatures[i].width = scene.creatures[i].boxWidth;
            scene.creatures[i].height = scene.creatures[i].boxHeight;
            scene.creatures[i].setPosition(scene.level.creatures[i][0], scene.level.creatures[i][1]);
            scene.creatures[i].velocityX = scene.level.creatures[i][2];
            scene.creatures[i].velocityY = scene.level.creatures[i][3];
        }
        // Needs the new creature count, so it comes after the array is built; the remaining counts
        // are 0.
        scene.allocateDrawOrder(scene.level.upperDecorations.length, scene.creatures.length, 0, 0, 0, 0, 0, 0);
    }

    public void run() {
        while (true) {
            update();
            repaint();
            serviceRepaints();
            try {
                // about 15 frames a second
                Thread.sleep(66);
            } catch (InterruptedException e) {
                // An interrupt ends the loop and so the game thread.
                return;
            }
        }
    }

    /**
     * One frame: scrolls the minimap, or walks the hero with the held arrow, goes through a
     * touched door, moves the camera and the monsters.
     */
    public final synchronized void update() {
        // While the minimap is shown the room is frozen: neither the hero nor the monsters move.
        // update, paint and the key handlers share one lock, so a key never changes the room
        // mid-frame.
        if (showMap) {
            switch (heldAction) {
                case LEFT: miniMap.scrollLeft(4); break;
                case RIGHT: miniMap.scrollRight(4); break;
                case UP: miniMap.scrollUp(4); break;
                case DOWN: miniMap.scrollDown(4); break;
            }
            return;
        }
        // Stance codes are 8 up, 2 down, 4 left and 6 right. Each arrow sets the step as an
        // offset, moveHero applies it, then that direction's check runs.
        switch (heldAction) {
            case UP:
                player.applyStance((byte) 8, 2);
                player.setOffsetNegY(player.step);
                scene.moveHero(0);
                scene.checkMoveUp(0, 0);
                break;
            case DOWN:
                player.applyStance((byte) 2, 0);
                player.setOffsetY(player.step);
                scene.moveHero(0);
                scene.checkMoveDown((byte) 0, (byte) 0);
                break;
            case LEFT:
                player.applyStance((byte) 4, 1);
                player.setOffsetNegX(player.step);
                scene.moveHero(0);
                scene.checkMoveLeft((byte) 0, (byte) 0);
                break;
            case RIGHT:
                player.applyStance((byte) 6, 1);
                player.setOffsetX(player.step);
                scene.moveHero(0);
                scene.checkMoveRight((byte) 0, (byte) 0);
                break;
            default:
                // No arrow: the offset is cleared so the hero stands still.
                player.resetOffset();
        }
        // The flag is cleared before the room changes, so one touch goes through the door once.
        // The hero is then set by the door's kind and the camera jumps to it: leaving room 1 on
        // the right lands at (20, 140) in room 2.
        if (scene.hit) {
            scene.hit = false;
            loadRoom(scene.hitId);
            scene.alignToSide(scene.hitKind);
            scene.recenter((byte) 0);
        }
        // Runs every frame after any door, so the camera follows the hero in whichever room is
        // current.
        scene.recenterScaled((byte) 0, (byte) 2);
        for (int i = 0; i < scene.creatures.length; i++) {
            scene.moveCreature(i, 0);
            // A blocked monster turns round: both velocities are negated, and it faces 4 when now
            // moving left, else 6, so a monster with velocityX 0 faces 6.
            if (scene.creatures[i].blocked) {
                scene.creatures[i].blocked = false;
                scene.creatures[i].velocityX = -scene.creatures[i].velocityX;
                scene.creatures[i].velocityY = -scene.creatures[i].velocityY;
                scene.creatures[i].setStance(scene.creatures[i].velocityX < 0 ? (byte) 4 : (byte) 6, 0);
            }
        }
    }

    protected synchronized void paint(Graphics g) {
        if (showMap) {
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            miniMap.draw(g);
        } else {
            scene.paint(g, scene.level.mode);
        }
    }

    /** In a room * saves and 0 continues; # shows or leaves the minimap; arrows are held. */
    protected synchronized void keyPressed(int keyCode) {
        switch (keyCode) {
            // Saving and continuing are ignored on the minimap; # toggles either way.
            case KEY_STAR:
                if (!showMap) saveGame();
                return;
            case KEY_NUM0:
                if (!showMap) continueGame();
                return;
            case KEY_POUND:
                showMiniMap();
                return;
        }
        // Any other key replaces the held action, so a second arrow takes over from the first.
        heldAction = getAction(keyCode);
    }

    protected synchronized void keyReleased(int keyCode) {
        // Releasing an older arrow leaves a newer one held.
        if (getAction(keyCode) == heldAction) {
            heldAction = 0;
        }
    }

    /** The arrows, or 2, 4, 6 and 8, as game actions. */
    private int getAction(int keyCode) {
        // The digits are mapped here so they walk the hero whatever getGameAction gives for them.
        switch (keyCode) {
            case KEY_NUM2: return UP;
            case KEY_NUM4: return LEFT;
            case KEY_NUM6: return RIGHT;
            case KEY_NUM8: return DOWN;
        }
        return getGameAction(keyCode);
    }

    /** Saves the game to slot 0, then marks the slot and its date and time. */
    private void saveGame() {
        // The game is written before the flags, and saveDataNum then stores the flags with the new
        // date and time.
        SaveManager.saveGameData((byte) 0);
        savedFlags[0] = true;
        Calendar now = Calendar.getInstance();
        // Calendar months count from 0, hence + 1. Neither part is zero-padded: 9:05 is stored as
        // "9:5".
        dateTime[0][0] = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH);
        dateTime[0][1] = now.get(Calendar.HOUR_OF_DAY) + ":" + now.get(Calendar.MINUTE);
        SaveManager.saveDataNum();
    }

    /** Continues the game saved in slot 0, in its room and at its position; no save, no change. */
    private void continueGame() {
        if (savedFlags[0]) {
            SaveManager.loadGameData((byte) 0);
            // loadGameData sets stage and the hero's position; the room is rebuilt around them
            // with fresh monsters, and the camera is snapped to the hero.
            loadRoom(stage);
            scene.recenter((byte) 0);
        }
    }

    /** Shows the minimap with the current room at the centre, or goes back to the room. */
    private void showMiniMap() {
        if (!showMap) {
            // The minimap and its images are made once and kept for later showings.
            if (miniMap == null) {
                miniMap = new MiniMap();
                miniMap.loadMiniMaps();
            }
            // Always level 1, rebuilt around the current room at each showing.
            miniMap.loadLevel(1);
            miniMap.placeTiles(1, stage);
            miniMap.copyPositions();
        }
        showMap = !showMap;
    }

    /** Draws the whole image turned or mirrored by a MIDP transform code. */
    public static void drawImageRegion(Graphics g, Image image, int transform, int x, int y, int anchor) {
        g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
    }

    /** The rising hit text: kind 0 is the hero's number, any other kind a monster's. */
    public static void drawNumber(Graphics g, int x, int y, int kind, int value) {
        // Hero numbers are red, monsters' yellow.
        drawText(g, kind == 0 ? 0xFF0000 : 0xFFFF00, String.valueOf(value), x, y);
    }

    public static void drawColon(Graphics g, int x, int y) {
        drawText(g, 0xFFFFFF, ":", x, y);
    }

    public static void drawSeparator(Graphics g, int x, int y) {
        drawText(g, 0xFFFFFF, "-", x, y);
    }

    /** Outlined text centred on x, its top at y. */
    private static void drawText(Graphics g, int color, String text, int x, int y) {
        // Half the text width comes off x: text 10 pixels wide at x 50 starts at 45.
        TextRenderer.drawOutlinedText(g, 0, color, text, x - (TextRenderer.font.stringWidth(text) >> 1), y, Graphics.TOP | Graphics.LEFT);
    }
}
