/*
 * Defines a melee enemy unit. It takes its hit points, stats and energy from its sprite id, the
 * current map and the scene phase, with hit points scaled by the chosen difficulty. Each frame,
 * updateAnimation counts down a stun timer and then either wanders (state 0) or resolves a strike
 * on the hero (state 2). onEnter reacts to entering states 1 to 4, and stamps lastHitTime when an
 * attack starts so that isCooldownOver can gate the next one. On death, notifyOwner advances quest
 * counters, emits rewards, gives energy to the hero and lets dropLoot spawn at most one chest.
 */
package com.gardelin.battle;

import com.gardelin.config.RandomUtil;
import com.gardelin.screen.DifficultyScreen;
import javax.microedition.lcdui.Graphics;

public class Chaser extends BattleUnit {
    /**
     * Milliseconds the unit must have spent in its current state before wander may pick a new
     * move; initStats sets it to 500.
     */
    public long wanderInterval;
    /**
     * Time the last attack started, set in onEnter for state 2 and compared with cooldownMs by
     * isCooldownOver.
     */
    public long lastHitTime;
    public long cooldownMs;
    /**
     * Half-width, in map units, of the square box in which isNearTarget sees the hero; initStats
     * sets it to 80.
     */
    public short attackRange2;
    /**
     * Mode 0 tests the strike area with checkAttackArea and strikes from onTurnStart; mode 1 turns
     * to face a hero within sight range and plays a sound when the attack starts.
     */
    private byte aiMode;
    /**
     * Frames left before the unit may act or be fully drawn. updateAnimation counts it down from
     * 50, so every new chaser starts frozen and blinking.
     */
    public byte stunTicks;

    /**
     * Builds a mode-0 unit with the given sprite. initStats reads owner.scene for the map id and
     * phase, so the scene must already exist when this runs.
     */
    public Chaser(Game game, int x, int y, byte spriteId) {
        super(game, x, y, spriteId);
        this.aiMode = 0;
        this.cooldownMs = 1000L;
        initStats();
    }

    /**
     * The spriteId and aiMode arguments are not read: this always builds sprite 13 in mode 1, with
     * the same one-second cooldown.
     */
    public Chaser(Game game, int x, int y, byte spriteId, byte aiMode) {
        super(game, x, y, (byte)13);
        this.aiMode = 1;
        this.cooldownMs = 1000L;
        initStats();
    }

    /**
     * moveRange, dodgeRate and attackRange pass straight through, and crit rate is fixed at 10.
     * The maxHp argument becomes the attack power and baseHp times 20 becomes the defense;
     * critRate and reserved are not read. Example: configure(420, 10, 5, 200, 3, 67, 1) gives
     * attack power 67 and defense 20, which notifyOwner later emits as rewards.
     */
    public final void configure(int moveRange, int critRate, int dodgeRate,
                                int attackRange, int reserved, int maxHp, int baseHp) {
        this.setMoveRange(moveRange);
        this.setCritRate(10);
        this.setDodgeRate(dodgeRate);
        this.setAttackRange(attackRange);
        this.setAttackPower(maxHp);
        this.setDefense(baseHp * 20);
    }

