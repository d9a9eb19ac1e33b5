/*
 * Shows fixed information lines and a back label and keeps no state beyond these texts; code -7
 * returns to scene 2 and resets Constants.state to 0.
 */
package com.gardelin.screen;

import com.gardelin.config.Constants;
import javax.microedition.lcdui.Graphics;

public final class ScreenManager extends BaseScreen {

   private String[] infoLines = { "游戏名称：天界传说", "MM版本：1.0.0", "开发商：星河软件", "客服电话", "010-00000000", "客服邮箱", "kefu@studio.example" };
   private int infoX = Constants.hanWidthPadded * 9;
   private String backLabel = "返回";

   // ========== 构造函数 ==========

   public ScreenManager(GameCanvas game) {
      super(game);
   }

   public void release() {
   }

   public void update() {
   }

   public void keyPressed(int keyCode) {
      if (keyCode == -7) {
         game.switchScene((byte) 2);
         Constants.state = 0;
      }
   }

   public void keyReleased(int keyCode) {
   }

   public void paint(Graphics g) {
      g.setColor(0xFFFFFF);
      g.setFont(Constants.font);

      for (int i = 0; i < infoLines.length; i++) {
         // Lines are centred at x 160 and spaced one font height plus 6 pixels apart, starting at
         // y 10.
         g.drawString(infoLines[i], 160, 10 + i * (Constants.fontHeight + 6), g.TOP | g.HCENTER);
      }

      // The back label is anchored 4 pixels in from the bottom-right corner.
      g.drawString(backLabel, 316, 236, g.BOTTOM | g.RIGHT);
   }
}
