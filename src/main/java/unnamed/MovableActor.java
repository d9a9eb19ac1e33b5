/*
 * Sprite that walks one step per update in one of four directions, with checks for collisions
 * before each step. Every check works on a predicted next position: computeNextPosition writes it
 * into the shared nextPosition buffer, and the hit-box helpers rebuild it on every call. In
 * walking state 1, update runs initAnimation. That method tests the map edge, solid tiles and
 * other sprites, and then either stops the sprite or moves it and, for the player, scrolls the
 * view. Direction 0 lowers Y, 1 raises Y, 2 lowers X and 3 raises X.
 */
package unnamed;

public class MovableActor extends AnimatedSprite {
    /**
     * Animation variants used while walking, in direction order 0 to 3.
     */
    public static byte ANIM_DOWN = 4;
    private static byte ANIM_UP = 5;
    private static byte ANIM_LEFT = 6;
    private static byte ANIM_RIGHT = 7;

    /**
     * Reusable buffer for the predicted position, so no object is allocated per check.
     */
    private Position nextPosition;

    private byte moveSpeed;

    public MovableActor(GameCanvas game, int x, int y, byte direction) {
        super(game, x, y, direction);
        this.moveSpeed = 4;
        this.nextPosition = new Position();
    }

    public MovableActor(GameCanvas game, byte index) {
        super(game);
        this.imageIndex = index;
        this.moveSpeed = 4;
        this.nextPosition = new Position();
    }

    public MovableActor(GameCanvas game, int x, int y, byte direction, byte index) {
        super(game, x, y, direction, index);
        this.moveSpeed = 4;
        this.nextPosition = new Position();
    }

    /**
     * All three tests run before the decision, and any one of them stops the sprite in idle state
     * 0. hitsActor can also act on its own (map switch, missile handling) even when the edge test
     * already blocked the move.
     */
    public void initAnimation() {
        boolean blocked = isBlocked(game.scene);
        boolean hitTile = hitsTile(game.scene);
        boolean hitActor = hitsActor(game.scene);
        if (blocked || hitTile || hitActor) {
            setState(game, (byte) 0, true);
        } else {
            moveForward();
        }

        // The view scrolls only after the player has really moved, and only if the scene agrees,
        // which keeps the camera in step with the hero.
        if (this instanceof Player2 && !(blocked || hitTile || hitActor)) {
            if (game.scene.shouldScrollForward((Player2) this)) {
                game.scene.scroll(getDirection(), getMoveSpeed());
            }
        }
    }

    /**
     * State 1 falls through into the base update, so a walking sprite both moves and animates in
     * the same tick.
     */
    public void update(GameCanvas game) {
        switch (getState()) {
            case 1:
                initAnimation();
            default:
                super.update(game);
        }
    }

    public void onAnimationEnd(GameCanvas game) {
    }

    public void moveForward() {
        moveBy((byte) getMoveSpeed());
    }

    /**
     * Steps are not checked against collisions here; the callers run the checks first.
     */
    public final void moveBy(byte steps) {
        switch (getDirection()) {
            case 0: {
                setY((short) (getY() - steps));
                break;
            }
            case 1: {
                setY((short) (getY() + steps));
                break;
            }
            case 2: {
                setX((short) (getX() - steps));
                break;
            }
            case 3: {
                setX((short) (getX() + steps));
            }
        }
    }

    /**
     * In state 3 the offset is reversed, so the sprite is predicted to move backwards against its
     * facing. Example: facing 2 at x 100 with speed 4 gives 96, and 104 in state 3.
     */
    private Position computeNextPosition(Position out) {
        byte speed = getMoveSpeed();
        short nextX = getX();
        short nextY = getY();
        switch (getDirection()) {
            case 0: {
                nextY = (short) ((!isState((byte) 3)) ? (nextY - speed) : (nextY + speed));
                break;
            }
            case 1: {
                nextY = (short) ((!isState((byte) 3)) ? (nextY + speed) : (nextY - speed));
                break;
            }
            case 2: {
                nextX = (short) ((!isState((byte) 3)) ? (nextX - speed) : (nextX + speed));
                break;
            }
            case 3: {
                nextX = (short) ((!isState((byte) 3)) ? (nextX + speed) : (nextX - speed));
            }
        }
        out.setPos(nextX, nextY);
        return out;
    }

    public final void setMoveSpeed(int speed) {
        this.moveSpeed = (byte) speed;
    }

    /**
     * A speed of zero or below is read as 1, so the sprite still moves. setMoveSpeed casts to
     * byte, so 200 is stored as -56 and gives a speed of 1.
     */
    public byte getMoveSpeed() {
        return (this.moveSpeed > 0) ? this.moveSpeed : 1;
    }

