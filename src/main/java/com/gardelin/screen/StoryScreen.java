package com.gardelin.screen;

import com.gardelin.battle.Game2;
import com.gardelin.config.Constants;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StoryScreen extends BaseScreen{
    public StoryScreen(GameCanvas _game) {
        super(_game);
    }

    private String storyText;
    private Image skyImage;
    private Game2 lightningSprite;

    private String getStoryText() {
        if (storyText == null) {
            storyText = "神创造了天使与凡人，天使们作为神的使者，一直生活在天界里，凡人则生活在依诺斯这片大陆上。作为神的子民，凡人一直信奉供养着神。依诺斯大陆变得繁荣昌盛，可是渐渐的人们开始变得残忍，贪婪也失去了对神的信仰。这使得神极为愤怒，命令神的使者，天使去毁灭依诺斯大陆。天使中的最高级别的大神官玛琪迪尔接受了神的旨意，要消灭凡人。但是天使中有一部分人希望再给凡人一次机会，相信人们内心残存的善良之处。由此发动了天界之战，善良的圣女艾丽斯为了保护凡人拼死对抗大神官玛琪迪，但在战斗中失败，堕入凡世，只有她解除四处封印，夺回天神的力量才能对抗玛琪迪尔。拯救依诺斯大陆的命运就掌握在她的手中!";
        }
        return storyText;
    }


    private Game2 getLightningSprite() {
        if (lightningSprite == null) {
            lightningSprite = new Game2("/shandian.sprite","/shandian.png");
        }
        return lightningSprite;
    }
    private Image getSkyImage() {
        if (skyImage == null) {
            try {
                skyImage = Image.createImage("/sky.png");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return skyImage;
    }

    //Frees this scene's resources and moves on to scene 12
    public final void release() {
        //Resets scene 12 and shows it
        game.manager.removeScene((byte) 12);
        game.manager.getScene((byte) 12).show();

        // Set back so that, if this scene is shown again, the text starts below the text area.
        scrollY = 320;
        storyText = null;

        lightningSprite.dispose();
        Game2.clearCache();
        lightningSprite = null;
        skyImage = null;
    }

    //Performs all logic for this scene
    public final void update() {
        getLightningSprite().nextFrame();
        // Scrolls 3 px per update until the text has moved textExtent past the top of the text
        // area, then ends the scene.
        if (scrollY > 30 + getSkyImage().getHeight() - textExtent) {
            scrollY -= 3;
        } else {
            release();
        }

    }

    //Fired off when any keypad key is pressed
    public final void keyPressed(int keyPressed) {
        switch (keyPressed) {
            case -6:
            case -5:

                release();
            break;
            default:
            break;
        }
    }

    //Not used
    public final void keyReleased(int i) {
    }

    private int scrollY = 240-Constants.fontHeight;
    /**
     * Rows times row height: length divided by characters per row, times hanWidthPadded. Integer
     * division drops a partial last row.
     */
    private short textExtent = (short)(getStoryText().length()/(220/Constants.hanWidthPadded)*Constants.hanWidthPadded);

    //Draws the sky, the lightning and the scrolling story text
    public final void paint(Graphics g) {
        //Sky image and its mirrored copy
        if(scrollY >=150) {
            g.drawImage(getSkyImage(), 160, 14, 24);
            // Transform 2 mirrors the sky. Anchor 24 ends the original at x=160 and anchor 20
            // starts the mirror there, forming one symmetric band.
            g.drawRegion(getSkyImage(), 0, 0, getSkyImage().getWidth(),getSkyImage().getHeight(), 2, 160, 14,20);
        }else if (scrollY<150){


            // On frames that are multiples of 4 the sky is skipped, so the lightning shows without
            // it.
            if(getLightningSprite().getFrame()%4!=0) {
                g.drawImage(getSkyImage(), 160, 14, 24);
                g.drawRegion(getSkyImage(), 0, 0, getSkyImage().getWidth(),getSkyImage().getHeight(), 2, 160, 14,20);
            }
            getLightningSprite().paint(g, 160, 14+getSkyImage().getHeight()/2);
        }

        //Draw text
        g.setColor(0xFFFFFF);
        // Text is confined to the band below the sky. Its bottom edge is always 30 + 180 = 210.
        g.setClip(54, 30+getSkyImage().getHeight(), 220, 180 - getSkyImage().getHeight());
        for (int i = 0; i < getStoryText().length(); i++) {
            // One character per cell: column i % perRow and row i / perRow, with hanWidthPadded as
            // both column and row pitch.
            g.drawString(getStoryText().charAt(i) + "", 54 + ( i % (220 / Constants.hanWidthPadded)) * Constants.hanWidthPadded, scrollY + ((i / (220 / Constants.hanWidthPadded)) * Constants.hanWidthPadded), 0);
        }

        //Draw the "skip" label
        g.setClip(0, 0,  320,  240);
        g.setColor(0xEEAACC);
        // Anchor 0x24 is BOTTOM|LEFT, so the label's bottom sits 4 px above the screen edge.
        g.drawString("跳过",4, 236, 0x24);


    }
}