    /**
     * Chooses stats by spriteId, then map id, and for sprites 11 and 2 also the scene phase. Base
     * HP is multiplied by difficultyLevel, so sprite 12 on map 14 gets 2600 on the first
     * difficulty and 5200 on any other. A combination not listed leaves HP, stats and energy as
     * the base class set them, but the shared tail below still runs.
     */
    private void initStats() {
        switch (spriteId) {
            case 12 : {
                switch (this.owner.scene.getMapId()) {
                	case  14:
                    case  15:
                    case  21: {
                        this.setMaxHp(2600 * difficultyLevel());
                        this.configure(420, 10, 5, 200, 3, 67, 1);
                        this.setEnergy(80);
                        break;
                    }
                    case  16: {
                        this.setMaxHp(900 * difficultyLevel());
                        this.configure(130, 10, 5, 60, 3, 2, 1);
                        this.setEnergy(10);
                        break;
                    }
                    case  18: {
                        this.setMaxHp(1200 * difficultyLevel());
                        this.configure(150, 10, 5, 60, 3, 3, 1);
                        this.setEnergy(10);
                        break;
                    }
                    default: {
                        break;  
                    }
                }
                break;
            }
            case 13 : {
                switch (this.owner.scene.getMapId()) {
                	case  9:
                    case  10:
                    case  11: {
                        this.setMaxHp(3000 * difficultyLevel());
                        this.configure(500, 10, 5, 200, 3, 93, 1);
                        this.setEnergy(120);
                        break;
                    }
                    default: {
                        break;  
                    }
                }
                break;
            }
            case 14: {
                switch (this.owner.scene.getMapId()) {
                	case 17: {
                        this.setMaxHp(1500 * difficultyLevel());
                        this.configure(150, 10, 5, 80, 3, 3, 1);
                        this.setEnergy(15);
                        break;
                    }
                    case 18: {
                        this.setMaxHp(1600 * difficultyLevel());
                        this.configure(170, 10, 5, 80, 3, 5, 1);
                        this.setEnergy(15);
                        break;
                    }
                	case  12:
                	case  19:
                    case  20: {
                        this.setMaxHp(1500 * difficultyLevel());
                        this.configure(230, 10, 5, 120, 3, 17, 1);
                        this.setEnergy(30);
                        break;
                    }
                	
                	
                    default: {
                        break;  
                    }
                }
                break;
            }
            case 15 : {
                switch (this.owner.scene.getMapId()) {
                	case 12:
                	case 13:
                    case 19:
                    case 20: {
                        this.setMaxHp(2200 * difficultyLevel());
                        this.configure(300, 10, 5, 150, 3, 27, 1);
                        this.setEnergy(45);
                        break;
                    }
                    default: {
                        break;  
                    }
                }
                break;
            }
            case 11 : {
                this.setMaxHp(4200 * difficultyLevel());
                this.setEnergy(180);
                // Phase 0 passes a move range of 0; every later phase uses 900 with otherwise
                // identical values. HP and energy are set before the switch, so they apply to all
                // phases.
                switch (this.owner.scene.getPhase()) {
                	case 0:{
                           this.configure(0, 10, 5, 300, 3, 107, 1);
                           break;
                	}    
                    default: {
                        this.configure(900, 10, 5, 300, 3, 107, 1);
                        break;
                    }
                }
                break;  
            }
            case 2 : {
                 switch (this.owner.scene.getMapId()) {
		   case  0:
		   case  6:
		   case  22:
		   case  24:{
                       // On these maps sprite 2 gets stats only in phases 0, 4 and 5. Phase 0 sets
                       // no energy, and any other phase leaves HP and stats unset.
                       switch (this.owner.scene.getPhase()) {
                         case 0:{
		               this.setMaxHp(3800 * difficultyLevel());
		               this.configure(0, 10, 5, 270, 3, 100, 1);
		               break;
                         }
                         case 4:{
		               this.setMaxHp(3500 * difficultyLevel());
		               this.configure(450, 10, 5, 240, 3, 80, 1);
                               this.setEnergy(100);
		               break;
			  }
		      case 5:{
		               this.setMaxHp(3800 * difficultyLevel());
		               this.configure(600, 10, 5, 270, 3, 100, 1);
                               this.setEnergy(150);
		               break;
			  }
		      default: {
                         break;
                      }
		    }
		    break;
		  }
		   case  9:
                   case  10:
                   // This branch sets no energy for sprite 2 on maps 9 to 11.
                   case  11: {
                       this.setMaxHp(3500 * difficultyLevel());
		       this.configure(550, 10, 5, 240, 3, 100, 1);
		       break;
                    }
                    default: {
                        break;
                    }
              }
              break;
           }
           case 3 : {
                 switch (this.owner.scene.getMapId()) {
		    case  14:
                    case  15:
                    case  21: {
                       this.setMaxHp(2400 * difficultyLevel());
		       this.configure(380, 10, 5, 160, 3, 40, 1);
                       this.setEnergy(60);
		       break;
		    }
                    default: {
                       break;
                    }
              }
              break;
          }
        }
        // Shared by every sprite: max MP is fixed at 300. The restore calls come after the max
        // values are set so the unit starts full, and the AI timings are reset here.
        this.setMaxMp(300);
        this.restoreHp();
        this.restoreMp();
        this.attackRange2 = 80;
        this.wanderInterval = 500;
        this.stunTicks = 50;
    }

