/*
 * A sprite that faces 1 while its state is 5 and 0 otherwise.
 */
package unnamed;

public final class Arrow
    extends AnimatedSprite {
  public Arrow(GameWorld game, int x, int y, byte direction, int animationId) {
    // Passes the fixed direction 10 and ignores the direction argument.
    super(game, x, y, (byte) 10, animationId);
  }

  public final void applyDirection(GameWorld gameWorld) {
    if (getState() == 5) {
      setFacing( (byte) 1);
    } else {
      setFacing( (byte) 0);
    }
  }
}
