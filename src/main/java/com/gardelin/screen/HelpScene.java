/*
 * Runs a rotating seven-item carousel menu, a ring of sprite-sheet frames whose front item is
 * picked with a confirm key and then left through a fade. update loads the four images when first
 * needed, recomputes the ring and tween coordinates from image sizes, and steps the fade kept in
 * Constants.state and Constants.colorAlpha. keyPressed acts only in state 1: it rotates the shared
 * frame-index arrays and starts a two-stage tween, or it starts the fade-out by setting state 2.
 * paint draws the back layer, overlay, front layer, highlighted front panel and fade. The tween
 * counters advance inside drawAnimated, so the tween moves only while paint runs.
 */
package com.gardelin.screen;

import com.gardelin.battle.Effect;
import com.gardelin.config.Constants;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HelpScene extends BaseScreen {

   /**
    * Four images: index 0 is the ring sprite sheet, 1 the front panel sheet, and 2 and 3 the title
    * and subtitle pictures, all loaded together with imagePrefix.
    */
   public byte imageCount = 4;

   public Image[] images = new Image[imageCount];

   public static boolean helpDone = false;

   /**
    * Public and static, and set true only on the path that switches to scene 0.
    */
   public static boolean returnToTitle = false;

   public static String imagePrefix = "z_TT_Menu_";

   /**
    * Ring slot whose frame decides the target scene; slot 0 is the front slot, which paint
    * highlights with the panel image.
    */
   private byte firstIndex = 0;

   private byte panelIndex = 1;
   private int panelX;
   private int panelY;
   private int panelWidth;
   private int panelSegHeight;

   private byte titleIndex = 2;
   private int titleX;
   private int titleY;
   private int titleHeight;

   private byte subtitleIndex = 3;
   private int subtitleX;
   private int subtitleY;

   /**
    * Number of ring slots and also the number of frames stacked vertically in images 0 and 1, so
    * every frame index lies in 0 to segmentCount - 1.
    */
   private byte segmentCount = 7;

   private int segWidth;
   private int segHeight;

   /**
    * Offsets from the front slot to slots 1 to 3 on the right, mirrored for slots 6 to 4 on the
    * left; stepY2 is 70 and stepY3 is 40 * 5 / 2 - 10 = 90, so the ring rises from 40 to 90 pixels
    * above the front.
    */
   private int stepX1 = 80;
   private int stepY1 = 40;
   private int stepX2 = 70;
   private int stepY2 = stepY1 * 2 - 10;
   private int stepX3 = 60;
   private int stepY3 = stepY1 * 5 / 2 - 10;

   /**
    * Resting screen position of each slot, filled in by update; every draw stage skips a slot
    * whose resting x or y is 0.
    */
   private int[] pt_x = new int[segmentCount];
   private int[] pt_y = new int[segmentCount];

   /**
    * Tween positions: a and b are used while motionMode is 1, c and d while it is 2.
    */
   private int[] pt_xa = new int[segmentCount];
   private int[] pt_ya = new int[segmentCount];
   private int[] pt_xb = new int[segmentCount];
   private int[] pt_yb = new int[segmentCount];
   private int[] pt_xc = new int[segmentCount];
   private int[] pt_yc = new int[segmentCount];
   private int[] pt_xd = new int[segmentCount];
   private int[] pt_yd = new int[segmentCount];

   /**
    * motionMode 0 is at rest and 1 and 2 are the two rotation directions; motionSubMode counts
    * drawAnimated calls, while motionSubMode2 (mode 1) and motionTimer (mode 2) select the first
    * or second tween stage.
    */
   private byte motionMode = 0;
   private byte motionSubMode = 0;
   private byte motionSubMode2 = 0;
   private byte motionTimer = 0;
   private byte motionDelay = 1;

   /**
    * Frames shown during a tween: segOrder2 is one less and segOrder3 one more than segOrder
    * modulo 7, so right after a key press one of them equals the frames the slots held before it;
    * the constructor overwrites these initial values.
    */
   private byte segOrder2[] = new byte[] { 6, 0, 1, 2, 3, 4, 5 };
   private byte segOrder3[] = new byte[] { 1, 2, 3, 4, 5, 6, 0 };

   /**
    * Frame index shown at each slot, starting as the identity; because it is static, the rotation
    * survives when the scene is created again.
    */
   private static byte segOrder[] = new byte[] { 0, 1, 2, 3, 4, 5, 6 };

   // ========== 构造函数 ==========

   public HelpScene(GameCanvas game) {
      super(game);
      game.manager.getScene((byte) 5);
      // Rebuilds the tween arrays from the static order. Adding segmentCount - 1 instead of
      // subtracting 1 keeps the value nonnegative: segOrder 0 gives segOrder2 (0 + 6) % 7 = 6 and
      // segOrder3 1.
      for (byte i = 0; i < segmentCount; i++) {
         segOrder2[i] = (byte) ((segOrder[i] + segmentCount - 1) % segmentCount);
         segOrder3[i] = (byte) ((segOrder[i] + 1) % segmentCount);
      }
   }

   public void release() {
   }

   public void update() {
      if (images[0] == null) {
         // load images on first use
         Effect.loadImages(images, imageCount, imagePrefix);
      }

      // Geometry is recomputed from image sizes on every update; each sheet holds segmentCount
      // frames, so one frame is a seventh of its height, and a 420-pixel-tall sheet gives 60-pixel
      // frames.
      panelWidth = Effect.imageWidth(images, panelIndex);
      panelSegHeight = Effect.imageHeight(images, panelIndex) / segmentCount;
      // Centres the panel on the 320-pixel width, shifts it left by a sixth of its width and
      // places it two frame heights above the bottom of the 240-pixel screen; pt_x[0] and pt_y[0]
      // follow the same rule for the ring sheet, so the panel and front slot line up when both
      // sheets are the same size.
      panelX = (320 - panelWidth) / 2 - panelWidth / 6;
      panelY = 240 - panelSegHeight * 2;

      segWidth = Effect.imageWidth(images, (byte) 0);
      segHeight = Effect.imageHeight(images, (byte) 0) / segmentCount;

      pt_x[0] = (320 - segWidth) / 2 - segWidth / 6;
      pt_y[0] = 240 - segHeight * 2;
      // Slots 1 to 3 go right and up and 4 to 6 mirror them on the left; with pt_x[0] = 100 the x
      // values are 180, 170, 160, 40, 30 and 20.
      pt_x[1] = pt_x[0] + stepX1;
      pt_y[1] = pt_y[0] - stepY1;
      pt_x[2] = pt_x[0] + stepX2;
      pt_y[2] = pt_y[0] - stepY2;
      pt_x[3] = pt_x[0] + stepX3;
      pt_y[3] = pt_y[0] - stepY3;
      pt_x[4] = pt_x[0] - stepX3;
      pt_y[4] = pt_y[0] - stepY3;
      pt_x[5] = pt_x[0] - stepX2;
      pt_y[5] = pt_y[0] - stepY2;
      pt_x[6] = pt_x[0] - stepX1;
      pt_y[6] = pt_y[0] - stepY1;

      // The a and b points carry each frame from its slot toward the previous one. Integer
      // division truncates, so for slot 0 with pt_x[0] - pt_x[6] = 80 the steps are 26 and 26 * 2
      // = 52, not 53.
      pt_xa[0] = pt_x[0] - (pt_x[0] - pt_x[6]) / 3;
      pt_xa[1] = pt_x[1] - (pt_x[1] - pt_x[0]) / 3;
      pt_xa[3] = pt_x[3] + (pt_x[1] - pt_x[3]) / 3;
      pt_xa[4] = pt_x[4] + (pt_x[3] - pt_x[4]) / 3;
      pt_xa[5] = pt_x[5] + (pt_x[4] - pt_x[5]) / 3;
      pt_xa[6] = pt_x[6] + (pt_x[5] - pt_x[6]) / 3;

      pt_ya[0] = pt_y[0] - (pt_y[0] - pt_y[6]) / 3;
      pt_ya[1] = pt_y[1] - (pt_y[1] - pt_y[0]) / 3;
      pt_ya[3] = pt_y[3] + (pt_y[1] - pt_y[3]) / 3;
      pt_ya[4] = pt_y[4] + (pt_y[3] - pt_y[4]) / 3;
      pt_ya[5] = pt_y[5] - (pt_y[5] - pt_y[4]) / 3;
      pt_ya[6] = pt_y[6] - (pt_y[6] - pt_y[5]) / 3;

      pt_xb[0] = pt_x[0] - (pt_x[0] - pt_x[6]) / 3 * 2;
      pt_xb[1] = pt_x[1] - (pt_x[1] - pt_x[0]) / 3 * 2;
      pt_xb[3] = pt_x[3] + (pt_x[1] - pt_x[3]) / 3 * 2;
      pt_xb[4] = pt_x[4] + (pt_x[3] - pt_x[4]) / 3 * 2;
      pt_xb[5] = pt_x[5] + (pt_x[4] - pt_x[5]) / 3 * 2;
      pt_xb[6] = pt_x[6] + (pt_x[5] - pt_x[6]) / 3 * 2;

      pt_yb[0] = pt_y[0] - (pt_y[0] - pt_y[6]) / 3 * 2;
      pt_yb[1] = pt_y[1] - (pt_y[1] - pt_y[0]) / 3 * 2;
      pt_yb[3] = pt_y[3] + (pt_y[1] - pt_y[3]) / 3 * 2;
      pt_yb[4] = pt_y[4] + (pt_y[3] - pt_y[4]) / 3 * 2;
      pt_yb[5] = pt_y[5] - (pt_y[5] - pt_y[4]) / 3 * 2;
      pt_yb[6] = pt_y[6] - (pt_y[6] - pt_y[5]) / 3 * 2;

      // The c and d points carry each frame toward the next slot instead: pt_xc[0] is pt_x[0] + 26
      // and pt_yc[0] is 40 / 3 = 13 pixels higher, heading for slot 1.
      pt_xc[0] = pt_x[0] + (pt_x[0] - pt_x[6]) / 3;
      pt_xc[1] = pt_x[1] - (pt_x[1] - pt_x[3]) / 3;
      pt_xc[3] = pt_x[3] - (pt_x[3] - pt_x[4]) / 3;
      pt_xc[4] = pt_x[4] - (pt_x[4] - pt_x[5]) / 3;
      pt_xc[5] = pt_x[5] - (pt_x[5] - pt_x[6]) / 3;
      pt_xc[6] = pt_x[6] + (pt_x[0] - pt_x[6]) / 3;

      pt_yc[0] = pt_y[0] - (pt_y[0] - pt_y[1]) / 3;
      pt_yc[1] = pt_y[1] - (pt_y[1] - pt_y[3]) / 3;
      pt_yc[3] = pt_y[3] - (pt_y[3] - pt_y[4]) / 3;
      pt_yc[4] = pt_y[4] + (pt_y[5] - pt_y[4]) / 3;
      pt_yc[5] = pt_y[5] + (pt_y[6] - pt_y[5]) / 3;
      pt_yc[6] = pt_y[6] + (pt_y[0] - pt_y[6]) / 3;

      pt_xd[0] = pt_x[0] + (pt_x[0] - pt_x[6]) / 3 * 2;
      pt_xd[1] = pt_x[1] - (pt_x[1] - pt_x[3]) / 3 * 2;
      pt_xd[3] = pt_x[3] - (pt_x[3] - pt_x[4]) / 3 * 2;
      pt_xd[4] = pt_x[4] - (pt_x[4] - pt_x[5]) / 3 * 2;
      pt_xd[5] = pt_x[5] - (pt_x[5] - pt_x[6]) / 3 * 2;
      pt_xd[6] = pt_x[6] + (pt_x[0] - pt_x[6]) / 3 * 2;

      pt_yd[0] = pt_y[0] - (pt_y[0] - pt_y[1]) / 3 * 2;
      pt_yd[1] = pt_y[1] - (pt_y[1] - pt_y[3]) / 3 * 2;
      pt_yd[3] = pt_y[3] - (pt_y[3] - pt_y[4]) / 3 * 2;
      pt_yd[4] = pt_y[4] + (pt_y[5] - pt_y[4]) / 3 * 2;
      pt_yd[5] = pt_y[5] + (pt_y[6] - pt_y[5]) / 3 * 2;
      pt_yd[6] = pt_y[6] + (pt_y[0] - pt_y[6]) / 3 * 2;

      CoverScreen.loadImages();
      Effect.imageWidth(images, titleIndex);
      titleHeight = Effect.imageHeight(images, titleIndex);

      // Title and subtitle sit at a fixed point; the subtitle is 4 pixels left of the title and
      // directly below it, using the title image height.
      titleX = 24;
      titleY = 168;
      Effect.imageWidth(images, subtitleIndex);
      Effect.imageWidth(images, subtitleIndex);

      subtitleX = titleX - 4;
      subtitleY = titleY + titleHeight;

      // Fade state machine. State 0 lowers colorAlpha by 25 per update and then enables input with
      // state 1; from 255 this takes 11 updates, because 5 drops below 0 and is clamped. State 2
      // raises the value until it passes 255 and then leaves the scene.
      switch (Constants.state) {
         case 0:
            if ((Constants.colorAlpha -= fadeStep) < 0) {
               Constants.colorAlpha = 0;
               Constants.state = 1;
            }
            break;
         case 2:
            if ((Constants.colorAlpha += fadeStep) > 255) {
               Constants.colorAlpha = 255;
               // The frame shown at the front slot selects the next scene, so the target follows
               // whichever item has been rotated to the front.
               switch (segOrder[firstIndex]) {
                  case 0:
                     game.switchScene((byte) 14);

                     // Before scene 14 is entered, every CoverScreen image reference is dropped.
                     for (int ii = 0; ii < CoverScreen.images.length; ii++) {
                        CoverScreen.images[ii] = null;
                     }
                     break;
                  case 1:
                     game.switchScene((byte) 13);
                     break;
                  case 2:
                     returnToTitle = true;
                     game.switchScene((byte) 0);
                     break;
                  case 3:
                     game.switchScene((byte) 6);
                     break;
                  case 4:
                     game.switchScene((byte) 3);
                     break;
                  case 5:
                     game.switchScene((byte) 4);
                     break;
                  case 6:
                     game.switchScene((byte) 7);
               }
               break;
            }
      }
   }

   public void keyPressed(int keyCode) {
      if (Constants.state == 1) {
         // These four codes rotate the ring one way: every frame index drops by one and 0 wraps to
         // 6, so the frame at slot i moves to slot i + 1, and motionMode 2 plays the c/d tween
         // toward that slot.
         if (keyCode == -4 || keyCode == -1 || keyCode == 54 || keyCode == 50) {
            motionMode = 2;

            for (byte i = 0; i < segmentCount; i++) {
               segOrder[i]--;
               segOrder2[i]--;
               segOrder3[i]--;

               if (segOrder[i] < 0) {
                  segOrder[i] = (byte) (segmentCount - 1);
               }
               if (segOrder2[i] < 0) {
                  segOrder2[i] = (byte) (segmentCount - 1);

               }
               if (segOrder3[i] < 0) {
                  segOrder3[i] = (byte) (segmentCount - 1);
               }

            }

         }
         // The opposite codes add one and wrap 6 to 0, which moves each frame to the previous slot
         // through the a/b tween of motionMode 1.
         if (keyCode == -3 || keyCode == -2 || keyCode == 52 || keyCode == 56) {
            motionMode = 1;

            for (byte i = 0; i < segmentCount; i++) {
               segOrder[i]++;
               segOrder2[i]++;
               segOrder3[i]++;

               if (segOrder[i] > (byte) (segmentCount - 1)) {
                  segOrder[i] = 0;
               }
               if (segOrder2[i] > (byte) (segmentCount - 1)) {
                  segOrder2[i] = 0;

               }
               if (segOrder3[i] > (byte) (segmentCount - 1)) {
                  segOrder3[i] = 0;
               }

            }

         }
         // Confirm only starts the fade-out; the scene change happens in update once colorAlpha
         // passes 255, and keys are ignored from then on because state is no longer 1.
         if (keyCode == -5 || keyCode == -6 || keyCode == 53) {
            Constants.state = 2;
         }
      }
   }

   public void keyReleased(int keyCode) {
   }

   public void paint(Graphics g) {
      // Draw order sets the depth: background, title, back-layer ring, overlay, subtitle, and then
      // the front-layer slots drawn again over the overlay.
      CoverScreen.drawBackground(g);

      Effect.drawImageAt(g, images, titleIndex, titleX + 40, titleY - 50);
      drawAnimated(g, BACKLAYER);

      CoverScreen.drawOverlay(g);
      Effect.drawImageAt(g, images, subtitleIndex, subtitleX + 40, subtitleY - 50);
      drawAnimated(g, FRONTLAYER);

      // Repaints the top 30-pixel strip with the background, covering anything drawn into it
      // earlier.
      g.setClip(0, 0, 320, 30);
      CoverScreen.drawBackground(g);

      // At rest neither layer of drawStageA draws slot 0, so this panel frame is the only front
      // item; it is clipped to one frame height and shifted up by segOrder[0] frames. During a
      // tween the tween stages draw slot 0 instead.
      if (motionMode == 0) {
         g.setClip(panelX, panelY, panelWidth, panelSegHeight);
         Effect.drawImageAt(g, images, panelIndex, panelX, panelY - panelSegHeight * segOrder[0]);
      }
      // The clip goes back to the full 320x240 screen before the fade fill, which is drawn last
      // with colorAlpha.
      g.setClip(0, 0, 320, 240);
      Effect.fillScreen(g, 0, 0, 320, 240, 0, Constants.colorAlpha);

   }

   /**
    * paint calls this twice, once per layer, and each call in a moving mode bumps motionSubMode.
    * With motionDelay 1 the count passes 1 on the front-layer call, so each of the two tween
    * stages lasts exactly one paint before motionMode returns to 0.
    */
   private void drawAnimated(Graphics g, int layer) {
      switch (motionMode) {
         case 0:
            switch (layer) {
               case BACKLAYER:
                  drawStageA(g, BACKLAYER);
                  break;
               case FRONTLAYER:
                  drawStageA(g, FRONTLAYER);
                  break;
            }
            return;
         case 1:
            switch (motionSubMode2) {
               case 0:
                  switch (layer) {
                     case BACKLAYER:
                        drawStageB(g, BACKLAYER);
                        break;
                     case FRONTLAYER:
                        drawStageB(g, FRONTLAYER);
                        break;
                  }
                  if (++motionSubMode > motionDelay) {
                     motionSubMode2 = 1;
                     motionSubMode = 0;
                  }
                  break;
               case 1:
                  switch (layer) {
                     case BACKLAYER:
                        drawStageC(g, BACKLAYER);
                        break;
                     case FRONTLAYER:
                        drawStageC(g, FRONTLAYER);
                        break;
                  }
                  if (++motionSubMode > motionDelay) {
                     motionMode = 0;
                     motionSubMode2 = 0;
                     motionSubMode = 0;
                  }
                  break;
            }
            break;
         case 2:
            switch (motionTimer) {
               case 0:
                  switch (layer) {
                     case BACKLAYER:
                        drawStageD(g, BACKLAYER);
                        break;
                     case FRONTLAYER:
                        drawStageD(g, FRONTLAYER);
                        break;
                  }
                  if (++motionSubMode > motionDelay) {
                     motionTimer = 1;
                     motionSubMode = 0;
                  }
                  break;
               case 1:
                  switch (layer) {
                     case BACKLAYER:
                        drawStageE(g, BACKLAYER);
                        break;
                     case FRONTLAYER:
                        drawStageE(g, FRONTLAYER);
                        break;
                  }
                  if (++motionSubMode > motionDelay) {
                     motionMode = 0;
                     motionTimer = 0;
                     motionSubMode = 0;
                  }
                  break;
            }
      }
   }

   /**
    * Draws the resting ring. Each slot clips to one frame and shifts the sheet up by segHeight *
    * segOrder[i], so frame 3 with 60-pixel frames is drawn 180 pixels higher and only that frame
    * shows. The back layer skips slot 0, and the front layer redraws only slots 1 and 5 over the
    * overlay.
    */
   private void drawStageA(Graphics g, int layer) {
      switch (layer) {
         case BACKLAYER:
            if (motionMode == 0) {
               for (byte i = 0; i < segmentCount; i++) {
                  if (pt_x[i] != 0 && pt_y[i] != 0) {
                     g.setClip(pt_x[i], pt_y[i], segWidth, segHeight);

                     if (i != 0) {
                        Effect.drawImageAt(g, images, (byte) 0, pt_x[i], pt_y[i] - segHeight * segOrder[i]);
                     }
                  }
               }
            }
            break;
         case FRONTLAYER:
            if (motionMode == 0) {
               for (byte i = 0; i < segmentCount; i++) {
                  if (pt_x[i] != 0 && pt_y[i] != 0) {
                     if (i == 5) {
                        g.setClip(pt_x[5], pt_y[5], segWidth, segHeight);
                        Effect.drawImageAt(g, images, (byte) 0, pt_x[i], pt_y[i] - segHeight * segOrder[i]);
                     } else if (i == 1) {
                        g.setClip(pt_x[1], pt_y[1], segWidth, segHeight);
                        Effect.drawImageAt(g, images, (byte) 0, pt_x[i], pt_y[i] - segHeight * segOrder[i]);
                     }
                  }
               }
            }
            break;
      }
   }

   /**
    * First stage of motionMode 1, drawn at the a points with the pre-rotation frames from
    * segOrder2; the front layer repeats slots 0, 1 and 5.
    */
   private void drawStageB(Graphics g, int layer) {
      switch (layer) {
         case BACKLAYER:
            for (byte i = 0; i < segmentCount; i++) {
               if (pt_x[i] != 0 && pt_y[i] != 0) {
                  g.setClip(pt_xa[i], pt_ya[i], segWidth, segHeight);
                  Effect.drawImageAt(g, images, (byte) 0, pt_xa[i], pt_ya[i] - segHeight * segOrder2[i]);
               }
            }
            return;
         case FRONTLAYER:
            for (byte i = 0; i < segmentCount; i++) {
               if (pt_x[i] != 0 && pt_y[i] != 0) {
                  g.setClip(pt_xa[i], pt_ya[i], segWidth, segHeight);

                  if (i == 0 || i == 1 || i == 5) {
                     Effect.drawImageAt(g, images, (byte) 0, pt_xa[i], pt_ya[i] - segHeight * segOrder2[i]);
                  }
               }
            }
            break;
      }
   }

   /**
    * Second stage of motionMode 1, drawn at the b points; the front layer repeats only slots 0 and
    * 1.
    */
   private void drawStageC(Graphics g, int layer) {
      switch (layer) {
         case BACKLAYER:
            for (byte i = 0; i < segmentCount; i++) {
               if (pt_x[i] != 0 && pt_y[i] != 0) {
                  g.setClip(pt_xb[i], pt_yb[i], segWidth, segHeight);
                  Effect.drawImageAt(g, images, (byte) 0, pt_xb[i], pt_yb[i] - segHeight * segOrder2[i]);
               }
            }
            return;
         case FRONTLAYER:
            for (byte i = 0; i < segmentCount; i++) {
               if (pt_x[i] != 0 && pt_y[i] != 0) {
                  g.setClip(pt_xb[i], pt_yb[i], segWidth, segHeight);

                  if (i == 0 || i == 1) {
                     Effect.drawImageAt(g, images, (byte) 0, pt_xb[i], pt_yb[i] - segHeight * segOrder2[i]);
                  }
               }
            }
            break;
      }
   }

   /**
    * First stage of motionMode 2, drawn at the c points with the pre-rotation frames from
    * segOrder3; the front layer repeats slots 0 and 5.
    */
   private void drawStageD(Graphics g, int layer) {
      switch (layer) {
         case BACKLAYER:
            for (byte i = 0; i < segmentCount; i++) {
               if (pt_x[i] != 0 && pt_y[i] != 0) {
                  g.setClip(pt_xc[i], pt_yc[i], segWidth, segHeight);
                  Effect.drawImageAt(g, images, (byte) 0, pt_xc[i], pt_yc[i] - segHeight * segOrder3[i]);
               }
            }
            return;
         case FRONTLAYER:
            for (byte i = 0; i < segmentCount; i++) {
               if (pt_x[i] != 0 && pt_y[i] != 0) {
                  g.setClip(pt_xc[i], pt_yc[i], segWidth, segHeight);

                  if (i == 0 || i == 5) {
                     Effect.drawImageAt(g, images, (byte) 0, pt_xc[i], pt_yc[i] - segHeight * segOrder3[i]);
                  }
               }
            }
            break;
      }
   }

   /**
    * Second stage of motionMode 2, drawn at the d points; the front layer repeats slots 0, 4 and
    * 5.
    */
   private void drawStageE(Graphics g, int layer) {
      switch (layer) {
         case BACKLAYER:
            for (byte i = 0; i < segmentCount; i++) {
               if (pt_x[i] != 0 && pt_y[i] != 0) {
                  g.setClip(pt_xd[i], pt_yd[i], segWidth, segHeight);
                  Effect.drawImageAt(g, images, (byte) 0, pt_xd[i], pt_yd[i] - segHeight * segOrder3[i]);
               }
            }
            return;
         case FRONTLAYER:
            for (byte i = 0; i < segmentCount; i++) {
               if (pt_x[i] != 0 && pt_y[i] != 0) {
                  g.setClip(pt_xd[i], pt_yd[i], segWidth, segHeight);

                  if (i == 0 || i == 5 || i == 4) {
                     Effect.drawImageAt(g, images, (byte) 0, pt_xd[i], pt_yd[i] - segHeight * segOrder3[i]);
                  }
               }
            }
            break;
      }
   }

   /**
    * Layer selectors for drawAnimated and the draw stages: the back layer is painted before the
    * overlay and the front layer after it.
    */
   private static final int FRONTLAYER = 1;
   private static final int BACKLAYER = 0;

   /**
    * Change in colorAlpha per update during both fades.
    */
   private int fadeStep = 25;
}
