package unnamed;

import javax.microedition.lcdui.Font;

// Shared font metrics and the screen fade state (fade level 0..255 and fade phase)
public final class UiMetrics {
    public static final Font font = Font.getFont(0, 0, 8);
    public static final int spaceWidth = UiMetrics.font.charWidth('\u6211') + 2;
    public static final int charGap = UiMetrics.font.charWidth('\u6211') + 4;
    public static final int lineHeight = UiMetrics.font.getHeight();
    /**
     * Starts at 255 in phase 0, so the menu opens with a fade down.
     */
    public static int brightness = 255;
    public static byte sceneState = 0;
}
