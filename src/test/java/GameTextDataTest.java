/*
 * Checks that GameTextData's two label arrays hold the Vietnamese start menu and tab texts, and
 * that every other static array field, read by reflection, exists and is empty. Requiring more
 * than 100 such fields keeps the loop from passing by matching nothing.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.jupiter.api.Test;

class GameTextDataTest {
    @Test
    void labelsAreFilledAndOtherTablesStartEmpty() throws Exception {
        assertArrayEquals(new String[] {"Bắt đầu trò chơi", "Tiếp tục trò chơi", "Hướng dẫn", "Tắt", "Trở lại"},
                GameTextData.startMenuLabels);
        assertArrayEquals(new String[] {"Trạng thái", "Trang bị", "Hành Trang", "Thực hành", "Khảm nạm", "Nhiệm vụ"},
                GameTextData.tabLabels);
        int tables = 0;
        for (Field f : GameTextData.class.getDeclaredFields()) {
            String name = f.getName();
            if (!Modifier.isStatic(f.getModifiers()) || !f.getType().isArray()
                    || name.equals("startMenuLabels") || name.equals("tabLabels")) {
                continue;
            }
            // Passing null reads a static field without an instance.
            Object value = f.get(null);
            assertNotNull(value, name);
            assertEquals(0, Array.getLength(value), name);
            tables++;
        }
        assertTrue(tables > 100, "blank-final tables found: " + tables);
    }
}
