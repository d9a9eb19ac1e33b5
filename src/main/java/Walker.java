/**
 * Moves a map object along its facing (0 up, 1 down, 2 left, 3 right) by speed, which reads as at
 * least 1. In mode 1, chase probes the next step: stepPosition writes the stepped position into
 * one shared Point, isBlocked tests it against the map's pixel bounds, hitsTarget tests both ends
 * and the middle of the stepped hit box's leading edge against the map, and interact tests overlap
 * with other sprites. Any hit calls performAction with 0 instead of moving; for a Player2, an
 * NpcSprite changes the map and a Toggle becomes an item. Mode 1 picks animations 4 to 7 by
 * facing.
 */
public class Walker extends MapObject {
	// Animation indices
	private static byte animFacingLeft = 4;
	private static byte animFacingRight = 5;
	private static byte animFacingUp = 6;
	private static byte animFacingDown = 7;
	
	// Movement properties
	private byte speed = 4;
	private Point position = new Point();

	public Walker(GameScreen world, int tileX, int tileY, byte bodySize) {
		super(world, tileX, tileY, bodySize);
	}
	
	public Walker(GameScreen world, int tileX, int tileY, byte bodySize, byte range) {
		super(world, tileX, tileY, bodySize, range);
	}

	public void onTouch(GameScreen world) {
	}
	
	public void chase() {
		boolean blocked = isBlocked(world.map);
		boolean hit = hitsTarget(world.map);
		boolean action = interact(world.map);
		
		if (blocked || hit || action) {
			performAction(world, (byte) 0, true);
		}
		else {
			moveBy(getSpeed());
		}
	}
	
	public void update(GameScreen world) {
		// Update behavior
		switch (getMode()) {
			case 1:
				chase();
				break;
			default:
				break;
		}
		super.update(world);
	}
	
	public final void moveBy(byte distance) {
		switch (getFacing()) {
			case 0: // up
				setY((short) (getY() - distance));
				break;
			case 1: // down
				setY((short) (getY() + distance));
				break;
			case 2: // left
				setX((short) (getX() - distance));
				break;
			case 3: // right
				setX((short) (getX() + distance));
				break;
		}
	}
	
	private Point stepPosition(Point point) {
		byte step = getSpeed();
		Point self = point;
		Walker obj = this;
		
		short newX = getX();
		short newY = obj.getY();
		switch (obj.getFacing()) {
			case 0:
				newY = (short) (obj.isReversed((byte) 3) ? newY + step : newY - step);
				break;
			case 1:
				newY = (short) (obj.isReversed((byte) 3) ? newY - step : newY + step);
				break;
			case 2:
				newX = (short) (obj.isReversed((byte) 3) ? newX + step : newX - step);
				break;
			case 3:
				newX = (short) (obj.isReversed((byte) 3) ? newX - step : newX + step);
				break;
		}
		self.setPosition(newX, newY);
		
		return self;
	}
	
	public final void setSpeed(int speed) {
		this.speed = (byte)speed;
	}
	
	public final byte getSpeed() {
		return speed > 0 ? speed : 1;
	}
	
	public final boolean isBlocked(MapScene world) {
		position = stepPosition(position);
		short newX = position.getXPos();
		short newY = position.getYPos();
		
		boolean result = false;
		switch(getFacing()) {
			case 0:
			case 1:
				if(newY - 24 < 0 || newY + 8 > world.getPixelHeight()) {
					result = true;
				}
				break;
			case 2:
			case 3:
				if(newX - 8 < 0 || newX + 8 > world.getPixelWidth()) {
					result = true;
				}
				break;
		}
		return result;
	}
	
	public final boolean hitsTarget(MapScene world) {
		int x1 = 0, y1 = 0, x2 = 0, y2 = 0;
		
		switch (getFacing()) {
			case 0:
				x1 = getHitLeft();
				y1 = getHitTop();
				x2 = x1 + getSpanX(mSize);
				y2 = y1;
				break;
			case 1:
				x1 = getHitLeft();
				y1 = getHitTop() + getSpanY(mSize);
				x2 = x1 + getSpanX(mSize);
				y2 = y1;
				break;
			case 2:
				x1 = getHitLeft();
				y1 = getHitTop();
				x2 = x1;
				y2 = y1 + getSpanY(mSize);
				break;
			case 3:
				x1 = getHitLeft() + getSpanX(mSize);
				y1 = getHitTop();
				x2 = x1;
				y2 = y1 + getSpanY(mSize);
				break;
		}
		return (world.isBlocked(x1, y1) || world.isBlocked(x2, y2) || world.isBlocked(x1 + x2 >> 1, y1 + y2 >> 1));
	}

	
	public final boolean interact(MapScene world) {
		for (byte i = 0; i < world.getSprites().size(); i++) {
			//碰撞检测
			MapObject obj;
			if ((obj = world.getSpriteAt(i)) == this || !collidesWith(mSize, obj, mSize)) {
				continue;
			}
			
			if (this instanceof Player2) {
				if (obj instanceof NpcSprite) {
					NpcSprite npc = (NpcSprite) obj;
					GameScreen self = this.world;
					NpcSprite obj2 = npc;
					self.map.changeMap((byte) obj2.getDepth());
					self.player.setPosition(obj2.tileX, obj2.tileY);
				} 
				else if (obj instanceof Toggle) {
					Player2 self = (Player2) this;
					Toggle toggle = (Toggle) obj;
					Player2 obj3 = self;
					if (self.addItem(toggle.getDepth())) {
						obj3.world.map.removeSprite(toggle);
						return true;
					}
					return false;
				}
				else if (obj instanceof Monster && ((Monster) obj).invulnerableFrames > 0) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	private boolean collidesWith(byte bodySize, MapObject obj, byte objBodySize) {
		short left;
		short top;
		int spanX;
		int spanY;
		try {
			left = getHitLeft();
			top = getHitTop();
			spanX = getSpanX(bodySize);
			spanY = getSpanY(bodySize);
		}
		catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
			return false;
		}
		return MapObject.collides(left, top, spanX, spanY, obj, objBodySize);
	}

	private short getHitLeft() {
		return (short) (-8 + stepPosition(this.position).getXPos());
	}
	
	private short getHitTop() {
		return stepPosition(this.position).getYPos();
	}
	
	public void animate(GameScreen world) {
		switch (getMode()) {

			case 0:
				super.animate(world);
				break;

			case 1:
				switch (getFacing()) {
					case 0:
						setAnim(Walker.animFacingLeft);
						break;
					case 1:
						setAnim(Walker.animFacingRight);
						break;
					case 2:
						setAnim(Walker.animFacingUp);
						break;
					case 3:
						setAnim(Walker.animFacingDown);
						break;
				}
				break;
			default:
				break;
		}
	}

}
