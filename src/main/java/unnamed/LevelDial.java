package unnamed;

// Item that carries a level value between 0 and 99
public final class LevelDial extends Item {
    public byte level = 1;

  public LevelDial( GameWorld gameWorld,  int n) {
        super(gameWorld, n);
    }

  public final void toIconIndex( int iconIndex) {
        // Values outside 0..99 are ignored and leave the previous level.
        if (iconIndex >= 0 && iconIndex < 100) {
            this.level = (byte)iconIndex;
        }
    }

    // True when the type lies between 40 and 54
    public final boolean isInTargetZone() {
        return (this.getType() > 39 && this.getType() < 55);
    }
}
