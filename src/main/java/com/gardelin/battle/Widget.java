package com.gardelin.battle;

/**
 * Base for a positioned, layered widget. While the dirty flag is set, refreshIfDirty hands the
 * widget to the owner's menus.
 */
public abstract class Widget
{
	Game owner;
	
	private short layer;

	private ShortPoint position;

	private boolean visible;
	private boolean dirty;

	/**
	 * Creates a new Widget at (0, 0).
	 * 
	 * @param owner
	 *            Owning game.
	 */
	public Widget(Game owner)
	{
		this.owner = owner;
		this.position = new ShortPoint((short) 0, (short) 0);

		this.dirty = false;
		this.visible = true;
	}

	/**
	 * Creates a new Widget at the given coordinates.
	 * 
	 * @param owner
	 *            Owning game.
	 * @param aX
	 *            Initial x position.
	 * @param aY
	 *            Initial y position.
	 */
	public Widget(Game owner, int aX, int aY)
	{
		this.owner = owner;
		// Coordinates are cast to short, so values outside -32768..32767 wrap.
		this.position = new ShortPoint((short) aX, (short) aY);

		this.visible = true;
	}

	public Widget(Game owner, int aX, int aY, int aLayer)
	{
		this.owner = owner;
		// The layer is also cast to short.
		this.layer = (short) aLayer;
		this.position = new ShortPoint((short) aX, (short) aY);

		this.visible = true;
	}

	/**
	 * The dirty flag is not cleared here. Each call while it stays set adds the widget to the
	 * owner's menus again.
	 */
	public final boolean refreshIfDirty()
	{
		if(this.dirty)
		{
			this.notifyOwner();
			return true;
		}
		else
			return false;
	}

	/**
	 * Sets the layer value.
	 * 
	 * @param aLayer
	 *            The new layer value for the widget.
	 */
	public final void setLayer(int aLayer)
	{
		this.layer = (short) aLayer;
	}

	/**
	 * Returns the layer value.
	 * 
	 * @return The layer value of the widget.
	 */
	public final short getLayer()
	{
		return this.layer;
	}

	/**
	 * Sets the widget at the given coordinates.
	 * 
	 * @param aX
	 *            X coordinate.
	 * @param aY
	 *            Y coordinate.
	 */
	public final void setPosition(int aX, int aY)
	{
		this.position.set((short) aX, (short) aY);
	}

	/**
	 * Sets the widget at the new X coordinate.
	 * 
	 * @param aX
	 *            New X coordinate.
	 */
	public final void setX(int aX)
	{
		this.position.setX(aX);
	}

	/**
	 * Sets the widget at the new Y coordinate.
	 * 
	 * @param aY
	 *            New Y coordinate.
	 */
	public final void setY(int aY)
	{
		this.position.setY(aY);
	}

	/**
	 * Returns the X coordinate.
	 * 
	 * @return X coordinate.
	 */
	public final short getX()
	{
		return this.position.getX();
	}

	/**
	 * Returns the Y coordinate.
	 * 
	 * @return Y coordinate.
	 */
	public final short getY()
	{
		return this.position.getY();
	}

	/**
	 * Sets the visibility state.
	 * 
	 * @param aVisible
	 *            Visibility state. <code>true</code> = visible.
	 */
	public final void setVisible(boolean aVisible)
	{
		this.visible = aVisible;
	}

	/**
	 * Returns the visibility state.
	 * 
	 * @return <code>true</code> if this Widget is visible.
	 */
	public final boolean isVisible()
	{
		return this.visible;
	}

	/**
	 * Sets the dirty flag.
	 * 
	 * @param aDirty
	 *            New flag value.
	 */
	public final void setDirty(boolean aDirty)
	{
		this.dirty = aDirty;
	}

	/**
	 * Hands this widget to the owner's menus. Called by
	 * {@link #refreshIfDirty()} when the dirty flag is set.
	 */
	public void notifyOwner()
	{
		// owner and owner.menus must be non-null when this is called.
		this.owner.menus.addWidget(this);
	}
}
