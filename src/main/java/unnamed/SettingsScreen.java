package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SettingsScreen extends Screen
{
  /**
   * Screen that keeps the music setting.
   */
  private LogoScreen sprite;

  /**
   * "Music" label.
   */
  private String[] musicString = { "音乐：" };

  /**
   * "On" string.
   */
  private String[] onString = { "开启" };

  /**
   * "Off" string.
   */
  private String[] offString = { "关闭" };

  /**
   * Label for left arrow.
   */
  private String[] leftLabel = { "←" };

  /**
   * Label for right arrow.
   */
  private String[] rightLabel = { "→" };

  /**
   * "Ok" label.
   */
  private String[] okLabel = { "确定" };

  /**
   * "Back" label.
   */
  private String[] backLabel = { "返回" };

  /**
   * Width of a menu item.
   */
  private int itemWidth = TextStyle.wideCharWidth << 1;

  /**
   * Height of a menu item.
   */
  private int itemHeight = TextStyle.lineHeight;

  /**
   * X coordinate of left part of text.
   */
  private int leftPartX = (240 - itemWidth) / 2;

  /**
   * Y coordinate of music string.
   */
  private int pictureY = (320 - itemHeight) / 3;

  /**
   * X coordinate of left part of left arrow.
   */
  private int zhuanLeftPartX = leftPartX - (itemWidth << 1) - itemWidth / 2;

  /**
   * X coordinate of right arrow.
   */
  private int zhuanRightPartX = leftPartX + itemWidth * 3;

  /**
   * Y coordinates of arrows.
   */
  private int arrowY = (320 - itemHeight) / 2;

  /**
   * X coordinate of "on" and "off" strings.
   */
  private int onX = leftPartX, onY = arrowY;

  /**
   * X coordinate of "ok".
   */
  private int okX = 3;

  /**
   * X coordinate of "back".
   */
  private int backX = 240 - itemWidth;

  /**
   * Y coordinate of "ok" and "back".
   */
  private int bottomY = 320 - itemHeight;

  private boolean leftPressed = false, rightPressed = false;

  public SettingsScreen(GameCanvas2 midlet)
  {
    super(midlet);
    sprite = (LogoScreen) midlet.sceneManager.getHandler((byte) 5);
  }

  public final void dispose()
  {
  }

  public final void tick()
  {
  }

  public final void keyPressed(int code)
  {

    if (code == -3 || code == '4')
    {
      leftPressed = true;
      sprite.musicFlag--;
      if (sprite.musicFlag < 0)
        sprite.musicFlag = 1;
    }
    if (code == -4 || code == '6')
    {
      rightPressed = true;
      sprite.musicFlag++;
      if (sprite.musicFlag > 1)
        sprite.musicFlag = 0;

    }

    if (code == -5 || code == -6 || code == '5')
    {
      switch (sprite.musicFlag)
      {
        case 0:
          LogoScreen.musicEnabled = false;
          LogoScreen.stopMusic();
          if (GameMenuScreen.state == 2)
          {
            manager.switchScene((byte) 12);
          }
          else
          {
            manager.switchScene((byte) 2);
            TextStyle.menuState = 0;
          }

          break;

        case 1:
          LogoScreen.musicEnabled = true;

          if (GameMenuScreen.state == 2)
          {
            GameMenuScreen menu = (GameMenuScreen) (manager.sceneManager
                .getHandler((byte) 12));
            sprite.playSceneMusicAndRemember(menu.session.scene.getMapId());

            manager.switchScene((byte) 12);
          }
          else
          {
            sprite.playMusicNumber(0);
            manager.switchScene((byte) 2);
            TextStyle.menuState = 0;
          }

          break;
      }

    }
    if (code == -7)
    {
      // restore the selection from the current music state
      if (LogoScreen.musicEnabled)
      {
        sprite.musicFlag = 1;
      }
      else
      {
        sprite.musicFlag = 0;
      }
      if (GameMenuScreen.state == 2)
      {
        manager.switchScene((byte) 12);
      }
      else
      {
        manager.switchScene((byte) 2);
        TextStyle.menuState = 0;
      }

    }

  }

  public final void keyReleased(int code)
  {
    if (code == -3 || code == '4')
    {
      leftPressed = false;
    }
    if (code == -4 || code == '6')
    {
      rightPressed = false;
    }
  }

  public final void render(Graphics g)
  {
    g.setColor(0);
    g.fillRect(0, 0, 240, 320);

    g.setClip(0, 0, 240, 320);

    SpriteEffect.drawTextLines(g, musicString, 0xFFFFFF, leftPartX, pictureY,
        itemHeight);

    SpriteEffect.drawShadowedLines(g, leftLabel, 0xFFFFFF,
            leftPressed ? 0xFF0000 : 0, zhuanLeftPartX, arrowY, itemHeight);

    SpriteEffect.drawShadowedLines(g, rightLabel, 0xFFFFFF,
            rightPressed ? 0xFF0000 : 0, zhuanRightPartX, arrowY, itemHeight);

    SpriteEffect.drawTextLines(g, okLabel, 0xFFFFFF, okX, bottomY, itemHeight);

    SpriteEffect.drawTextLines(g, backLabel, 0xFFFFFF, backX, bottomY, itemHeight);

    switch (sprite.musicFlag)
    {
      case 0:
        SpriteEffect.drawTextLines(g, offString, 0xFFFF00, onX, onY, itemHeight);
        break;

      case 1:
        SpriteEffect.drawTextLines(g, onString, 0xFFFF00, onX, onY, itemHeight);
        break;
    }
  }
}
