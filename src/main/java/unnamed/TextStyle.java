package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Default text style (font size, spacing).
 */
public final class TextStyle
{
  public static final Font font = Font.getFont(Font.FACE_SYSTEM,
      Font.STYLE_PLAIN, Font.SIZE_SMALL);

  /**
   * Width of a Chinese character plus padding.
   */
  public static final int wideCharWidth = font.charWidth('我') + 4;

  public static final int paddedCharWidth = font.charWidth('我') + 2;

  /**
   * Height of the font.
   */
  public static final int lineHeight = font.getHeight();

  public static int volume = 255;

  public static byte menuState = 0;

  public static short fadeDelay = 120;
}
