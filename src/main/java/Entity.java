/**
 * Base class for objects placed in a GameScreen, holding a depth, a Point position, and visible
 * and removed flags. The int coordinates and depth passed in are narrowed to short, so values
 * outside the short range wrap around. Every constructor starts the entity as visible. remove does
 * not change either flag; it passes the entity to the world map's removeSprite.
 */
public abstract class Entity
{
	GameScreen world;

	private short depth;

	private Point position;

	private boolean visible;

	private boolean removed;

	public Entity(GameScreen world)
	{
		this.world = world;
		this.position = new Point((short) 0, (short) 0);
		removed = false;
		visible = true;
	}

	public Entity(GameScreen world, int x, int y)
	{
		this.world = world;
		this.position = new Point((short) x, (short) y);
		visible = true;
	}

	public Entity(GameScreen world, int x, int y, int depth)
	{
		this.world = world;
		this.depth = (short) depth;
		this.position = new Point((short) x, (short) y);
		visible = true;
	}

	public final void setDepth(int depth)
	{
		this.depth = (short) depth;
	}

	public final short getDepth()
	{
		return depth;
	}

	public final void setPosition(int x, int y)
	{
		this.position.setPosition((short) x, (short) y);
	}

	public final void setX(int x)
	{
		this.position.setXPos(x);
	}

	public final void setY(int y)
	{
		this.position.setYPos(y);
	}

	public final short getX()
	{
		return this.position.getXPos();
	}

	public final short getY()
	{
		return this.position.getYPos();
	}

	public final void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public final boolean isVisible()
	{
		return visible;
	}

	public final boolean isRemoved()
	{
		return removed;
	}

	public void remove()
	{
		world.map.removeSprite(this);
	}
}
