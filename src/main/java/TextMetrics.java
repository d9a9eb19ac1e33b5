/*
 * Shared small system font and text sizes derived from it: charSpacing and cellWidth add 2 and 4
 * px to the width of one CJK glyph.
 */
import javax.microedition.lcdui.Font;

public final class TextMetrics {
	public static final Font font = Font.getFont(0, 0, 8);
    public static final int charSpacing = font.charWidth('我') + 2;
    public static final int cellWidth = font.charWidth('我') + 4;
    public static final int lineHeight = font.getHeight();

    public static int maxAlpha = 255;
    public static byte pendingState = 0;
}
