package com.gardelin.battle;

/**
 * A tile-based moving actor.
 */
public class MovingActor
  extends MapSprite {
  /** The actor's walking/moving speed. */
  private byte moveSpeed;
  /** A helper point used for collision detection and bounds checking. */
  private ShortPoint position2;
  
  /**
   * Frame-set indexes that applyState uses in state 1 for directions 0, 1, 2 and 3 in that order.
   */
  public static byte ACTION_STAND = 4;
  private static byte ACTION_WALK = 5;
  private static byte ACTION_ATTACK = 6;
  private static byte ACTION_HURT = 7;
  
  public MovingActor(final Game game, final byte id) {
	super(game);
	
    this.spriteId = id;
    
    moveSpeed = 4;
    position2 = new ShortPoint();
  }

  /**
   * Creates an actor at the given position, facing the specified direction.
   */
  public MovingActor(final Game game, int x, int y, final byte direction) {
	super(game, x, y, direction);
    
    moveSpeed = 4;
    position2 = new ShortPoint();
  }
  
  public MovingActor(final Game game, int x, int y, final byte direction, final byte state) {
		super(game, x, y, direction, state);
	    
	    moveSpeed = 4;
	    position2 = new ShortPoint();
  }
  

  /**
   * Takes one walking step, or falls back to standing when the way is blocked.
   */
 public void initAnimation() {
    // All three checks always run, with no short-circuit. checkActorCollision can switch maps or
    // pick up a chest even when the map edge already blocks the step.
    boolean blocked = isBlocked(game.camera);
    boolean hitsMap = collidesWithMap(game.camera);
    boolean hitsActor = checkActorCollision(game.camera);
    if (blocked || hitsMap || hitsActor) {
      setState(game, (byte) 0, true);
    } else {
      turnAround();
    } // if
    
    // The camera follows the hero by the same step and direction, only when the step was taken.
    if (!(blocked || hitsMap || hitsActor) && (this instanceof Hero) && game.camera.isNearHorizontal((Hero) this)) {
    	game.camera.moveCamera(getDirection(), (short) getMoveSpeed());
    }
    
  } // initAnimation()

  
 public void updateAnimation(Game game) {
    switch (getState()) {
      case 1 :
        initAnimation();
        break;
    } // switch

    super.updateAnimation(game);
  } // updateAnimation()


  
  public void onEnter(Game game) {
  }
  

  /**
   * Moves the actor one step in the direction it is facing.
   */
  public void turnAround() {
    moveStep(getMoveSpeed());
  }

  /**
   * Direction 0 is y minus, 1 is y plus, 2 is x minus and 3 is x plus. The result is cut to short.
   */
  public final void moveStep(byte i) {
    switch (getDirection()) {
      case 0 :
        setY((short) (getY() - i));
        break;
      case 1 :
        setY((short) (getY() + i));
        break;
      case 2 :
        setX((short) (getX() - i));
        break;
      case 3 :
        setX((short) (getX() + i));
        break;
    } // switch
  }

  /**
   * Predicts the position one step ahead, written into result. State 3 reverses the step. At x
   * 100, speed 4 and direction 3 this gives 104, or 96 in state 3.
   */
  private ShortPoint nextPosition(final ShortPoint result) {
    final byte moveSpeed = this.getMoveSpeed();
    
    short newX = this.getX();
    short newY = this.getY();
    
    switch (this.getDirection()) {
      case 0 :
        newY = (short) (this.isState((byte) 3) ? (newY + moveSpeed) : (newY - moveSpeed));
        break;
        
      case 1 :
        newY = (short) (this.isState((byte) 3) ? (newY - moveSpeed) : (newY + moveSpeed));
        break;
        
      case 2 :
        newX = (short) (this.isState((byte) 3) ? (newX + moveSpeed) : (newX - moveSpeed));
        break;
        
      case 3 :
        newX = (short) (this.isState((byte) 3) ? (newX - moveSpeed) : (newX + moveSpeed));
        break;
    } // switch

    result.set((short) newX, (short) newY);
    
    return result;
  } // nextPosition()


  /**
   * Stored as a byte, so 300 becomes 44.
   */
  public final void setMoveSpeed(final int i) {
	  moveSpeed = (byte) i;
  }
  /**
   * Gets the actor's walking/moving speed, in pixels per iteration. Should the speed be zero or
   * negative (-> no movement), a speed of one pixel is returned.
   */
  public byte getMoveSpeed() {
    return (moveSpeed > 0 ? moveSpeed : (byte) 1);
  }

  /**
   * Returns whether the actor's next position would leave the bounds of the map.
   */
  public final boolean isBlocked(final MapScene map) {
    // Only the axis of motion is tested. Margins are 24 px above, 16 below, 16 left and 24 right.
    // Moving up with nextY 20 is blocked, since 20 - 24 < 0.
    boolean couldntLand = false;
    position2 = nextPosition(position2);
    
    short nextX = position2.getX();
    short nextY = position2.getY();

    switch (getDirection()) {
      case 0 :
      case 1 :
        if ((nextY - 24) < 0 || (nextY + 16) > map.getMapHeightPx()) {
          couldntLand = true;
        } 
        break;
      case 2 :
      case 3 :
        if ((nextX - 16) < 0 || (nextX + 24) > map.getMapWidthPx()) {
          couldntLand = true;
        } 
        
        break;
      default:
    } // switch
    return couldntLand;
  } // isBlocked()

  /**
   * Returns whether the leading edge of the actor hits a blocked map cell at the next position.
   */
  public  boolean collidesWithMap(final MapScene map) {

  	int ctrlX1 = 0, ctrlY1 = 0;
  	int ctrlX2 = 0, ctrlY2 = 0;
  	
  	final int frameCount = this.getFrameCount();

  	// Without frames there is no collision data, so the map never blocks this actor.
  	if (frameCount <= 0) {
  		System.out.println("未设置移动碰撞");
  		return false;
  	} 

	// Map collision always uses frame 0.
	final byte frameIndex = 0;

  	// Takes the edge facing the motion: top for 0, bottom for 1, left for 2, right for 3.
  	switch (getDirection()) {
  	case 0 :
  	    ctrlX1 = getHitX(frameIndex);
  	  	ctrlY1 = getHitY(frameIndex);
  	  	ctrlX2 = ctrlX1 + getEdgeWidth(frameIndex);
  	  	ctrlY2 = ctrlY1;
  	    break;
  	case 1 :
  	    ctrlX1 = getHitX(frameIndex);
  	  	ctrlY1 = getHitY(frameIndex) + getEdgeHeight(frameIndex);
  	  	ctrlX2 = ctrlX1 + getEdgeWidth(frameIndex);
  	  	ctrlY2 = ctrlY1;
  	    break;
  	case 2:
  	    ctrlX1 = getHitX(frameIndex);
  	  	ctrlY1 = getHitY(frameIndex);
  	  	ctrlX2 = ctrlX1;
  	  	ctrlY2 = ctrlY1 + getEdgeHeight(frameIndex);
  	    break;
  	case 3:
  	    ctrlX1 = getHitX(frameIndex) + getEdgeWidth(frameIndex);
  	  	ctrlY1 = getHitY(frameIndex);
  	  	ctrlX2 = ctrlX1;
  	  	ctrlY2 = ctrlY1 + getEdgeHeight(frameIndex);
  	    break;			  
  	}//switch

  	// both corners of the leading edge and its midpoint
  	if (map.isBlocked(ctrlX1, ctrlY1) || map.isBlocked(ctrlX2, ctrlY2) ||
  			map.isBlocked((ctrlX1 + ctrlX2) >> 1, (ctrlY1 + ctrlY2) >> 1)) {
  		return true;
  	}
  	return false;
  } // collidesWithMap


  public  boolean checkActorCollision(MapScene sceneInstance) {
      for (byte i = 0; i < sceneInstance.getEntities().size(); i++) {
            MapSprite otherSprite = sceneInstance.getEntity(i);
            // The actor never collides with itself or with a MagicSpell.
            if (otherSprite == this || otherSprite instanceof MagicSpell) {
                continue;
            }

            // The first colliding entity decides the result and the loop stops.
            if (this.collidesWithActor((byte) 0, otherSprite, (byte) 0)) {
            	if (this instanceof Hero) {
            		// After the map switch and repositioning, true is still returned, so this step
            		// does not move the hero.
            		if (otherSprite instanceof Exit) {
            			Exit ex = (Exit) otherSprite;
            			
            			// 切换地图
            			game.camera.switchMap((byte) ex.getSpriteId());
            			// 设置角色位置
            			game.hero.setPosition(ex.targetX, ex.targetY);
                		}

            		else if (otherSprite instanceof Chest) {// 遇到宝箱时，收集

            			// A chest blocks or not according to the pick-up result.
            			return ((Hero) this).pickUpItem((Chest) otherSprite);
            		}
            		else if (otherSprite instanceof Chaser && ((Chaser)otherSprite).stunTicks >0 ) {
            			return false;
            		}
            	}
                return true;
           

            } //if
        }
        return false;
    }//checkActorCollision



  /**
   * Returns whether the actor collides with another <code>MapSprite</code> in the next iteration.
   */
  public final boolean collidesWithActor(final byte frameIndex, final MapSprite m, final byte otherFrameIndex) {
	  
	  short nextX = 0;
	  short nextY = 0;
	  int width = 0;
	  int height = 0;
	  int frameCount = this.getFrameCount();
	  // Asking for a frame the actor lacks counts as no collision.
	  if(frameCount <= frameIndex) {
		  return false;
	  }
	  try {
		  nextX = getHitX(frameIndex);
		  nextY = getHitY(frameIndex);
		  width = getEdgeWidth(frameIndex);
		  height = getEdgeHeight(frameIndex);
	  } catch (ArrayIndexOutOfBoundsException e) {
		  // A failed hit-box lookup also counts as no collision.
		  e.printStackTrace();
		  return false;
	  }//try
	  
	  return ((MapSprite.collides(nextX, nextY, width, height,
	                  m, otherFrameIndex)));
  }


/**
 * Hit boxes are always measured at the next position. Edge frames use x - 16, matching the left
 * margin in isBlocked. Other frames add the frame offset.
 */
private short getHitX(final byte frameIndex) {
    return (isEdgeFrame(frameIndex)) ? (short) (nextPosition(position2).getX() - 16) : ((short) (
        this.getAnimation().getOffsetX(frameIndex) + nextPosition(position2).getX()));
  }

private short  getHitY(final byte frameIndex) {
    return (isEdgeFrame(frameIndex)) ? nextPosition(position2).getY() : ((short) (
        this.getAnimation().getOffsetY(frameIndex) + nextPosition(position2).getY()));
  }

  /**
   * Applies the animation to the actor's animation player depending on the actor's state and
   * direction.
   */
  public void applyState(Game game) {
    // State 0 uses the superclass choice and state 1 picks a frame set by direction. Other states
    // leave the frame set unchanged.
    switch (this.getState()) {
      case 0:
        super.applyState(game);
        return;
      case 1:
        switch (getDirection()) {
          case 0:
            this.setFrameSet(ACTION_STAND);
            return;
          case 1:
            this.setFrameSet(ACTION_WALK);
            return;
          case 2:
            this.setFrameSet(ACTION_ATTACK);
            return;
          case 3:
            this.setFrameSet(ACTION_HURT);
            return;
          default:
            return;
        } // switch
      default:
        break;
    } // switch
  } // applyState()


  
} // MovingActor
