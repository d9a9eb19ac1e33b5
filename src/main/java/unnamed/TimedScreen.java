/*
 * Draws animation 3 placed on a combatant's area. In mode 0 it re-reads the area on every render
 * so it follows the combatant; otherwise it stays where construction put it. When the animation
 * goes idle, mode 1 first hands the combatant its turn, then setup clears the combatant's effect
 * and drops the reference.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Sprite that follows a combatant's area; in mode 1 it notifies the combatant when it goes idle
public final class TimedScreen extends AnimatedSprite {
    private Combatant combatant;
    public byte mode;

  public TimedScreen(GameWorld world, Combatant combatant,  byte kind,  byte mode) {
        super(world);
        this.combatant = combatant;
        this.mode = mode;
        this.animationId = 3;
        this.loadStageData();
        this.stateTime = System.currentTimeMillis();
        // The mode value also serves as the facing.
        this.applyDirection(this.game);
    }

    private void loadStageData() {
        this.setStart(this.combatant.getArea().getStart());
        this.updateFrame(this.combatant.getArea().getEnd());
    }

    @Override
    public final void render( GameWorld world, Graphics graphics) {
        if (this.mode == 0) {
            this.loadStageData();
        }
        super.render(world, graphics);
    }

    @Override
    public final void onIdle(GameWorld world) {
        if (this.mode == 1) {
            this.combatant.onTurn();
        }
        this.setup();
    }

    @Override
    public final void applyDirection(GameWorld world) {
        this.setFacing(this.mode);
    }

    @Override
    public final void setup() {
        if (this.combatant.effect != null) {
            this.combatant.effect = null;
        }
        // After this the sprite holds no combatant.
        this.combatant = null;
    }
}
