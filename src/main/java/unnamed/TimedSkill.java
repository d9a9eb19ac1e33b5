/*
 * Defines a monster with fixed stats that does nothing in wander, tryMove and useSkill. It cycles
 * through idle states chosen at random and tries to hit the hero every frame while in state 2 or
 * 5. A byte countdown drives a timed invincible mode: onIdle switches it on, updateFrame counts it
 * down once per frame and ends it at zero, and setup reports false while it runs or while the
 * monster is in state 3 or 4. applyDirection maps each state to a facing frame and runs again
 * after every idle decision.
 */
package unnamed;

public final class TimedSkill extends Monster {
	
	/** 无敌模式开启 */
	private boolean active;
	/** 无敌计时器 */
	private byte counter;
	
	/**
	 * 构造
	 * @param map
	 * @param x
	 * @param y
	 * @param direction
	 */
	public TimedSkill(GameWorld map, int x, int y, byte direction) {
		// Only x is taken from the arguments: y is fixed at 100 and the direction passed up is 1.
		super(map, x, 100, (byte) 1);
		setState(1);
		//最大HP
	    setMaxHealth(5000);
	    //最大MP
	    setMaxEnergy(300);
	    //恢复HP
	    restoreHealth();
	    //恢复MP
	    restoreEnergy();
	    //设置
	    setStats(480, 10, 10, 330, 30);
	    recoveryTime = 3000;
	    //攻击范围
	    reach = 180;
	    attackInterval = 500;
		//朝下
		setDirection(game, (byte) 1, false);
		// Entering state 0 and then calling applyDirection sets facing frame 0 before the first
		// update.
		setState(game, (byte) 0, false);
		applyDirection(game);
	}
	//----------------------------------------------------------------
	// [更新]
	//----------------------------------------------------------------
    /**
     * 更新
     * 
     * @param map
     */
	public final void updateFrame(GameWorld map){
		//如果激活了，计时器-1，到0解除
		if (active && --counter <= 0) {
			// The counter drops only while the mode is active. After activate(10, true), the tenth
			// update takes it from 1 to 0 and ends the mode before super.updateFrame runs.
			activate(0, false);
		}
		super.updateFrame(map);
		// States 2 and 5 are the ones that attack, so every frame spent in them calls getTopY
		// against the hero.
		switch (getState2()) {
	    	case 2:
	    	case 5:
	    		getTopY();
	    		break;
	    	default:
	    		break;
		}
	}
	
	//----------------------------------------------------------------
	// [无敌模式]
	//----------------------------------------------------------------
    /**
     * 设置无敌模式，开启时计时器不少于value
     * 
     * @param value
     */
	private void activate(int value, boolean state){
		active = state;
		// This call can only raise the counter: activate(5, true) with 8 frames left keeps 8.
		// Switching off leaves the counter as it is.
		if (active && counter < value) {
			counter = (byte) value;
		}
	}
	
    /**
     * 不在状态3、4且未开启无敌时为true
     * 
     * @return
     */
	public final boolean setup(){
		return !(isState((byte) 3) || isState((byte) 4)) && !active;
	}
	
	public final byte getAttackAnim() {
		return 6;		
	}
	
	//----------------------------------------------------------------
	// [攻击]
	//----------------------------------------------------------------	
	/**
	 * 攻击主角
	 */
    public final void getTopY(){
    	Player2 target = game.hero;
		// A buffed hero is skipped, and counterAttack runs only when tryAttack reports success.
		if (!target.isBuffed() && tryAttack(target)) {
			counterAttack(target);
		}
	}
	
	public final void wander() {
	}
	
    public final void tryMove(){
    }
    
    /**
     * 空闲时按状态切换
     */
    public final void onIdle(GameWorld map){
    	switch (getState2()) {
    		case 0:
    			byte flee;
	    		// The roll picks the next action: above 80 enters state 5, 51 to 80 enters state
	    		// 2, 10 or less starts 10 frames of invincibility and stays in state 0, and 11 to
	    		// 50 stays in state 0. A roll of 65, for example, enters state 2.
	    		if ((flee = MathUtil.randomPercent()) > 80) {
	    			setState(map, (byte) 5, false);
	    		} else if (flee > 50) {
	    			setState(map, (byte) 2, false);
	    		//开启无敌
	    		} else if (flee <= 10) {
	    			activate(10, true);
	    		} else {
		    		//站立
		    		setState(map, (byte) 0, false);
	    		}
	    		break;
	    	// States 2 and 5 last until the next idle event, which returns the monster to state 0.
	    	case 2:
	    	case 5:
    			setState(map, (byte) 0, false);
	    		break;
	    	// Leaving state 3 grants at least 5 frames of invincibility.
	    	case 3:
	    		//无敌
	    		activate(5, true);
	    		setState(map, (byte) 0, false);
	    		break;
	    	case 4:
	    		super.onIdle(map);
	    		break;
	    	default:
	    		break;
    	}
    	//根据状态做方向
		applyDirection(map);
    }
    
    /**
     * 按状态设置动画
     */
    public final void applyDirection(GameWorld map) {
    	// States 0, 3 and 4 share facing 0, state 2 uses facing 1 and state 5 uses facing 2; other
    	// states keep the current facing.
    	switch (getState2()) {
    		case 0:
    		case 3:
    		case 4:
    			setFacing(0);
    			break;
    		case 2:
    			setFacing(1);
    			break;
    		case 5:
    			setFacing(2);
    			break;
    		default:
    			break;
    	}
    }
    
    public final void useSkill() {
    	
	}
	
	//----------------------------------------------------------------
	// [状态]
	//----------------------------------------------------------------
    public final void onTurn() {
    	//载入animationId
    	game.spriteCache.load(animationId);
    	// The sprite data for animationId is loaded before super.onTurn runs. Afterwards an
    	// animationId of 1 moves the battle to stage 14.
    	super.onTurn();
    	
    	QuestDialog action = game.battle;
    	Monster self = this;
		if (self.animationId == 1) {
			action.stage = 14;
		}
    }
}
