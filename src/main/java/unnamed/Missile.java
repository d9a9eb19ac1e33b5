package unnamed;

public final class Missile extends AnimatedSprite
{
  public Missile(Game game, int startX, int startY, byte targetType,
      int groundY)
  {
    super(game, startX, startY, targetType, groundY);
  }

  public final void applyState(Game game)
  {
    if (this.getImageIndex() == 5)
    {
      setVariant(1);
    }
    else
    {
      setVariant(0);
    }
  }
}
