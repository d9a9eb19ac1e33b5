/*
 * Holds shared static settings: a small system font, widths of one wide character measured from it
 * with 2 or 4 pixels of padding, its line height, and three mutable globals.
 */
package com.gardelin.config;

import javax.microedition.lcdui.Font;

public final class Constants {
    /**
     * 默认小号字体
     */
    public static final Font font = Font.getFont(Font.FACE_SYSTEM,
            Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public static final int hanWidth = font.charWidth('我') + 2;

    public static final int hanWidthPadded = font.charWidth('我') + 4;

    public static final int fontHeight = font.getHeight();

    public static int colorAlpha = 255;
    
    public static byte state = 0;

    public static short speed = 120;

}
