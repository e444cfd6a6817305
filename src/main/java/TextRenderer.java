/*
 * Draws text with a one-pixel outline, wraps strings into lines that fit a pixel width, and draws
 * a scrolling list of lines that fade away from a box's middle. A small plain proportional font is
 * set up once when the class loads, along with the measured width of one wide glyph, the font
 * height and a 20-pixel line spacing. wrapText stores its line count in lineCount, which
 * getLineCount returns, and drawFadingLines steps lines by lineSpacing.
 */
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
    baseFont= Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   font=TextRenderer.baseFont;
    // Width of one wide glyph, used by wrapText as the smallest allowed wrap width.
    chineseCharWidth = (byte)TextRenderer.font.stringWidth("我");
    lineHeight = (byte)TextRenderer.font.getHeight();
    lineSpacing = 20;
  }
  
  /**
   * The anchor is one of the four corners: top-left, top-right, bottom-left or bottom-right.
   */
  public static void drawOutlinedText(final Graphics graphics, final int outlineColor, final int textColor, final String text, final int x, final int y, final int anchor) {
    // The eight outer cells of a 3 by 3 block are drawn in the outline colour and the middle one
    // in the text colour. Offsets are positive for left or top anchors and negative for right or
    // bottom ones, so the drawing stays within 2 pixels on the text's side of x,y. The graphics
    // colour is left set to textColor.
    switch (anchor) {
      case Graphics.TOP | Graphics.LEFT: {
        graphics.setColor(outlineColor);
        graphics.drawString(text, x, y, anchor);
        graphics.drawString(text, x + 1, y, anchor);
        graphics.drawString(text, x + 2, y, anchor);
        graphics.drawString(text, x, y + 1, anchor);
        graphics.drawString(text, x + 2, y + 1, anchor);
        graphics.drawString(text, x, y + 2, anchor);
        graphics.drawString(text, x + 1, y + 2, anchor);
        graphics.drawString(text, x + 2, y + 2, anchor);
        graphics.setColor(textColor);
        graphics.drawString(text, x + 1, y + 1, anchor);
        break;
      }
      case Graphics.TOP | Graphics.RIGHT: {
        graphics.setColor(outlineColor);
        graphics.drawString(text, x - 2, y, anchor);
        graphics.drawString(text, x - 1, y, anchor);
        graphics.drawString(text, x, y, anchor);
        graphics.drawString(text, x - 2, y + 1, anchor);
        graphics.drawString(text, x, y + 1, anchor);
        graphics.drawString(text, x - 2, y + 2, anchor);
        graphics.drawString(text, x - 1, y + 2, anchor);
        graphics.drawString(text, x, y + 2, anchor);
        graphics.setColor(textColor);
        graphics.drawString(text, x - 1, y + 1, anchor);
        break;
      }
      case Graphics.BOTTOM | Graphics.LEFT: {
        graphics.setColor(outlineColor);
        graphics.drawString(text, x, y - 2, anchor);
        graphics.drawString(text, x + 1, y - 2, anchor);
        graphics.drawString(text, x + 2, y - 2, anchor);
        graphics.drawString(text, x, y - 1, anchor);
        graphics.drawString(text, x + 2, y - 1, anchor);
        graphics.drawString(text, x, y, anchor);
        graphics.drawString(text, x + 1, y, anchor);
        graphics.drawString(text, x + 2, y, anchor);
        graphics.setColor(textColor);
        graphics.drawString(text, x + 1, y - 1, anchor);
        break;
      }
      case Graphics.BOTTOM | Graphics.RIGHT: {
        graphics.setColor(outlineColor);
        graphics.drawString(text, x - 2, y - 2, anchor);
        graphics.drawString(text, x - 1, y - 2, anchor);
        graphics.drawString(text, x, y - 2, anchor);
        graphics.drawString(text, x - 2, y - 1, anchor);
        graphics.drawString(text, x, y - 1, anchor);
        graphics.drawString(text, x - 2, y, anchor);
        graphics.drawString(text, x - 1, y, anchor);
        graphics.drawString(text, x, y, anchor);
        graphics.setColor(textColor);
        graphics.drawString(text, x - 1, y - 1, anchor);
        break;
      }
      // Any other anchor value, such as a centered one, draws nothing.
      default: {}
    }
  }
  
  /**
   * '@' and '\n' force a line break, a tab becomes seven spaces, and '$' is replaced by
   * replacement or removed; lines break once width is exceeded.
   */
  public static String[] wrapText(String text, final String replacement, int width) {
    if (text == null) {
      return null;
    }
    // This keeps every line wide enough for at least one character as wide as the measured glyph.
    if (width < TextRenderer.chineseCharWidth) {
      width = TextRenderer.chineseCharWidth;
    }
    int lineWidth = 0;
    int i = 0;
    final Vector vector = new Vector();
    final StringBuffer sb = new StringBuffer(text);
    while (true) {
      // text holds the unwrapped remainder and i the scan position in it; when the scan passes the
      // end, the remainder becomes the last line, which can be empty, e.g. "ab@" gives "ab" and
      // "".
      if (text.length() <= i) {
        vector.addElement(text);
        String[] strings = new String[vector.size()];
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
          lineWidth = 0;
          break;
        }
        case '\n': {
          vector.addElement(text.substring(0, i));
          text = text.substring(i + 1);
          i = 0;
          lineWidth = 0;
          break;
        }
        // \t代表横向跳到下一个表格位置
        case '\t': {
          // i is not advanced after the substitution, so the inserted spaces are scanned and
          // measured like any other characters.
          sb.delete(0, sb.length());
          sb.append(text);
          sb.deleteCharAt(i);
          sb.insert(i, "       ");
          text = sb.toString();
          break;
        }
        case '$': {
          // The replacement is inserted at i without advancing, so its characters count toward the
          // line width.
          if (replacement != null) {
            sb.delete(0, sb.length());
            sb.append(text);
            sb.deleteCharAt(i);
            sb.insert(i, replacement);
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
          // A character that would overflow is not consumed and starts the next line; with width
          // 30 and 12-pixel characters, two fit (24) and the third (36) breaks.
          if (lineWidth + TextRenderer.font.charWidth(text.charAt(i)) > width) {
            // 在第i位置分割字符串
            vector.addElement(text.substring(0, i));
            // 将第i位置及后面的字符串剩余下来
            text = text.substring(i);
            lineWidth = 0;
            i = 0;
          } 
          else {
            lineWidth += TextRenderer.font.charWidth(text.charAt(i));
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
  
  public static void drawFadingLines(final Graphics graphics, final String[] lines, final int x, final int top, final int height, final int scroll) {
    for (int i = 0; i < lines.length; ++i) {
      int fade = 0;
      int color = 0;
      final int lineY = top + height - (scroll << 1) + i * TextRenderer.lineSpacing;
      // Lines fade as they move away from the vertical center of the box; the fade is doubled
      // distance clamped to 0..255, e.g. 40 px off center gives 80 and a gray of 175.
      fade = Math.abs(top + (height >> 1) - lineY) << 1;
      if (fade >= 255) {
        fade = 255;
      }
      if (fade <= 0) {
        fade = 0;
      }
      final int gray = 255 - fade;
      // Adding gray times 65536, 256 and 1 puts the same value in each of the three low bytes on
      // top of the fixed high constant.
      color = 2130706432 + gray * 65536 + gray * 256 + gray;
      // Only lines lying fully inside top..top+height are drawn.
      if (lineY > top && lineY + TextRenderer.lineSpacing < top + height) {
        graphics.setColor(color);
        graphics.drawString(lines[i], x, lineY, Graphics.TOP | Graphics.LEFT);
      }
    }
  }
}