    /**
     * Returns 1 when the first difficulty entry is selected and 2 for any other; initStats uses it
     * as the HP multiplier.
     */
    public static byte difficultyLevel() {
        return (byte)(DifficultyScreen.selectedIndex == 0 ? 1 : 2);
    }

    /**
     * Needs a non-null hero that is not in state 3 or 4 and lies strictly inside the square of
     * half-width attackRange2. With 80, a hero 79 units off on each axis counts; one 80 units off
     * on either axis does not.
     */
    private boolean isNearTarget(Hero hero) {
        return hero != null && hero.getState() != 4 && hero.getState() != 3 && Math.abs(getX() - hero.getX()) < this.attackRange2 && Math.abs(getY() - hero.getY()) < this.attackRange2;
    }

    /**
     * A stunned unit is never free to act, whatever the base class decides.
     */
    public boolean isFreeToAct() {
        return stunTicks <= 0 && super.isFreeToAct();
    }

    /**
     * Does nothing until the cooldown has passed. Mode 0 asks checkAttackArea whether the hero is
     * in the strike area. Mode 1 tests a square of getSightRange (80) on both axes and turns
     * toward the hero. A hit switches to state 2 and returns true, and callers then skip wandering
     * or turning.
     */
    private boolean tryAttack(Hero hero) {
        if (isCooldownOver()) {
            boolean inRange = false;
            switch (aiMode) {
                case 0 : {
                    inRange = checkAttackArea(BattleUnit.SIDE_RIGHT, hero, BattleUnit.sideLeft);
                    break;
                }
                case 1 : {
                    // inRange is assigned inside the condition, so the turn below happens only
                    // when both axes are within sight range.
                    if (inRange = (Math.abs(getX() - hero.getX()) < this.getSightRange()) && (Math.abs(getY() - hero.getY()) < this.getSightRange())) {
                        Widget targetWidget = hero;
                        Chaser chaser = this;
                        int dx = chaser.getX() - targetWidget.getX();
                        int dy = chaser.getY() - targetWidget.getY();
                        // Faces along the axis with the larger gap, and ties go to the vertical
                        // axis. Example: dx = 30 and dy = -10 make |dx| larger, and dx > 0 gives
                        // direction 2.
                        if (Math.abs(dx) > Math.abs(dy)) {
                            if (dx > 0) {
                                chaser.setDirection(chaser.owner, (byte)2, true);
                            } else {
                                chaser.setDirection(chaser.owner, (byte)3, true);
                            }
                        } else if (dy > 0) {
                            chaser.setDirection(chaser.owner, (byte)0, true);
                        } else {
                            chaser.setDirection(chaser.owner, (byte)1, true);
                        }
                    }
                    break;
                }
            }
            if (inRange) {
                setState(owner, (byte)2, true);
                return true;
            }
        }
        return false;
    }

    /**
     * Runs each frame while in state 2. In mode 0 it strikes only if the hero is unshielded and
     * near, and tryAttack passes again, so the strike lands only once the cooldown since
     * lastHitTime is over. Sprite 12 also plays a sound on animation frame 2.
     */
    public void onTurnStart() {
        switch (this.aiMode) {
            case 0 : {
                if (!this.owner.hero.isShielded() && this.isNearTarget(this.owner.hero)) {
                    if (this.tryAttack(this.owner.hero)) {
                        this.attackUnit(this.owner.hero);
                    }
                    break;
                }
                break;
            }
        }
        switch (spriteId) {
        	case  12 : {
        		if ( frameIndex == 2 ) {
        			owner.playSound( getDirection(), (byte) 1 ); // 播放音效
        		}
        		break; // 退出case 12
        	}
	}
    }

