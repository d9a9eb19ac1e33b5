/*
 * Adds four-direction walking to an animated sprite. While the sprite is in state 1, each
 * updateFrame calls tryMove, which projects the position one step ahead. It moves only if that
 * point stays inside the map, the leading edge avoids blocked tiles and no relevant object
 * overlaps. nextPosition writes the projection into the shared scratch Point position2 each time
 * isBlocked, getLeftX or getNextY needs it, so the value is not stable across calls. Overlaps
 * between the player and map objects also cause map changes and item pickup.
 */
package unnamed;

public class Walker extends AnimatedSprite{
	//上下左右
	private static byte animUp;
	private static byte animDown;
	private static byte animLeft;
	private static byte animRight;
	//速度
	private byte speed;
	/**
	 * Scratch point for the look-ahead position; every nextPosition call overwrites it.
	 */
	private Point position2;
	
	static{
		animUp = 4;
		animDown = 5;
		animLeft = 6;
		animRight = 7;
	}
	
	public Walker(GameWorld game, int x, int y, byte direction) {
		super(game, x, y, direction);
		speed = 4;
		position2 = new Point();
	}

	public Walker(GameWorld game, int x, int y, byte direction,byte id) {
		super(game, x, y, direction,id);
		speed = 4;
		position2 = new Point();
	}
	
	/**
	 * 尝试移动
	 */
	public void tryMove() {
		//越界、撞到障碍、碰到物体三项都要检查
		boolean blocked = isBlocked(game.menu);
		// The three checks are evaluated separately, without short-circuiting. So interact still
		// runs, and can load a map or pick up an item, even when the step is already out of bounds
		// or into a tile.
		boolean hitTile = overlapsTile(game.menu);
		boolean touched = interact(game.menu);
		//走步
		if (!blocked && !hitTile && !touched) {
			step(getSpeed());
			return;
		}
		//否则停下
		setState(game, (byte) 0, true);
	}
	
	//-----------------------------------------------------------------
    // [更新]
	//-----------------------------------------------------------------
    /**
     * 更新SPRITE
     */
	public void updateFrame(GameWorld game) {
		// State 1 is walking: the move is tried before the parent's per-frame update.
		switch(getState2()) {
		case 1:
			tryMove();
			break;
		default:
			break;
		}
		super.updateFrame(game);
	}
	
	/**
	 * 空闲时
	 * @param game
	 */
	public void onIdle(GameWorld game) {
		
	}
	
	/**
	 * 走一步
	 * @param step
	 */
	public final void step(byte step) {
		//按照方向
		switch (getDirection()) {
			//上
			case 0:
				// Direction codes are 0 up (y minus), 1 down, 2 left (x minus) and 3 right; any
				// other direction leaves the sprite in place.
				setY((short) (getY() - step));
				break;
			case 1:
				setY((short) (getY() + step));
				break;
			case 2:
				setX((short) (getX() - step));
				break;
			case 3:
				setX((short) (getX() + step));
				break;
		};
	}
	
	/**
	 * 下一个位置。参考方向x,y，坐标加-速度
	 */
	private Point nextPosition(Point point){
		//步
		byte step = getSpeed();
		//point坐标x，y
		short x = getX();
		short y = getY();
		switch(getDirection()){
			case 0:
				// In state 3 the look-ahead is reversed. Facing up at y 100 with speed 4 gives 96,
				// but 104 in state 3.
				y += (isState((byte) 3) ? step : -step);
				break;
			case 1:
				y += (isState((byte) 3) ? -step : step);
				break;
			case 2:
				x += (isState((byte) 3) ? step : -step);
				break;
			case 3:
				x += (isState((byte) 3) ? -step : step);
				break;
		}
		point.setPosition(x, y);
		return point;
	}

	
	//-----------------------------------------------------------------
    // [SPEED]
	//-----------------------------------------------------------------
    /**
     * 设定速度
     * 
     * @param s
     */
	public final void setSpeed(int s){
		speed = (byte) s;
	}
	
    /**
     * 取得速度
     * 
     * @return
     */
	public final byte getSpeed(){
		// A speed of 0 or below counts as 1. Because setSpeed casts to byte, setSpeed(200) stores
		// -56, and getSpeed then returns 1.
		return speed > 0 ? speed : 1;
	}
	
	//-----------------------------------------------------------------
    // [边界判定]
	//-----------------------------------------------------------------	
    /**
     * 边界
     * 
     * @param map
     * @return 是否越界
     */
	public final boolean isBlocked(GameMap map){
		// Only the axis of movement is checked. Moving up from y 20 at speed 4 gives 16, and 16 -
		// 24 < 0 blocks the step; x is not checked in that case.
		position2 = nextPosition(position2);
		//下一个坐标
		//下一点为上一个点x
		short x = position2.getX();
		//下一点为上一个点y
		short y = position2.getY();
		
		//边界判定
		switch(getDirection()){
			case 0 :
			case 1 :
				return y - 24 < 0 || y+8 > map.getMapPixelHeight();
			case 2:
			case 3:
				return x-8 < 0 || x+8 > map.getMapPixelWidth();
		}
		//非上非下非左非右
		return false;
	}
	
