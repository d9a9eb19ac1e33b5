/*
 * Shows a logo screen on a 176x220 area built from a full-screen background and two frames loaded
 * through ShopView. The first update loads these images and caches their positions, and paint
 * draws nothing until that has happened. Key code -6 issues a platform request and then either
 * stops the canvas or switches to screen 5 with music off. Key code -7, while
 * MenuScene.exitRequested is set, switches to screen 2 and releases the images so a later update
 * reloads them.
 */
package unnamed;

import com.gardelin.midlet.GardeLinMidlet;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class LogoScreen2 extends Screen
{
    private Image logoImage;	
    private byte imageCount = 2;
    private String logoPrefix = "logo/Wap_";
    private Image[] images = new Image[imageCount];
   private byte firstFrame = 0;
    private byte secondFrame = 1;
    private int firstWidth;
    private int firstHeight;
    private int firstX;
    private int firstY;
    private int secondWidth;
    private int secondHeight;
    private int secondX;
    private int secondY;
    private Image backImage;

    /**
     * Loads lazily on first use; if loading fails the field stays null and the next call tries
     * again.
     */
    private Image getBackImage()
    {
      if (this.backImage == null)
        try
        {
          this.backImage = Image.createImage("/logo/back.png");
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      return this.backImage;
    }

  public LogoScreen2(GameCanvas context)
  {
    super( context );
  }

        public final void hide()
        {
        }
        
        public final void update()
        {
          // logoImage doubles as the loaded flag: it is null before the first update and again
          // after key -7 clears it, so images and positions are recomputed then.
          if (logoImage == null)

          {
            try
            {
              logoImage = Image.createImage("/logo/Logo_0.png");
            }
            catch (IOException e)
            {
              e.printStackTrace();
            }
            ShopView.loadImages(images, imageCount, logoPrefix);
            firstWidth = ShopView.getImageWidth(images, firstFrame);
            firstHeight = ShopView.getImageHeight(images, firstFrame);
            // Centers the first frame, e.g. a 100x40 frame lands at (38, 90).
            firstX = (176 - firstWidth) / 2;
            firstY = (220 - firstHeight) / 2;

            secondWidth = ShopView.getImageWidth(images, secondFrame);
            secondHeight = ShopView.getImageHeight(images, secondFrame);
            secondX = (176 - secondWidth) / 2;
            // The second frame is centered horizontally but bottom-aligned, so a 60-pixel-high
            // frame starts at y 160.
            secondY = 220 - secondHeight;
          }
        }
        
        public final void keyPressed( int key )
        {
          if (key == -6)
          {
            try
            {
              ( (MIDlet) GardeLinMidlet.getInstance() ).platformRequest( "http://portal.example/gamecms/go/jpgd" );
            }
            catch ( ConnectionNotFoundException e )
            {
              e.printStackTrace();
            }
            if (MenuScene.finished)
            {
              this.context.stopped = true;
            } else
            {
              StartScene.musicEnabled = false;
              this.context.screenManager.setScreen( (byte) 5 );
              StartScene.stopMusic();
              ((StartScene)this.context.screenManager.setScreen( (byte) 5 )).musicChoice = 0;
            }
            // Clearing the cached image makes getBackImage load it again when it is next painted.
            this.backImage = null;
          }

          if (key == -7)
          {
            if (MenuScene.exitRequested)
            {
              // The flag is cleared below, so a later -7 does nothing here until it is set again.
              this.context.setScreen((byte) 2);
              this.logoImage = null;
              // Together with nulling logoImage above, this forces the next update to reload every
              // image.
              ShopView.releaseImages(images, imageCount);
              UiMetrics.brightness = 255;
              UiMetrics.sceneState = 0;
              MenuScene.exitRequested = false;
            }
            if (MenuScene.finished)
            {
              this.context.stopped = true;
            }
            this.backImage = null;
          }
        }

        public final void keyReleased( int key )
        {

        }

        public final void paint( Graphics g )
        {
          if (logoImage != null)
          {
            g.setClip(0, 0, 176, 220);
            g.drawImage(logoImage, 0, 0, 0);
            g.drawImage(images[0], firstX, firstY, 0);
            g.drawImage(images[secondFrame], secondX, secondY, 0);
            if (MenuScene.exitRequested)
            {
              // Placed relative to the second frame's origin, so it moves with that frame.
              g.drawImage(getBackImage(), secondX + 128, secondY + 12, 0);
            }
          }
        }
    }
