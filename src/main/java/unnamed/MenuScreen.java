/*
 * Seven-item rotating menu on a 240x320 screen. tick loads the images once, lays out a ring of
 * seven slots plus the one-third and two-thirds points between neighbours, and steps the fade
 * value in TextStyle. keyPressed acts only in menu state 1: it either rotates the three slot-order
 * arrays one step and starts a two-phase animation, or starts the fade-out whose end opens the
 * scene picked by slotOrder[0]. render draws cover, label, slots, overlay, footer, front slots and
 * title, in that order, picking each band of a strip image by clipping.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends Screen {

  public static boolean exitRequested;
  public static boolean playRequested;
  public byte imageCount;
  public Image[] images;
  public static String menuImagePrefix;
  /**
   * Indexes into images. 0 is the slot strip and 1 the title strip, each split into itemCount
   * bands of equal height; 2 and 3 are drawn whole.
   */
  private byte indexZero;
  private byte indexTitle;
  private byte indexLabel;
  private byte indexFooter;
  private int labelHeight;
  private int labelX;
  private int labelY;
  private int footerX;
  private int footerY;
  private byte itemCount;
  private int titleX;
  private int titleY;
  private int titleWidth;
  private int titleHeight;
  private int itemWidth;
  private int itemHeight;
  /**
   * Ring positions, filled in by tick. Slot 0 is centred and lowest. Slots 1 to 6 lie at +80/-40,
   * +70/-70, +60/-90, -60/-90, -70/-70 and -80/-40 from slot 0.
   */
  private int[] itemX;
  private int[] itemY;
  private int itemSpacingX;
  private int itemSpacingY;
  private int itemOffsetX;
  private int itemOffsetY;
  private int itemRadiusX;
  private int itemRadiusY;
  /**
   * One-third points (left, right) and two-thirds points (the Ctrl arrays) from each slot toward
   * its neighbour, used for the two rotation frames. The left and right sets run in opposite
   * directions round the ring.
   */
  private int[] leftX;
  private int[] leftY;
  private int[] leftCtrlX;
  private int[] leftCtrlY;
  private int[] rightX;
  private int[] rightY;
  private int[] rightCtrlX;
  private int[] rightCtrlY;
  /**
   * 0 means idle, 1 a left rotation and 2 a right rotation. animPhase and animPhaseAlt pick the
   * frame of each rotation, and animFrame counts drawAnimation calls against frameLimit.
   */
  private byte animState;
  private byte animPhase;
  private byte animPhaseAlt;
  private byte animFrame;
  private byte frameLimit;
  /**
   * Band shown by each slot. It is static, so the rotation survives new MenuScreen instances.
   * slotOrderLeft stays one behind it and slotOrderRight one ahead, modulo 7, because keyPressed
   * shifts all three together.
   */
  private static byte[] slotOrder;
  private byte[] slotOrderLeft;
  private byte[] slotOrderRight;
  /**
   * Amount added to or taken from the fade value on each tick.
   */
  private int scrollSpeed;

  /**
   * Idle drawing. Mode 0 draws every slot except 0; mode 1 draws slots 1 and 5 again after the
   * overlay. Each draw clips to one cell and raises the strip by itemHeight times the band, so
   * with itemHeight 40 and band 3 the cell shows strip rows 120 to 159.
   */
  private void drawSlots(Graphics g, int baseIndex) {
    switch (baseIndex) {
      case 0:
        if (animState == 0) {
          for (int i = 0; i < itemCount; i++) {
            // Skips slots whose position is still zero, as before the first tick.
            if (itemX[i] != 0 && itemY[i] != 0) {
              g.setClip(itemX[i], itemY[i], itemWidth, itemHeight);
              if (i != 0) {
                SpriteEffect.drawImageFrame(g, images, 0, itemX[i],
                    itemY[i] - itemHeight * slotOrder[i]);
              }
            }
          }
        }
        break;

      case 1:
        if (animState == 0) {
          for (int i = 0; i < itemCount; i++) {
            if (itemX[i] != 0 && itemY[i] != 0) {
              if (i == 5) {
                g.setClip(itemX[5], itemY[5], itemWidth, itemHeight);
                SpriteEffect.drawImageFrame(g, images, 0, itemX[i],
                    itemY[i] - itemHeight * slotOrder[i]);
              } else if (i == 1) {
                g.setClip(itemX[1], itemY[1], itemWidth, itemHeight);
                SpriteEffect.drawImageFrame(g, images, 0, itemX[i],
                    itemY[i] - itemHeight * slotOrder[i]);
              }
            }
          }
        }
        break;
    }
  }

  /**
   * First frame of a left rotation, at the one-third points using slotOrderLeft. Mode 1 redraws
   * slots 0, 1 and 5.
   */
  private void drawLeftSlots(Graphics g, int baseIndex) {
    switch (baseIndex) {
      case 0:
        for (int i = 0; i < itemCount; i++) {
          if (itemX[i] != 0 && itemY[i] != 0) {
            g.setClip(leftX[i], leftY[i], itemWidth, itemHeight);
            SpriteEffect.drawImageFrame(g, images, 0, leftX[i],
                leftY[i] - itemHeight * slotOrderLeft[i]);
          }
        }
        break;

      case 1:
        for (int i = 0; i < itemCount; i++) {
          if (itemX[i] != 0 && itemY[i] != 0) {
            g.setClip(leftX[i], leftY[i], itemWidth, itemHeight);
            if (i == 0 || i == 1 || i == 5) {
              SpriteEffect.drawImageFrame(g, images, 0, leftX[i],
                  leftY[i] - itemHeight * slotOrderLeft[i]);
            }
          }
        }
        break;
    }
  }

  /**
   * Second frame of a left rotation, at the two-thirds points. Mode 1 redraws slots 0 and 1.
   */
  private void drawCenterSlots(Graphics g, int baseIndex) {
    switch (baseIndex) {
      case 0:
        for (int i = 0; i < itemCount; i++) {
          if (itemX[i] != 0 && itemY[i] != 0) {
            g.setClip(leftCtrlX[i], leftCtrlY[i], itemWidth, itemHeight);
            SpriteEffect.drawImageFrame(g, images, 0, leftCtrlX[i],
                leftCtrlY[i] - itemHeight * slotOrderLeft[i]);
          }
        }
        break;

      case 1:
        for (int i = 0; i < itemCount; i++) {
          if (itemX[i] != 0 && itemY[i] != 0) {
            g.setClip(leftCtrlX[i], leftCtrlY[i], itemWidth, itemHeight);
            if (i == 0 || i == 1) {
              SpriteEffect.drawImageFrame(g, images, 0, leftCtrlX[i],
                  leftCtrlY[i] - itemHeight * slotOrderLeft[i]);
            }
          }
        }
        break;
    }
  }

  /**
   * First frame of a right rotation, at the one-third points using slotOrderRight. Mode 1 redraws
   * slots 0 and 5.
   */
  private void drawRightSlots(Graphics g, int baseIndex) {
    switch (baseIndex) {
      case 0:
        for (int i = 0; i < itemCount; i++) {
          if (itemX[i] != 0 && itemY[i] != 0) {
            g.setClip(rightX[i], rightY[i], itemWidth, itemHeight);
            SpriteEffect.drawImageFrame(g, images, 0, rightX[i],
                rightY[i] - itemHeight * slotOrderRight[i]);
          }
        }
        break;

      case 1:
        for (int i = 0; i < itemCount; i++) {
          if (itemX[i] != 0 && itemY[i] != 0) {
            g.setClip(rightX[i], rightY[i], itemWidth, itemHeight);
            if (i == 0 || i == 5) {
              SpriteEffect.drawImageFrame(g, images, 0, rightX[i],
                  rightY[i] - itemHeight * slotOrderRight[i]);
            }
          }
        }
        break;
    }
  }

  /**
   * Second frame of a right rotation. Mode 1 redraws slots 0, 4 and 5.
   */
  private void drawFarRightSlots(Graphics g, int baseIndex) {
    switch (baseIndex) {
      case 0:
        for (int i = 0; i < itemCount; i++) {
          if (itemX[i] != 0 && itemY[i] != 0) {
            g.setClip(rightCtrlX[i], rightCtrlY[i], itemWidth, itemHeight);
            SpriteEffect.drawImageFrame(g, images, 0, rightCtrlX[i],
                rightCtrlY[i] - itemHeight * slotOrderRight[i]);
          }
        }
        break;

      case 1:
        for (int i = 0; i < itemCount; i++) {
          if (itemX[i] != 0 && itemY[i] != 0) {
            g.setClip(rightCtrlX[i], rightCtrlY[i], itemWidth, itemHeight);
            if (i == 0 || i == 5 || i == 4) {
              SpriteEffect.drawImageFrame(g, images, 0, rightCtrlX[i],
                  rightCtrlY[i] - itemHeight * slotOrderRight[i]);
            }
          }
        }
        break;
    }
  }

  /**
   * render calls this twice per frame, mode 0 then mode 1, and each call advances animFrame. With
   * frameLimit 1, mode 0 takes it to 1 and mode 1 to 2, which passes the limit. So each phase
   * lasts one render, and a rotation is back to idle after two.
   */
  private void drawAnimation(Graphics g, int mode) {
    switch (animState) {
      case 0:
        switch (mode) {
          case 0:
            drawSlots(g, 0);
            return;
          case 1:
            drawSlots(g, 1);
            break;
        }
        break;

      case 1:
        switch (animPhase) {
          case 0:
            switch (mode) {
              case 0:
                drawLeftSlots(g, 0);
                break;
              case 1:
                drawLeftSlots(g, 1);
                break;
            }
            animFrame = (byte) (animFrame + 1);
            if (animFrame > frameLimit) {
              animPhase = 1;
              animFrame = 0;
              return;
            }
            break;

          case 1:
            switch (mode) {
              case 0:
                drawCenterSlots(g, 0);
                break;
              case 1:
                drawCenterSlots(g, 1);
                break;
            }

            animFrame = (byte) (animFrame + 1);
            if (animFrame > frameLimit) {
              // Back to idle: the next render draws ring positions with the already rotated
              // slotOrder.
              animState = 0;
              animPhase = animFrame = 0;
            }
            break;
        }
        break;

      case 2:
        switch (animPhaseAlt) {
          case 0:
            switch (mode) {
              case 0:
                drawRightSlots(g, 0);
                break;
              case 1:
                drawRightSlots(g, 1);
                break;
            }
            animFrame = (byte) (animFrame + 1);
            if (animFrame > frameLimit) {
              animPhaseAlt = 1;
              animFrame = 0;
              return;
            }
            break;

          case 1:
            switch (mode) {
              case 0:
                drawFarRightSlots(g, 0);
                break;
              case 1:
                drawFarRightSlots(g, 1);
                break;
            }

            animFrame = (byte) (animFrame + 1);
            if (animFrame > frameLimit) {
              animState = 0;
              animPhaseAlt = animFrame = 0;
            }
            break;
        }
        break;
    }
  }

  public MenuScreen(GameCanvas2 game) {
    super(game);
    imageCount = 4;
    images = new Image[imageCount];
    indexZero = 0;
    indexTitle = 1;
    indexLabel = 2;
    indexFooter = 3;
    itemCount = 7;
    itemX = new int[itemCount];
    itemY = new int[itemCount];
    itemSpacingX = 80;
    itemSpacingY = 40;
    itemOffsetX = 70;
    // With spacing 40, itemOffsetY is 70 and itemRadiusY is 90.
    itemOffsetY = itemSpacingY * 2 - 10;
    itemRadiusX = 60;
    itemRadiusY = itemSpacingY * 5 / 2 - 10;
    leftX = new int[itemCount];
    leftY = new int[itemCount];
    leftCtrlX = new int[itemCount];
    leftCtrlY = new int[itemCount];
    rightX = new int[itemCount];
    rightY = new int[itemCount];
    rightCtrlX = new int[itemCount];
    rightCtrlY = new int[itemCount];
    animState = 0;
    animPhase = 0;
    animPhaseAlt = 0;
    animFrame = 0;
    frameLimit = 1;
    // slotOrderLeft starts as 6,0,1,2,3,4,5 and slotOrderRight as 1,2,3,4,5,6,0, one band either
    // side of slotOrder.
    slotOrderLeft = new byte[7];
    slotOrderRight = new byte[7];
    slotOrderLeft[0] = 6;
    slotOrderLeft[2] = 1;
    slotOrderLeft[3] = 2;
    slotOrderLeft[4] = 3;
    slotOrderLeft[5] = 4;
    slotOrderLeft[6] = 5;
    slotOrderRight[0] = 1;
    slotOrderRight[1] = 2;
    slotOrderRight[2] = 3;
    slotOrderRight[3] = 4;
    slotOrderRight[4] = 5;
    slotOrderRight[5] = 6;
    scrollSpeed = 25;
    game.sceneManager.getHandler((byte) 5);
  }

  public final void dispose() {
  }

  public final void tick() {
    // The images load only on a tick that finds the slot strip missing.
    if (images[indexZero] == null) {
      SpriteEffect.loadImages(images, imageCount, menuImagePrefix);
    }

    titleWidth = SpriteEffect.imageWidth(images, indexTitle);
    titleHeight = SpriteEffect.imageHeight(images, indexTitle) / itemCount;

    // Centred, then shifted left by a sixth of the width. A 120-wide title gives (240-120)/2 = 60,
    // minus 20 = 40. The y value leaves two bands above the bottom of the screen.
    titleX = (240 - titleWidth) / 2;
    titleX -= titleWidth / 6;
    titleY = 320 - (titleHeight << 1);

    itemWidth = SpriteEffect.imageWidth(images, indexZero);
    itemHeight = SpriteEffect.imageHeight(images, indexZero) / itemCount;

    itemX[0] = (240 - itemWidth) / 2;
    itemX[0] -= itemWidth / 6;
    itemY[0] = 320 - (itemHeight << 1);
    itemX[1] = itemX[0] + itemSpacingX;
    itemY[1] = itemY[0] - itemSpacingY;
    itemX[2] = itemX[0] + itemOffsetX;
    itemY[2] = itemY[0] - itemOffsetY;
    itemX[3] = itemX[0] + itemRadiusX;
    itemY[3] = itemY[0] - itemRadiusY;
    itemX[4] = itemX[0] - itemRadiusX;
    itemY[4] = itemY[0] - itemRadiusY;
    itemX[5] = itemX[0] - itemOffsetX;
    itemY[5] = itemY[0] - itemOffsetY;
    itemX[6] = itemX[0] - itemSpacingX;
    itemY[6] = itemY[0] - itemSpacingY;

    // intermediate positions for the rotation animation; slot 2 keeps 0
    leftX[0] = itemX[0] - (itemX[0] - itemX[6]) / 3;
    // Left points move each slot toward another: 0 toward 6, 1 toward 0, 3 toward 1, 4 toward 3, 5
    // toward 4 and 6 toward 5. For slot 1, 80 right of slot 0, this gives 80/3 = 26 back.
    leftX[1] = itemX[1] - (itemX[1] - itemX[0]) / 3;
    leftX[3] = itemX[3] + (itemX[1] - itemX[3]) / 3;
    leftX[4] = itemX[4] + (itemX[3] - itemX[4]) / 3;
    leftX[5] = itemX[5] + (itemX[4] - itemX[5]) / 3;
    leftX[6] = itemX[6] + (itemX[5] - itemX[6]) / 3;

    leftY[0] = itemY[0] - (itemY[0] - itemY[6]) / 3;
    leftY[1] = itemY[1] - (itemY[1] - itemY[0]) / 3;
    leftY[3] = itemY[3] + (itemY[1] - itemY[3]) / 3;
    leftY[4] = itemY[4] + (itemY[3] - itemY[4]) / 3;
    leftY[5] = itemY[5] - (itemY[5] - itemY[4]) / 3;
    leftY[6] = itemY[6] - (itemY[6] - itemY[5]) / 3;

    // Division happens before doubling, so the two-thirds step for slot 1 is 26*2 = 52 rather than
    // 53.
    leftCtrlX[0] = itemX[0] - ((itemX[0] - itemX[6]) / 3 << 1);
    leftCtrlX[1] = itemX[1] - ((itemX[1] - itemX[0]) / 3 << 1);
    leftCtrlX[3] = itemX[3] + ((itemX[1] - itemX[3]) / 3 << 1);
    leftCtrlX[4] = itemX[4] + ((itemX[3] - itemX[4]) / 3 << 1);
    leftCtrlX[5] = itemX[5] + ((itemX[4] - itemX[5]) / 3 << 1);
    leftCtrlX[6] = itemX[6] + ((itemX[5] - itemX[6]) / 3 << 1);

    leftCtrlY[0] = itemY[0] - ((itemY[0] - itemY[6]) / 3 << 1);
    leftCtrlY[1] = itemY[1] - ((itemY[1] - itemY[0]) / 3 << 1);
    leftCtrlY[3] = itemY[3] + ((itemY[1] - itemY[3]) / 3 << 1);
    leftCtrlY[4] = itemY[4] + ((itemY[3] - itemY[4]) / 3 << 1);
    leftCtrlY[5] = itemY[5] - ((itemY[5] - itemY[4]) / 3 << 1);
    leftCtrlY[6] = itemY[6] - ((itemY[6] - itemY[5]) / 3 << 1);

    // Right points run the other way: 0 toward 1, 1 toward 3, 3 toward 4, 4 toward 5, 5 toward 6
    // and 6 toward 0.
    rightX[0] = itemX[0] + (itemX[0] - itemX[6]) / 3;
    rightX[1] = itemX[1] - (itemX[1] - itemX[3]) / 3;
    rightX[3] = itemX[3] - (itemX[3] - itemX[4]) / 3;
    rightX[4] = itemX[4] - (itemX[4] - itemX[5]) / 3;
    rightX[5] = itemX[5] - (itemX[5] - itemX[6]) / 3;
    rightX[6] = itemX[6] + (itemX[0] - itemX[6]) / 3;

    rightY[0] = itemY[0] - (itemY[0] - itemY[1]) / 3;
    rightY[1] = itemY[1] - (itemY[1] - itemY[3]) / 3;
    rightY[3] = itemY[3] - (itemY[3] - itemY[4]) / 3;
    rightY[4] = itemY[4] + (itemY[5] - itemY[4]) / 3;
    rightY[5] = itemY[5] + (itemY[6] - itemY[5]) / 3;
    rightY[6] = itemY[6] + (itemY[0] - itemY[6]) / 3;

    rightCtrlX[0] = itemX[0] + ((itemX[0] - itemX[6]) / 3 << 1);
    rightCtrlX[1] = itemX[1] - ((itemX[1] - itemX[3]) / 3 << 1);
    rightCtrlX[3] = itemX[3] - ((itemX[3] - itemX[4]) / 3 << 1);
    rightCtrlX[4] = itemX[4] - ((itemX[4] - itemX[5]) / 3 << 1);
    rightCtrlX[5] = itemX[5] - ((itemX[5] - itemX[6]) / 3 << 1);
    rightCtrlX[6] = itemX[6] + ((itemX[0] - itemX[6]) / 3 << 1);

    rightCtrlY[0] = itemY[0] - ((itemY[0] - itemY[1]) / 3 << 1);
    rightCtrlY[1] = itemY[1] - ((itemY[1] - itemY[3]) / 3 << 1);
    rightCtrlY[3] = itemY[3] - ((itemY[3] - itemY[4]) / 3 << 1);
    rightCtrlY[4] = itemY[4] + ((itemY[5] - itemY[4]) / 3 << 1);
    rightCtrlY[5] = itemY[5] + ((itemY[6] - itemY[5]) / 3 << 1);
    rightCtrlY[6] = itemY[6] + ((itemY[0] - itemY[6]) / 3 << 1);

    SplashScreen.loadImages();

    SpriteEffect.imageWidth(images, indexLabel);
    labelHeight = SpriteEffect.imageHeight(images, indexLabel);
    // render draws the label and footer 35 pixels lower than these values. The footer sits 4
    // pixels left of the label, just below its height.
    labelX = 24;
    labelY = 168;

    SpriteEffect.imageWidth(images, indexFooter);
    SpriteEffect.imageWidth(images, indexFooter);
    footerX = labelX - 4;
    footerY = labelY + labelHeight;

    // fade in, then once a choice is made fade out and open the selected scene
    switch (TextStyle.menuState) {
      case 0:
        // For example, from 255 the value reaches 5 after ten ticks and clamps to 0 on the
        // eleventh, which sets state 1 and unlocks input.
        TextStyle.volume -= scrollSpeed;
        if (TextStyle.volume < 0) {
          TextStyle.volume = 0;
          TextStyle.menuState = 1;
        }
        break;

      case 2:
        TextStyle.volume += scrollSpeed;
        // The scene changes only after the value passes 255. Each band 0 to 6 at the front slot
        // maps to its own scene id.
        if (TextStyle.volume > 255) {
          TextStyle.volume = 255;
          switch (slotOrder[0]) {
            case 0:
              manager.switchScene((byte) 14);
              // Leaving for scene 14 also drops the shared SplashScreen images.
              for (int i = 0; i < SplashScreen.images.length; i++) {
                SplashScreen.images[i] = null;
              }
              break;

            case 1:
              manager.switchScene((byte) 13);
              break;

            case 2:
              playRequested = true;
              manager.switchScene((byte) 0);
              break;

            case 3:
              manager.switchScene((byte) 6);
              break;

            case 4:
              manager.switchScene((byte) 3);
              break;

            case 5:
              manager.switchScene((byte) 4);
              break;

            case 6:
              manager.switchScene((byte) 7);
              break;
          }
        }

        break;
    }
  }

  public final void keyPressed(int keyCode) {
    if (TextStyle.menuState == 1) {
      // These keys, including keypad 6 and 2, lower every order by one with 0 wrapping to 6, and
      // start the right-rotation frames. A press during an animation restarts it from phase 0.
      if (keyCode == -4 || keyCode == -1 || keyCode == 54 || keyCode == 50) {
        animState = 2;
        animPhase = animPhaseAlt = animFrame = 0;
        for (int i = 0; i < itemCount; i++) {
          slotOrder[i] = (byte) (slotOrder[i] - 1);
          slotOrderLeft[i] = (byte) (slotOrderLeft[i] - 1);
          slotOrderRight[i] = (byte) (slotOrderRight[i] - 1);

          if (slotOrder[i] < 0) {
            slotOrder[i] = (byte) (itemCount - 1);
          }
          if (slotOrderLeft[i] < 0) {
            slotOrderLeft[i] = (byte) (itemCount - 1);
          }
          if (slotOrderRight[i] < 0) {
            slotOrderRight[i] = (byte) (itemCount - 1);
          }
        }
      }
      // These keys, including keypad 4 and 8, raise every order by one with 6 wrapping to 0, and
      // start the left-rotation frames.
      if (keyCode == -3 || keyCode == -2 || keyCode == 52 || keyCode == 56) {
        animState = 1;
        animPhase = animPhaseAlt = animFrame = 0;
        for (int i = 0; i < itemCount; i++) {
          slotOrder[i] = (byte) (slotOrder[i] + 1);
          slotOrderLeft[i] = (byte) (slotOrderLeft[i] + 1);
          slotOrderRight[i] = (byte) (slotOrderRight[i] + 1);

          if (slotOrder[i] > itemCount - 1) {
            slotOrder[i] = 0;
          }
          if (slotOrderLeft[i] > itemCount - 1) {
            slotOrderLeft[i] = 0;
          }
          if (slotOrderRight[i] > itemCount - 1) {
            slotOrderRight[i] = 0;
          }
        }
      }
      // Select, including keypad 5, starts the fade-out; tick then opens the scene for
      // slotOrder[0].
      if (keyCode == -5 || keyCode == -6 || keyCode == 53) {
        TextStyle.menuState = 2;
      }
    }
  }

  public final void keyReleased(int keyCode) {
  }

  /**
   * The draw order sets the layering: the mode 0 slots go under the overlay and the mode 1 subset
   * goes over it.
   */
  public final void render(Graphics g) {
    SplashScreen.drawCover(g);
    SpriteEffect.drawImageFrame(g, images, indexLabel, labelX, labelY + 35);
    drawAnimation(g, 0);
    SplashScreen.drawOverlay(g);
    SpriteEffect.drawImageFrame(g, images, indexFooter, footerX, footerY + 35);
    drawAnimation(g, 1);

    // Repaints the cover over the top 30-pixel strip.
    g.setClip(0, 0, 240, 30);
    SplashScreen.drawCover(g);
    // The title is left out while rotating and otherwise shows the band for slotOrder[0]. The clip
    // is reset to the full screen afterwards.
    if (animState == 0) {
      g.setClip(titleX, titleY, titleWidth, titleHeight);
      SpriteEffect.drawImageFrame(g, images, indexTitle, titleX,
          titleY - titleHeight * slotOrder[0]);
    }
    g.setClip(0, 0, 240, 320);
  }

  static {
    exitRequested = false;
    playRequested = false;
    menuImagePrefix = "z_TT_Menu_";

    // slotOrder starts as 0 to 6, so each slot i shows band i.
    slotOrder = new byte[7];
    slotOrder[1] = 1;
    slotOrder[2] = 2;
    slotOrder[3] = 3;
    slotOrder[4] = 4;
    slotOrder[5] = 5;
    slotOrder[6] = 6;
  }
}
