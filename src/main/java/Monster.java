/*
 * Defines a hostile fighter whose HP, stats, loot and quest effects depend on its type 1, 2 or 6.
 * update does nothing but count down invulnerableFrames after spawn; after that it wanders in
 * state 0, strikes through onTurn in state 2, and then runs the base update. chase and wander try
 * an attack first; otherwise chase turns the monster toward a nearby player and wander picks
 * random moves. onTouch gives per-state follow-up, stamping lastAttackTime after an attack so
 * isCooldownReady spaces out attacks. onTurnEnd advances quest counters, credits the player and
 * rolls a drop.
 */
import javax.microedition.lcdui.Graphics;

public class Monster extends Fighter {
    /**
     * Minimum milliseconds between wander moves, compared against lastWander; the constructor sets
     * 500.
     */
    public long cooldown2;
    /**
     * Starts at 30. While positive, the monster skips its AI, reports no hit and blinks; update
     * lowers it by one per call.
     */
    public byte invulnerableFrames;
    private long lastAttackTime;
    /**
     * Half-width in pixels of the square in which isNear detects the player; the constructor sets
     * 80.
     */
    public short range;
    /**
     * Milliseconds that must pass after lastAttackTime before tryAttack can strike again.
     */
    public long attackWindow = 1000;

    public Monster(final GameScreen scene, final int x, final int y, final byte type) {
        super(scene, x, y, type);
        // HP scales by getDifficulty, so a type 1 monster gets 1600 or 3200. The fourth stat grows
        // by 10 per point of player strength, and the last stat is an eighth of the player's
        // experience to the next level. Other types keep the base defaults.
        switch (this.type) {
            case 1: {
                setMaxHp(1600 * getDifficulty());
                setStats(150, 10, 5, 70 + this.world.player.getStrength() * 10, this.world.player.getExpToNextLevel() >> 3);
                break;
            }
            case 2: {
                setMaxHp(1200 * getDifficulty());
                setStats(130, 10, 5, 60 + this.world.player.getStrength() * 10, this.world.player.getExpToNextLevel() >> 3);
                break;
            }
            case 6: {
                setMaxHp(1800 * getDifficulty());
                setMoveCount(18);
                setStats(230, 10, 5, 120 + this.world.player.getStrength() * 10, this.world.player.getExpToNextLevel() >> 3);
                break;
            }
        }
        // Set after the switch so every type, whether listed there or not, gets 300 MP and starts
        // at full HP and MP.
        setMaxMp(300);
        fillHp();
        fillMp();
        this.range = 80;
        this.cooldown2 = 500L;
        this.invulnerableFrames = 30;
    }

    /**
     * Arguments go to setters by position: attack to setAttack, agility to setStamina, maxHealth
     * to setDefense and xpReward to setLevel; energy is always fixed at 10.
     */
    public final void setStats(final int attack, final int defense, final int agility, final int maxHealth, final int xpReward) {
        this.setAttack(attack);
        this.setEnergy(10);
        this.setStamina(agility);
        this.setDefense(maxHealth);
        this.setLevel(xpReward);
    }

    /**
     * Returns 2 for any non-zero difficulty choice, otherwise 1.
     */
    public static byte getDifficulty() {
        return (byte) ((DifficultyScreen.choice != 0) ? 2 : 1);
    }

    /**
     * False for a null player or one in state 3 or 4; otherwise both axis gaps must be under
     * range, which makes a square zone rather than a circle.
     */
    private boolean isNear(final Player2 player) {
        return player != null && player.getState() != 4 && player.getState() != 3 && Math.abs(this.getX() - player.getX()) < this.range && Math.abs(this.getY() - player.getY()) < this.range;
    }

    /**
     * No hit is reported while invulnerableFrames is still positive.
     */
    public boolean getHitLeft() {
        return this.invulnerableFrames <= 0 && super.getHitLeft();
    }

    private boolean tryAttack(final Player2 player) {
        // Starts action 2 only when the cooldown has passed and the attack box collides with the
        // player; returning true stops chase and wander from moving this tick.
        if (this.isCooldownReady() && this.collidesWith(Fighter.skillAttack, player, Fighter.normalAttack)) {
            this.performAction(this.world, (byte) 2, true);
            return true;
        }
        return false;
    }

