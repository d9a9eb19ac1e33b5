/*
 * Defines a map hazard that hurts and knocks back the hero whenever the hero's attack area covers
 * it: sprite 4 deals 140 damage, and sprite 26 deals 220 plus a 3-turn wait. The splitting form,
 * always sprite 26, shifts 90 units along spinDirection on creation and spawns four plain copies
 * diagonally 30 units away. It spawns four more on the axes when onEnter runs. Plain copies notify
 * the owner instead.
 */
package com.gardelin.battle;

import com.gardelin.config.RandomUtil;
import javax.microedition.lcdui.Graphics;

public final class Splitter extends MapSprite {
    private byte spinDirection;
    /**
     * True only for instances from the six-argument constructor; onEnter clears it after its
     * split, so that split happens once.
     */
    private boolean canSplit;

    public Splitter(Game game, int x, int y, byte spriteId, byte direction) {
        super(game, x, y, spriteId);
        this.spinDirection = direction;
        this.canSplit = false;
        placeSplits();
    }

    public Splitter(Game game, int x, int y, byte spriteId, byte direction, boolean canSplit) {
        // The spriteId and canSplit arguments are not read: this always builds a splitting sprite
        // 26.
        super(game, x, y, (byte)26);
        this.spinDirection = direction;
        this.canSplit = true;
        placeSplits();
    }

    /**
     * Acts only for a splitting sprite 26. Example: spinDirection 0 at (100, 200) moves to (100,
     * 110) and spawns copies at (130, 140), (70, 140), (130, 80) and (70, 80). The copies use the
     * five-argument constructor, so they never split themselves.
     */
    private void placeSplits() {
        switch (spriteId) {
        case 26:
			 if (canSplit) {
				 switch (spriteId) {
					 case 26:
						 switch (this.spinDirection) {
							 case 0:
								 setY(getY() - 90);
								 break;
							 case 1:
								 setY(getY() + 90);
								 break;
							 case 2:
								 setX(getX() - 90);
								 break;
							 case 3:
								 setX(getX() + 90);
								 break;
						 }
					 break;
				 }
				 this.owner.scene.addEntity(new Splitter(this.owner, getX() + 30, getY() + 30, this.spriteId, this.spinDirection));
				 this.owner.scene.addEntity(new Splitter(this.owner, getX() - 30, getY() + 30, this.spriteId, this.spinDirection));
				 this.owner.scene.addEntity(new Splitter(this.owner, getX() + 30, getY() - 30, this.spriteId, this.spinDirection));
				 this.owner.scene.addEntity(new Splitter(this.owner, getX() - 30, getY() - 30, this.spriteId, this.spinDirection));
			 }
		    break;
        }
    }

    public final void updateAnimation(Game game) {
        Hero hero = game.hero;
        Splitter splitter = this;
        // The hero is hit only when unshielded and not in state 3 or 4, so the state 3 it is put
        // into below keeps this from repeating every frame. The hero then faces
        // RandomUtil.oppositeDirection(spinDirection).
        if (!hero.isShielded() && !hero.isState((byte)3) && !hero.isState((byte)4) && hero.checkAttackArea(BattleUnit.sideLeft, splitter, (byte)0)) {
            int i = 0;
            switch (splitter.spriteId) {
            case 4:
                i = 140;
                break;
            case 26:
                i = 220;
                break;
            }
            hero.changeHp(-i);
            int hitTurns = 0;
            switch (splitter.spriteId) {
            case 26:
                hitTurns = 3;
                break;
            }
            hero.setWaitTurns(hitTurns);
            hero.setDirection(splitter.owner, RandomUtil.oppositeDirection(splitter.spinDirection), false);
            hero.setState(splitter.owner, (byte)3, true);
            hero.addSkill(4);
            hero.addSkill(5);
            switch (splitter.spriteId) {
            case 4:
                hero.addSkill(3);
                break;
            }
        }
        super.updateAnimation(game);
        // Sprite 4 plays a sound on every even frame; sprite 26 plays one only on frame 7.
        if (spriteId == 4) {
            if (frameIndex % 2 == 0) {
                game.playSound(getDirection(), Game.DEFAULT_SOUND);
                return;
            }
        } else if (spriteId == 26 && frameIndex == 7) {
            game.playSound(getDirection(), Game.DEFAULT_SOUND);
            return;
        }
    }

    /**
     * A splitting sprite 26 spawns four plain copies 30 units left, right, above and below and
     * clears canSplit. Any other instance notifies the owner instead.
     */
    public final void onEnter(Game game) {
        switch (spriteId) {
            case 26 : {
                if (canSplit) {
                    owner.scene.addEntity(new Splitter(owner, getX() + 30, getY(), spriteId, spinDirection));
                    owner.scene.addEntity(new Splitter(owner, getX() - 30, getY(), spriteId, spinDirection));
                    owner.scene.addEntity(new Splitter(owner, getX(), getY() + 30, spriteId, spinDirection));
                    owner.scene.addEntity(new Splitter(owner, getX(), getY() - 30, spriteId, spinDirection));
                    canSplit = false;
                } else {
                    super.notifyOwner();
                }
                break;
                
            }
            default : {
                super.notifyOwner();
                break;
                
            }
        }
    }

    /**
     * Sprite 4 uses frame set 2; every other sprite uses frame set 0.
     */
    public final void applyState(Game game) {
        switch (spriteId) {
            case 4 :
                setFrameSet(2);
              break;
            default :
                setFrameSet(0);
              break;
        }
    }

    public final void notifyOwner() {
        super.notifyOwner();
    }

    public final void draw(Game game, Graphics g) {
        super.draw(game, g);
    }

}