    /**
     * 具體的物體(看腳的位置)
     * 
     * @param map
     * @return
     */
	public final boolean overlapsTile(GameMap map){
		// The method probes three points on the leading edge of the next-position frame: both ends
		// and their midpoint, where >>1 halves the sum. Up uses the top edge, down the bottom
		// edge, and left and right the side edges. An unknown direction probes (0,0) three times.
		int ax1 = 0, ay1 = 0, ax2 = 0, ay2 = 0;
		switch(getDirection()){
			case 0:
					ax1 = getLeftX();
					ay1 = getNextY();
					ax2 = ax1+getFrameWidth(AnimatedSprite.FACE_NONE);
					ay2 = ay1;
				break;
				
			case 1:
					ax1 = getLeftX();
					ay1 = getNextY()+getFrameHeight(AnimatedSprite.FACE_NONE);
					ax2 = ax1+getFrameWidth(AnimatedSprite.FACE_NONE);
					ay2 = ay1;
				break;
				
			case 2:
					ax1 = getLeftX();
					ay1 = getNextY();
					ax2 = ax1;
					ay2 = ay1+getFrameHeight(AnimatedSprite.FACE_NONE);
				break;
				
			case 3:
					ax1 = getLeftX()+getFrameWidth(AnimatedSprite.FACE_NONE);
					ay1 = getNextY();
					ax2 = ax1;
					ay2 = ay1+getFrameHeight(AnimatedSprite.FACE_NONE);
				break;
		}
	    if (map.isBlocked(ax1, ay1) || map.isBlocked(ax2, ay2) || map.isBlocked((ax1+ax2)>>1, (ay1+ay2)>>1)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 谈话或者更换地图
	 * @param map
	 * @return
	 */
	public final boolean  interact(GameMap map) {
		// The list size is reread on each pass, and the loop returns right after removeEntity.
		for (int i = 0; i < map.getObjectList().size(); i++) {
			AnimatedSprite sprite = map.getObject(i);
			//自己是战斗单位，且对方不是自己
			if (this instanceof Combatant && sprite != this){
				//
				if (this instanceof Player2 || sprite instanceof Player2) {
					//
					if (overlapsSprite(AnimatedSprite.FACE_NONE, sprite, AnimatedSprite.FACE_NONE)) {
						// For the player, a Bullet acts as a portal: its state selects the map to
						// load and targetX/targetY place the hero. Any other overlapped object
						// except an unpicked Arrow blocks the step.
						if (this instanceof Player2) {
							if (sprite instanceof Bullet) {
								Bullet portal = (Bullet) sprite;
								//切换地图并移到目标位置
								game.menu.loadMap((byte) portal.getState());
								game.hero.moveTo(portal.targetX, portal.targetY);
							} else if (sprite instanceof Arrow) {
								//拾取的物品
								Arrow item = (Arrow) sprite;
								// The item leaves the map only if it was added. Otherwise it does not
								// block, and the player walks over it.
								if (((Player2) this).addItemWithMessage(item.getState())) {
									game.menu.removeEntity(item);
									return true;
								}
								continue;
							}
						}
						return true;
					}
				}
			}
		}
		return false;
	}
	
    private boolean overlapsSprite(byte frame, AnimatedSprite s, byte drawFrame) {
    	short left;
    	short top;
    	int width;
    	int height;
    	// A frame lookup that throws ArrayIndexOutOfBoundsException is logged and counts as no
    	// overlap, so that object does not block.
    	try {
    		left = getLeftX();
    		top = getNextY();
    		width = getFrameWidth(frame);
    		height = getFrameHeight(frame);
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
			return false;
		}
		return overlaps(left, top, width, height, s, drawFrame);
	}
	
    /**
     * 下一位置的左边界x
     * 
     * @return
     */
	private short getLeftX(){
		// The left edge is the next x minus 8, the same half-width used by the x bounds in
		// isBlocked.
		return (short) (-8 + nextPosition(position2).getX());
	}
	
    /**
     * 下一位置的坐标y
     * 
     * @return
     */
	private short getNextY(){
		return nextPosition(position2).getY();
	}
	
	public void applyDirection(GameWorld game) {
		switch (getState2()) {
		case 0:
			// State 0 keeps the parent's facing, while state 1 uses walking frames 4 to 7 for up,
			// down, left and right.
			super.applyDirection(game);
			break;
		case 1:
			switch (getDirection()) {
				case 0:
					setFacing(animUp);
					break;
				case 1:
					setFacing(animDown);
					break;
				case 2:
					setFacing(animLeft);
					break;
				case 3:
					setFacing(animRight);
					break;
			}
		default:
			break;
		}
	}
	
}
