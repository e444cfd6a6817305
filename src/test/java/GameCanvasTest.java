import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The game as GameCanvas joins it, on MicroEmulator's 176 by 220 screen. Room 1 is 400 by 320
 * with its door to room 2 on the right wall at (392, 140, 8, 40); room 2 is 360 by 300 with its
 * door back on the left wall at (0, 120, 8, 40). The hero's box is 16 by 24 above its position.
 */
class GameCanvasTest {
    private GameCanvas canvas;
    private GameState hero;

    @BeforeEach
    void start() {
        // The device must be set up before the canvas, whose constructor reads the screen size and
        // the resources.
        TestDevice.init();
        // stage is static and outlives each canvas, so every test starts it in room 1.
        GameCanvas.stage = 1;
        canvas = new GameCanvas();
        hero = GameCanvas.player;
    }

    /** Holds the key down for the given number of frames. */
    private void hold(int keyCode, int frames) {
        canvas.keyPressed(keyCode);
        for (int i = 0; i < frames; i++) {
            canvas.update();
        }
        canvas.keyReleased(keyCode);
    }

    private int arrow(int gameAction) {
        // The device's own key for the arrow, so the press goes through getGameAction rather than
        // the digit mapping.
        return canvas.getKeyCode(gameAction);
    }

    private Image paint() {
        Image image = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
        canvas.paint(image.getGraphics());
        return image;
    }

    @Test
    void heroWalksStopsAtObstaclesAndSlidesRoundCorners() {
        // Room 1's start point.
        assertEquals(60, hero.posX);
        assertEquals(200, hero.posY);
        // The obstacle at (150, 116, 32, 32) spans the whole hero: it stops one pixel short.
        hero.setPosition(100, 145);
        hold(arrow(Canvas.RIGHT), 20);
        // The hero's box reaches 8 to each side: 141 + 8 = 149, one short of the obstacle's 150.
        assertEquals(141, hero.posX);
        assertEquals(145, hero.posY);
        // Overlapping only its top edge, the hero slides up round the corner and walks on.
        hero.setPosition(100, 130);
        hold(arrow(Canvas.RIGHT), 30);
        // 114 puts the hero's bottom above the obstacle's top at 116, so it clears it.
        assertEquals(114, hero.posY);
        assertEquals(189, hero.posX);
        // The map's edge holds the hero, and the camera stays inside the map.
        hold(Canvas.KEY_NUM8, 60);
        assertEquals(320, hero.posY);
        canvas.update();
        // 320 - 220 = 100: the camera's bottom meets the map's.
        assertEquals(100, canvas.scene.camera.posY);
    }

    @Test
    void doorsLeadToTheOtherRoomAndBack() {
        int frames = 0;
        canvas.keyPressed(arrow(Canvas.RIGHT));
        // The frame limit ends the loop if the door is never reached.
        while (GameCanvas.stage == 1 && frames++ < 200) {
            canvas.update();
        }
        canvas.keyReleased(arrow(Canvas.RIGHT));
        assertEquals(2, GameCanvas.stage);
        assertEquals(360, canvas.scene.level.mapWidth);
        // Beside room 2's door, with the camera recentred inside the map.
        assertEquals(20, hero.posX);
        assertEquals(140, hero.posY);
        // The camera centres on the box's middle, 12 above the position, clamped to the map: x 20
        // - 88 is below 0, and y 140 - 12 - 110 = 18.
        assertEquals(0, canvas.scene.camera.posX);
        assertEquals(18, canvas.scene.camera.posY);
        hold(Canvas.KEY_NUM4, 1);
        assertEquals(1, GameCanvas.stage);
        assertEquals(380, hero.posX);
        assertEquals(160, hero.posY);
        // 380 - 88 = 292 is past 400 - 176 = 224, so the camera stops at the map's right edge.
        assertEquals(224, canvas.scene.camera.posX);
    }

    @Test
    void monstersTurnBackAtEdgesAndObstacles() {
        canvas.loadRoom(2);
        Fighter monster = canvas.scene.creatures[0];
        assertEquals(2, canvas.scene.creatures.length);
        for (int i = 0; i < 30; i++) {
            canvas.update();
            // The monster's right side, 8 past its position, never leaves the 360-wide map.
            assertTrue(monster.posX + 8 <= 360);
        }
        assertEquals(-2, monster.velocityX);
        assertEquals(346, monster.posX);
        // Room 1's first monster walks into the obstacle at x 150 and back out.
        canvas.loadRoom(1);
        monster = canvas.scene.creatures[0];
        for (int i = 0; i < 31; i++) {
            canvas.update();
            // Nor does it ever enter the obstacle at x 150.
            assertTrue(monster.posX + 8 < 150);
        }
        assertEquals(-2, monster.velocityX);
        assertEquals(140, monster.posX);
    }