    /**
     * Mode 1 sees 80 units on each axis. Mode 0 returns 0 and relies on checkAttackArea instead.
     */
    public final short getSightRange() {
        return (short)(this.aiMode == 1 ? 80 : 0);
    }

    /**
     * First tries to attack. Otherwise, when the hero is near and the gap along the current facing
     * axis is within move range, the unit turns toward the hero by the larger-axis rule. Example:
     * facing 2 with dx = 40 and move range 130 gives distance 40 ≤ 130, so it turns. Facings 0 and
     * 1 measure dy instead.
     */
    public void initAnimation() {
        if (this.tryAttack(this.owner.hero)) {
            // Returning here skips super.initAnimation whenever an attack has just started.
            return;
        }
        if (this.isNearTarget(this.owner.hero)) {
            Widget target = this.owner.hero;
            Chaser chaser = this;
            int dx = chaser.getX() - target.getX();
            int dy = chaser.getY() - target.getY();
            int distance = 0;
            switch (chaser.getDirection()) {
                case 0 :
                case 1 : {
                    distance = Math.abs(dy);
                    break;
                }
                case 2 :
                case 3 : {
                    distance = Math.abs(dx);
                    break;
                }
            }
            if (distance <= chaser.getMoveRange()) {
                short tx = target.getX();
                short ty = target.getY();
                short sx = tx;
                Chaser chaser2 = chaser;
                int stepX = chaser.getX() - sx;
                int stepY = chaser2.getY() - ty;
                // No turn when the unit sits exactly on the hero; ties between the axes go
                // vertical.
                if (stepX != 0 || stepY != 0) {
                    if (Math.abs(stepX) > Math.abs(stepY)) {
                        if (stepX > 0) {
                            chaser2.setDirection(chaser2.owner, (byte)2, true);
                        } else if (stepX < 0) {
                            chaser2.setDirection(chaser2.owner, (byte)3, true);
                        }
                    } else if (stepY > 0) {
                        chaser2.setDirection(chaser2.owner, (byte)0, true);
                    } else if (stepY < 0) {
                        chaser2.setDirection(chaser2.owner, (byte)1, true);
                    }
                }
            }
        }
        super.initAnimation();
    }

    public void wander() {
        // Acts only once more than wanderInterval ms have passed since stateTime, and only if no
        // attack starts.
        if (System.currentTimeMillis() - this.stateTime > this.wanderInterval && !this.tryAttack(this.owner.hero)) {
            // Values 0 to 3 from randomInt(0, 5) become a facing and start a move (state 1); any
            // other value leaves the unit idle until the next check.
            byte dir = (byte)RandomUtil.randomInt(0, 5);
            if (dir < 4) {
                setDirection(this.owner, dir, false);
                setState(this.owner, (byte) 1, true);
            }
        }
    }

    /**
     * The comparison is strict: with cooldownMs at 1000, a unit that attacked exactly 1000 ms ago
     * still waits.
     */
    public final boolean isCooldownOver() {
        return System.currentTimeMillis() - this.lastHitTime > this.cooldownMs;
    }

