/*
 * An animated sprite that always shows variant 0. The short constructor ignores its type and
 * targetMap arguments and passes 18 and 7 instead; the long constructor forwards them and stores a
 * target position.
 */
package unnamed;

public final class Trap extends AnimatedSprite
{
  int targetX, targetY;

  public Trap(GameCanvas game, int posX, int posY, byte type, int targetMap)
  {
    super(game, posX, posY, (byte) 18, 7);
  }

  public Trap(GameCanvas game, int posX, int posY, byte type, int targetMap, int targetX,
      int targetY)
  {
    super(game, posX, posY, type, targetMap);
    this.targetX = targetX;
    this.targetY = targetY;
  }

  public final void applyState(GameCanvas game)
  {
    setVariant(0);
  }
}