    private boolean isCooldownReady() {
        return System.currentTimeMillis() - this.lastAttackTime > this.attackWindow;
    }

    public void onTurn() {
        // The player is damaged only when not casting and both canBeAttacked and canHit pass.
        if (!this.world.player.isCasting() && this.canBeAttacked(this.world.player) && this.canHit(this.world.player)) {
            this.attack(this.world.player);
        }
    }

    public void chase() {
        if (this.tryAttack(this.world.player)) {
            return;
        }
        // When near, the monster turns to face the player along the axis with the larger gap, but
        // only if the gap along its current facing is within attack range; for example dx=30 and
        // dy=-10 make it face direction 2.
        if (this.isNear(this.world.player)) {
            final Player2 target = this.world.player;
            final int dx = this.getX() - target.getX();
            final int dy = this.getY() - target.getY();
            // distance along the axis the monster is facing
            int distance = 0;
            switch (this.getDirection()) {
                case 0:
                case 1: {
                    distance = Math.abs(dy);
                    break;
                }
                case 2:
                case 3: {
                    distance = Math.abs(dx);
                    break;
                }
            }
            if (distance <= this.getAttackRange()) {
                final short targetX = target.getX();
                final short targetY = target.getY();
                final int deltaX = this.getX() - targetX;
                final int deltaY = this.getY() - targetY;
                if (deltaX != 0 || deltaY != 0) {
                    if (Math.abs(deltaX) > Math.abs(deltaY)) {
                        if (deltaX > 0) {
                            this.moveDirection(this.world, (byte) 2, true);
                        } else if (deltaX < 0) {
                            this.moveDirection(this.world, (byte) 3, true);
                        }
                    } else if (deltaY > 0) {
                        this.moveDirection(this.world, (byte) 0, true);
                    } else if (deltaY < 0) {
                        this.moveDirection(this.world, (byte) 1, true);
                    }
                }
            }
        }
        // The base chase runs whenever no attack started, whether or not the monster turned.
        super.chase();
    }

    public void wander() {
        if (System.currentTimeMillis() - this.lastWander > this.cooldown2 && !this.tryAttack(this.world.player)) {
            // Values below 4 pick a facing and start action 1; any higher roll skips moving on
            // this call.
            final byte direction = (byte) RandomUtil.randomInt(0, 5);
            if (direction < 4) {
                this.moveDirection(this.world, direction, false);
                this.performAction(this.world, (byte) 1, true);
            }
        }
    }

    public void onTouch(final GameScreen scene) {
        switch (this.getState()) {
            case 1: {
                // In state 1, unless the monster is both ready to attack and near the player, a
                // roll above 30 turns it to roll%4 and starts action 0; a roll of 57, for example,
                // faces direction 1.
                if (!this.isCooldownReady() || !this.isNear(this.world.player)) {
                    final byte direction = (byte) RandomUtil.randomInt(0, 100);
                    if (direction > 30) {
                        this.moveDirection(this.world, (byte) (direction % 4), false);
                        this.performAction(this.world, (byte) 0, true);
                    }
                    break;
                }
                break;
            }
            case 2: {
                super.onTouch(scene);
                // Stamped after the base handling, so isCooldownReady waits attackWindow from the
                // end of this attack.
                this.lastAttackTime = System.currentTimeMillis();
                break;
            }
            case 3: {
                super.onTouch(scene);
                break;
            }
            case 4: {
                this.addStatus(1);
                break;
            }
        }
    }

    public void update(final GameScreen scene) {
        // While invulnerable, the only change is the countdown; both the AI and the base update
        // are skipped.
        if (this.invulnerableFrames <= 0) {
            switch (this.getState()) {
                case 0: {
                    this.wander();
                    break;
                }
                case 2: {
                    this.onTurn();
                    break;
                }
            }
            super.update(scene);
        } else {
            --this.invulnerableFrames;
        }
    }

