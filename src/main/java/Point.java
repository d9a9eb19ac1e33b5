/**
 * Mutable pair of short coordinates; the int setters cast to short, so values outside -32768 to
 * 32767 wrap.
 */
public final class Point {
	private short xPos;
	private short yPos;

	public Point() {
	}
	
	public Point(short x, short y) {
		setPosition(x, y);
	}
	
	public final short getXPos() {
		return this.xPos;
	}

	public final short getYPos() {
		return this.yPos;
	}

	public final void setPosition(short x, short y) {
		this.xPos = x;
		this.yPos = y;
	}

	public final void setXPos(int x) {
		this.xPos = (short) x;
	}

	public final void setYPos(int y) {
		this.yPos = (short) y;
	}

}
