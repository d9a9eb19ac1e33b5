/*
 * Enemy sprite that takes its frame set lazily from the game's scene-sprite pool by image index.
 * It pushes its own variant and frame onto that set on every fetch, and it is not drawn while the
 * scene is blacked out.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Enemy extends AnimatedSprite {
	public Enemy(GameCanvas parent, int x, int y, byte dir, byte variant) {
		super(parent, x, y, dir);
		this.variant = variant;
	}

	public final Animation getFrameSet() {
		if (this.frameSet == null) {
			this.frameSet = this.game.pool.getSceneSprite(this.imageIndex);
		}
		this.frameSet.setVariant(this.variant);
		this.frameSet.setFrame(this.frame);
		return this.frameSet;
	}
	
	public final void draw(GameCanvas gc, Graphics g) {
		if(gc.scene.isBlackedOut()==false) super.draw(gc, g);
	}
}
