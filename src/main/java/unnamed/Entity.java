/*
 * Base class for game objects, holding the owning GameWorld, a short state and a Point position;
 * ints passed to the constructors and setters are cast to short, so values beyond the short range
 * wrap.
 */
package unnamed;

public abstract class Entity {
  GameWorld game;

  private short state;

  private Point position;

  /**
   * State stays 0 and the position starts at the origin.
   */
  public Entity(GameWorld g) {
    this.game = g;
    this.position = new Point( (short) 0, (short) 0);
  }

  public Entity(GameWorld g, int x, int y) {
    this.game = g;
    this.position = new Point( (short) x, (short) y);
  }

  public Entity(GameWorld g, int x, int y, int s) {
    this.game = g;
    this.state = (short) s;
    this.position = new Point( (short) x, (short) y);
  }

  public final void setState(int value) {
    this.state = (short) value;
  }

  public final short getState() {
    return this.state;
  }

  public final void setPosition(int x, int y) {
    this.position.setPosition( (short) x, (short) y);
  }

  public final void setX(int x) {
    this.position.setX(x);
  }

  public final void setY(int y) {
    this.position.setY(y);
  }

  /**
   * Returns the live Point, so changes made through it move this entity.
   */
  public final Point getPosition() {
    return this.position;
  }

  public final short getX() {
    return this.position.getX();
  }

  public final short getY() {
    return this.position.getY();
  }

  public void onTurn() {
    this.game.menu.removeEntity(this);
  }
}
