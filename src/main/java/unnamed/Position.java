/*
 * A mutable pair of short coordinates. The int setters narrow their argument to short, so values
 * outside -32768..32767 wrap around.
 */
package unnamed;

public final class Position
{
  /**
   * x-coordinate.
   */
  private short posX;

  /**
   * y-coordinate.
   */
  private short posY;

  public Position()
  {
  }

  public Position(short x, short y)
  {
    setPos(x, y);
  }

  public final short getX()
  {
    return posX;
  }

  public final short getY()
  {
    return posY;
  }

  /**
   * Sets x and y.
   */
  public final void setPos(short x, short y)
  {
    posX = x;
    posY = y;
  }

  /**
   * Sets x.
   */
  public final void setPosX(int x)
  {
    posX = (short) x;
  }

  /**
   * Sets y.
   */
  public final void setPosY(int y)
  {
    posY = (short) y;
  }
}
