/*
 * A sprite carrying the power and duration given at construction, which always faces 0 when its
 * direction is applied.
 */
package unnamed;

public final class Bullet
    extends AnimatedSprite {
  int power;

  int duration;

  public Bullet(GameWorld game, int x, int y, byte direction, int animationId, int power, int duration)
  {
    super(game, x, y, direction, animationId);
    this.power = power;
    this.duration = duration;
  }

  public final void applyDirection(GameWorld gameWorld) {
    this.setFacing( (byte) 0);
  }
}
