/*
 * Shows the cover screen from three images kept in a static array. update loads the images on
 * demand and steps a shared counter. paint uses that counter to blink the third image. Either of
 * two confirm keys switches to scene 2 and resets the counter.
 */
package com.gardelin.screen;

import com.gardelin.battle.Effect;
import com.gardelin.config.Constants;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/***
 * 封面界面
 ****/
public final class CoverScreen extends BaseScreen {
    //Constructs a CoverScreen object
    public CoverScreen(GameCanvas _game) {
        super(_game);
    }
    
    //Not used
    public final void release() {

    }
    /**
     * Static so that DifficultyScreen can release these images through the class.
     */
    public static byte imageCount = 3;
    public static Image[] images = new Image[imageCount];
    public static String imagePrefix = "z_TT_Cover_";
    /**
     * Slot 0 stands for the whole set, so once it is filled, later calls do nothing.
     */
    public static void loadImages() {
        if(images[0]==null) Effect.loadImages(images,imageCount,imagePrefix);
    }

    //Logic for the flashing instruction
    public final void update() {
        loadImages();

        // The counter cycles through 0 to 20. When it reaches 21 it is set back to 0, so one cycle
        // is 21 frames.
        if(++Constants.state>20) Constants.state=0;

    }

    //Called whenever a key is pressed
    public final void keyPressed(int key) {
        if (key==-5 || key==53) {


                game.switchScene((byte)2);


                // Resetting the shared counter lets the next screen start its own timing from
                // zero.
                Constants.state=0;



        }
    }

    //Not used
    public final void keyReleased(int keyReleased) {
    }

    public static void drawBackground( Graphics g) {


        // While slot 0 is empty, this retries the load instead of drawing.
        if(images[0]!=null){
             g.drawImage(images[0], 0, 0,0);
        }else{
            //reload them!
            Effect.loadImages(images,imageCount,imagePrefix);

        }
    }
    public static void drawOverlay(Graphics g) {
        if(images[1]!=null){
            // Resets the clip to the full 320x240 screen so the overlay is not cut by a clip left
            // from earlier drawing.
            g.setClip(0,0,320, 240);
            g.drawImage(images[1],0,0,0);
        }
    }
    //Draws the cover background, the overlay and the blinking prompt
    public final void paint(Graphics g) {
        if(images[0]!=null){
            drawBackground(g);
            drawOverlay(g);
            // The prompt is drawn while the counter is 0 to 9 and hidden from 10 to 20, so it
            // shows for 10 of every 21 frames.
            if(Constants.state<10){
                g.drawImage(images[2],160,200,17);
            }
        }

    }

}