    public void onEnter(Game game) {
        switch (getState()) {
            case 1 : {
                Chaser chaser = this;
                byte roll;
                // After a move (state 1), while the cooldown is running or the hero is out of
                // reach, a roll above 30 picks facing roll % 4 and returns the unit to idle;
                // otherwise it keeps moving. Example: roll 57 gives facing 1. Short-circuiting
                // means the roll is drawn only when the first part is true.
                if ((!chaser.isCooldownOver() || !chaser.isNearTarget(chaser.owner.hero)) && (roll = (byte)RandomUtil.randomInt(0, 100)) > 30) {
                    chaser.setDirection(chaser.owner, (byte)(roll % 4), false);
                    chaser.setState(chaser.owner, (byte) 0, true);
                }
                break;
            }
            case 2 : {
                super.onEnter(game);
                // Stamping the time here starts the cooldown that isCooldownOver and tryAttack
                // check.
                this.lastHitTime = System.currentTimeMillis();
                if (this.aiMode == 1) {
                    SoundManager.playSound(game, (byte) 8, this);
                    break;
                }
                break;
            }
            case 4 : {
                // In state 4, sprite 15 runs its death handling directly through notifyOwner;
                // every other sprite calls addSkill(6) instead.
                switch (this.spriteId) {
                    case 15 : {
                        this.notifyOwner();
                        break;
                    }
                    default : {
                        this.addSkill(6);
                        break;
                    }
                }
                break;
            }
            case 3: {
            	super.onEnter(game);
            	break;
            }
        }
    }

    public void updateAnimation(Game game) {
        // While stunned, only the counter moves: neither the AI nor the base animation advances,
        // which takes 50 calls from the initial value.
        if (this.stunTicks > 0) {
            --this.stunTicks;
            return;
        }
        switch (getState()) {
            case 0 : {
                this.wander();
                break;
            }
            case 2 : {
                this.onTurnStart();
                break;
            }
        }
        super.updateAnimation(game);
    }

    public void draw(Game game, Graphics g) {
        // blink while stunned
        if (this.stunTicks > 0 && this.stunTicks % 10 <= 5) {
            return;
        }
        // Sprite 3 outside state 4 draws image 31 8 units below its position, converted to screen
        // space by subtracting the camera and adding the screen offset. Anchor 17 is HCENTER |
        // TOP.
        if (spriteId == 3 && !isState((byte)4)) {
            g.drawImage(ImageCache.getInstance().getImage((byte) 31), this.getX() - game.scene.getCameraX() + game.screenOffsetX, this.getY() + 8 - game.scene.getCameraY() + game.screenOffsetY, 17);
        }
        super.draw(game, g);
    }

    /**
     * Adds a sprite-19 Chest at this unit's position to the scene, passing the argument as the
     * chest's last constructor value.
     */
    private void skillAt(int spriteId) {
        this.owner.scene.addEntity(new Chest(this.owner, this.getX(), this.getY(), (byte)19, spriteId));
    }

