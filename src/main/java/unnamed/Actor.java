/*
 * Sprite effect tied to an owner Unit, whose type byte picks where it sits relative to the owner,
 * which variant it shows and how it behaves. The constructor places it and sets its variant. Each
 * draw moves some types back onto the owner. Type 7 also owns a type-38 child, draws it with its
 * own frame, shakes the screen at frame 4 and tests each update whether to hit its owner. When the
 * animation ends it leaves the owner's action list and drops the owner.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Actor extends AnimatedSprite {

  /**
   * Static, so each new Actor overwrites it: 10000 for types 3 and 100, 0 for every other type.
   */
  public static long elapsedTime;
  private Unit owner;
  private Actor child;
  public byte type;

  public Actor(GameCanvas game, Unit owner, byte hueOffset, byte type) {
    super(game);
    this.owner = owner;
    this.type = type;
    imageIndex = hueOffset;
    switch (this.type) {
      case 3:
        elapsedTime = 10000L;
        applyOffsets();
        break;

      case 7:
        elapsedTime = 0L;
        applyOffsets();
        child = new Actor(game, this.owner, (byte) 1, (byte) 38);
        break;

      case 4:

      case 5:

      case 6:

      case 38:

      case 39:

      case 40:
        elapsedTime = 0L;
        applyOffsets();
        break;

      case 100:
        elapsedTime = 10000L;
        break;

      default:
        elapsedTime = 0L;
        break;
    }
    stateTime = System.currentTimeMillis();
    applyState(game);
  }

  /**
   * Uses the owner's current position, so it needs a non-null owner. For example, type 39 with the
   * owner at (100, 200) moves to (132, 131). Types without a case keep their position.
   */
  private void applyOffsets() {
    switch (type) {
      case 4:
      case 5:
      case 6:
      case 7:
      case 38:
        setX(owner.getX());
        setY(owner.getY());
        break;

      case 3:
        setX(owner.getX());
        setY((short) (owner.getY() - 28));
        break;

      case 39:
        setX(owner.getX() + 32);
        setY(owner.getY() - 69);
        break;

      case 40:
        setX(owner.getX() + 32);
        setY(owner.getY() - 39);
        break;

    }
  }

  public final void draw(GameCanvas game, Graphics g) {
    Actor current = this;

    // type 7 draws itself and then hands its frame on to its child effect
    while (true) {
      switch (current.type) {
        case 3:
        case 4:
        case 5:
          // Types 3 to 5 follow the owner before each draw, then fall through to the plain draw.
          // Types with no case draw nothing.
          current.applyOffsets();
        case 0:
        case 1:
        case 2:
        case 6:
        case 38:
        case 39:
        case 40:
          current.drawBase(game, g);
          break;

        case 7:
          current.drawBase(game, g);
          // Copying the frame keeps the child in step. The loop then draws the child by its own
          // type; type 38 draws once and stops.
          current.child.setFrame(current.frame);
          current = current.child;
          continue;
      }
      break;
    }
  }

  public final void drawAt(Graphics g, int x, int y, byte variant, int frame) {
    setVariant(variant);
    setFrame(frame);

    for (int i = 0; i < 4; i++) {
      getFrameSet().drawAt(g, 30 + i * 60, 160);
    }
  }

  public final void update(GameCanvas game) {
    boolean hitCondition = false;
    switch (type) {
      case 7:
        switch (getFrame()) {
          case 4:
            game.setShakeTimer(2);
            game.scene.triggerEffect(true, 1);
            break;
        }

        if (owner != null && owner.isAlive()) {
          hitCondition = owner.canHitAt(
              Unit.ACTION_DIR_1, this, (byte) 0);
        }
        if (hitCondition) {
          // Only type 7 reaches here, so the owner loses 1050 HP and gets cooldown 3.
          owner.moveHp(-(type == 7 ? 1050 : 1));
          owner.setCooldown(type == 7 ? 3 : 1);
          owner.setDirection(game, (byte) 0, false);
          owner.setState(game, (byte) 3, true);
          owner.addActionTask(4);
          owner.addActionTask(5);
        }
        break;
    }
    super.update(game);
  }

  public final void onAnimationEnd(GameCanvas game) {
    switch (type) {
      case 6:
        // The owner is removed first, because initAnimation clears the owner reference.
        owner.removeFromScene();
        initAnimation();
        break;

      case 7:
        if (child != null) {
          child.initAnimation();
        }
        initAnimation();
        break;

      default:
        initAnimation();
        break;
    }
  }

  public final void applyState(GameCanvas game) {
    switch (type) {
      case 100:
        break;

      default:
        setVariant(type);
        break;
    }
  }

  public final void initAnimation() {
    // Afterwards owner is null, so applyOffsets and the owner steps in update must not run on this
    // actor again.
    setActive(false);
    if (owner.getActions().contains(this)) {
      owner.getActions().removeElement(this);
    }
    owner = null;
  }

  private void drawBase(GameCanvas game, Graphics g) {
    super.draw(game, g);
  }
}
