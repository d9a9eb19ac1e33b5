/*
 * A sprite whose applyState shows frame variant 1 when its priority is 5 and variant 0 otherwise;
 * the constructor passes its arguments straight to AnimatedSprite.
 */
package unnamed;

public final class Missile extends AnimatedSprite
{
  public Missile(GameCanvas game, int startX, int startY, byte targetType,
      int groundY)
  {
    super(game, startX, startY, targetType, groundY);
  }

  public final void applyState(GameCanvas game)
  {
    if (this.getPriority() == 5)
    {
      setVariant(1);
    }
    else
    {
      setVariant(0);
    }
  }
}
