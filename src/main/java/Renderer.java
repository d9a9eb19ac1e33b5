/*
 * Shared drawing helpers plus a table of screens. The static methods draw text with a one-pixel
 * outline, draw numbers from digit strip images, and load, size, draw and clear arrays of numbered
 * PNG images. An instance built with the canvas keeps up to 15 screens, creates each on first
 * request by id and reuses it until release drops it.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Renderer {
    private GameCanvas game;
    private Screen[] modules;

    public Renderer() {
    }

    /**
     * Shows only a sub-rectangle of the image by clipping to the target box and offsetting the
     * whole image by the source corner, then restores the full 240 by 320 clip.
     */
    private static void drawClipped(int x, int y, int w, int h, int sx, int sy, Image image, Graphics g) {
        if (image != null) {
            g.setClip(x, y, w, h);
            g.drawImage(image, x - sx, y - sy, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, 240, 320);
        }
    }

    /**
     * The outline colour is drawn at all eight one-pixel offsets before the fill is drawn on top.
     */
    public static void drawOutlinedText(Graphics g, Font font, String s, int x, int y, int fill, int outline, int anchor) {
        g.setFont(font);
        g.setColor(outline);
        g.drawString(s, x - 1, y - 1, anchor);
        g.drawString(s, x + 1, y + 1, anchor);
        g.drawString(s, x - 1, y + 1, anchor);
        g.drawString(s, x + 1, y - 1, anchor);
        g.drawString(s, x - 1, y, anchor);
        g.drawString(s, x + 1, y, anchor);
        g.drawString(s, x, y + 1, anchor);
        g.drawString(s, x, y - 1, anchor);
        g.setColor(fill);
        g.drawString(s, x, y, anchor);
    }


    /**
     * Any character that is not a digit, such as the minus sign of a negative value, gives -1 and
     * is skipped by the callers, leaving its cell blank.
     */
    public static int digitIndex(char c) {
        String numerals = "0123456789";
        for (int i = 0; i < numerals.length(); i++) {
            char v = numerals.charAt(i);
            if (v == c) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The image holds ten glyphs side by side. With an 80-pixel-wide strip, glyphs are 8 wide; 123
     * at x 100 starts at 92 after the one-glyph shift, and the 2 is taken from source x 16.
     */
    public static void drawDigits(Graphics g, Image image, int value, int x, int y) {
        String str = String.valueOf(value);
        int len = str.length();
        int partW = image.getWidth() / 10;
        int partH = image.getHeight();
        if (len > 1) {
            x -= partW;
        }
        for (int i = 0; i < len; i++) {
            int v;
            if ((v = digitIndex(str.charAt(i))) != -1) {
                drawClipped(x + i * partW, y, partW, partH, v * partW, 0, image, g);
            }
        }
    }

    /**
     * Same as drawDigits but the ten glyphs are stacked vertically, so each is a tenth of the
     * image height.
     */
    public static void drawDigitsVertical(Graphics g, Image image, int value, int x, int y) {
        String str = String.valueOf(value);
        int len = str.length();
        int partW = image.getWidth();
        int partH = image.getHeight() / 10;
        if (len > 1) {
            x -= partW;
        }
        for (int i = 0; i < len; i++) {
            int v;
            if ((v = digitIndex(str.charAt(i))) != -1) {
                drawClipped(x + i * partW, y, partW, partH, 0, v * partH, image, g);
            }
        }
    }

    public static void drawLines(Graphics g, String[] lines, int color, int x, int y, int lineHeight) {
        for (int i = 0; i < lines.length; i++) {
            g.setColor(color);
            g.setFont(TextMetrics.font);
            g.drawString(lines[i], x, y + lineHeight * i, 0);
        }
    }

    /**
     * The passed i is overwritten as the loop index; the outline is always white and color is the
     * fill.
     */
    public static void drawOutlinedLines(Graphics g, String[] lines, int i, int color, int x, int y, int lineHeight) {
        for (i = 0; i < lines.length; i++) {
            g.setColor(16777215);
            g.setFont(TextMetrics.font);
            g.drawString(lines[i], x + 1, y + lineHeight * i + 1, 0);
            g.drawString(lines[i], x - 1, y + lineHeight * i - 1, 0);
            g.drawString(lines[i], x + 1, y + lineHeight * i - 1, 0);
            g.drawString(lines[i], x - 1, y + lineHeight * i + 1, 0);
            g.drawString(lines[i], x + 1, y + lineHeight * i, 0);
            g.drawString(lines[i], x - 1, y + lineHeight * i, 0);
            g.drawString(lines[i], x, y + lineHeight * i + 1, 0);
            g.drawString(lines[i], x, y + lineHeight * i - 1, 0);
            g.setColor(color);
            g.drawString(lines[i], x, y + lineHeight * i, 0);
        }
    }


    /**
     * Loads name0.png up to the one numbered count minus one; a failed load is printed and leaves
     * that slot unchanged.
     */
    public static void loadImages(Image[] images, int count, String name) {
        for (int i = 0; i < count; i++) {
            try {
                images[i] = Image.createImage("/" + name + i + ".png");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void releaseImages(Image[] images, int count) {
        for (int i = 0; i < count; i++) {
            images[i] = null;
        }
        System.gc();
    }

    /**
     * images[i] is a vertical strip of 8 by 11 digit cells. The shift binds after the subtraction,
     * so x moves to the last digit; for 305 at x 0 the digits 5, 0 and 3 land at 16, 8 and 0, and
     * the return value 24 is the right edge.
     */
    public static int drawDigitImages(Graphics g, Image[] images, int i, int x, int y, int v) {
        int digits = String.valueOf(v).length();
        int cut = v;
        x += digits - 1 << 3;
        for (int j = 0; j < digits; j++) {
            g.setClip(x - (j << 3), y, 8, 11);
            g.drawImage(images[i], x - (j << 3), y - cut % 10 * 11, 20);
            cut /= 10;
        }
        g.setClip(0, 0, 240, 320);
        return x + 8;
    }

    public static void drawImageAt(Graphics g, Image[] images, int i, int x, int y) {
        if (images[i] != null) {
            g.drawImage(images[i], x, y, 0);
        }
    }

    public static void drawImageRegion(Graphics g, Image[] images, int i, int x, int y, int w, int h, int transform, int dx, int dy) {
        g.drawRegion(images[i], x, y, w, h, transform, dx, dy, 0);
    }

    /**
     * An empty slot reports 0 rather than failing.
     */
    public static int getImageWidth(Image[] images, int i) {
        Image image;
        if ((image = images[i]) != null) {
            return image.getWidth();
        } else {
            return 0;
        }
    }

    public static int getImageHeight(Image[] images, int i) {
        Image image;
        if ((image = images[i]) != null) {
            return image.getHeight();
        } else {
            return 0;
        }
    }

    public Renderer(GameCanvas game) {
        this.game = game;
        modules = new Screen[15];
    }

    public Screen getModule(byte id) {
        // Ids 9 and 11 have no case here and stay null.
        if (modules[id] == null) {
            switch (id) {
                case 0:
                    modules[id] = new SplashScreen(game);
                    break;
                case 1:
                    modules[id] = new IntroScreen(game);
                    break;
                case 2:
                    modules[id] = new CarouselMenu(game);
                    break;
                case 3:
                    modules[id] = new HelpScreen(game);
                    break;
                case 4:
                    modules[id] = new AboutScreen(game);
                    break;
                case 5:
                    modules[id] = new LogoScreen(game);
                    break;
                case 6:
                    modules[id] = new OptionsScreen(game);
                    break;
                case 7:
                    modules[id] = new QuitScreen(game);
                    break;
                case 8:
                    modules[id] = new GameScreen(game);
                    break;
                case 10:
                    modules[id] = new ExtraScreen(game);
                    break;
                case 12:
                    modules[id] = new GameMenuScreen(game);
                    break;
                case 13:
                    modules[id] = new SaveManager(game);
                    break;
                case 14:
                    modules[id] = new DifficultyScreen(game);
            }
        }
        return modules[id];
    }

    /**
     * Ids outside the table are ignored; a released screen is rebuilt fresh by the next getModule.
     */
    public void release(byte id) {
        if ((id < 0) || (id >= modules.length)) {
            return;
        }
        if (modules[id] != null) {
            modules[id].release();
            modules[id] = null;
            System.gc();
        }
    }
}