    /**
     * Only the axis of movement is checked. The margins are 24 pixels at the top and right and 16
     * pixels at the bottom and left. Example: facing 0 with a next Y of 20 gives 20 - 24 < 0, so
     * the move is blocked.
     */
    public final boolean isBlocked(MapScene scene) {
        nextPosition = computeNextPosition(nextPosition);

        short nextX = nextPosition.getX();
        short nextY = nextPosition.getY();

        switch (getDirection()) {
            case 0:
            case 1: {
                if ((nextY - 24 < 0) || (nextY + 16 > scene.getMapPixelHeight())) {
                    return true;
                }
                break;
            }
            case 2:
            case 3: {
                if ((nextX - 16 < 0) || (nextX + 24 > scene.getMapPixelWidth())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A sprite with no frames never collides with tiles. Otherwise, for the frame-0 hit box at the
     * predicted position, the code tests both ends and the midpoint of the edge it faces. Example:
     * left 10, width 20, facing 0 tests x 10, 30 and 20 along the top edge.
     */
    public boolean hitsTile(MapScene scene) {
        if (getFrameCount() <= 0) {
            System.out.println("未设置移动碰撞");
            return false;
        } else {
            int p1X = 0, p1Y = 0, p2X = 0, p2Y = 0;
            switch (getDirection()) {
                case 0: {
                    p1X = getHitLeft((byte) 0);
                    p1Y = getHitTop((byte) 0);
                    p2X = p1X + getWidth((byte) 0);
                    p2Y = p1Y;
                    break;
                }
                case 1: {
                    p1X = getHitLeft((byte) 0);
                    p1Y = getHitTop((byte) 0) + getHeight((byte) 0);
                    p2X = p1X + getWidth((byte) 0);
                    p2Y = p1Y;
                    break;
                }
                case 2: {
                    p1X = getHitLeft((byte) 0);
                    p1Y = getHitTop((byte) 0);
                    p2X = p1X;
                    p2Y = p1Y + getHeight((byte) 0);
                    break;
                }
                case 3: {
                    p1X = getHitLeft((byte) 0) + getWidth((byte) 0);
                    p1Y = getHitTop((byte) 0);
                    p2X = p1X;
                    p2Y = p1Y + getHeight((byte) 0);
                }
            }
            return scene.isBlocked(p1X, p1Y) || scene.isBlocked(p2X, p2Y) || scene.isBlocked((p1X + p2X) >> 1, (p1Y + p2Y) >> 1);
        }
    }

    /**
     * Any overlap counts as a hit except with self or a MagicSpell. For the player, a Trap
     * switches the map to the trap's priority, moves the hero to the trap's target and still
     * reports a hit. A Missile counts only when onMissileHit says so, and a stunned Monster is
     * passed through.
     */
    public boolean hitsActor(MapScene scene) {
        for (int i = 0; i < scene.getSprites().size(); ++i) {
            AnimatedSprite other = scene.getSprite(i);
            if (other != this && !(other instanceof MagicSpell) && collidesWith((byte) 0, other, (byte) 0)) {
                if (this instanceof Player2) {
                    if (other instanceof Trap) {
                        Trap trap = (Trap) other;
                        game.scene.switchMap((byte) trap.getPriority());
                        game.hero.setPosition(trap.targetX, trap.targetY);
                    } else {
                        if (other instanceof Missile) {
                            if (((Player2) this).onMissileHit((Missile) other)) {
                                return true;
                            }
                            continue;
                        }
                        if (other instanceof Monster && ((Monster) other).stunTicks > 0) {
                            continue;
                        }
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Uses this sprite's predicted position, so it answers whether the next step would overlap. A
     * frame index out of range, or a failed hit-box lookup, reports no collision.
     */
    public final boolean collidesWith(byte imageIndex, AnimatedSprite other,
            byte otherImageIndex) {
        if (getFrameCount() <= imageIndex) {
            return false;
        }

        short x;
        short y;
        int w;
        int h;
        try {
            x = getHitLeft(imageIndex);
            y = getHitTop(imageIndex);
            w = getWidth(imageIndex);
            h = getHeight(imageIndex);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            return false;
        }
        return collides(x, y, w, h, other, otherImageIndex);
    }

    /**
     * A fixed-size frame is placed 16 pixels left of the predicted X; other frames add their own
     * left offset from the frame set.
     */
    private short getHitLeft(byte imageIndex) {
        if (isFixedSize(imageIndex)) {
            return (short) (computeNextPosition(nextPosition).getX() - 16);
        }
        return (short) (getFrameSet().getLeft(imageIndex)
                + computeNextPosition(nextPosition).getX());
    }

    private short getHitTop(byte imageIndex) {
        if (isFixedSize(imageIndex)) {
            return (short) computeNextPosition(nextPosition).getY();
        }
        return (short) (getFrameSet().getTop(imageIndex)
                + computeNextPosition(nextPosition).getY());
    }

    /**
     * Only states 0 and 1 change the variant; other states keep the current one.
     */
    public void applyState(GameCanvas game) {
        switch (getState()) {
            case 0:
                super.applyState(game);
                break;
            case 1:
                switch (getDirection()) {
                    case 0:
                        setVariant((byte) ANIM_DOWN);
                        break;
                    case 1:
                        setVariant((byte) ANIM_UP);
                        break;
                    case 2:
                        setVariant((byte) ANIM_LEFT);
                        break;
                    case 3:
                        setVariant((byte) ANIM_RIGHT);
                }
        }
    }
}
