/*
 * Drives a hostile unit whose stats depend on its image type and the current map or cursor, scaled
 * by the difficulty option. After spawning it flashes for stunTicks updates without acting. After
 * that, update runs idle wandering in state 0 and hit checks in state 2, while onAnimationEnd
 * moves between walking, idle and attacking and records when each attack ended. When it is removed
 * it advances the quest counters on game.controller, spawns exp and rage bullets, pays gold and
 * rolls an item drop.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Monster extends Unit {
    //怪物活动模式

    private byte mode;
    //两次攻击之间的最小间隔
    public long actionDelay;
    //上次攻击时间
    public long lastHitTime;
    //待机后开始游走的延迟
    public long attackCooldown;
    //索敌范围
    public short attackRange;
    //出场闪烁的剩余帧数，期间不行动
    public byte stunTicks;

    /**
     * Mode 0 monster: attacks through canHitAt and applies damage itself in onCreate.
     */
    public Monster(GameCanvas canvas, int x, int y, byte type) {
        super(canvas, x, y, type);
        mode = 0;
        actionDelay = 1000L;
        initAttacks();
    }

    /**
     * Always builds image type 13 in mode 1, whatever type and variant are passed. Mode 1 attacks
     * by facing the hero within getMeleeRange and spawning a Chaser when the attack animation
     * ends.
     */
    public Monster(GameCanvas canvas, int x, int y, byte type, byte variant) {
        super(canvas, x, y, (byte) 13);
        mode = 1;
        actionDelay = 1000L;
        initAttacks();
    }

    /**
     * Rage is stored times 20, so a rage argument of 1 becomes 20.
     */
    public final void configure(int damage, int critChance, int dodgeChance, int guard, int unused, int exp, int rage) {
        this.setDamage(damage);
        this.setCritChance(10);
        this.setDodgeChance(dodgeChance);
        this.setGuard(guard);
        this.setExp(exp);
        this.setRage(rage * 20);
    }

    //根据怪物类型设置属性
    private void initAttacks() {
        switch (imageIndex) {
            case 2:
                switch (game.scene.getMapId()) {
                    case 0:
                    case 6:
                    case 22:
                    case 24:
                        // Only cursor values 0, 4 and 5 set stats here. Cursor 0 uses damage 0 and
                        // no gold.
                        switch (game.scene.getCursor()) {
                            case 0:
                                setMaxHp(3800 * getDifficulty());
                                this.configure(0, 10, 5, 270, 3, 100, 1);
                                break;
                            case 4:
                                setMaxHp(3500 * getDifficulty());
                                this.configure(450, 10, 5, 240, 3, 80, 1);
                                this.setGold(100);
                                break;
                            case 5:
                                setMaxHp(3800 * getDifficulty());
                                this.configure(600, 10, 5, 270, 3, 100, 1);
                                this.setGold(150);
                        }
                    default:
                        break;
                    case 9:
                    case 10:
                    case 11:
                        setMaxHp(3500 * getDifficulty());
                        this.configure(550, 10, 5, 240, 3, 100, 1);
                }
                break;
            case 3:
                switch (game.scene.getMapId()) {
                    case 14:
                    case 15:
                    case 21:
                        setMaxHp(2400 * getDifficulty());
                        this.configure(380, 10, 5, 160, 3, 40, 1);
                        this.setGold(60);
                }
                break;
            case 11:
                setMaxHp(4200 * getDifficulty());
                this.setGold(180);
                // Type 11 sets HP and gold on every map. Only its damage depends on the cursor: 0
                // when the cursor is 0, and 900 otherwise.
                switch (game.scene.getCursor()) {
                    case 0:
                        this.configure(0, 10, 5, 300, 3, 107, 1);
                        break;
                    default:
                        this.configure(900, 10, 5, 300, 3, 107, 1);
                }
                break;
            case 12:
                switch (game.scene.getMapId()) {
                    case 14:
                    case 15:
                    case 21:
                        setMaxHp(2600 * getDifficulty());
                        this.configure(420, 10, 5, 200, 3, 67, 1);
                        this.setGold(80);
                        break;
                    case 16:
                        setMaxHp(900 * getDifficulty());
                        this.configure(130, 10, 5, 60, 3, 2, 1);
                        this.setGold(10);
                        break;
                    case 18:
                        setMaxHp(1200 * getDifficulty());
                        this.configure(150, 10, 5, 60, 3, 3, 1);
                        this.setGold(10);
                }
                break;
            case 13:
                switch (game.scene.getMapId()) {
                    case 9:
                    case 10:
                    case 11:
                        setMaxHp(3000 * getDifficulty());
                        this.configure(500, 10, 5, 200, 3, 93, 1);
                        this.setGold(120);
                }
                break;
            case 14:
                switch (game.scene.getMapId()) {
                    case 12:
                    case 19:
                    case 20:
                        setMaxHp(1500 * getDifficulty());
                        this.configure(230, 10, 5, 120, 3, 17, 1);
                        this.setGold(30);
                        break;
                    case 17:
                        setMaxHp(1500 * getDifficulty());
                        this.configure(150, 10, 5, 80, 3, 3, 1);
                        this.setGold(15);
                        break;
                    case 18:
                        setMaxHp(1600 * getDifficulty());
                        this.configure(170, 10, 5, 80, 3, 5, 1);
                        this.setGold(15);
                }
                break;
            case 15:
                switch (game.scene.getMapId()) {
                    case 12:
                    case 13:
                    case 19:
                    case 20:
                        setMaxHp(2200 * getDifficulty());
                        this.configure(300, 10, 5, 150, 3, 27, 1);
                        this.setGold(45);
                }
        }

        setMaxMp(300);
        restoreHp();
        restoreMp();
        this.attackRange = 80;
        this.attackCooldown = 500L;
        // Starts the spawn flash: update counts this down once per call before any AI runs.
        this.stunTicks = 50;
    }

    public static byte getDifficulty() {
        // Selection 0 gives a factor of 1, and any other selection doubles HP.
        return (byte) (OptionScreen.selected == 0 ? 1 : 2);
    }

    /**
     * A square box, not a circle. With range 80, a hero 70 pixels away on both axes is in range,
     * but one 80 pixels away on either axis is not. A target in state 3 or 4 is never in range.
     */
    private boolean isInRange(Player2 target) {
        if (target == null) {
            return false;
        } else if (target.getState() != 4 && target.getState() != 3) {
            return Math.abs(this.getPosition().getX() - target.getPosition().getX()) < this.attackRange && Math.abs(this.getPosition().getY() - target.getPosition().getY()) < this.attackRange;
        } else {
            return false;
        }
    }

    public boolean isAlive() {
        // Reports not alive during the spawn flash, whatever the inherited health state.
        return this.stunTicks > 0 ? false : super.isAlive();
    }

    /**
     * Does nothing until isReady allows another attack. On a hit it switches to state 2 and
     * returns true, which callers use to skip moving.
     */
    private boolean tryAttackTarget(Player2 target) {
        if (this.isReady()) {
            boolean canHit = false;
            switch (mode) {
                case 0:
                    canHit = this.canHitAt(Unit.ACTION_DIR_2, target, Unit.ACTION_DIR_1);
                    break;
                case 1:
                    canHit = Math.abs(this.getPosition().getX() - target.getPosition().getX()) < this.getMeleeRange() && Math.abs(this.getPosition().getY() - target.getPosition().getY()) < this.getMeleeRange();
                    if (canHit) {
                        // Turns to face the target along the axis with the larger gap. Direction 2
                        // is chosen when the target lies at smaller x, 3 at larger x, 0 at smaller
                        // y and 1 at larger y. A tie between the axes uses the vertical pair.
                        if (Math.abs(this.getPosition().getX() - target.getPosition().getX()) > Math.abs(this.getPosition().getY() - target.getPosition().getY())) {
                            if (this.getPosition().getX() - target.getPosition().getX() > 0) {
                                this.setDirection(this.game, (byte) 2, true);
                            } else {
                                this.setDirection(this.game, (byte) 3, true);
                            }
                        } else if (this.getPosition().getY() - target.getPosition().getY() > 0) {
                            this.setDirection(this.game, (byte) 0, true);
                        } else {
                            this.setDirection(this.game, (byte) 1, true);
                        }
                    }
            }
            if (canHit) {
                this.setState(this.game, (byte) 2, true);
                return true;
            }
        }
        return false;
    }

    /**
     * Called by update on every tick in state 2. A mode 0 monster deals its hit here only when the
     * hero is not invulnerable, is inside attackRange, and tryAttackTarget succeeds.
     */
    public void onCreate() {
        switch (mode) {
            case 0:
                if (!this.game.hero.isInvulnerable() && this.isInRange(this.game.hero) && this.tryAttackTarget(this.game.hero)) {
                    attack(this.game.hero);
                }
                break;
        }

        switch (imageIndex) {
            case 12:
                // Type 12 shakes the view in its facing direction on every tick its animation is
                // at frame 2.
                if (this.frame == 2) {
                    this.game.startShake(this.getDirection(), (byte) 1);
                }
        }
    }

    public final short getMeleeRange() {
        // 0 for mode 0, which leaves hit detection to canHitAt.
        return (short) (mode == 1 ? 80 : 0);
    }

    /**
     * If an attack starts, the inherited animation setup is skipped. Otherwise, when the hero is
     * in range and the gap along the current facing axis is no more than one move step, the
     * monster turns toward the hero first. For example, facing direction 2 with an x gap of 3 and
     * a move speed of 4, it re-faces along the larger of dx and dy.
     */
    public void initAnimation() {
        if (!this.tryAttackTarget(this.game.hero)) {
            int distance;
            if (this.isInRange(this.game.hero)) {
                switch (this.getDirection()) {
                    case 0:
                    case 1:
                        distance = Math.abs(this.getPosition().getY() - this.game.hero.getPosition().getY());
                        break;
                    case 2:
                    case 3:
                        distance = Math.abs(this.getPosition().getX() - this.game.hero.getPosition().getX());
                        break;
                    default:
                        distance = 0;
                }

                if (distance <= this.getMoveSpeed()) {
                    short targetX = this.game.hero.getPosition().getX();
                    short targetY = this.game.hero.getPosition().getY();
                    int dx = this.getPosition().getX() - targetX;
                    int dy = this.getPosition().getY() - targetY;
                    // A zero offset on both axes keeps the current direction.
                    if (dx != 0 || dy != 0) {
                        if (Math.abs(dx) > Math.abs(dy)) {
                            if (dx > 0) {
                                this.setDirection(this.game, (byte) 2, true);
                            } else if (dx < 0) {
                                this.setDirection(this.game, (byte) 3, true);
                            }
                        } else if (dy > 0) {
                            this.setDirection(this.game, (byte) 0, true);
                        } else if (dy < 0) {
                            this.setDirection(this.game, (byte) 1, true);
                        }
                    }
                }
            }

            super.initAnimation();
        }
    }

    /**
     * Waits attackCooldown milliseconds after the last state change, and tries an attack before
     * moving. A random value below 4 becomes the walk direction and switches to state 1; any other
     * value leaves the monster idle this tick.
     */
    public void wander() {
        if (System.currentTimeMillis() - this.stateTime > this.attackCooldown && !this.tryAttackTarget(this.game.hero)) {
            byte direction = (byte) RandomUtil.randomRange(0, 5);
            if (direction < 4) {
                this.setDirection(this.game, direction, false);
                this.setState(this.game, (byte) 1, true);
            }
        }
    }

    public final boolean isReady() {
        // Strictly greater: with a 1000 ms delay, the monster can attack again only once more than
        // 1000 ms have passed since lastHitTime.
        return System.currentTimeMillis() - this.lastHitTime > this.actionDelay;
    }

    public void onAnimationEnd(GameCanvas canvas) {
        switch (getState()) {
            case 1:
                byte roll;
                // The roll is only drawn when the monster cannot attack now or the hero is out of
                // range. Above 30 it stops, and roll % 4 picks the new facing; for example, 57
                // gives direction 1. Otherwise it keeps walking.
                if ((!this.isReady() || !this.isInRange(this.game.hero)) && (roll = (byte) RandomUtil.randomRange(0, 100)) > 30) {
                    this.setDirection(this.game, (byte) (roll % 4), false);
                    this.setState(this.game, (byte) 0, true);
                }
                return;
            case 2:
                super.onAnimationEnd(canvas);
                // Stamped after the attack animation ends, so the actionDelay gap in isReady
                // counts from the end of each attack.
                this.lastHitTime = System.currentTimeMillis();
                if (mode == 1) {
                    Chaser.spawn(canvas, (byte) 8, this);
                }
                return;
            case 3:
                super.onAnimationEnd(canvas);
                return;
            case 4:
                // Type 15 is removed as soon as its state-4 animation ends. Other types queue
                // action task 6 instead.
                switch (imageIndex) {
                    case 15:
                        this.removeFromScene();
                        return;
                    default:
                        addActionTask(6);
                }
            default:
        }
    }

    public void update(GameCanvas canvas) {
        // While flashing, neither the AI nor the inherited update runs, so the monster neither
        // moves nor animates.
        if (this.stunTicks > 0) {
            --this.stunTicks;
        } else {
            switch (getState()) {
                case 0:
                    this.wander();
                    break;
                case 2:
                    this.onCreate();
            }

            super.update(canvas);
        }
    }

    public void draw(GameCanvas canvas, Graphics g) {
        // During the flash the monster is drawn only when stunTicks % 10 is 6 to 9. For example,
        // it is visible at 47 but hidden at 43, which makes it blink.
        if (this.stunTicks <= 0 || this.stunTicks % 10 > 5) {
            // Type 3 outside state 4 gets an extra image drawn first, so it sits beneath the
            // sprite. Anchor 17 is TOP|HCENTER, placed 8 pixels below the position and shifted by
            // the camera and screen shake.
            if (this.imageIndex == 3 && !this.isState((byte) 4)) {
                Image image = ImageManager.getInstance().getImage((byte) 31);
                g.drawImage(image, this.getPosition().getX() - canvas.scene.getCameraX() + canvas.shakeX, this.getPosition().getY() + 8 - canvas.scene.getCameraY() + canvas.shakeY, 17);
            }

            super.draw(canvas, g);
        }
    }

    private void getAction(int itemId) {
        // Spawns a type 19 Missile at the monster's position carrying the given item id.
        this.game.scene.addSprite(new Missile(this.game, this.getPosition().getX(), this.getPosition().getY(), (byte) 19, itemId));
    }

    //按怪物类型和地图随机掉落物品
    public void chooseSkill() {
        // Each test draws a fresh randomPercent value, and later items are tried only when every
        // earlier test missed. So each later item's real odds are below its own threshold. Types
        // and maps not listed drop nothing.
        switch (imageIndex) {
            case 2:
                switch (game.scene.getMapId()) {
                    case 0:
                    case 6:
                    case 22:
                    case 24:
                        if (RandomUtil.randomPercent() < 10) {
                            this.getAction(45);
                        } else if (RandomUtil.randomPercent() < 5) {
                            this.getAction(56);
                        } else if (RandomUtil.randomPercent() < 5) {
                            this.getAction(59);
                        } else if (RandomUtil.randomPercent() < 2) {
                            this.getAction(54);
                        }
                        break;
                    case 9:
                    case 10:
                    case 11:
                        if (RandomUtil.randomPercent() < 10) {
                            this.getAction(42);
                        } else if (RandomUtil.randomPercent() < 5) {
                            this.getAction(7);
                        } else if (RandomUtil.randomPercent() < 5) {
                            this.getAction(13);
                        } else if (RandomUtil.randomPercent() < 2) {
                            this.getAction(54);
                        }
                        break;
                    default:
                        return;
                }
                break;
            case 3:
                switch (game.scene.getMapId()) {
                    case 14:
                    case 15:
                    case 21:
                        if (RandomUtil.randomPercent() < 10) {
                            this.getAction(41);
                        } else if (RandomUtil.randomPercent() < 5) {
                            this.getAction(18);
                        } else if (RandomUtil.randomPercent() < 5) {
                            this.getAction(24);
                        } else if (RandomUtil.randomPercent() < 2) {
                            this.getAction(51);
                        }
                        break;
                    default:
                        return;
                }
                break;
            case 11:
                if (RandomUtil.randomPercent() < 10) {
                    this.getAction(45);
                } else if (RandomUtil.randomPercent() < 5) {
                    this.getAction(62);
                } else if (RandomUtil.randomPercent() < 5) {
                    this.getAction(65);
                } else if (RandomUtil.randomPercent() < 2) {
                    this.getAction(49);
                }
                break;
            case 12:
                switch (game.scene.getMapId()) {
                    case 14:
                    case 15:
                    case 21:
                        if (RandomUtil.randomPercent() < 10) {
                            this.getAction(41);
                        } else if (RandomUtil.randomPercent() < 5) {
                            this.getAction(3);
                        } else if (RandomUtil.randomPercent() < 5) {
                            this.getAction(12);
                        } else if (RandomUtil.randomPercent() < 2) {
                            this.getAction(51);
                        }
                        break;
                    case 16:
                    case 17:
                    case 18:
                        if (RandomUtil.randomPercent() < 10) {
                            this.getAction(40);
                        } else if (RandomUtil.randomPercent() < 5) {
                            this.getAction(0);
                        } else if (RandomUtil.randomPercent() < 5) {
                            this.getAction(10);
                        }
                        break;
                    default:
                        return;
                }
                break;
            case 13:
                if (RandomUtil.randomPercent() < 10) {
                    this.getAction(42);
                } else if (RandomUtil.randomPercent() < 5) {
                    this.getAction(19);
                } else if (RandomUtil.randomPercent() < 5) {
                    this.getAction(25);
                } else if (RandomUtil.randomPercent() < 2) {
                    this.getAction(52);
                }
                break;
            case 14:
                switch (game.scene.getMapId()) {
                    case 12:
                    case 13:
                    case 19:
                    case 20:
                        if (RandomUtil.randomPercent() < 10) {
                            this.getAction(43);
                        } else if (RandomUtil.randomPercent() < 5) {
                            this.getAction(17);
                        } else if (RandomUtil.randomPercent() < 5) {
                            this.getAction(23);
                        } else if (RandomUtil.randomPercent() < 2) {
                            this.getAction(50);
                        }
                        break;
                    case 16:
                    case 17:
                    case 18:
                        if (RandomUtil.randomPercent() < 15) {
                            this.getAction(40);
                        } else if (RandomUtil.randomPercent() < 5) {
                            this.getAction(16);
                        } else if (RandomUtil.randomPercent() < 5) {
                            this.getAction(22);
                        }
                        break;
                    default:
                        return;
                }
                break;
            case 15:
                if (RandomUtil.randomPercent() < 15) {
                    this.getAction(43);
                } else if (RandomUtil.randomPercent() < 5) {
                    this.getAction(1);
                } else if (RandomUtil.randomPercent() < 5) {
                    this.getAction(11);
                } else if (RandomUtil.randomPercent() < 2) {
                    this.getAction(50);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the first matching stage branch runs. Where a 40% roll guards a branch and misses, the
     * later branches are still checked, but each needs a different stage, so nothing else applies.
     */
    public void removeFromScene() {
        super.removeFromScene();
        if (game.controller.stage == 3 && imageIndex == 12 && RandomUtil.randomPercent() <= 40) {
            game.controller.stage = 4;
            game.controller.owner.scene.showMessage("得到项链");
        } else if (game.controller.stage == 8 && imageIndex == 12) {
            // Shows the count after each kill. At 10 it advances to stage 9 and resets killCount
            // so the next stage starts from zero.
            if (++game.controller.killCount == 10) {
                game.controller.stage = 9;
                game.controller.owner.scene.showMessage("任务完成: " + game.controller.killCount + "/10");
                game.controller.killCount = 0;
            } else if (game.controller.killCount < 10) {
                game.controller.owner.scene.showMessage("任务完成: " + game.controller.killCount + "/10");
            }
        } else if (game.controller.stage == 11 && RandomUtil.randomPercent() <= 40) {
            // Counts up on each 40% success but only shows a message through 5. Stage 11 itself is
            // not advanced here.
            if (++game.controller.killCount <= 5) {
                game.controller.owner.scene.showMessage("获得黑曜石 x " + game.controller.killCount);
            }
        } else if (game.controller.stage == 17 && this.imageIndex == 15 && RandomUtil.randomPercent() <= 40) {
            if (++game.controller.killCount == 5) {
                game.controller.stage = 18;
                game.controller.owner.scene.showMessage("获得熔岩之心 x " + game.controller.killCount);
                game.controller.killCount = 0;
            } else if (game.controller.killCount < 5) {
                game.controller.owner.scene.showMessage("获得熔岩之心 x " + game.controller.killCount);
            }
        } else if (game.controller.stage == 23 && this.imageIndex == 12) {
            // Stage 23 tracks type 12 kills in killCount and type 3 kills in spare. The appearance
            // message fires on the kill that brings the second counter to 20 while the other is
            // already at 20 or more.
            ++game.controller.killCount;
            if (game.controller.killCount < 20) {
                game.controller.owner.scene.showMessage("杀死熊怪 x " + game.controller.killCount);
            } else if (game.controller.killCount == 20 && game.controller.spare >= 20) {
                game.controller.owner.scene.showMessage("岩石巨人已出现");
            }
        } else if (game.controller.stage == 23 && this.imageIndex == 3) {
            ++game.controller.spare;
            if (game.controller.spare < 20) {
                game.controller.owner.scene.showMessage("杀死狗头人 x " + game.controller.spare);
            } else if (game.controller.spare == 20 && game.controller.killCount >= 20) {
                game.controller.owner.scene.showMessage("岩石巨人已出现");
            }
        } else if (game.controller.stage == 26 && this.imageIndex == 13 && RandomUtil.randomPercent() <= 40) {
            if (++game.controller.killCount == 5) {
                game.controller.stage = 27;
                game.controller.owner.scene.showMessage(" 获得宝石袋 x " + game.controller.killCount);
                game.controller.killCount = 0;
            } else if (game.controller.killCount < 5) {
                game.controller.owner.scene.showMessage(" 获得宝石袋 x " + game.controller.killCount);
            }
        }

        game.scene.startDelay();
        // Before stage 1 the exp bullets still spawn but carry 0. Rage bullets are spawned at any
        // stage.
        if (this.getExp() > 0) {
            if (game.controller.stage > 0) {
                this.spawnBullets(this.getExp(), (byte) 0);
            } else {
                this.spawnBullets(0, (byte) 0);
            }
        }

        if (this.getRage() > 0) {
            this.spawnBullets(this.getRage(), (byte) 1);
        }

        // Gold is paid straight to the hero and only once stage is above 0.
        if (game.controller.stage > 0 && this.getGold() > 0) {
            game.hero.addGold(this.getGold());
        }

        // The item drop is rolled last, after the quest updates and rewards.
        this.chooseSkill();
    }
}
