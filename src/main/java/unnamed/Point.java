/*
 * A mutable pair of short coordinates; the no-argument constructor leaves both at 0.
 */
package unnamed;

public final class Point {
  private short x;

  private short y;

  public Point() {
  }

  public Point(short x, short y) {
    setPosition(x, y);
  }

  public final short getX() {
    return this.x;
  }

  public final short getY() {
    return this.y;
  }

  public final void setPosition(short x, short y) {
    this.x = x;
    this.y = y;
  }

  /**
   * The cast wraps out-of-range input, so 40000 becomes -25536.
   */
  public final void setX(int value) {
    this.x = (short) value;
  }

  public final void setY(int value) {
    this.y = (short) value;
  }
}
