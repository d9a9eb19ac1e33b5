/*
 * Lets the player choose one of two difficulty options and keeps the choice in the static
 * selectedIndex. update loads the two option images and computes the layout that paint relies on,
 * so it has to run before the first paint. Up or down keys set the index. A confirm key switches
 * to scene 15 and then frees this screen's images, the cover's images and those of the scene 2
 * HelpScene.
 */
package com.gardelin.screen;

import com.gardelin.battle.Effect;
import com.gardelin.config.Constants;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/***
 * 难度选择界面
 ****/
public final class DifficultyScreen extends BaseScreen {
    //Constructs a DifficultyScreen object
    public DifficultyScreen(GameCanvas _game) {
        super(_game);
        game.manager.getScene((byte) 5) ;
        // Scene 2 is kept as a HelpScene only so that its images can be released on confirm.
        previewScreen = (HelpScene)game.manager.getScene((byte)2);
    }

    //Not used
    public final void release() {



    }


    //Loads the option images and lays them out
    public final void update() {
        if(images[0]==null) Effect.loadImages(images,imageCount,imagePrefix);
        textWidth= Effect.imageWidth(images,0);
        // Each option image holds two stacked halves, so the drawn cell is half the image's
        // height.
        textHeight= Effect.imageHeight(images,0)>>1;
        // textX centres the cell. For example, a width of 200 gives (320-200)/2 = 60. With a cell
        // height of 40, textTopY is 200/3 = 66 and textBottomY doubles that to 132.
        textX=(320-textWidth)/2;
        textTopY=(240-textHeight)/3;
        textBottomY=((240-textHeight)/3)<<1;
    }

    //Fired when a key is pressed
    public final void keyPressed(int key) {
        if (key==-1 || key==50) {

            selectedIndex=0;

        }
        if (key==-2 || key==56) {

            selectedIndex=1;

        }


        if (key==-6 || key==-5 || key==53) {

           // The scene is switched first. The image sets below are then freed, each guarded by its
           // slot 0 so that an already emptied set is skipped.
           game.switchScene((byte)15);

            if(previewScreen. images[0]!=null) Effect.releaseImages(previewScreen.images,previewScreen.imageCount);
            if(CoverScreen.images[0]!=null) Effect.releaseImages(CoverScreen.images,CoverScreen.imageCount);
            if(images[0]!=null) Effect.releaseImages(images,imageCount);
            Constants.state=0;

        }


    }

    //Not used
    public final void keyReleased(int i) {
    }
    private HelpScene previewScreen;
    //Draws the two difficulty options and the confirm label
    public final void paint(Graphics g) {

        // The clip shows one half-height cell. Drawing at y minus textHeight shows the lower half,
        // and drawing at y shows the upper half. Index 0 shows the lower half of the top option
        // and the upper half of the bottom option; index 1 swaps both.
        if (selectedIndex==0) {
            g.setClip(textX, textTopY, textWidth, textHeight);
            Effect.drawImageAt(g,images,0,textX,textTopY-textHeight);
        }else{
            g.setClip(textX, textTopY, textWidth, textHeight);
            Effect.drawImageAt(g,images,0,textX,textTopY);
        }
        if (selectedIndex==0) {
            g.setClip(textX, textBottomY, textWidth, textHeight);
            Effect.drawImageAt(g,images,1,textX,textBottomY);
        }else{
            g.setClip(textX, textBottomY, textWidth, textHeight);
            Effect.drawImageAt(g,images,1,textX,textBottomY-textHeight);
        }

        // The clip is one pixel wider on each side so the outline around the label is kept.
        g.setClip(buttonX-1, buttonY, buttonWidth+2, buttonHeight);
        Effect.drawOutlinedLines(g, buttonLabels,0xFFFFFF,0, buttonX, buttonY, buttonHeight);

    }


    //Selected option (0 or 1)
    public static byte selectedIndex;


    private byte imageCount=2;
    private Image[] images=new Image[imageCount];
    private String imagePrefix="z_TT_Difficulty_";
    private int textWidth,textHeight;
    private int textX,textTopY,textBottomY;
    /**
     * The confirm button is two padded glyphs wide and one font height tall, placed in the
     * bottom-left corner.
     */
    private int buttonWidth=Constants.hanWidthPadded<<1,buttonHeight= Constants.fontHeight,
            buttonX=2,buttonY= 240-buttonHeight;
    private String[] buttonLabels={"确定"};
}