    public final void render(final GameScreen scene, final Graphics g) {
        // blink while invulnerable
        if (this.invulnerableFrames <= 0 || this.invulnerableFrames % 10 > 5) {
            // Type 2 first draws image 15 beneath itself, 8 px lower with anchor 17 (TOP|HCENTER),
            // shifted by map scroll and shake offset, unless effect 4 is active.
            if (this.type == 2 && !this.hasEffect((byte) 4)) {
                g.drawImage(ImageManager.getInstance().getImage((byte) 15), this.getX() - scene.map.getScrollX() + scene.offsetX, this.getY() + 8 - scene.map.getScrollY() + scene.offsetY, 17);
            }
            super.render(scene, g);
        }
    }

    private void dropItem(final int type) {
        // Places a kind-10 Toggle carrying the item type at the monster's current position.
        this.world.map.addSprite(new Toggle(this.world, this.getX(), this.getY(), (byte) 10, type));
    }

    public void useSkill() {
        // Each check rolls a fresh percent and the first success wins, so later items come out
        // rarer than their listed chance; for type 2, item 41 is about 0.9 x 5 = 4.5%. Type 1
        // drops nothing until quest stage passes 10.
        switch (this.type) {
            case 1: {
                if (this.world.quests.stage > 10) {
                    if (RandomUtil.randomPercent() < 10) {
                        this.dropItem(41);
                        break;
                    }
                    if (RandomUtil.randomPercent() < 5) {
                        this.dropItem(56);
                        break;
                    }
                    if (RandomUtil.randomPercent() < 5) {
                        this.dropItem(59);
                        break;
                    }
                    if (RandomUtil.randomPercent() < 2) {
                        this.dropItem(54);
                        break;
                    }
                    break;
                }
                break;
            }
            case 2: {
                if (RandomUtil.randomPercent() < 10) {
                    this.dropItem(40);
                    break;
                }
                if (RandomUtil.randomPercent() < 5) {
                    this.dropItem(41);
                    break;
                }
                if (RandomUtil.randomPercent() < 5) {
                    this.dropItem(43);
                    break;
                }
                if (RandomUtil.randomPercent() < 2) {
                    this.dropItem(49);
                    break;
                }
                break;
            }
            case 6: {
                if (RandomUtil.randomPercent() < 10) {
                    this.dropItem(42);
                    break;
                }
                if (RandomUtil.randomPercent() < 5) {
                    this.dropItem(62);
                    break;
                }
                if (RandomUtil.randomPercent() < 5) {
                    this.dropItem(65);
                    break;
                }
                if (RandomUtil.randomPercent() < 2) {
                    this.dropItem(49);
                    break;
                }
                break;
            }
        }
    }

    public void onTurnEnd() {
        super.onTurnEnd();
        final Monster enemy = this;
        final Dialogue quests = this.world.quests;
        // At stage 3, a roll of 20 or less advances the quest to stage 4 and shows a message.
        if (quests.stage == 3 && RandomUtil.randomPercent() <= 20) {
            quests.stage = 4;
            quests.game.map.showMessage("\u5f97\u5230\u9879\u94fe");
        } else if (quests.stage == 8) {
            // At stage 8, each kill counts toward 20 and shows progress; the twentieth kill moves
            // the quest to stage 9 and resets the counter.
            if (++quests.counter == 20) {
                quests.stage = 9;
                quests.game.map.showMessage("\u4efb\u52a1\u5b8c\u6210: " + quests.counter + '/' + 20);
                quests.counter = 0;
            } else if (quests.counter < 20) {
                quests.game.map.showMessage("\u4efb\u52a1\u5b8c\u6210: " + quests.counter + '/' + 20);
            }
        } else if (quests.stage == 11 && enemy.type == 6 && RandomUtil.randomPercent() <= 20 && ++quests.counter <= 5) {
            quests.game.map.showMessage("\u83b7\u5f97\u9ed1\u66dc\u77f3 x " + quests.counter);
        }
        this.world.map.startCountdown();
        // Adds this monster's level value to the player's level and its move count to the player's
        // experience, each only when positive.
        if (this.getLevel() > 0) {
            this.world.player.setLevel(this.world.player.getLevel() + this.getLevel());
        }
        if (this.getMoveCount() > 0) {
            this.world.player.addExperience(this.getMoveCount());
        }
        this.useSkill();
    }
}