    @Test
    void paintsTheRoomWithItsModeDecorationsAndEntities() {
        // Room 1 is painted in mode 1 with the camera at (0, 78).
        Image room = paint();
        assertEquals(0xCEAE6B, SpriteSheetTest.pixel(room, 100, 150));
        // The ground decoration at (40, 250), the tree at (150, 100) and the sky decoration at
        // (20, 90), drawn mirrored through drawImageRegion.
        assertEquals(0x8A7A40, SpriteSheetTest.pixel(room, 50, 180));
        assertEquals(0x206020, SpriteSheetTest.pixel(room, 160, 40));
        assertEquals(0xF0F0F0, SpriteSheetTest.pixel(room, 25, 15));
        // The hero and the first monster.
        assertEquals(0x3050C0, SpriteSheetTest.pixel(room, 60, 110));
        assertEquals(0xC03030, SpriteSheetTest.pixel(room, 80, 65));
        canvas.loadRoom(2);
        assertEquals(0x2C304A, SpriteSheetTest.pixel(paint(), 100, 10));
    }

    @Test
    void savesAndContinuesFromSlotZero() {
        // With no save, 0 changes nothing.
        GameCanvas.savedFlags[0] = false;
        canvas.keyPressed(Canvas.KEY_NUM0);
        assertEquals(1, GameCanvas.stage);
        assertEquals(60, hero.posX);
        canvas.loadRoom(2);
        hero.setPosition(100, 150);
        hero.money = 40;
        hero.levelUp();
        hero.addItem((byte) 0, (short) 0, 1, (short) 0);
        hero.addItem((byte) 1, (short) 0, 1, (short) 1);
        assertTrue(hero.equipItem((byte) 1, 1, (byte) 1, (short) 0, 1, (short) 1));
        canvas.keyPressed(Canvas.KEY_STAR);
        assertTrue(GameCanvas.savedFlags[0]);
        assertNotNull(GameCanvas.dateTime[0][0]);
        assertNotNull(GameCanvas.dateTime[0][1]);
        // The game starts again and the hero walks elsewhere and loses what it had.
        GameCanvas.savedFlags[0] = false;
        GameCanvas.stage = 1;
        canvas = new GameCanvas();
        hero = GameCanvas.player;
        assertTrue(GameCanvas.savedFlags[0]);
        // Moving first shows that continuing puts the hero back where it was saved.
        hold(arrow(Canvas.DOWN), 5);
        canvas.keyPressed(Canvas.KEY_NUM0);
        assertEquals(2, GameCanvas.stage);
        assertEquals(360, canvas.scene.level.mapWidth);
        assertEquals(100, hero.posX);
        assertEquals(150, hero.posY);
        assertEquals(40, hero.money);
        assertEquals(2, hero.level);
        assertTrue(hero.getItemSlot(0).active);
        assertEquals(0, hero.getItemSlot(0).kind);
        assertTrue(hero.getEquipSlot(1).active);
        // The equipped item's bonus (the loaded bonuses[1].maxHp) is counted again: 10 * (22 + 5).
        assertEquals(270, hero.maxSp);
        // 100 - 88 = 12 and 150 - 12 - 110 = 28.
        assertEquals(12, canvas.scene.camera.posX);
        assertEquals(28, canvas.scene.camera.posY);
    }

    @Test
    void miniMapShowsTheRoomAtTheCentreAndScrollsToItsEdge() {
        canvas.loadRoom(2);
        canvas.keyPressed(Canvas.KEY_POUND);
        assertTrue(canvas.showMap);
        // Room 2 is a room tile (miniMap0.png); its neighbours are links (miniMap5.png).
        Image map = paint();
        // (88, 110) is the centre of the 176 by 220 screen, where the current room is drawn.
        assertEquals(0xFFFFFF, SpriteSheetTest.pixel(map, 88, 110));
        assertEquals(0xA0A0A0, SpriteSheetTest.pixel(map, 88 - 34, 110));
        // Scrolling left stops once the map's right edge is in the window.
        hold(arrow(Canvas.LEFT), 60);
        // Scrolling moves centerX, the minimap's centre.
        int stopped = GameCanvas.centerX;
        assertTrue(stopped < 88);
        hold(arrow(Canvas.LEFT), 10);
        assertEquals(stopped, GameCanvas.centerX);
        // A level with no tiles scrolls nowhere.
        canvas.miniMap.loadLevel(2);
        hold(arrow(Canvas.LEFT), 1);
        hold(arrow(Canvas.RIGHT), 1);
        hold(arrow(Canvas.UP), 1);
        hold(arrow(Canvas.DOWN), 1);
        assertEquals(stopped, GameCanvas.centerX);
        canvas.keyPressed(Canvas.KEY_POUND);
        assertFalse(canvas.showMap);
        // Back in the room, it is painted as before.
        assertEquals(0x2C304A, SpriteSheetTest.pixel(paint(), 100, 10));
    }
}
