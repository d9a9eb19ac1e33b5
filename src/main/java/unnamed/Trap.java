package unnamed;

public final class Trap extends AnimatedSprite
{
  int extraA, extraB;

  public Trap(GameCanvas game, int posX, int posY, byte type, int groundY)
  {
    super(game, posX, posY, (byte) 18, 7);
  }

  public Trap(GameCanvas game, int posX, int posY, byte type, int groundY, int extraA,
      int extraB)
  {
    super(game, posX, posY, type, groundY);
    this.extraA = extraA;
    this.extraB = extraB;
  }

  public final void applyState(GameCanvas game)
  {
    setVariant(0);
  }
}
