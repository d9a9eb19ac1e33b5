/*
 * Holds a mutable pair of 16-bit x and y coordinates; the int setters narrow their argument to
 * short.
 */
package com.gardelin.battle;

public final class ShortPoint {
	private short x;
	private short y;

	public ShortPoint() {
	}

	public ShortPoint(short x, short y) {
		this.set(x, y);
	}

	public final short getX() {
		return this.x;
	}

	public final short getY() {
		return this.y;
	}

	public final void set(short x, short y) {
		this.x = x;
		this.y = y;
	}

	public final void setX(int x) {
		// Only the low 16 bits are kept, so 40000 becomes -25536.
		this.x = (short)x;
	}

	public final void setY(int y) {
		this.y = (short)y;
	}
}
