/*
 * Base state for every object placed in a scene: a shared game reference, a 16-bit position, a
 * draw priority, an active flag and a pending-removal flag. Coordinates and priority arrive as
 * ints and are cast to short, so values outside the 16-bit range wrap. Removal happens in two
 * steps: setPendingRemoval marks the object, and a later removeIfPending call asks the scene to
 * drop it.
 */
package unnamed;

public abstract class GameObject {
    GameCanvas game;

    private boolean active;
    private boolean pendingRemoval;
    private short priority;

    private Position position;

    /**
     * Priority stays at its default of 0 here and in the (x, y) constructor.
     */
    public GameObject(GameCanvas game) {
        this.game = game;
        this.position = new Position((short) 0, (short) 0);
        this.pendingRemoval = false;
        this.active = true;
    }

    public GameObject(GameCanvas game, int x, int y) {
        this.game = game;
        this.position = new Position((short) x, (short) y);
        this.active = true;
    }

    public GameObject(GameCanvas game, int x, int y, int priority) {
        this.game = game;
        this.priority = (short) priority;
        this.position = new Position((short) x, (short) y);
        this.active = true;
    }

    /**
     * Returns true only when the object was marked and has now been taken out of the scene, so a
     * caller can tell whether this call removed it.
     */
    public final boolean removeIfPending() {
        if (pendingRemoval) {
            removeFromScene();
            return true;
        }
        return false;
    }

    public final void setPriority(int priority) {
        this.priority = (short) priority;
    }

    public final short getPriority() {
        return priority;
    }

    public final void setPosition(int x, int y) {
        this.position.setPos((short) x, (short) y);
    }

    public final void setX(int x) {
        this.position.setPosX(x);
    }

    public final void setY(int y) {
        this.position.setPosY(y);
    }

    /**
     * Returns the live Position object, so changes made through it move this object directly.
     */
    public final Position getPosition() {
        return this.position;
    }

    public final short getX() {
        return this.position.getX();
    }

    public final short getY() {
        return this.position.getY();
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final void setPendingRemoval(boolean pending) {
        this.pendingRemoval = pending;
    }

    /**
     * Overridable, so subclasses can add work when leaving the scene; the default only asks the
     * scene to remove this object.
     */
    public void removeFromScene() {
        this.game.scene.removeSprite(this);
    }

}
