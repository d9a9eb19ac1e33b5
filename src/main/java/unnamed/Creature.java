/*
 * Abstract game object that keeps its own short position; the setters cast any int to short, so
 * out-of-range values wrap.
 */
package unnamed;

public abstract class Creature extends GameObject {
	private short posX;
	private short posY;
	public Creature(GameCanvas game,short y,short x) {
		super(game,y,x);
	}
	public final short getPosX() {
		return posX;
	}
	public final short getPosY() {
		return posY;
	}
	public final void setPosX(int posX) {
		this.posX = (short) posX;
	}
	public final void setPosY(int posY) {
		this.posY = (short) posY;
	}
}
