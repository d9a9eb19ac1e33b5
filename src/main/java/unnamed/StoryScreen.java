/*
 * Scrolls a fixed block of text upward, one character per grid cell, and switches to screen 1 when
 * it has scrolled out or a -5 or -6 key is pressed. hide shows and resets screen 12, rewinds the
 * scroll and drops the strings, which getStoryText rebuilds on demand.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Intro story shown as upward-scrolling text
public final class StoryScreen extends Screen {
    private int textY = 220 - UiMetrics.lineHeight;
    /**
     * Estimates the block height as rows times lineHeight, with 156 / spaceWidth characters per
     * row; with 11 per row, 330 characters give 30 rows.
     */
    private short textHeight =  (short) (getStoryText().length() / (156 / UiMetrics.spaceWidth) * UiMetrics.lineHeight);
    private String skipLabel;
    private String storyText;

    public StoryScreen(final GameCanvas gameCanvas) {
        super(gameCanvas);
    }

    private String getStoryText() {
        if (this.storyText == null) {
            this.storyText = "神创造了天使与凡人，天使们作为神的使者，一直生活在天界里，凡人则生活在依诺斯这片大陆上。作为神的子民，凡人一直信奉供养着神。依诺斯大陆变得繁荣昌盛，可是渐渐的人们开始变得残忍，贪婪也失去了对神的信仰。这使得神极为愤怒，命令神的使者，天使去毁灭依诺斯大陆。天使中的最高级别的大神官玛琪迪尔接受了神的旨意，要消灭凡人。但是天使中有一部分人希望再给凡人一次机会，相信人们内心残存的善良之处。由此发动了天界之战，善良的圣女艾丽斯为了保护凡人拼死对抗大神官玛琪迪，但在战斗中失败，堕入凡世，只有她解除四处封印，夺回天神的力量才能对抗玛琪迪尔。拯救依诺斯大陆的命运就掌握在她的手中!";
        }
        return this.storyText;
    }

    @Override
    public final void hide() {
        this.context.screenManager.show((byte)12);
        this.context.screenManager.get((byte)12).reset();
        this.textY = 220;
        this.skipLabel = null;
        this.storyText = null;
    }

    @Override
    public final void update() {
        // Moves up 3 pixels per update until the bottom of the block is 10 pixels past the top
        // edge.
        if (this.textY > -this.textHeight - 10) {
            this.textY -= 3;
            return;
        }
        this.context.screenManager.show((byte)1);
    }

    @Override
    public final void keyPressed( final int n) {
        switch (n) {
            case -5:
            case -6: {
                this.context.screenManager.show((byte)1);
            }
        }
    }

    @Override
    public final void keyReleased(final int n) {
    }

    @Override
    public final void paint(final Graphics graphics) {
        graphics.setColor(16777215);
        graphics.setFont(UiMetrics.font);
        graphics.setClip(10, 8, 156, 185);
        // Character i goes in column i % (166 / charGap) and row i / (166 / charGap), with rows
        // charGap apart; with 10 per row, character 23 sits in column 3, row 2.
        for (int i = 0; i < this.getStoryText().length(); ++i) {
            graphics.drawChar(this.getStoryText().charAt(i), 10 + i % (166 / UiMetrics.charGap) * UiMetrics.charGap, this.textY + i / (166 / UiMetrics.charGap) * UiMetrics.charGap, 0);
        }
        graphics.setClip(0, 0, 176, 220);
        graphics.setColor(15641292);
        if (this.skipLabel == null) {
            this.skipLabel = "跳过";
        }
        // Anchor 36 is Graphics.BOTTOM | Graphics.LEFT, so the label's bottom-left corner sits at
        // (4, 216).
        graphics.drawString(this.skipLabel, 4, 216, 36);
    }
}
