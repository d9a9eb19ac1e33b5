/*
 * Tunes a Monster subclass by imageIndex, where the values 9, 10, 23, 24 and 25 each get their own
 * stats, missile patterns, frame-driven effects, state-to-variant mapping and random next-state
 * choices. The constructor fixes stats, and update runs the per-frame triggers, counts down the
 * guard window, then calls the base update. onAnimationEnd picks the next state and, except on its
 * early returns, finishes with applyState, while setState adds side effects before delegating. The
 * guarding flag and guardTimer are shared by setGuard, update, isAlive and the AI, and
 * removeFromScene frees resources and advances the controller's stage.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class StageBoss extends Monster {

    /**
     * Overlay actor used only for imageIndex 9, created during states 7 and 9 in update and drawn
     * after the body in draw. It is set to null on frame 6 of state 7, at the end of state 9 and
     * on removal.
     */
    private Actor effect;
    /**
     * While true, isAlive reports false; set through setGuard and cleared by update once
     * guardTimer counts down to zero.
     */
    private boolean guarding;
    /**
     * Countdown in updates, only raised by setGuard; the largest value used here is 100, which
     * fits the byte range of -128 to 127.
     */
    private byte guardTimer;

    /**
     * Created lazily by initAttacks for imageIndex 24 only and released in removeFromScene; stays
     * null for the other values.
     */
    private Animation glowSprite;

    /**
     * For imageIndex 24, builds the looping animation on first use and selects action 0 on every
     * call; draw and update both call it each frame. Other values return the field unchanged,
     * which is null unless it was built earlier.
     */
    private Animation initAttacks() {
        switch (imageIndex) {
            case 24:
                // The null check loads the sprite files once and reuses the same Animation on
                // later calls.
                if (glowSprite == null) {
                    glowSprite = new Animation("/guangquan.sprite", "/guangquan.png");
                    glowSprite.setLooping(true);
                }
                glowSprite.setAction(0);
                break;
            default:
                break;
        }

        return glowSprite;
    }


    // ===== UI & RENDERING =====
    public final void draw(GameCanvas canvas, Graphics g) {
        switch (imageIndex) {
            case 24: {
                int x = getX() - canvas.scene.getCameraX() + canvas.shakeX;
                int y = getY() - canvas.scene.getCameraY() + canvas.shakeY;
                Animation anim = initAttacks();
                anim.draw(g, x, y + 50);
                break;
            }
            default:
                break;
        }
        super.draw(canvas, g);
        if (effect != null) effect.draw(canvas, g);
    }

    /**
     * Each known imageIndex gets max HP scaled by difficulty (for 9 at difficulty 2, 80000 * 2 =
     * 160000), 300 MP, full refills, a configure call, range 180, cooldown 500, direction 1 and
     * state 0. Any other value only sets actionDelay and keeps Monster's defaults.
     */
    public StageBoss(GameCanvas canvas, int x, int y, byte subType) {
        super(canvas, x, y, subType);
        switch (this.imageIndex) {
            case 9:
                setMaxHp(80000 * Monster.getDifficulty());
                setMaxMp(300);
                restoreHp();
                restoreMp();
                // On stage -2 the first configure argument drops from 1100 to 700 and the fourth
                // rises from 30 to 600; the other arguments match.
                if (game.controller.isStage(-2)) {
                    configure(700, 10, 10, 600, 60, 30, 5);
                } else {
                    configure(1100, 10, 10, 30, 60, 30, 5);
                }
                actionDelay = 2000;
                attackRange = 180;
                attackCooldown = 500;
                setDirection(game, (byte) 1, false);
                // This is the overridden setState; for state 0 neither special branch fires, and
                // applyState then picks the starting variant.
                setState(game, (byte) 0, false);
                applyState(game);
                break;

            case 10:
                setMaxHp(12000 * Monster.getDifficulty());
                setMaxMp(300);
                restoreHp();
                restoreMp();
                configure(500, 10, 10, 30, 60, 100, 5);
                actionDelay = 1000;
                attackRange = 180;
                attackCooldown = 500;
                setDirection(game, (byte) 1, false);
                setState(game, (byte) 0, false);
                applyState(game);

                break;

            case 23:
                setMaxHp(30000 * Monster.getDifficulty());
                setMaxMp(300);
                restoreHp();
                restoreMp();
                configure(480, 10, 10, 30, 60, 30, 5);
                actionDelay = 3000;
                attackRange = 180;
                attackCooldown = 500;
                setDirection(game, (byte) 1, false);
                setState(game, (byte) 0, false);
                applyState(game);

                break;

            case 24:
                setMaxHp(50000 * Monster.getDifficulty());
                setMaxMp(300);
                restoreHp();
                restoreMp();
                configure(700, 10, 10, 30, 60, 30, 5);
                actionDelay = 3000;
                attackRange = 180;
                attackCooldown = 500;
                setDirection(game, (byte) 1, false);
                setState(game, (byte) 0, false);
                applyState(game);

                break;

            case 25:
                setMaxHp(50000 * Monster.getDifficulty());
                setMaxMp(300);
                restoreHp();
                restoreMp();
                configure(600, 10, 10, 30, 60, 30, 5);
                actionDelay = 3000;
                attackRange = 180;
                attackCooldown = 500;
                setDirection(game, (byte) 1, false);
                setState(game, (byte) 0, false);
                applyState(game);

                break;
            // No stats, direction or state are set here, so such bosses keep whatever Monster's
            // constructor left.
            default:
                this.actionDelay = 600;
                break;
        }
    }

    // ===== TURN SIGNAL =====
    public final byte getTurnType() {
        switch (imageIndex) {
            case 9:
                if (getState() == 2) return 6;
                if (getState() == 7) return 12;
                return 2;
            case 10:
                if (getState() == 2) return 6;
                return 2;
            case 24:
                if (getState() == 7) return 6;
                return 0;
            case 25:
                if (getState() == 2) return 6;
                if (getState() == 7) return 10;
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Besides states 3, 4 and 9, an active guard window also makes this return false, so each
     * setGuard(n, true) call affects it for at least n updates.
     */
    public final boolean isAlive() {
        if (isState((byte) 3) ||
                isState((byte) 4) ||
                isState((byte) 9) ||
                guarding) {
            return false;
        }
        return true;
    }

    /**
     * Only imageIndex 24 runs the base wandering; for the other values this method does nothing.
     */
    public final void wander() {
        switch (imageIndex) {
            case 24:
                super.wander();
                break;
            default:
                break;
        }
    }

    /**
     * As with wander, only imageIndex 24 reaches the base initAnimation.
     */
    public final void initAnimation() {
        switch (imageIndex) {
            case 24:
                super.initAnimation();
                break;
            default:
                break;
        }
    }

    /**
     * Spawns type-19 Missile volleys that differ by the last argument. For 10 there are seven at
     * fixed offsets. For 23 there are eight scattered between x±80 and y+140..220. For 24 there
     * are four within ±20, and for 25 there are six within ±40, three of them sharing 47. Other
     * values spawn nothing.
     */
    public final void chooseSkill() {
        switch (imageIndex) {
            case 10:
                game.scene.add(new Missile(game, getX() - 16, getY() + 34, (byte) 19, 41));
                game.scene.add(new Missile(game, getX() - 22, getY() + 42, (byte) 19, 41));
                game.scene.add(new Missile(game, getX() + 6, getY() + 39, (byte) 19, 41));
                game.scene.add(new Missile(game, getX() + 38, getY() + 42, (byte) 19, 7));
                game.scene.add(new Missile(game, getX() + 26, getY() + 28, (byte) 19, 28));
                game.scene.add(new Missile(game, getX() - 27, getY() + 37, (byte) 19, 34));
                game.scene.add(new Missile(game, getX(), getY() + 28, (byte) 19, 49));
                break;
            case 23:
                game.scene.add(new Missile(game, getX() + RandomUtil.randomRange(-80, 80), getY() + RandomUtil.randomRange(140, 220), (byte) 19, 41));
                game.scene.add(new Missile(game, getX() + RandomUtil.randomRange(-80, 80), getY() + RandomUtil.randomRange(140, 220), (byte) 19, 41));
                game.scene.add(new Missile(game, getX() + RandomUtil.randomRange(-80, 80), getY() + RandomUtil.randomRange(140, 220), (byte) 19, 41));
                game.scene.add(new Missile(game, getX() + RandomUtil.randomRange(-80, 80), getY() + RandomUtil.randomRange(140, 220), (byte) 19, 41));
                game.scene.add(new Missile(game, getX() + RandomUtil.randomRange(-80, 80), getY() + RandomUtil.randomRange(140, 220), (byte) 19, 41));
                game.scene.add(new Missile(game, getX() + RandomUtil.randomRange(-80, 80), getY() + RandomUtil.randomRange(140, 220), (byte) 19, 6));
                game.scene.add(new Missile(game, getX() + RandomUtil.randomRange(-80, 80), getY() + RandomUtil.randomRange(140, 220), (byte) 19, 29));
                game.scene.add(new Missile(game, getX() + RandomUtil.randomRange(-80, 80), getY() + RandomUtil.randomRange(140, 220), (byte) 19, 35));
                break;
            case 24:
                game.scene.add(new Missile(game, getX() + RandomUtil.randomRange(-20, 20), getY() + RandomUtil.randomRange(-20, 20), (byte) 19, 7));
                game.scene.add(new Missile(game, getX() + RandomUtil.randomRange(-20, 20), getY() + RandomUtil.randomRange(-20, 20), (byte) 19, 30));
                game.scene.add(new Missile(game, getX() + RandomUtil.randomRange(-20, 20), getY() + RandomUtil.randomRange(-20, 20), (byte) 19, 36));
                game.scene.add(new Missile(game, getX() + RandomUtil.randomRange(-20, 20), getY() + RandomUtil.randomRange(-20, 20), (byte) 19, 49));
                break;
            case 25:
                game.scene.add(new Missile(game, getX() + RandomUtil.randomRange(-40, 40), getY() + RandomUtil.randomRange(-40, 40), (byte) 19, 31));
                game.scene.add(new Missile(game, getX() + RandomUtil.randomRange(-40, 40), getY() + RandomUtil.randomRange(-40, 40), (byte) 19, 37));
                game.scene.add(new Missile(game, getX() + RandomUtil.randomRange(-40, 40), getY() + RandomUtil.randomRange(-40, 40), (byte) 19, 4));
                game.scene.add(new Missile(game, getX() + RandomUtil.randomRange(-40, 40), getY() + RandomUtil.randomRange(-40, 40), (byte) 19, 47));
                game.scene.add(new Missile(game, getX() + RandomUtil.randomRange(-40, 40), getY() + RandomUtil.randomRange(-40, 40), (byte) 19, 47));
                game.scene.add(new Missile(game, getX() + RandomUtil.randomRange(-40, 40), getY() + RandomUtil.randomRange(-40, 40), (byte) 19, 47));
                break;
            default:
                break;
        }
    }

    /**
     * Called from update on every tick for imageIndex 23, and during state 7 for 9 and 25, so a
     * hit can land on each tick the condition holds.
     */
    public final void onCreate() {
        // Hit the target when it is still alive and within reach.
        if (!game.hero.isInvulnerable() && canCounter(game.hero)) {
            attack(game.hero);
        }
    }

    /**
     * Override update to handle special boss mechanics.
     */
    public final void update(GameCanvas canvas) {
        // First pass: triggers keyed on the current animation frame, run before the guard
        // countdown and the base update.
        switch (imageIndex) {
            case 9:
                switch (getState()) {
                    case 7:
                        // For 9 in state 7, frame 2 creates the overlay with id 40, frames 4 and 5
                        // step it to frames 1 and 2, and frame 5 also flashes the scene and sets a
                        // shake of 2. Frame 6 drops it.
                        switch (getFrameSet().getCurrentFrame()) {
                            case 2:
                                effect = new Actor(canvas, this, (byte) 1, (byte) 40);
                                effect.setFrame(0);
                                break;
                            case 4:
                                effect.setFrame(1);
                                break;
                            case 5:
                                effect.setFrame(2);
                                game.scene.setFlash(true);
                                game.setShakeTimer(2);
                                break;
                            case 6:
                                effect = null;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 9:
                        // For 9 in state 9, frame 0 creates the overlay with id 39 and starts the
                        // scene effect. Later frames keep the guard at least 20, wrap the overlay
                        // frame by modulo 4 (frame 5 gives 1) and set step 1 once the scene effect
                        // stops.
                        switch (getFrameSet().getCurrentFrame()) {
                            case 0:
                                effect = new Actor(canvas, this, (byte) 1, (byte) 39);
                                game.scene.startEffect(true, 5);
                                break;
                            default:
                                setGuard(20, true);
                                effect.setFrame(getFrameSet().getCurrentFrame() % 4);
                                if (!game.scene.isEffectRunning()) game.scene.setEffectStep(1);
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 24:
                switch (getState()) {
                    case 10:
                        // Fire the projectile once the animation reaches frame 8.
                        if (this.frame == 8) {
                            canvas.scene.add(new ShotProjectile(canvas,
                                    getX(),
                                    getY(),
                                    (byte) 26,
                                    getDirection(),
                                    true));

                            // Advance the frame so the projectile fires only once.
                            this.frame = 9;
                        }
                        break;
                    // In state 3, a roll below 10 opens a 30-update guard, unless a longer one is
                    // already running.
                    case 3:
                        byte r;
                        if ((r = RandomUtil.randomPercent()) < 10) {
                            setGuard(30, true);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        // Count down the guard window and drop the guard when it runs out.
        if (guarding) {
            // Pre-decrement: a timer of 20 reaches 0 on the 20th update. setGuard(0, false) leaves
            // the timer at its current value, here 0.
            if (--guardTimer <= 0) {
                setGuard(0, false);
            }
        }

        // Second pass, run after the guard countdown: the onCreate hit checks, plus the imageIndex
        // 24 glow tick and shake.
        switch (imageIndex) {
            case 9:
                switch (getState()) {
                    case 7:
                        onCreate();
                        break;
                    default:
                        break;
                }
                break;
            case 24:
                // The glow advances every update. In state 2, frame 6 shakes the canvas toward the
                // facing direction with FLAG_EIGHT.
                initAttacks().tick();
                if (isState((byte) 2) && this.frame == 6)
                    canvas.startShake(getDirection(),
                            GameCanvas.FLAG_EIGHT);
                break;
            case 25:
                switch (getState()) {
                    case 7:
                        onCreate();
                        break;
                    default:
                        break;
                }
                break;
            case 23:
                onCreate();
                break;
            default:
                break;

        }

        // The base update runs only after both boss-specific passes.
        super.update(canvas);
    }



    // Enables or disables guarding; while guarding the timer is only ever extended.
    public final void setGuard(int timer, boolean guard) {
        // Switching off keeps the timer value. With the timer at 15, setGuard(10, true) leaves 15
        // and setGuard(30, true) raises it to 30. The byte cast wraps values above 127, and the
        // callers here pass at most 100.
        guarding = guard;
        if (guarding) {
            if (guardTimer < timer) guardTimer = (byte) timer;
        }
    }

    // ===== AI =====

    public final void setState(GameCanvas canvas, byte act, boolean sequence) {
        switch (imageIndex) {
            case 9:
                if (act == 9)
                {
                    if (canvas.controller.stage < (byte) 0)
                    {
                        if (!canvas.hero.isCharging())
                            canvas.hero.setCharging(true);
                    }
                    setGuard(100, true);
                }
                break;
            case 24:
                if (act == 7)
                    canvas.scene.add(new ShotProjectile(canvas, getX(), getY() + 40, (byte) 4, getDirection()));
                break;
            default:
                break;

        }
        super.setState(canvas, act, sequence);
    }

    /**
     * Maps the current state to a sprite variant for each imageIndex. States not listed leave the
     * variant as it was, while 23 always uses variant 0.
     */
    public final void applyState(GameCanvas canvas) {
        switch (imageIndex) {
            case 9:
                switch (getState()) {
                    case 0:
                    case 1:
                    case 4:
                        setVariant(0);
                        break;
                    case 2:
                        setVariant(1);
                        break;
                    case 3:
                        setVariant(2);
                        break;
                    case 7:
                        setVariant(3);
                        break;
                    case 9:
                        setVariant(5);
                        break;
                    case 10:
                        setVariant(4);
                        break;
                    default:
                        break;
                }
                break;
            case 10:
                switch (getState()) {
                    case 0:
                    case 3:
                    case 4:
                        setVariant(0);
                        break;
                    case 2:
                        // The variant is redrawn by randomRange(1, 4) each time this runs in state
                        // 2.
                        setVariant(RandomUtil.randomRange(1, 4));
                        break;
                    default:
                        break;
                }
                break;
            case 23:
                setVariant(0);
                break;
            case 24:
                switch (getState()) {
                    case 7:
                        // States 7 and 10 for 24 pick one of four variants by direction 0 to 3.
                        // The returns keep control from falling into case 25, and any other state
                        // uses the base mapping.
                        switch (getDirection()) {
                            case 0:
                                setVariant(Unit.ACTION_STATE_20);
                                return;
                            case 1:
                                setVariant(Unit.ACTION_STATE_21);
                                return;
                            case 2:
                                setVariant(Unit.ACTION_STATE_22);
                                return;
                            case 3:
                                setVariant(Unit.ACTION_STATE_23);
                                return;
                            default:
                                return;
                        }
                    case 10:
                        switch (getDirection()) {
                            case 0:
                                setVariant(Unit.ACTION_STATE_24);
                                return;
                            case 1:
                                setVariant(Unit.ACTION_STATE_25);
                                return;
                            case 2:
                                setVariant(Unit.ACTION_STATE_26);
                                return;
                            case 3:
                                setVariant(Unit.ACTION_STATE_27);
                                return;
                            default:
                                return;
                        }
                    default:
                        super.applyState(canvas);
                        return;
                }
            case 25:
                switch (getState()) {
                    case 0:
                    case 3:
                    case 4:
                        setVariant(0);
                        break;
                    case 2:
                        setVariant(1);
                        break;
                    case 7:
                        setVariant(2);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Chooses the next state when an animation finishes, mostly from a roll of
     * RandomUtil.randomPercent().
     */
    public final void onAnimationEnd(GameCanvas canvas) {

        // Shared rule: finishing state 3 while the hero's rage2 is above 3 opens a 30-update
        // guard. Every imageIndex except 23 then jumps straight to state 2, skipping the per-boss
        // switch and the final applyState.
        if (getState() == 3 && canvas.hero.rage2 > 3) {
            setGuard(30, true);
            if (imageIndex != 23) {
                setState(canvas, (byte) 2, true);
                return;
            }
        }
        switch (imageIndex) {
            case 9:
                // On stages -2 and 31, imageIndex 9 makes no transition here, and the final
                // applyState is skipped too.
                if (canvas.controller.isStage(-2) || canvas.controller.isStage(31)) return;

                switch (getState()) {
                    case 0:
                        // In mode 1 the choice uses the vertical gap d = hero y minus boss y, with
                        // negative d counting as under 70. With d under 70, a roll under 50 gives
                        // state 7 with a guard and 50 to 89 gives state 2. With d from 70 to 134,
                        // under 50 gives state 2 with a guard and 50 to 89 gives state 10.
                        // Otherwise under 50 gives state 10 and 50 to 79 gives state 2. For
                        // example, d of 100 with a roll of 60 gives state 10.
                        if (canvas.scene.getMode() == 1) {
                            if (isReady()) {
                                byte var = RandomUtil.randomPercent();
                                if (canvas.hero.getY() - getY() < 70) {
                                    if (var < 50) {
                                        setGuard(15, true);
                                        setState(canvas, (byte) 7, false);
                                    } else if (var < 90)
                                        setState(canvas, (byte) 2, false);
                                }
                                else if (canvas.hero.getY() - getY() < 135) {
                                    if (var < 50) {
                                        setGuard(15, true);
                                        setState(canvas, (byte) 2, false);
                                    } else if (var < 90)
                                        setState(canvas, (byte) 10, false);
                                } else if (var < 50) {
                                    setState(canvas, (byte) 10, false);
                                } else if (var < 80)
                                    setState(canvas, (byte) 2, false);
                            }
                        } else {
                            // Outside mode 1, an unguarded boss enters state 9, whose setState
                            // already opens a 100-update guard, so the following setGuard(20,
                            // true) keeps 100.
                            if (!guarding) {
                                setState(canvas, (byte) 9, false);
                                setGuard(20, true);
                            }
                        }
                        break;
                    case 1:
                        setState(canvas, (byte) 0, false);
                        break;
                    case 2:
                    case 7:
                        // Finishing state 2 or 7 stamps lastHitTime before returning to state 0.
                        lastHitTime = System.currentTimeMillis();
                        setState(canvas, (byte) 0, false);
                        break;
                    case 3:
                        // At zero HP, a negative stage refills HP instead of moving to state 4.
                        if (getHp() <= 0) {
                            if (canvas.controller.stage < (byte) 0)
                                restoreHp();
                            else
                                setState(canvas, (byte) 4, false);
                        } else {
                            if (canvas.hero.rage2 > 6) {
                                setGuard(20, true);
                                setState(canvas, (byte) 7, false);
                            } else if (isReady()) {
                                // When ready, a roll under 20 returns to state 0, 20 to 49 gives
                                // state 2 with a 15-update guard and 50 or more gives state 7 with
                                // the same guard.
                                byte var = RandomUtil.randomPercent();
                                if (var < 20) {
                                    setState(canvas, (byte) 0, false);
                                } else if (var < 50) {
                                    setGuard(15, true);
                                    setState(canvas, (byte) 2, false);
                                } else {
                                    setGuard(15, true);
                                    setState(canvas, (byte) 7, false);
                                }
                            } else
                                setState(canvas, (byte) 0, false);
                        }
                        break;
                    case 4:
                        super.onAnimationEnd(canvas);
                        break;
                    case 9:
                        // Ending state 9 removes the overlay from the scene and drops the
                        // reference, so draw stops showing it.
                        if (effect != null) {
                            effect.removeFromScene();
                            effect = null;
                        }
                        setState(canvas, (byte) 0, false);
                        break;
                    case 10:
                        // Ending state 10 queues action task 7 on the hero and stamps lastHitTime.
                        canvas.hero.addActionTask(7);
                        setState(canvas, (byte) 0, false);
                        lastHitTime = System.currentTimeMillis();
                        break;
                    default:
                        break;
                }
                break;
            case 24: {
                // One roll per call is shared by every branch for imageIndex 24.
                byte var = RandomUtil.randomPercent();
                switch (getState()) {
                    case 0:
                        // When ready, a roll under 20 gives state 7 and 20 to 49 gives state 10,
                        // both with a 20-update guard. A roll of 35, for example, enters state 10,
                        // and 50 or more leaves the state unchanged.
                        if (super.isReady()) {
                            if (var < 20) {
                                setGuard(20, true);
                                setState(canvas, (byte) 7, false);
                            } else if (var < 50) {
                                setGuard(20, true);
                                setState(canvas, (byte) 10, false);
                            }
                        }
                        break;
                    case 3:
                        // A roll under 50 gives state 7 with a 30-update guard; otherwise no
                        // transition is made here.
                        if (var < 50) {
                            setGuard(30, true);
                            setState(canvas, (byte) 7, false);
                        }
                        break;
                    case 4:
                        super.onAnimationEnd(canvas);
                        break;
                    case 2:
                    case 7:
                    case 10:
                        lastHitTime = System.currentTimeMillis();
                        setState(canvas, (byte) 0, false);
                        break;
                    default:
                        break;
                }
                break;
            }
            case 10: {
                byte var = RandomUtil.randomPercent();
                switch (getState()) {
                    case 0:
                        // A roll under 70 starts state 2 with a 20-update guard; otherwise it
                        // stays in state 0.
                        if (var < 70) {
                            setGuard(20, true);
                            setState(canvas, (byte) 2, false);
                        }
                        break;
                    case 2:
                        // Under 30 drops the guard and returns to state 0, and 30 to 59 repeats
                        // state 2 with a guard. lastHitTime is stamped in every case.
                        if (var < 30) {
                            setGuard(0, false); // Turn off guard
                            setState(canvas, (byte) 0, false);
                        } else if (var < 60) {
                            setGuard(20, true);
                            setState(canvas, (byte) 2, false);
                        }
                        lastHitTime = System.currentTimeMillis();
                        break;
                    case 3:
                        if (var < 20 || canvas.hero.rage2 > 3) {
                            setGuard(20, true);
                            setState(canvas, (byte) 2, false);
                        } else {
                            setState(canvas, (byte) 0, false);
                        }
                        break;
                    case 4:
                        super.onAnimationEnd(canvas);
                        break;
                    default:
                        break;
                }
                break;
            }
            case 23:
                // imageIndex 23 only leaves state 3 for state 0 and hands state 4 to the base
                // class; other states make no transition here.
                switch (getState()) {
                    case 3:
                        setState(canvas, (byte) 0, false);
                        break;
                    case 4:
                        super.onAnimationEnd(canvas);
                        break;
                    default:
                        break;
                }
                break;
            case 25: {
                byte var = RandomUtil.randomPercent();
                switch (getState()) {
                    // A roll under 50 starts state 2 with a guard. From state 2, under 30 returns
                    // to 0 and 30 to 59 goes to 7 with a guard. From state 3, under 20 gives state
                    // 2.
                    case 0:
                        if (var < 50) {
                            setGuard(20, true);
                            setState(canvas, (byte) 2, false);
                        }
                        break;
                    case 2:
                        if (var < 30) {
                            setState(canvas, (byte) 0, false);
                        } else if (var < 60) {
                            setGuard(20, true);
                            setState(canvas, (byte) 7, false);
                        }
                        lastHitTime = System.currentTimeMillis();
                        break;
                    case 3:
                        if (var < 20) {
                            setGuard(20, true);
                            setState(canvas, (byte) 2, false);
                        }
                        break;
                    case 4:
                        super.onAnimationEnd(canvas);
                        break;
                    case 7:
                        setState(canvas, (byte) 0, false);
                        lastHitTime = System.currentTimeMillis();
                        break;
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
        // Reapplies the variant for whatever state is now current, so imageIndex 10 in state 2
        // gets a fresh random variant.
        applyState(canvas);
    }

    /**
     * Clears the overlay, releases glowSprite if it was built and frees the pool entry keyed by
     * imageIndex, then runs the base removal before any stage change.
     */
    public final void removeFromScene() {
        effect = null;
        if (glowSprite != null) {
            glowSprite.release();
        }

        game.pool.release(imageIndex);
        super.removeFromScene();
        // Defeating the boss of the current stage advances the stage.
        switch (imageIndex) {
            case 9:
                // imageIndex 9 on stage 32 moves to 33, activates the owner's controller and hands
                // it a new MonsterUnit placed at (-100, -100).
                if (game.controller.isStage(32)) {
                    game.controller.stage = (byte) 33;
                    game.controller.owner.controller.setActive(true);
                    game.controller.setTask(new MonsterUnit(game.controller.owner, -100, -100, (byte) -1, 9, false));
                }
                break;
            case 10:
                if (game.controller.isStage(13))
                    game.controller.stage = (byte) 14;
                break;
            case 25:
                if (game.controller.isStage(29)) game.controller.stage = (byte) 30;
                break;
            case 23:
                if (game.controller.isStage(20)) game.controller.stage = (byte) 21;
                break;
            case 24:
                // imageIndex 24 on stage 23 moves to 24 and also resets killCount and spare to
                // zero.
                if (game.controller.isStage(23)) {
                    game.controller.stage = (byte) 24;
                    game.controller.killCount = (byte) 0;
                    game.controller.spare = (byte) 0;
                }
                break;
            default:
                break;
        }
    }
}
