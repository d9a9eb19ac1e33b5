import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IntroScreen extends Screen {

    public IntroScreen(GameCanvas canvas) {
        super(canvas);
        // Initialize text position one line above the bottom of the screen
        textY = 320 - TextMetrics.fontHeight;
        // Rows of text times line height. The characters per row, 220 / fontWidth, are truncated
        // first, and a partial last row is dropped. With fontWidth 12 there are 18 chars per row,
        // so 360 chars give 20 rows times fontHeight.
        textSpan = (short) (getStory().length() / (220 / TextMetrics.fontWidth) * TextMetrics.fontHeight);  // Story text height
    }

    // Story text for introduction
    private String story;
    // Sky background image
    private Image skyImage;
    // Current Y position for scrolling text display
    private int textY;
    // Total height of the scrolling text content
    private short textSpan;

    // Lazy initialization of introduction story text
    private String getStory() {
        // Built on first use so the string exists only while the intro runs. release() drops it
        // again.
        if (story == null) {
            this.story = "神创造了天使与凡人，天使们作为神的使者，一直生活在天界里，凡人则生活在依诺斯这片大陆上。作为神的子民，凡人一直信奉供养着神。依诺斯大陆变得繁荣昌盛，可是渐渐的人们开始变得残忍，贪婪也失去了对神的信仰。这使得神极为愤怒，命令神的使者，天使去毁灭依诺斯大陆。天使中的最高级别的大神官玛琪迪尔接受了神的旨意，要消灭凡人。但是天使中有一部分人希望再给凡人一次机会，相信人们内心残存的善良之处。由此发动了天界之战，善良的圣女艾丽斯为了保护凡人拼死对抗大神官玛琪迪，但在战斗中失败，堕入凡世，只有她解除四处封印，夺回天神的力量才能对抗玛琪迪尔。拯救依诺斯大陆的命运就掌握在她的手中!";
        }
        return this.story;
    }

    private Image getSkyImage() {
        if (this.skyImage == null) {
            try {
                // Load sky background image for introduction scene
                this.skyImage = Image.createImage("/sky.png");
                // Collects right after the large image decode so the heap has room on small
                // devices.
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null if the load failed. paint then passes null straight to drawImage.
        return this.skyImage;
    }

    // Release resources when exiting intro screen
    public final void release() {
        // Changes to scene 12 and shows that screen before this screen's fields are reset.
        manager.game.changeScene((byte) 12);
        manager.game.getScreen((byte) 12).show();
        // Reset text position for next time
        textY = 320;
        // Clear story text to free memory
        story = null;
        // Clear image reference
        skyImage = null;
    }

    // Update method - animates text scrolling
    public final void load() {
        // Check if text should continue scrolling
        if (textY > (135 - ((int)textSpan)) - 10) {
            // Move text up to create scrolling effect
            textY -= 3;
            // One 3-pixel step per update. Scrolling ends once the text's top is more than
            // textSpan + 10 above y 135.
            return;
        }
        // Text finished scrolling, leave the intro
        manager.game.changeScene((byte) 1);
    }

    public final void onKey(int keyCode) {
        switch (keyCode) {
            // Key codes -6 and -5 both leave the intro at once to scene 1, the same exit as
            // finishing the scroll.
            case -6:
            case -5:
                // Skip intro
                this.manager.game.changeScene((byte) 1);
                return;
            default:
                return;
        }
    }

    public final void onEvent(int event) {
    }

    /**
     * The sky is drawn twice. First its right half sits left of x 120 (anchor 24 is TOP|RIGHT).
     * Then its left 120x135 region is mirrored (transform 2) onto x 120, so the top band is
     * symmetric.
     */
    public final void paint(Graphics g) {
        // Draw sky background image with anchor point
        g.drawImage(getSkyImage(), 120, 2, 24);
        // Draw the left half of the sky image mirrored
        g.drawRegion(getSkyImage(), 0, 0, 120, 135, 2, 120, 2, 20);
        // Set text color to white
        g.setColor(16777215);
        // Set clipping region for text display area
        g.setClip(10, 143, 220, 155);
        // Draw story text character by character with scrolling effect
        for (int i = 0; i < getStory().length(); i++) {
            // Draw each character with calculated X/Y position for wrapping
            g.drawChar(getStory().charAt(i), 10 + ((i % (230 / TextMetrics.fontSize)) * TextMetrics.fontSize), textY + ((i / (230 / TextMetrics.fontSize)) * TextMetrics.fontSize), 0);
        }
        // Reset clip to full screen
        g.setClip(0, 0, 240, 320);
        // Set color for skip text
        g.setColor(15641292);
        // Draw "跳过" (Skip) text at bottom left
        g.drawString("跳过", 4, 316, 36);
    }
}
