import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer {
  private static final Font baseFont;
  public static Font font;
  public static byte chineseCharWidth;
  public static byte lineHeight;
  public static byte lineSpacing;
  public static int lineCount;
  
  static {
    baseFont= Font.getFont(64, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   font=TextRenderer.baseFont;
    chineseCharWidth = (byte)TextRenderer.font.stringWidth("我");
    lineHeight = (byte)TextRenderer.font.getHeight();
    lineSpacing = 20;
  }
  
  /**
   * n is the outline color and n2 the text color; n5 is the anchor, with 20 for top-left, 24 for
   * top-right, 36 for bottom-left and 40 for bottom-right.
   */
  public static void drawOutlinedText(final Graphics graphics, final int n, final int n2, final String s, final int n3, final int n4, final int n5) {
    switch (n5) {
      case 20: {
        // Eight copies around the center cell of a 3x3 block draw a one-pixel outline, and the
        // center copy is drawn last on top.
        graphics.setColor(n);
        graphics.drawString(s, n3, n4, 20);
        graphics.drawString(s, n3 + 1, n4, 20);
        graphics.drawString(s, n3 + 2, n4, 20);
        graphics.drawString(s, n3, n4 + 1, 20);
        graphics.drawString(s, n3 + 2, n4 + 1, 20);
        graphics.drawString(s, n3, n4 + 2, 20);
        graphics.drawString(s, n3 + 1, n4 + 2, 20);
        graphics.drawString(s, n3 + 2, n4 + 2, 20);
        graphics.setColor(n2);
        graphics.drawString(s, n3 + 1, n4 + 1, 20);
        break;
      }
      case 24: {
        graphics.setColor(n);
        graphics.drawString(s, n3 - 2, n4, 24);
        graphics.drawString(s, n3 - 1, n4, 24);
        graphics.drawString(s, n3, n4, 24);
        graphics.drawString(s, n3 - 2, n4 + 1, 24);
        graphics.drawString(s, n3, n4 + 1, 24);
        graphics.drawString(s, n3 - 2, n4 + 2, 24);
        graphics.drawString(s, n3 - 1, n4 + 2, 24);
        graphics.drawString(s, n3, n4 + 2, 24);
        graphics.setColor(n2);
        graphics.drawString(s, n3 - 1, n4 + 1, 24);
        break;
      }
      case 36: {
        graphics.setColor(n);
        graphics.drawString(s, n3, n4 - 2, 36);
        graphics.drawString(s, n3 + 1, n4 - 2, 36);
        graphics.drawString(s, n3 + 2, n4 - 2, 36);
        graphics.drawString(s, n3, n4 - 1, 36);
        graphics.drawString(s, n3 + 2, n4 - 1, 36);
        graphics.drawString(s, n3, n4, 36);
        graphics.drawString(s, n3 + 1, n4, 36);
        graphics.drawString(s, n3 + 2, n4, 36);
        graphics.setColor(n2);
        graphics.drawString(s, n3 + 1, n4 - 1, 36);
        break;
      }
      case 40: {
        graphics.setColor(n);
        graphics.drawString(s, n3 - 2, n4 - 2, 40);
        graphics.drawString(s, n3 - 1, n4 - 2, 40);
        graphics.drawString(s, n3, n4 - 2, 40);
        graphics.drawString(s, n3 - 2, n4 - 1, 40);
        graphics.drawString(s, n3, n4 - 1, 40);
        graphics.drawString(s, n3 - 2, n4, 40);
        graphics.drawString(s, n3 - 1, n4, 40);
        graphics.drawString(s, n3, n4, 40);
        graphics.setColor(n2);
        graphics.drawString(s, n3 - 1, n4 - 1, 40);
        break;
      }
      // Any other anchor draws nothing.
      default: {}
    }
  }
  
  /**
   * '@' and '\n' force a line break, a tab becomes seven spaces, and '$' is replaced by s or
   * removed; lines break once width n is exceeded.
   */
  public static String[] wrapText(String text, final String s, int n) {
    if (text == null) {
      return null;
    }
    // The width is raised to at least one Chinese character, so one glyph always fits and the loop
    // cannot keep splitting off empty lines.
    if (n < TextRenderer.chineseCharWidth) {
      n = TextRenderer.chineseCharWidth;
    }
    int n3 = 0;
    int i = 0;
    final Vector vector = new Vector();
    int n4 = 0;
    final StringBuffer sb = new StringBuffer(text);
    while (true) {
      if (text.length() <= i) {
        // The rest of the text becomes the last line, and it may be empty.
        vector.addElement(text);
        String[] strings = new String[vector.size()];
        // The line count is also kept in a static field, so it reflects only the last call.
        TextRenderer.lineCount = vector.size();
        vector.copyInto(strings);
        return strings;
      }
      switch (text.charAt(i)) {
        case '@': {
          // 遇到@ 就进入下一行
          vector.addElement(text.substring(0, i));
          text = text.substring(i + 1);
          i = 0;
          n3 = 0;
          break;
        }
        case '\n': {
          vector.addElement(text.substring(0, i));
          text = text.substring(i + 1);
          i = 0;
          n3 = 0;
          break;
        }
        // \t代表横向跳到下一个表格位置
        case '\t': {
          // After a replacement i does not move, so the inserted text is measured on the next
          // pass.
          sb.delete(0, sb.length());
          sb.append(text);
          sb.deleteCharAt(i);
          sb.insert(i, "       ");
          text = sb.toString();
          break;
        }
        case '$': {
          if (s != null) {
            sb.delete(0, sb.length());
            sb.append(text);
            sb.deleteCharAt(i);
            sb.insert(i, s);
            text = sb.toString();
          } else {
            System.out.println("OK");
            sb.delete(0, sb.length());
            sb.append(text);
            sb.deleteCharAt(i);
            sb.insert(i, "");
            text = sb.toString();
          }   
          break;
        }
        // 超出宽度时换行
        default: {
          if (n3 + TextRenderer.font.charWidth(text.charAt(i)) > n) {
            // 在第i位置分割字符串
            vector.addElement(text.substring(0, i));
            // 将第i位置及后面的字符串剩余下来
            text = text.substring(i);
            n3 = 0;
            i = 0;
          } 
          else {
            n3 += TextRenderer.font.charWidth(text.charAt(i));
            ++i;
          }
          
          break;
        }
      }
    }
  }
   
  public static int getLineCount() {
    return TextRenderer.lineCount;
  }
  
  public static void drawFadingLines(final Graphics graphics, final String[] array, final int n, final int n2, final int n3, final int n4) {
    for (int i = 0; i < array.length; ++i) {
      int n5 = 0;
      int n6 = 0;
      final int n7 = n;
      final int n8 = n2 + n3 - (n4 << 1) + i * TextRenderer.lineSpacing;
      // Lines fade as they move away from the vertical center of the box; the alpha is doubled
      // distance clamped to 0..255, e.g. 40 px off center gives 80 and a gray of 175.
      n5 = Math.abs(n2 + (n3 >> 1) - n8) << 1;
      if (n5 >= 255) {
        n5 = 255;
      }
      if (n5 <= 0) {
        n5 = 0;
      }
      final int n9 = 255 - n5;
      // 0x7F000000 adds an alpha byte before the gray RGB.
      n6 = 2130706432 + n9 * 65536 + n9 * 256 + n9;
      // Only lines lying fully inside n2..n2+n3 are drawn.
      if (n8 > n2 && n8 + TextRenderer.lineSpacing < n2 + n3) {
        graphics.setColor(n6);
        graphics.drawString(array[i], n7, n8, 20);
      }
    }
  }
}