    /**
     * Each branch is an else-if chain with a fresh randomPercent call per step, so at most one
     * chest drops. A later item needs every earlier roll to miss: with thresholds 10 and 5, and if
     * each roll passes at its threshold as a percentage, the second item drops about 0.9 × 5% =
     * 4.5% of the time. Sprites 12, 14, 2 and 3 drop nothing on maps not listed.
     */
    public void dropLoot() {
        switch (spriteId) {
            case 12: {
                switch (this.owner.scene.getMapId()) {
                	case  14:
                    case  15:
                    case  21: {
                    	if (RandomUtil.randomPercent() < 10) {
                            this.skillAt(41);
                        } else if (RandomUtil.randomPercent()  < 5) {
                            this.skillAt( 3) ;
                        } else if (RandomUtil.randomPercent()  < 5) {
                            this.skillAt(12);
                        } else if (RandomUtil.randomPercent() < 2) {
                            this.skillAt(51);
                        }
                        break;
                    }
                    case  16:
                    case  17:
                    case  18: {
                        if (RandomUtil.randomPercent() < 10) {
                            this.skillAt(40);
                        } else if (RandomUtil.randomPercent() < 5) {
                            this.skillAt(0);
                        } else if (RandomUtil.randomPercent() < 5) {
                            this.skillAt(10);
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
            }
            case 13: {
                if (RandomUtil.randomPercent() < 10) {
                    this.skillAt(42);
                } else if (RandomUtil.randomPercent() < 5) {
                    this.skillAt(19);
                } else if (RandomUtil.randomPercent() < 5) {
                    this.skillAt(25);
                } else if (RandomUtil.randomPercent() < 2) {
                    this.skillAt(52);
                }
                break;
            }    
            case 14: {
                switch (this.owner.scene.getMapId()) {
	            case 12:
	            case 13:
	            case 19:
	            case 20: {
                        if (RandomUtil.randomPercent() < 10) {
                            this.skillAt(43);
                        } else if (RandomUtil.randomPercent() < 5) {
                            this.skillAt(17);
                        } else if (RandomUtil.randomPercent() < 5) {
                            this.skillAt(23);
                        } else if (RandomUtil.randomPercent() < 2) {
                            this.skillAt(50);
                        }
                        break;
                    }
                    case  16:
                    case  17:
                    case  18: {
                        if (RandomUtil.randomPercent() < 15) {
                            this.skillAt(40);
                        } else if (RandomUtil.randomPercent() < 5) {
                            this.skillAt(16);
                        } else if (RandomUtil.randomPercent() < 5) {
                            this.skillAt(22);
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
            }
            case 15: {
                if (RandomUtil.randomPercent() < 15) {
                    this.skillAt(43);
                } else if (RandomUtil.randomPercent() < 5) {
                    this.skillAt(1);
                } else if (RandomUtil.randomPercent() < 5) {
                    this.skillAt(11);
                } else if (RandomUtil.randomPercent() < 2) {
                    this.skillAt(50);
                }
                break;
            }
            case 11 : {
                if (RandomUtil.randomPercent() < 10) {
                    this.skillAt(45);
                } else if (RandomUtil.randomPercent() < 5) {
                    this.skillAt(62);
                } else if (RandomUtil.randomPercent() < 5) {
                    this.skillAt(65);
                } else if (RandomUtil.randomPercent() < 2) {
                    this.skillAt(49);
                }
                break;
            }
            case 2 : {
                switch (this.owner.scene.getMapId()) {
                    case  0:
	            case  6:
	            case  22:
	            case  24: {
                        if (RandomUtil.randomPercent() < 10) {	
                            this.skillAt(45);
                        } else if (RandomUtil.randomPercent() < 5) {
                            this.skillAt(56);
                        } else if (RandomUtil.randomPercent() < 5) {
                            this.skillAt(59);
                        } else if (RandomUtil.randomPercent() < 2) {
                            this.skillAt(54);
                        }
                        break;
                    }
                    case  9:
                    case  10:
                    case  11: {
                        if (RandomUtil.randomPercent() < 10) {
                            this.skillAt(42);
                        } else if (RandomUtil.randomPercent() < 5) {
                            this.skillAt(7);
                        } else if (RandomUtil.randomPercent() < 5) {
                            this.skillAt(13);
                        } else if (RandomUtil.randomPercent() < 2) {
                            this.skillAt(54);
                        }
                        break;
                    }
                    default: {
                        break;
                        
                    }
                }
                break;
            }
            case 3 : {
                switch (this.owner.scene.getMapId()) {
	            case 14:      
                    case 15:
                    case 21: {
                        if (RandomUtil.randomPercent() < 10) {
                            this.skillAt(41);
                        } else if (RandomUtil.randomPercent()  < 5) {
                            this.skillAt( 18) ;
                        } else if (RandomUtil.randomPercent()  < 5) {
                            this.skillAt(24);
                        } else if (RandomUtil.randomPercent() < 2) {
                            this.skillAt(51);
                        }
                        break;
                    }
                    default: {
                       break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Runs after the base notification. At most one quest branch fires, chosen by questStep and
     * sprite id. Then the scene timer starts, attack power and defense are emitted as effects of
     * kind 0 and 1, energy goes to the hero once questStep is above 0, and dropLoot runs last.
     */
    public void notifyOwner() {
        super.notifyOwner();
        QuestController quest = this.owner.quest;
        MapSprite sprite = this;
        QuestController questCtl = quest;
        // At step 3, a sprite-12 kill that passes a roll of 40 or less moves the quest to step 4.
        if (questCtl.questStep == 3 && sprite.spriteId == 12 && RandomUtil.randomPercent() <= 40) {
            questCtl.questStep = 4;
            questCtl.game.scene.showMessage("得到项链");
        } else if (questCtl.questStep == 8 && sprite.spriteId == 12) {
            // At step 8, sprite-12 kills are counted. The tenth moves the quest to step 9 and
            // resets killCount to 0, so the next counted step starts from zero.
            if (++questCtl.killCount == 10) {
                questCtl.questStep = 9;
                questCtl.game.scene.showMessage(new StringBuffer().append("任务完成: ").append(questCtl.killCount).append("/10").toString());
                questCtl.killCount = 0;
            } else if (questCtl.killCount < 10) {
                questCtl.game.scene.showMessage(new StringBuffer().append("任务完成: ").append(questCtl.killCount).append("/10").toString());
            }
        } else if (questCtl.questStep == 11 && RandomUtil.randomPercent() <= 40) {
            if (++questCtl.killCount <= 5) {
                questCtl.game.scene.showMessage(new StringBuffer().append("获得黑曜石 x ").append(questCtl.killCount).toString());
            }
        } else if (questCtl.questStep == 17 && sprite.spriteId == 15 && RandomUtil.randomPercent() <= 40) {
            if (++questCtl.killCount == 5) {
                questCtl.questStep = 18;
                questCtl.game.scene.showMessage(new StringBuffer().append("获得火焰之心 x ").append(questCtl.killCount).toString());
                questCtl.killCount = 0;
            } else if (questCtl.killCount < 5) {
                questCtl.game.scene.showMessage(new StringBuffer().append("获得火焰之心 x ").append(questCtl.killCount).toString());
            }
        } else if (questCtl.questStep == 23 && sprite.spriteId == 12) {
            if ( ++ questCtl.killCount < 20 ) {
				questCtl.game.scene.showMessage("杀死熊怪 x " +  questCtl.killCount);
			} else {
				if ( questCtl.killCount == 20 && questCtl.slot >= 20) {
					questCtl.game.scene.showMessage("岩石巨人已出现");
				}
			}
        } else if (questCtl.questStep == 23 && sprite.spriteId == 3) {
        	if ( ++ questCtl.slot < 20 ) {
				questCtl.game.scene.showMessage("杀死狗头人 x " + questCtl.slot);
			} else {
				if ( questCtl.slot == 20 && questCtl.killCount >= 20 ) {
					questCtl.game.scene.showMessage("岩石巨人已出现");
				}
			}
        } else if (questCtl.questStep == 26 && sprite.spriteId == 13 && RandomUtil.randomPercent() <= 40) {
            if (++questCtl.killCount == 5) {
                questCtl.questStep = 27;
                questCtl.game.scene.showMessage(new StringBuffer().append(" 获得宝石袋 x ").append(questCtl.killCount).toString());
                questCtl.killCount = 0;
            } else if (questCtl.killCount < 5) {
                questCtl.game.scene.showMessage(new StringBuffer().append(" 获得宝石袋 x ").append(questCtl.killCount).toString());
            }
        }
        this.owner.scene.startSceneTimer();
        if (this.getAttackPower() > 0) {
            // Before the quest starts (step 0), the kind-0 effect is still emitted, but with value
            // 0.
            if (this.owner.quest.questStep > 0) {
                this.emitEffects(this.getAttackPower(), (byte)0);
            } else {
                this.emitEffects(0, (byte)0);
            }
        }
        if (this.getDefense() > 0) {
            this.emitEffects(this.getDefense(), (byte)1);
        }
        // Energy is given only after the quest has started, and only if this unit has some.
        if (this.owner.quest.questStep > 0 && this.getEnergy() > 0) {
            this.owner.hero.addEnergy(this.getEnergy());
        }
        this.dropLoot();
    }
}
