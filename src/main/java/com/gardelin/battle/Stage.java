/*
 * Runs one of several scripted boss opponents, with the behaviour picked by super.spriteId (9, 10,
 * 23, 24 or 25) in every method. The constructor sets stats and the starting state. onEnter picks
 * the next state from the current one, random percent rolls and the hero, and then calls
 * applyState to choose the matching frame set. updateAnimation reacts to particular animation
 * frames, spawns effects and entities, and counts down a shared action timer that isFreeToAct
 * checks. draw layers an optional glow under the body and an overlay on top, and on defeat
 * dropLoot spawns chests while notifyOwner advances the quest.
 */
package com.gardelin.battle;

import static com.gardelin.config.RandomUtil.randomInt;
import static com.gardelin.config.RandomUtil.randomPercent;

import javax.microedition.lcdui.Graphics;

/**
 * Each override branches on the inherited sprite id, so any id not listed in a switch keeps the
 * Chaser behaviour, or does nothing where the override skips super.
 */
public final class Stage
        extends Chaser {

    /**
     * True while a timed action lock is running; isFreeToAct reports false for the whole time it
     * is set.
     */
    private boolean timerActive;
    /**
     * Ticks left on the lock, decremented once per updateAnimation call. It is a byte, so a value
     * above 127 would wrap, and every call shown passes at most 100.
     */
    private byte timerTicks;
    /**
     * Effect drawn on top of the body during the special states of id 9; it is created, advanced
     * and cleared at fixed animation frames.
     */
    private SpecialEffect overlay;
    /**
     * Created lazily for id 24 only and looped; it is released in notifyOwner.
     */
    private Game2 glowSprite;

    /**
     * For id 24 this creates the sprite on first use and rewinds it to frame 0 on every call,
     * before the caller updates or draws it. For any other id it returns the field unchanged,
     * which stays null because nothing else assigns it.
     */
    private Game2 getGlowSprite() {
        switch (super.spriteId) {
            case 24:
                if (this.glowSprite == null) {
                    this.glowSprite = new Game2("/guangquan.sprite", "/guangquan.png");
                    this.glowSprite.setLooping(true);
                }
                this.glowSprite.setFrame(0);
                break;
        }
        return this.glowSprite;
    }

    /**
     * Each boss id gets HP scaled by difficulty, 300 MP, full refills, a configure profile, an
     * attack cooldown and ranges. It then enters mode 1 and state 0 and calls applyState, so the
     * first frame set matches state 0. Unlisted ids only get a 600 ms cooldown.
     */
    public Stage(Game game, int x, int y, byte kind) {
        super(game, x, y, kind);
        setKind(kind);
        switch (super.spriteId) {
            case 9: {
                // Example: at difficulty level 2 this boss gets 160000 max HP; restoreHp then
                // fills it to that value.
                this.setMaxHp(80000 * Chaser.difficultyLevel());
                this.setMaxMp(300);
                this.restoreHp();
                this.restoreMp();
                // During quest step -2 this boss uses a different profile: base 700 instead of
                // 1100, and a fourth argument of 600 instead of 30.
                if (this.owner.quest.isStep(-2)) {
                    this.configure(700, 10, 10, 600, 60, 30, 5);
                } else {
                    this.configure(1100, 10, 10, 30, 60, 30, 5);
                }
                this.cooldownMs = 2000L;
                this.attackRange2 = 180;
                this.wanderInterval = 500L;
                this.setMode(this.owner, (byte) 1, false);
                this.setState(this.owner, (byte) 0, false);
                this.applyState(this.owner);
                break;
            }
            case 10: {
                this.setMaxHp(12000 * Chaser.difficultyLevel());
                this.setMaxMp(300);
                this.restoreHp();
                this.restoreMp();
                this.configure(500, 10, 10, 30, 60, 100, 5);
                this.cooldownMs = 1000L;
                this.attackRange2 = 180;
                this.wanderInterval = 500L;
                this.setMode(this.owner, (byte) 1, false);
                this.setState(this.owner, (byte) 0, false);
                this.applyState(this.owner);
                break;
            }
            case 23: {
                this.setMaxHp(30000 * Chaser.difficultyLevel());
                this.setMaxMp(300);
                this.restoreHp();
                this.restoreMp();
                this.configure(480, 10, 10, 30, 60, 30, 5);
                this.cooldownMs = 3000L;
                this.attackRange2 = 180;
                this.wanderInterval = 500L;
                this.setMode(this.owner, (byte) 1, false);
                this.setState(this.owner, (byte) 0, false);
                this.applyState(this.owner);
                break;
            }
            case 24: {
                this.setMaxHp(50000 * Chaser.difficultyLevel());
                this.setMaxMp(300);
                this.restoreHp();
                this.restoreMp();
                this.configure(700, 10, 10, 30, 60, 30, 5);
                this.cooldownMs = 3000L;
                this.attackRange2 = 180;
                this.wanderInterval = 500L;
                this.setMode(this.owner, (byte) 1, false);
                this.setState(this.owner, (byte) 0, false);
                this.applyState(this.owner);
                break;
            }
            case 25: {
                this.setMaxHp(50000 * Chaser.difficultyLevel());
                this.setMaxMp(300);
                this.restoreHp();
                this.restoreMp();
                this.configure(600, 10, 10, 30, 60, 30, 5);
                this.cooldownMs = 3000L;
                this.attackRange2 = 180;
                this.wanderInterval = 500L;
                this.setMode(this.owner, (byte) 1, false);
                this.setState(this.owner, (byte) 0, false);
                this.applyState(this.owner);
                break;
            }
            default:
                this.cooldownMs = 600L;
                break;
        }
    }

    /**
     * Works in three phases: frame-triggered actions for ids 9 and 24, one tick of the action
     * timer, and per-id hooks. Every path ends with exactly one call to super.updateAnimation.
     */
    public final void updateAnimation(Game game) {
        // actions tied to specific frames of the current animation
        switch (super.spriteId) {
            case 9: {
                switch (this.getState()) {
                    // Attack state 7 of id 9: frame 2 creates overlay 40, frames 4 and 5 step it
                    // to its next frames, frame 5 also starts the scene fade and effect 2, and
                    // frame 6 drops the overlay.
                    case 7: {
                        switch (this.getAnimation().getFrame()) {
                            case 2: {
                                this.overlay = new SpecialEffect(game, this, (byte) 1, (byte) 40);
                                this.overlay.setFrameIndex(0);
                                break;
                            }
                            case 4: {
                                this.overlay.setFrameIndex(1);
                                break;
                            }
                            case 5: {
                                this.overlay.setFrameIndex(2);
                                this.owner.scene.setFading(true);
                                this.owner.startEffect(2);
                                break;
                            }
                            case 6: {
                                this.overlay = null;
                                break;
                            }
                        }
                        break;
                    }
                    // State 9 of id 9: frame 0 creates overlay 39 and starts a fade. Every later
                    // frame raises the lock back to at least 20 ticks, so it cannot run out during
                    // this state. The overlay cycles with the animation, for example animation
                    // frame 6 gives overlay frame 2. Once the fade has ended, the camera switches
                    // to type 1.
                    case 9: {
                        switch (this.getAnimation().getFrame()) {
                            case 0: {
                                this.overlay = new SpecialEffect(game, this, (byte) 1, (byte) 39);
                                this.owner.scene.startFade(true, 5);
                                break;
                            }
                            default: {
                                this.setTimer(20, true);
                                this.overlay.setFrameIndex(this.getAnimation().getFrame() % 4);
                                if (!this.owner.scene.isFading()) {
                                    this.owner.scene.initCamera(1);
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
            case 24: {
                switch (this.getState()) {
                    case 3: {
                        // While id 24 is in state 3, each tick has a 10% chance to lock it for at
                        // least 30 ticks.
                        byte roll = randomPercent();
                        if (roll < 10) {
                            this.setTimer(30, true);
                        }
                        break;
                    }
                    case 10: {
                        // State 10 of id 24 spawns one Splitter at frame index 8 and then moves
                        // the index to 9. Otherwise the next tick, still on frame 8, would spawn
                        // another.
                        if (this.frameIndex != 8) break;
                        game.scene.addEntity(new Splitter(game, this.getX(), this.getY(), (byte) 26, this.getDirection(), true));
                        this.frameIndex = 9;
                        break;
                    }
                }
                break;
            }
        }
        // Pre-decrement: after setTimer(15, true), the 15th call brings the count to 0 and clears
        // the flag.
        if (this.timerActive && --this.timerTicks <= 0) {
            this.setTimer(0, false);
        }
        // Per-id hooks: ids 9 and 25 test a hit on the hero on every tick of state 7, and id 23
        // does so on every tick in any state. Id 24 advances its glow and strikes an impact in its
        // facing direction at frame index 6 of state 2.
        switch (super.spriteId) {
            case 9: {
                switch (this.getState()) {
                    case 7: {
                        this.onTurnStart();
                        super.updateAnimation(game);
                        return;
                    }
                }
                super.updateAnimation(game);
                return;
            }
            case 23: {
                this.onTurnStart();
                break;
            }
            case 24: {
                this.getGlowSprite().update();
                if (this.isState((byte) 2) && this.frameIndex == 6) {
                    game.applyImpact(this.getDirection(), Game.impactLevel);
                }
                break;
            }
            case 25: {
                switch (this.getState()) {
                    case 7: {
                        this.onTurnStart();
                        super.updateAnimation(game);
                        return;
                    }
                }
                super.updateAnimation(game);
                return;
            }
        }
        super.updateAnimation(game);
    }

    /**
     * Sets the flag as given, but only ever raises the count, so overlapping locks keep the
     * longest remaining one. setTimer(0, false) clears the flag and leaves the count. For example,
     * if 12 ticks were left, a later setTimer(5, true) runs for 12 ticks, not 5.
     */
    public final void setTimer(int ticks, boolean active) {
        this.timerActive = active;
        if (active && this.timerTicks < ticks) {
            this.timerTicks = (byte) ticks;
        }
    }

    /**
     * States 3, 4 and 9, or any running lock, mean the unit cannot start a new action.
     */
    public final boolean isFreeToAct() {
        if (this.isState((byte) 3) || this.isState((byte) 4) || this.isState((byte) 9) || this.timerActive) {
            return false;
        }
        return true;
    }

    /**
     * Gives a per-id, per-state byte. Any pair not listed returns 0: every state of id 23, and id
     * 24 in any state other than 7.
     */
    public final byte getSpriteIndex() {
        switch (super.spriteId) {
            case 9: {
                switch (this.getState()) {
                    case 2: {
                        return (byte) 6;
                    }
                    case 7: {
                        return (byte) 12;
                    }
                    default: {
                        return (byte) 2;
                    }
                }
            }
            case 10: {
                switch (this.getState()) {
                    case 2: {
                        return (byte) 6;
                    }
                    default: {
                        return (byte) 2;
                    }
                }
            }
            case 24: {
                switch (this.getState()) {
                    case 7: {
                        return (byte) 6;
                    }
                }
                break;
            }
            case 25: {
                switch (this.getState()) {
                    case 2: {
                        return (byte) 6;
                    }
                    case 7: {
                        return (byte) 10;
                    }
                }
                break;
            }
        }
        return 0;
    }

    /**
     * Attacks the hero only when it is not dying and canHitUnit allows it; updateAnimation calls
     * this once per tick during the listed states.
     */
    public final void onTurnStart() {
        if (!this.owner.hero.isDying() && this.canHitUnit(this.owner.hero)) {
            this.attackUnit(this.owner.hero);
        }
    }

    /**
     * Only id 24 uses the inherited wandering; for every other id the call does nothing.
     */
    public final void wander() {
        switch (super.spriteId) {
            case 24: {
                super.wander();
                break;
            }
        }
    }

    /**
     * As with wander, only id 24 runs the inherited animation setup.
     */
    public final void initAnimation() {
        switch (super.spriteId) {
            case 24: {
                super.initAnimation();
                break;
            }
        }
    }

    /**
     * Runs a side effect for specific target states, then always delegates. When id 9 enters state
     * 9 while the quest step is negative, it pauses a hero that is not defeated, and it holds the
     * lock for at least 100 ticks. When id 24 enters state 7, it spawns a Splitter 40 pixels below
     * itself.
     */
    public final void setState(Game game, byte state, boolean force) {
        switch (super.spriteId) {
            case 9: {
                if (state != 9) break;
                if (game.quest.questStep < 0 && !game.hero.isDefeated()) {
                    game.hero.setPaused(true);
                }
                this.setTimer(100, true);
                break;
            }
            case 24: {
                if (state != 7) break;
                game.scene.addEntity(new Splitter(game, this.getX(), this.getY() + 40, (byte) 4, this.getDirection()));
                break;
            }
        }
        super.setState(game, state, force);
    }

    /**
     * Draw order is glow under the body, then the body, then the overlay on top.
     */
    public final void draw(Game game, Graphics graphics) {
        switch (super.spriteId) {
            case 24: {
                Game2 glow = this.getGlowSprite();
                // World to screen: for example x=300, camera x=200 and offset 0 give screen x 100.
                // The glow sits 50 pixels lower.
                int screenX = this.getX() - game.scene.getCameraX() + game.offsetX;
                int screenY = this.getY() - game.scene.getCameraY() + game.offsetY;
                glow.draw(graphics, screenX, screenY + 50);
                break;
            }
        }
        super.draw(game, graphics);
        if (this.overlay != null) {
            this.overlay.draw(game, graphics);
        }
    }

    /**
     * The next state is chosen from the current state and random rolls in 0–99, and the method
     * ends with applyState so the frame set follows. This early check applies to every id. In
     * state 3, when hero.lastHitTime is above 3, it locks for 30 ticks, and every id except 23
     * forces state 2 and returns at once, skipping the switch and the final applyState.
     */
    public final void onEnter(Game game) {
        if (this.getState() == 3 && game.hero.lastHitTime > 3) {
            this.setTimer(30, true);
            if (super.spriteId != 23) {
                this.setState(game, (byte) 2, true);
                return;
            }
        }
        switch (super.spriteId) {
            case 9: {
                // On quest steps -2 and 31 this boss makes no decisions and returns before
                // applyState.
                if (game.quest.isStep(-2) || game.quest.isStep(31)) {
                    return;
                }
                switch (this.getState()) {
                    case 0: {
                        // With camera type 1, once the cooldown is over, the roll thresholds
                        // depend on dy = hero y minus boss y; a negative dy counts as under 70.
                        // For example, with dy 100: a roll of 40 gives a 15-tick lock and state 2,
                        // 70 gives state 10, and 95 stays in state 0.
                        if (game.scene.getCameraType() == 1) {
                            if (this.isCooldownOver()) {
                                byte roll = randomPercent();
                                if (game.hero.getY() - this.getY() < 70) {
                                    if (roll < 50) {
                                        this.setTimer(15, true);
                                        this.setState(game, (byte) 7, false);
                                    } else if (roll < 90) {
                                        this.setState(game, (byte) 2, false);
                                    }
                                } else if (game.hero.getY() - this.getY() < 135) {
                                    if (roll < 50) {
                                        this.setTimer(15, true);
                                        this.setState(game, (byte) 2, false);
                                    } else if (roll < 90) {
                                        this.setState(game, (byte) 10, false);
                                    }
                                } else if (roll < 50) {
                                    this.setState(game, (byte) 10, false);
                                } else if (roll < 80) {
                                    this.setState(game, (byte) 2, false);
                                }
                            }
                            break;
                        }
                        // With any other camera type, an idle timer sends the boss into state 9.
                        // The setState hook has already raised the lock to 100, so the following
                        // setTimer(20) leaves it at 100.
                        if (!this.timerActive) {
                            this.setState(game, (byte) 9, false);
                            this.setTimer(20, true);
                        }
                        break;
                    }
                    // On leaving state 9 the overlay is disposed before the return to idle, so
                    // draw stops showing it.
                    case 9: {
                        if (this.overlay != null) {
                            this.overlay.dispose();
                            this.overlay = null;
                        }
                        this.setState(game, (byte) 0, false);
                        break;
                    }
                    case 1: {
                        this.setState(game, (byte) 0, false);
                        break;
                    }
                    // After an attack state finishes, the boss records the current time in ms in
                    // its own lastHitTime and goes back to idle.
                    case 2:
                    case 7: {
                        this.lastHitTime = System.currentTimeMillis();
                        this.setState(game, (byte) 0, false);
                        break;
                    }
                    case 3: {
                        // While the quest step is negative, HP is refilled instead of moving to
                        // state 4, so the boss stays in state 3 and cannot be brought down.
                        if (this.getHp() <= 0) {
                            if (game.quest.questStep < 0) {
                                this.restoreHp();
                                break;
                            }
                            this.setState(game, (byte) 4, false);
                            break;
                        }
                        // A hero lastHitTime above 6 triggers a counter attack (state 7) with a
                        // lock of at least 20 ticks.
                        if (game.hero.lastHitTime > 6) {
                            this.setTimer(20, true);
                            this.setState(game, (byte) 7, false);
                            break;
                        }
                        // After the cooldown, the roll splits 20% idle, 30% state 2 and 50% state
                        // 7, the last two with a 15-tick lock. If the cooldown is still running,
                        // the boss just returns to idle.
                        if (this.isCooldownOver()) {
                            byte roll;
                            if ((roll = randomPercent()) < 20) {
                                this.setState(game, (byte) 0, false);
                                break;
                            }
                            if (roll < 50) {
                                this.setTimer(15, true);
                                this.setState(game, (byte) 2, false);
                                break;
                            }
                            this.setTimer(15, true);
                            this.setState(game, (byte) 7, false);
                            break;
                        }
                        this.setState(game, (byte) 0, false);
                        break;
                    }
                    // Finishing state 10 grants the hero skill 7, returns to idle and restarts
                    // this unit's hit timestamp.
                    case 10: {
                        game.hero.addSkill(7);
                        this.setState(game, (byte) 0, false);
                        this.lastHitTime = System.currentTimeMillis();
                        break;
                    }
                    case 4: {
                        super.onEnter(game);
                        break;
                    }
                }
                break;
            }
            case 10: {
                // One roll is shared by all states of this id. In state 2, rolls of 60 and above
                // leave the state unchanged, so the attack repeats without a new lock.
                byte roll = randomPercent();
                switch (this.getState()) {
                    case 0: {
                        if (roll < 70) {
                            this.setTimer(20, true);
                            this.setState(game, (byte) 2, false);
                        }
                        break;
                    }
                    case 2: {
                        if (roll < 30) {
                            // Unlike the other branches, this one clears the lock explicitly
                            // before idling.
                            this.setTimer(0, false);
                            this.setState(game, (byte) 0, false);
                        } else if (roll < 60) {
                            this.setTimer(20, true);
                            this.setState(game, (byte) 2, false);
                        }
                        this.lastHitTime = System.currentTimeMillis();
                        break;
                    }
                    case 3: {
                        // The state 3 rule here is a 20% chance of a counter attack; otherwise the
                        // boss returns to idle.
                        if (roll < 20 || game.hero.lastHitTime > 3) {
                            this.setTimer(20, true);
                            this.setState(game, (byte) 2, false);
                            break;
                        }
                        this.setState(game, (byte) 0, false);
                        break;
                    }
                    case 4: {
                        super.onEnter(game);
                        break;
                    }
                }
                break;
            }
            // Id 23 skips the early return above, so with a hero lastHitTime above 3 it gets the
            // 30-tick lock and still drops from state 3 to idle here.
            case 23: {
                switch (this.getState()) {
                    case 3: {
                        this.setState(game, (byte) 0, false);
                        break;
                    }
                    case 4: {
                        super.onEnter(game);
                        break;
                    }
                }
                break;
            }
            case 24: {
                byte roll = randomPercent();
                switch (this.getState()) {
                    case 0: {
                        // After the cooldown: rolls under 20 give state 7, 20–49 give state 10,
                        // both with a 20-tick lock, and 50 or more stay idle.
                        if (super.isCooldownOver()) {
                            if (roll < 20) {
                                this.setTimer(20, true);
                                this.setState(game, (byte) 7, false);
                                break;
                            }
                            if (roll < 50) {
                                this.setTimer(20, true);
                                this.setState(game, (byte) 10, false);
                            }
                        }
                        break;
                    }
                    case 2:
                    case 7:
                    case 10: {
                        this.lastHitTime = System.currentTimeMillis();
                        this.setState(game, (byte) 0, false);
                        break;
                    }
                    case 3: {
                        // Half the time a hit in state 3 answers with state 7 and a 30-tick lock;
                        // otherwise the boss stays in state 3.
                        if (roll < 50) {
                            this.setTimer(30, true);
                            this.setState(game, (byte) 7, false);
                        }
                        break;
                    }
                    case 4: {
                        super.onEnter(game);
                        break;
                    }
                }
                break;
            }
            case 25: {
                byte roll = randomPercent();
                switch (this.getState()) {
                    case 0: {
                        if (roll < 50) {
                            this.setTimer(20, true);
                            this.setState(game, (byte) 2, false);
                        }
                        break;
                    }
                    case 2: {
                        // Rolls under 30 idle without clearing any running lock, 30–59 chain into
                        // state 7, and 60 or more stay in state 2. The timestamp is refreshed in
                        // every case.
                        if (roll < 30) {
                            this.setState(game, (byte) 0, false);
                        } else if (roll < 60) {
                            this.setTimer(20, true);
                            this.setState(game, (byte) 7, false);
                        }
                        this.lastHitTime = System.currentTimeMillis();
                        break;
                    }
                    case 3: {
                        if (roll < 20) {
                            this.setTimer(20, true);
                            this.setState(game, (byte) 2, false);
                            break;
                        }
                        break;
                    }
                    case 4: {
                        super.onEnter(game);
                        break;
                    }
                    case 7: {
                        this.setState(game, (byte) 0, false);
                        this.lastHitTime = System.currentTimeMillis();
                        break;
                    }
                }
                break;
            }
        }
        // Runs after every branch that reaches the end of the switch, including those that changed
        // no state.
        this.applyState(game);
    }

    /**
     * Maps the current state to a frame set index. States not listed for ids 9, 10 and 25 leave
     * the frame set unchanged. Only id 24 falls back to super.applyState, and only for states
     * other than 7 and 10.
     */
    public final void applyState(Game game) {
        switch (super.spriteId) {
            case 9: {
                switch (this.getState()) {
                    case 0:
                    case 1:
                    case 4: {
                        this.setFrameSet(0);
                        return;
                    }
                    case 2: {
                        this.setFrameSet(1);
                        return;
                    }
                    case 3: {
                        this.setFrameSet(2);
                        return;
                    }
                    case 7: {
                        this.setFrameSet(3);
                        return;
                    }
                    case 10: {
                        this.setFrameSet(4);
                        return;
                    }
                    case 9: {
                        this.setFrameSet(5);
                        return;
                    }
                }
                break;
            }
            case 10: {
                switch (this.getState()) {
                    case 0:
                    case 3:
                    case 4: {
                        this.setFrameSet(0);
                        return;
                    }
                    case 2: {
                        // The attack animation of id 10 is picked at random from the sets
                        // randomInt returns for the range 1 to 4.
                        this.setFrameSet(randomInt(1, 4));
                        return;
                    }
                }
                break;
            }
            case 23: {
                this.setFrameSet(0);
                break;
            }
            case 24: {
                // frame sets depend on the facing direction
                switch (this.getState()) {
                    case 10: {
                        // Directions 0–3 each pick their own frame set from BattleUnit; any other
                        // direction leaves the frame set unchanged.
                        switch (this.getDirection()) {
                            case 0: {
                                this.setFrameSet(BattleUnit.deathFrame);
                                return;
                            }
                            case 1: {
                                this.setFrameSet(BattleUnit.victoryFrame);
                                return;
                            }
                            case 2: {
                                this.setFrameSet(BattleUnit.skillFrame);
                                return;
                            }
                            case 3: {
                                this.setFrameSet(BattleUnit.itemFrame);
                                return;
                            }
                        }
                        break;
                    }
                    case 7: {
                        switch (this.getDirection()) {
                            case 0: {
                                this.setFrameSet(BattleUnit.idleFrame);
                                return;
                            }
                            case 1: {
                                this.setFrameSet(BattleUnit.walkFrame);
                                return;
                            }
                            case 2: {
                                this.setFrameSet(BattleUnit.attackFrame);
                                return;
                            }
                            case 3: {
                                this.setFrameSet(BattleUnit.hurtFrame);
                                return;
                            }
                        }
                        break;
                    }
                    default: {
                        super.applyState(game);
                        return;
                    }
                }
                break;
            }
            case 25: {
                switch (this.getState()) {
                    case 0:
                    case 3:
                    case 4: {
                        this.setFrameSet(0);
                        return;
                    }
                    case 2: {
                        this.setFrameSet(1);
                        return;
                    }
                    case 7: {
                        this.setFrameSet(2);
                        return;
                    }
                }
                break;
            }
        }
    }

    /**
     * Spawns kind 19 Chest entities around the boss, each with its own last argument. Id 10 drops
     * 7 at fixed offsets. Id 23 drops 8 at random x within ±80 and y 140–220 below. Id 24 drops 4
     * within ±20 and id 25 drops 6 within ±40. Other ids drop nothing.
     */
    public final void dropLoot() {
        switch (super.spriteId) {
            case 10: {
                this.owner.scene.addEntity(new Chest(this.owner, this.getX() - 16, this.getY() + 34, (byte) 19, 41));
                this.owner.scene.addEntity(new Chest(this.owner, this.getX() - 22, this.getY() + 42, (byte) 19, 41));
                this.owner.scene.addEntity(new Chest(this.owner, this.getX() + 6, this.getY() + 39, (byte) 19, 41));
                this.owner.scene.addEntity(new Chest(this.owner, this.getX() + 38, this.getY() + 42, (byte) 19, 7));
                this.owner.scene.addEntity(new Chest(this.owner, this.getX() + 26, this.getY() + 28, (byte) 19, 28));
                this.owner.scene.addEntity(new Chest(this.owner, this.getX() - 27, this.getY() + 37, (byte) 19, 34));
                this.owner.scene.addEntity(new Chest(this.owner, this.getX(), this.getY() + 28, (byte) 19, 49));
                return;
            }
            case 23: {
                this.owner.scene.addEntity(new Chest(this.owner, this.getX() + randomInt(-80, 80), this.getY() + randomInt(140, 220), (byte) 19, 41));
                this.owner.scene.addEntity(new Chest(this.owner, this.getX() + randomInt(-80, 80), this.getY() + randomInt(140, 220), (byte) 19, 41));
                this.owner.scene.addEntity(new Chest(this.owner, this.getX() + randomInt(-80, 80), this.getY() + randomInt(140, 220), (byte) 19, 41));
                this.owner.scene.addEntity(new Chest(this.owner, this.getX() + randomInt(-80, 80), this.getY() + randomInt(140, 220), (byte) 19, 41));
                this.owner.scene.addEntity(new Chest(this.owner, this.getX() + randomInt(-80, 80), this.getY() + randomInt(140, 220), (byte) 19, 41));
                this.owner.scene.addEntity(new Chest(this.owner, this.getX() + randomInt(-80, 80), this.getY() + randomInt(140, 220), (byte) 19, 6));
                this.owner.scene.addEntity(new Chest(this.owner, this.getX() + randomInt(-80, 80), this.getY() + randomInt(140, 220), (byte) 19, 29));
                this.owner.scene.addEntity(new Chest(this.owner, this.getX() + randomInt(-80, 80), this.getY() + randomInt(140, 220), (byte) 19, 35));
                return;
            }
            case 24: {
                this.owner.scene.addEntity(new Chest(this.owner, this.getX() + randomInt(-20, 20), this.getY() + randomInt(-20, 20), (byte) 19, 7));
                this.owner.scene.addEntity(new Chest(this.owner, this.getX() + randomInt(-20, 20), this.getY() + randomInt(-20, 20), (byte) 19, 30));
                this.owner.scene.addEntity(new Chest(this.owner, this.getX() + randomInt(-20, 20), this.getY() + randomInt(-20, 20), (byte) 19, 36));
                this.owner.scene.addEntity(new Chest(this.owner, this.getX() + randomInt(-20, 20), this.getY() + randomInt(-20, 20), (byte) 19, 49));
                return;
            }
            case 25: {
                this.owner.scene.addEntity(new Chest(this.owner, this.getX() + randomInt(-40, 40), this.getY() + randomInt(-40, 40), (byte) 19, 31));
                this.owner.scene.addEntity(new Chest(this.owner, this.getX() + randomInt(-40, 40), this.getY() + randomInt(-40, 40), (byte) 19, 37));
                this.owner.scene.addEntity(new Chest(this.owner, this.getX() + randomInt(-40, 40), this.getY() + randomInt(-40, 40), (byte) 19, 4));
                this.owner.scene.addEntity(new Chest(this.owner, this.getX() + randomInt(-40, 40), this.getY() + randomInt(-40, 40), (byte) 19, 47));
                this.owner.scene.addEntity(new Chest(this.owner, this.getX() + randomInt(-40, 40), this.getY() + randomInt(-40, 40), (byte) 19, 47));
                this.owner.scene.addEntity(new Chest(this.owner, this.getX() + randomInt(-40, 40), this.getY() + randomInt(-40, 40), (byte) 19, 47));
                return;
            }
        }
    }

    /**
     * Clears the overlay, releases the glow, marks this sprite id as defeated on the map and runs
     * the inherited handling before checking the quest.
     */
    public final void notifyOwner() {
        this.overlay = null;
        if (this.glowSprite != null) {
            this.glowSprite.release();
        }
        this.owner.map.markDefeated(this.spriteId);
        super.notifyOwner();
        // advance the quest when the matching boss is defeated
        if (this.owner.quest.isStep(13) && super.spriteId == 10) {
            this.owner.quest.questStep = 14;
        } else if (this.owner.quest.isStep(20) && this.spriteId == 23) {
            this.owner.quest.questStep = 21;
        } else if (this.owner.quest.isStep(23) && this.spriteId == 24) {
            this.owner.quest.questStep = 24;
            // Moving from step 23 to 24 also resets the quest's kill count and slot.
            this.owner.quest.killCount = 0;
            this.owner.quest.slot = 0;
        } else if (this.owner.quest.isStep(29) && super.spriteId == 25) {
            this.owner.quest.questStep = 30;
        } else if (this.owner.quest.isStep(32) && super.spriteId == 9) {
            // Defeating id 9 at step 32 moves to step 33, sets the quest waiting, and gives it a
            // new Companion target placed at (-100, -100).
            this.owner.quest.questStep = 33;
            this.owner.quest.game.quest.setWaiting(true);
            this.owner.quest.setTarget(new Companion(this.owner.quest.game, -100, -100, (byte) -1, 9, false));
        }
    }
}
