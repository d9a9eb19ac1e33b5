/*
 * Shows the startup logos. On its first call, update loads a full-screen image and two logo images
 * and computes where to place them. paint draws them once they are loaded, and adds a back button
 * image while HelpScene.pendingSwitch is set. One soft key opens a web page through the platform,
 * then either sets the game's exit flag or turns the music off. The other soft key, when
 * pendingSwitch is set, moves to scene 2 and drops the logo images.
 */
package com.gardelin.screen;

import com.gardelin.battle.Effect;
import com.gardelin.config.Constants;
import com.gardelin.midlet.GardeLinMidlet;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//开始显示logo的界面
public final class LogoScreen extends BaseScreen {
	
    public LogoScreen(GameCanvas _game) {
		super(_game);
	}
    private Image logoImage;
    private  byte  imageCount=2;
    private  String imagePrefix="logo/Wap_";
    private  Image[] images=new Image[imageCount];
	private  byte firstIndex=0,secondIndex=1;
	private  int imageWidth,imageHeight, imageX, imageY,
	secondWidth,secondHeight,secondX,secondY;
    //Lazily loads the back button image
    private  Image backImage;
    /**
     * Loaded once. If loading fails it stays null after the trace is printed, and the next call
     * tries again.
     */
    private   Image getBackImage(){
            if(backImage==null){
            try {
                backImage=  Image.createImage("/logo/back.png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return backImage;
    }
    public final void release() {

    }

    public final void update() {
        // logoImage also serves as the loaded flag. It is set back to null when leaving, so a
        // later update loads everything again.
        if(logoImage==null){

            try {
                logoImage=  Image.createImage("/logo/Logo_0.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Load the logo images and center them
            Effect.loadImages(images,imageCount,imagePrefix);
            imageWidth= Effect.imageWidth(images,0);
            imageHeight= Effect.imageHeight(images,0);
            // The first logo is centred both ways; for example, a width of 200 gives x = 60. The
            // second logo is centred horizontally and aligned to the bottom edge at 240.
            imageX=(320-imageWidth)/2;
            imageY=(240-imageHeight)/2;

            secondWidth= Effect.imageWidth(images,secondIndex);
            secondHeight=Effect.imageHeight(images,secondIndex);
            secondX= (320-secondWidth)/2;
            secondY=240-secondHeight;
        }

    }

    public final void keyPressed(int key) {
        if(key==-6){
            try {
                // A ConnectionNotFoundException is only printed, so the exit or music handling
                // below runs whether or not the request succeeds.
                GardeLinMidlet.getInstance().platformRequest("http://portal.example/gamecms/go/jpgd");
            } catch (ConnectionNotFoundException e) {
                e.printStackTrace();
            }
                // With exitRequested set, the game is flagged to exit. Otherwise music is disabled
                // and stopped, and the scene 5 sound state is cleared.
                if(HelpScene.exitRequested){
                    game.exit=true;
                }else{
                    SplashScreen.musicEnabled=false;
                    SplashScreen.stopMusic();
                    ((SplashScreen)game.manager.getScene((byte)5)).soundState=0;
                }
            // Dropping the button image makes getBackImage load it again the next time it is
            // drawn.
            backImage=null;

        }
        if(key==-7){
            // This runs only while pendingSwitch is set, and clears the flag at the end, so a
            // repeated press cannot switch twice. It also resets the shared alpha to 255 and the
            // state counter.
            if(HelpScene.pendingSwitch){
                game.switchScene((byte)2);
                logoImage=null;
                Effect.releaseImages(images,imageCount);
                Constants.colorAlpha=255;
                Constants.state=0;
                HelpScene.pendingSwitch=false;
            }

            // The exit flag is checked on its own, so it applies whether or not a switch happened.
            if(HelpScene.exitRequested){
                game.exit=true;
            }
            backImage=null;
        }
    }


    public final void keyReleased(int key) {

    }

    public final void paint(Graphics g) {
        if(logoImage!=null){
            //绘制wap游戏标志
            g.setClip(0,0,320, 240);
            g.drawImage(logoImage,0,0,0);
            //绘制居中标志
            g.drawImage(images[0],imageX,imageY,0);
            //绘制底部标志
            g.drawImage(images[secondIndex],secondX,secondY,0);
        }
        //绘制跳过按钮
        if(HelpScene.pendingSwitch){
            // The button is placed at a fixed offset from the bottom logo's position.
            g.drawImage(getBackImage(),secondX+176,secondY+16,0);
        }

    }
}
