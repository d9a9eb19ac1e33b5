/**
 * Item subtype carrying a level that starts at 1; getImageIndex stores values 0 to 99 as level,
 * and isMidRange accepts types 40 through 54.
 */
public final class Stats extends Item {
    public byte level;

    public Stats(GameScreen screen, int i) {
        super(screen, i);
        level = 1;
    }

    public final void getImageIndex(int i) {
        if (i >= 0 && i < 100) {
            level = (byte) i;
        }

    }

    public final boolean isMidRange() {
        if (getType() > 39 && getType() < 55) {
            return true;
        } else {
            return false;
        }
    }
}
