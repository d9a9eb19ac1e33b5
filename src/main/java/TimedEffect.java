/*
 * A status effect drawn as map object type 3 at a Fighter's position, using its kind as the
 * animation index. Kind 0 follows the target on every paint. onTouch ends the effect and calls the
 * target's endEffect first for kind 1.
 */
import javax.microedition.lcdui.Graphics;

public final class TimedEffect extends MapObject {
	private Fighter target;
	private byte kind;
	
	public TimedEffect(GameScreen world, Fighter target, byte duration, byte kind) {
		super(world);
		
		this.target = target;
		this.kind = kind;
		type = 3;
		
		syncToTarget();
		lastActionTime = System.currentTimeMillis();
		animate(this.world);
	}
	
	private void syncToTarget() {
		setX(target.getX());
		setY(target.getY());
	}
	
	public final void paint(GameScreen world, Graphics g) {	
		if (kind == 0) {
			syncToTarget();
		}
		
		super.paint(world, g);
	}
	
	public final void onTouch(GameScreen world) {
		if (kind == 1) {
			target.endEffect();
		}
		
		setVisible(false);
		
		// The check leaves the list unchanged when the effect is not in it.
		if (target.getStatuses().contains(this)) {
			target.getStatuses().removeElement(this);
		}
		target = null;
	}

	public final void animate(GameScreen world) {
		setAnim(kind);
	}
}
