/*
 * Shows a music on/off setting and applies it. The setting lives in the SplashScreen scene's
 * soundState, where 0 means off and 1 means on. Left and right keys flip it, confirm copies it
 * into SplashScreen.musicEnabled and starts or stops music, and code -7 discards the change. Every
 * exit goes to scene 12 when GameMenuScreen.menuMode is 2, and otherwise to scene 2 with
 * Constants.state reset to 0.
 */
package com.gardelin.screen;

import com.gardelin.battle.Effect;
import com.gardelin.config.Constants;
import javax.microedition.lcdui.Graphics;

public final class LevelSelectScene extends BaseScreen {

   private SplashScreen splashScreen;

   // Chinese texts
   private String[] musicLabel = { "音乐：" };
   private String[] onLabel = { "开启" };
   private String[] offLabel = { "关闭" };
   private String[] leftArrowLabel = { "←" };
   private String[] rightArrowLabel = { "→" };
   private String[] okLabel = { "确定" };
   private String[] backLabel = { "返回" };

   /**
    * Pixel layout for a 320x240 screen, built on a two-glyph item width: the label sits a third of
    * the way down, the value and arrows share the middle row, and the two soft labels use the
    * bottom line.
    */
   private int itemWidth = Constants.hanWidthPadded * 2;
   private int lineHeight = Constants.fontHeight;
   private int labelX = (320 - itemWidth) / 2;
   private int labelY = (240 - lineHeight) / 3;
   private int leftArrowX = labelX - itemWidth * 2 - itemWidth / 2;
   private int rightArrowX = labelX + itemWidth * 3;
   private int rowY = (240 - lineHeight) / 2;
   private int selectX = labelX;
   private int selectY = rowY;
   private int okX = 3;
   private int backX = 320 - itemWidth;
   private int bottomY = 240 - lineHeight;

   /**
    * True while an arrow key is held, which turns that arrow's outline red; keyReleased clears it.
    */
   private boolean leftPressed = false;
   private boolean rightPressed = false;

   // ========== 构造函数 ==========

   public LevelSelectScene(GameCanvas game) {
      super(game);
      splashScreen = (SplashScreen) game.manager.getScene((byte) 5);
   }

   public void release() {
   }

   public void update() {
   }

   public void keyPressed(int keyCode) {
      if (keyCode == -3 || keyCode == 52) {
         leftPressed = true;
         // With only two values both directions toggle: 0 - 1 wraps to 1, and 1 + 1 wraps to 0.
         splashScreen.soundState--;
         if (splashScreen.soundState < 0) {
            splashScreen.soundState = 1;
         }
      }
      if (keyCode == -4 || keyCode == 54) {
         rightPressed = true;
         splashScreen.soundState++;
         if (splashScreen.soundState > 1) {
            splashScreen.soundState = 0;
         }
      }
      if (keyCode == -5 || keyCode == -6 || keyCode == 53) {
         switch (splashScreen.soundState) {
            case 0:
               SplashScreen.musicEnabled = false;
               SplashScreen.stopMusic();
               if (GameMenuScreen.menuMode == 2) {
                  game.switchScene((byte) 12);
               } else {
                  game.switchScene((byte) 2);
                  Constants.state = 0;
               }
               break;
            case 1:
               SplashScreen.musicEnabled = true;
               if (GameMenuScreen.menuMode == 2) {
                  // From the in-game menu, the track index comes from the menu's current
                  // selection; otherwise track 0 is played.
                  GameMenuScreen gms = (GameMenuScreen) game.manager.getScene((byte) 12);
                  splashScreen.playSceneMusic(gms.gameState.selection.getMusicIndex());
                  game.switchScene((byte) 12);
               } else {
                  splashScreen.playSceneMusic(0);
                  game.switchScene((byte) 2);
                  Constants.state = 0;
               }
               break;
         }
      }
      if (keyCode == -7) {
         // Resets soundState from the stored flag, so an unconfirmed toggle is not shown next
         // time.
         if (SplashScreen.musicEnabled) {
            splashScreen.soundState = 1;
         } else {
            splashScreen.soundState = 0;
         }
         if (GameMenuScreen.menuMode == 2) {
            game.switchScene((byte) 12);
         } else {
            game.switchScene((byte) 2);
            Constants.state = 0;
         }
      }
   }

   public void keyReleased(int keyCode) {
      if (keyCode == -3 || keyCode == 52) {
         leftPressed = false;
      }
      if (keyCode == -4 || keyCode == 54) {
         rightPressed = false;
      }
   }

   public void paint(Graphics g) {
      g.setClip(0, 0, 320, 240);
      Effect.drawLines(g, musicLabel, 0xFFFFFF, labelX, labelY, lineHeight);
      Effect.drawOutlinedLines(g, leftArrowLabel, 0xFFFFFF, leftPressed ? 0xFF0000 : 0, leftArrowX, rowY, lineHeight);
      Effect.drawOutlinedLines(g, rightArrowLabel, 0xFFFFFF, rightPressed ? 0xFF0000 : 0, rightArrowX, rowY, lineHeight);
      Effect.drawLines(g, okLabel, 0xFFFFFF, okX, bottomY, lineHeight);
      Effect.drawLines(g, backLabel, 0xFFFFFF, backX, bottomY, lineHeight);

      switch (splashScreen.soundState) {
         case 0:
            Effect.drawLines(g, offLabel, 0xFFFF00, selectX, selectY, lineHeight);
            break;
         case 1:
            Effect.drawLines(g, onLabel, 0xFFFF00, selectX, selectY, lineHeight);
            break;
      }
   }
}
