/*
 * A creature that spawns at a jittered position, follows a fixed curved path, then homes in on the
 * hero and removes itself once its trail stops moving. update is a two-state machine: state 0 adds
 * per-step deltas from pathDeltas until step reaches the table length, and state 1 shifts a
 * three-point trail and steps toward the hero until it arrives. draw renders the sprite at its own
 * position, or after arrival as two copies at random offsets around the hero, followed by the
 * trail frames. removeFromScene notifies the hero and drops the mover from the scene's trigger
 * list.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PathMover extends Creature
{
  /**
   * Per-step displacement for x (row 0) and y (row 1), 48 entries each; unassigned entries stay 0,
   * and the entries of each row sum to zero.
   */
  private static byte[][] pathDeltas = { new byte[48], new byte[48] };

  /**
   * trail[0] holds x and trail[1] holds y of recent positions, with the newest at index 0; draw
   * stops at the first slot holding -1.
   */
  private short[][] trail;

  /**
   * Path index used in state 0. It starts at a random value in -5..24 and rises by 2 on every
   * update.
   */
  private int step;

  private short range;

  /**
   * The two offset pairs place the two copies drawn around the hero after arrival; kind selects
   * the sprite-sheet row, and state is the update phase (0 following the path, 1 homing).
   */
  private byte offsetX, offsetX2, offsetY, offsetY2, kind, state;

  /**
   * arrived is set once the hero is within one homing step; reverse picks the direction in which
   * pathDeltas is walked.
   */
  private boolean arrived, reverse;

  static
  {
    pathDeltas[0][1] = 1;
    pathDeltas[0][2] = 2;
    pathDeltas[0][3] = 3;
    pathDeltas[0][4] = 4;
    pathDeltas[0][5] = 5;
    pathDeltas[0][6] = 6;
    pathDeltas[0][7] = 6;
    pathDeltas[0][8] = 6;
    pathDeltas[0][9] = 6;
    pathDeltas[0][10] = 6;
    pathDeltas[0][11] = 6;
    pathDeltas[0][12] = 6;
    pathDeltas[0][13] = 6;
    pathDeltas[0][14] = 6;
    pathDeltas[0][15] = 6;
    pathDeltas[0][16] = 6;
    pathDeltas[0][17] = 6;
    pathDeltas[0][18] = 6;
    pathDeltas[0][19] = 5;
    pathDeltas[0][20] = 4;
    pathDeltas[0][21] = 3;
    pathDeltas[0][22] = 2;
    pathDeltas[0][23] = 1;

    pathDeltas[0][25] = -1;
    pathDeltas[0][26] = -2;
    pathDeltas[0][27] = -3;
    pathDeltas[0][28] = -4;
    pathDeltas[0][29] = -5;
    pathDeltas[0][30] = -6;
    pathDeltas[0][31] = -6;
    pathDeltas[0][32] = -6;
    pathDeltas[0][33] = -6;
    pathDeltas[0][34] = -6;
    pathDeltas[0][35] = -6;
    pathDeltas[0][36] = -6;
    pathDeltas[0][37] = -6;
    pathDeltas[0][38] = -6;
    pathDeltas[0][39] = -6;
    pathDeltas[0][40] = -6;
    pathDeltas[0][41] = -6;
    pathDeltas[0][42] = -6;
    pathDeltas[0][43] = -5;
    pathDeltas[0][44] = -4;
    pathDeltas[0][45] = -3;
    pathDeltas[0][46] = -2;
    pathDeltas[0][47] = -1;

    pathDeltas[1][0] = 6;
    pathDeltas[1][1] = 6;
    pathDeltas[1][2] = 6;
    pathDeltas[1][3] = 6;
    pathDeltas[1][4] = 6;
    pathDeltas[1][5] = 6;
    pathDeltas[1][6] = 6;
    pathDeltas[1][7] = 5;
    pathDeltas[1][8] = 4;
    pathDeltas[1][9] = 3;
    pathDeltas[1][10] = 2;
    pathDeltas[1][11] = 1;

    pathDeltas[1][13] = -1;
    pathDeltas[1][14] = -2;
    pathDeltas[1][15] = -3;
    pathDeltas[1][16] = -4;
    pathDeltas[1][17] = -5;
    pathDeltas[1][18] = -6;
    pathDeltas[1][19] = -6;
    pathDeltas[1][20] = -6;
    pathDeltas[1][21] = -6;
    pathDeltas[1][22] = -6;
    pathDeltas[1][23] = -6;
    pathDeltas[1][24] = -6;
    pathDeltas[1][25] = -6;
    pathDeltas[1][26] = -6;
    pathDeltas[1][27] = -6;
    pathDeltas[1][28] = -6;
    pathDeltas[1][29] = -6;
    pathDeltas[1][30] = -6;
    pathDeltas[1][31] = -5;
    pathDeltas[1][32] = -4;
    pathDeltas[1][33] = -3;
    pathDeltas[1][34] = -2;
    pathDeltas[1][35] = -1;

    pathDeltas[1][37] = 1;
    pathDeltas[1][38] = 2;
    pathDeltas[1][39] = 3;
    pathDeltas[1][40] = 4;
    pathDeltas[1][41] = 5;
    pathDeltas[1][42] = 6;
    pathDeltas[1][43] = 6;
    pathDeltas[1][44] = 6;
    pathDeltas[1][45] = 6;
    pathDeltas[1][46] = 6;
    pathDeltas[1][47] = 6;
  }

  /**
   * The sheet is fetched on every call. It is four frames across (column 0 for the main sprite,
   * columns 1–3 for the trail) with rows selected by kind.
   */
  private static Image loadImage()
  {
    return ImageManager.getInstance().getImage((byte) 6);
  }

  /**
   * Creates a mover placed at a random offset from the spawn point.
   */
  public PathMover(GameCanvas game, int spawnX, int spawnY, int __range, byte type)
  {
    super(game, (short) spawnX, (short) spawnY);

    // randomRange(-25, 20) yields -25..19, so each axis shifts by up to 25 pixels up or left and
    // 19 down or right.
    setX(getX() + RandomUtil.randomRange(-25, 20));
    setY(getY() + RandomUtil.randomRange(-25, 20));

    this.range = (short) __range;
    this.kind = type;
    // start by following the fixed path
    this.state = 0;
    this.step = (byte) RandomUtil.randomRange(-5, 25);
    // randomPercent gives 0..100, so reverse is true for 51 of the 101 possible values.
    this.reverse = RandomUtil.randomPercent() > 50;
    trail = new short[3][3];

    for (int i = 0; i < 3; ++i)
    {
      trail[i][0] = -1;
      trail[i][1] = -1;
    }

    arrived = false;
    // posX and posY store the frame size here, not a location: a quarter of the sheet width and
    // half its height.
    setPosX(loadImage().getWidth() / 4);
    setPosY(loadImage().getHeight() / 2);
  }

  public final byte getKind()
  {
    return kind;
  }

  public final short getRange()
  {
    return range;
  }

  /**
   * Draws the sprite and its trail.
   */
  public final void draw(GameCanvas game, Graphics g)
  {

    if (arrived)
    {
      // After arrival, both copies are centred on the hero's current position plus their random
      // offsets, so they follow the hero rather than the mover.
      SpriteEffect.drawClipped(game.hero.getX() - (getPosX() >> 1)
          - game.scene.getCameraX() + game.shakeX + offsetX, game.hero.getY()
          - (getPosY() >> 1) - game.scene.getCameraY() + game.shakeY
          + offsetY, getPosX(), getPosY(), 0, kind * getPosY(), loadImage(), g);

      SpriteEffect.drawClipped(game.hero.getX() - (getPosX() >> 1)
          - game.scene.getCameraX() + game.shakeX + offsetX2, game.hero.getY()
          - (getPosY() >> 1) - game.scene.getCameraY() + game.shakeY
          + offsetY2, getPosX(), getPosY(), 0, kind * getPosY(), loadImage(), g);
    }
    else
    {
      SpriteEffect.drawClipped(getX() - game.scene.getCameraX() - (getPosX() >> 1)
          + game.shakeX, getY() - game.scene.getCameraY() - (getPosY() >> 1)
          + game.shakeY, getPosX(), getPosY(), 0, kind * getPosY(),
          loadImage(), g);
    }

    // Trail slot i is drawn with sheet column i + 1; the loop returns at the first empty slot, so
    // the slots after it are not drawn.
    for (int i = 0; i < trail.length; i++)
    {
      if (trail[0][i] == -1)
      {
        return;
      }

      if (trail[1][i] == -1)
      {
        return;
      }

      SpriteEffect.drawClipped(trail[0][i] - (getPosX() >> 1)
          - game.scene.getCameraX() + game.shakeX, trail[1][i]
          - (getPosY() >> 1) - game.scene.getCameraY() + game.shakeY,
          getPosX(), getPosY(), (i + 1) * getPosX(), kind * getPosY(),
          loadImage(), g);

    }
  }

  public final void update()
  {
    int dx, dy, dist, precision;

    switch (state)
    {
      case 0:

        // A negative step skips movement but still advances by 2, so a start of -5 waits three
        // ticks (-5, -3, -1) before moving.
        if (step >= 0)
        {
          // Once step reaches 48 the path ends, and homing starts on the next update.
          if (step >= pathDeltas[0].length)
          {
            state = 1;
          }
          else
          {
            // Reverse mode reads index (47 - step % 47) % 47 of both rows and subtracts the
            // deltas; for example, step 10 reads index 37.
            if (reverse)
            {
              setX(getX()
                  - pathDeltas[0][(47 - step % 47) % (pathDeltas[0].length - 1)]);
              setY(getY()
                  - pathDeltas[1][(47 - step % 47) % (pathDeltas[0].length - 1)]);
            }
            else
            {
              // Forward mode adds the deltas at index step % 47.
              setX(getX() + pathDeltas[0][step % (pathDeltas[0].length - 1)]);
              setY(getY() + pathDeltas[1][step % (pathDeltas[0].length - 1)]);
            }
          }
        }

        step = step + 2;
        break;

      case 1:
        short x = getX();
        short y = getY();

        short tX = x;
        short tY = y;

        // Shifts every trail point one slot older, dropping the oldest, then stores the position
        // from before this tick's move at index 0.
        for (int i = trail.length - 1; i > 0; i--)
        {
          trail[0][i] = trail[0][i - 1];
          trail[1][i] = trail[1][i - 1];
        }

        trail[0][0] = tX;
        trail[1][0] = tY;

        if (!arrived)
        {
          dx = game.hero.getX() - getX();
          dy = game.hero.getY() - getY();
          dist = Math.max(Math.abs(dx), Math.abs(dy));
          precision = (byte) (game.hero.getMoveSpeed() + 2);
          // The larger axis distance divided by (hero speed + 2) is the number of steps left, and
          // zero means the hero is within one step. Example: dx 30, dy -12 and speed 4 give dist
          // 30 / 6 = 5 and a step of (6, -2) after integer division.
          if ((dist /= precision) == 0)
          {
            arrived = true;
          }
          else
          {
            dx = dx / dist;
            dy = dy / dist;

            setX(getX() + dx);
            setY(getY() + dy);
          }

          // new draw offsets once the target is reached or lies inside the sprite
          if (arrived
              || (game.hero.getX() > getX() && game.hero.getY() > getY()
                  && game.hero.getX() < getX() + this.getPosX()
                  && game.hero.getY() < getY() + this.getPosY()))
          {
            // Offsets fall in -15..9 horizontally and -35..9 vertically.
            offsetX = (byte) RandomUtil.randomRange(-15, 10);
            offsetY = (byte) RandomUtil.randomRange(-35, 10);
            offsetX2 = (byte) RandomUtil.randomRange(-15, 10);
            offsetY2 = (byte) RandomUtil.randomRange(-35, 10);
          }
        }
        else if (trail[0][2] == trail[0][1] && trail[1][2] == trail[1][1])
        {
          // After arrival the position no longer changes, so the same point fills the trail; once
          // its two oldest slots match, the mover removes itself.
          removeFromScene();
        }

        break;
    }
  }

  /**
   * Notifies the hero first, then clears the trail and removes this mover from the scene triggers
   * if it is there. draw reads trail, which is null after this call.
   */
  public final void removeFromScene()
  {
    game.hero.applyPathEvent(this);
    trail = null;
    if (game.scene.getTriggers().contains(this))
    {
      game.scene.getTriggers().removeElement(this);
    }

    System.gc();
  }
}
