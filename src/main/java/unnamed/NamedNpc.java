/*
 * An NPC that renders through its Walker superclass, then draws its name in outlined text 33
 * pixels above its screen position and, when the battle stage is paired with its animation id, an
 * image 50 pixels above. The name is chosen by state, while facing and the marker are chosen by
 * animation id. onIdle does nothing until enabled is set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class NamedNpc
    extends Walker {
  public boolean enabled = false;

  public NamedNpc(GameWorld game, int x, int y, byte direction, int animationId,
                  boolean isPlayer) {
    // The isPlayer argument is not used.
    super(game, x, y, direction, (byte) animationId);
  }

  public final String getName() {
    switch (getState()) {
      case -1:
        return "谜之音";
      case -2:
        return "神的声音";
      case 4:
        return "玛姬";
      case 5:
        return "弗兰齐";
      case 7:
        return "特丽莎";
      case 11:
        return "乔治";
      case 12:
        return "玛丽";
      case 13:
        return "罗伯特";
    }

    // States without a listed name yield an empty string.
    return "";
  }

  public final void onIdle(GameWorld gameWorld) {
    if (this.enabled) {
      switch (getState2()) {
        case 1:
          // Only a getState2() value of 1 leads to the setState call with 0; other values do
          // nothing.
          setState(gameWorld, (byte) 0, true);
          break;
      }

    }
  }

  public final void applyDirection(GameWorld gameWorld) {
    if (this.animationId == 12) {
      setFacing( (byte) 1);
    } else {
      setFacing( (byte) 0);
    }
  }

  public final void render(GameWorld gameWorld, Graphics g) {
    super.render(gameWorld, g);

    g.setColor(2457);
    // Screen position is world position minus the camera offset.
    int x = getX() - this.game.menu.getCameraX();
    int y = getY() - this.game.menu.getCameraY();



    ImageUtil.drawOutlinedText(g, UiMetrics.font,
                     getName(), x, y - 33,
                               16777215, 39321, 33);

    // Whether this NPC is the one the current quest stage points to
    boolean isPainting = false;

    // Stages not listed, such as 3 or 8, draw no marker; at stage 6 only animation id 11 gets one.
    switch (this.game.battle.stage) {
      case 0:
      case 2:
      case 4:
        if (this.animationId == 13) {
          isPainting = true;
        }
        break;

      case 1:
        if (this.animationId == 12) {
          isPainting = true;
        }
        break;

      case 5:
      case 7:
      case 9:
      case 12:
        if (this.animationId == 7) {
          isPainting = true;
        }
        break;

      case 6:
        if (this.animationId == 11) {
          isPainting = true;
        }
        break;

      case 10:
      case 11:
        if (this.animationId == 5) {
          isPainting = true;
        }
        break;
    }


    if (isPainting) {
      g.drawImage(ImageManager.getInstance().getImage( (byte) 7),
                  getX() - this.game.menu.getCameraX(), getY() - this.game.menu.getCameraY() - 50, 33);
    }
  }
}
