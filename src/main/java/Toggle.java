/**
 * Map object always made with type 10; updateState turns state 5 into 1 and any other state into
 * 0.
 */
public final class Toggle extends MapObject {
    public Toggle(GameScreen screen, int x, int y, byte type, int id) {
        super(screen, x, y, (byte) 10, id);
    }

    public final void updateState(GameScreen game) {
        if (getState() == 5) {
            setState(1);
        } else {
            setState(0);
        }
    }
}
