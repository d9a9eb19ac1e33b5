/*
 * Combat unit that holds hp, mp and other stats, plus two lists built lazily: Actor tasks, which
 * can change move speed and are updated and drawn with the unit, and SpriteEffects, which are
 * created on hp and mp changes. attack runs a dodge roll and a damage and crit formula, then sets
 * the target's cooldown and puts it into state 3, the hit state. While in state 3, update calls
 * updateTurn, which pushes the unit along its facing by the remaining cooldown, unless a block, a
 * wall or a sprite stops it, then moves it to state 0 or 4. Contact is decided by frame-sized
 * boxes tested against the map or against other sprites.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Unit extends MovableActor {
    /**
     * Animation variants per state and direction. With dir in 0..3, applyState picks 8+dir for
     * state 2, 12+dir for state 3 and 16+dir for state 4.
     */
    private static byte ANIM_2_0 = 8;
    private static byte ANIM_2_1 = 9;
    private static byte ANIM_2_2 = 10;
    private static byte ANIM_2_3 = 11;
    private static byte ANIM_3_0 = 12;
    private static byte ANIM_3_1 = 13;
    private static byte ANIM_3_2 = 14;
    private static byte ANIM_3_3 = 15;
    private static byte ANIM_4_0 = 16;
    private static byte ANIM_4_1 = 17;
    private static byte ANIM_4_2 = 18;
    private static byte ANIM_4_3 = 19;
    public static byte ACTION_STATE_20 = 20;
    public static byte ACTION_STATE_21 = 21;
    public static byte ACTION_STATE_22 = 22;
    public static byte ACTION_STATE_23 = 23;
    public static byte ACTION_STATE_24 = 24;
    public static byte ACTION_STATE_25 = 25;
    public static byte ACTION_STATE_26 = 26;
    public static byte ACTION_STATE_27 = 27;
    public static byte ACTION_STATE_28 = 28;
    public static byte ACTION_STATE_29 = 29;
    public static byte ACTION_STATE_30 = 30;
    public static byte ACTION_STATE_31 = 31;
    public static byte ACTION_STATE_32 = 32;
    public static byte ACTION_STATE_33 = 33;
    public static byte ACTION_STATE_34 = 34;
    public static byte ACTION_STATE_35 = 35;
    public static byte ACTION_STATE_36 = 36;
    public static byte ACTION_STATE_37 = 37;
    public static byte ACTION_STATE_38 = 38;
    public static byte ACTION_STATE_39 = 39;
    public static byte ACTION_STATE_40 = 40;
    public static byte ACTION_STATE_41 = 41;
    public static byte ACTION_STATE_42 = 42;
    public static byte ACTION_STATE_43 = 43;

    public static byte ACTION_STATE_36_ALT = 36;
    public static byte ACTION_STATE_37_ALT = 37;

    /**
     * canMoveTo does not use these; canCounter passes them to canHitAt as frame indices.
     */
    public static byte ACTION_DIR_1 = 1;
    public static byte ACTION_DIR_2 = 2;


    /**
     * 状态动画表现列表
     */
    private Vector effects;
    /**
     * Attached Actor tasks, created lazily by getActions. getMoveSpeed reads their type, and
     * update and draw run each of them along with this unit.
     */
    private Vector actions;
    /**
     * 生命上限
     */
    private int maxHp;
    /**
     * 法力上限
     */
    private int maxMp;
    /**
     * 生命
     */
    private int hp;
    /**
     * 法力
     */
    private int mp;
    /**
     * 经验值
     */
    private int exp;
    /**
     * 怒气
     */
    private int rage;
    /**
     * 金钱
     */
    private int gold;
    /**
     * 伤害
     */
    private int damage;
    /**
     * 防护
     */
    private int guard;
    /**
     * 等级
     */
    private byte level;
    /**
     * 暴击率
     */
    private byte critChance;
    //躲避率
    private byte dodgeChance;
    /**
     * 行动数（>=0，每轮递减）
     */
    private byte cooldown;

    /**
     * 构造函数
     *
     * @param gc
     * @param x
     * @param y
     * @param imageIndex
     */
    public Unit(GameCanvas gc, int x, int y, byte imageIndex) {
        super(gc, x, y, imageIndex);
        //默认初始形象
        this.variant = VARIANT_ONE;
        this.setDirection(gc, (byte) 1, true);
    }

    /**
     * Both lists are created on first access, so callers never get null. Every use in this class
     * goes through these getters.
     */
    public final Vector getEffects() {
        if (effects == null)
            effects = new Vector();
        return effects;
    }

    public final Vector getActions() {
        if (actions == null)
            actions = new Vector();
        return actions;
    }

    /**
     * Returns null for an index past the end instead of throwing. Callers in this class only pass
     * indices below size().
     */
    private Actor getAction(int i) {
        if (i < getActions().size()) {
            return (Actor) getActions().elementAt(i);
        }
        return null;
    }

    /**
     * An effect already in the list, by Vector.contains, is not added a second time.
     */
    private void addEffect(SpriteEffect effect) {
        if (getEffects().contains(effect) == false)
            getEffects().addElement(effect);
    }

    /**
     * Lowering the cap does not shrink the current hp; only setHp and moveHp apply the cap.
     */
    public final void setMaxHp(int value) {
        this.maxHp = value;
    }

    public final void setMaxMp(int value) {
        this.maxMp = value;
    }

    public final int getMaxHp() {
        return this.maxHp;
    }

    public final int getMaxMp() {
        return this.maxMp;
    }

    public final int getHp() {
        return this.hp;
    }

    public final int getMp() {
        return this.mp;
    }

    public final void restoreHp() {
        this.setHp(this.maxHp);
    }

    /**
     * Clamps into 0..maxHp. With maxHp 100, setHp(130) gives 100 and setHp(-5) gives 0. Set maxHp
     * first, because while the cap is 0 every value becomes 0.
     */
    public final void setHp(int i) {
        this.hp = i >= this.maxHp ? this.maxHp : i;
        this.hp = this.hp < 0 ? 0 : this.hp;
    }

    public final void restoreMp() {
        this.setMp(this.maxMp);
    }

    /**
     * Uses the same clamp as setHp, into 0..maxMp.
     */
    public final void setMp(int i) {
        this.mp = i >= this.maxMp ? this.maxMp : i;
        this.mp = this.mp < 0 ? 0 : this.mp;
    }

    public void setExp(int value) {
        this.exp = value;
    }

    public final int getExp() {
        return this.exp;
    }

    public void setRage(int value) {
        this.rage = value;
    }

    public final int getRage() {
        return this.rage;
    }

    /**
     * The value is narrowed to byte, so anything above 127 wraps to a negative level.
     */
    public final void setLevel(int value) {
        this.level = (byte) value;
    }

    public final byte getLevel() {
        return this.level;
    }

    public final void setGold(int value) {
        this.gold = value;
    }

    public final int getGold() {
        return this.gold;
    }

    /**
     * There is no bound, and a negative amount subtracts gold.
     */
    public final void addGold(int i) {
        this.gold += i;
    }

    public final void setDamage(int value) {
        this.damage = value;
    }

    public int getDamage() {
        return this.damage;
    }

    public final void setGuard(int value) {
        this.guard = value;
    }

    public int getGuard() {
        return this.guard;
    }

    /**
     * The value is capped at 100 before the narrowing cast, so large inputs store 100. There is no
     * lower bound.
     */
    public final void setCritChance(int value) {
        value = value > 100 ? 100 : value;
        this.critChance = (byte) (value > 100 ? 100 : value);
    }

    public byte getCritChance() {
        return this.critChance;
    }

    /**
     * Uses the same upper cap of 100 as setCritChance.
     */
    public final void setDodgeChance(int value) {
        value = value > 100 ? 100 : value;
        this.dodgeChance = (byte) (value > 100 ? 100 : value);
    }

    public byte getDodgeChance() {
        return this.dodgeChance;
    }


    /**
     * Succeeds when RandomUtil.randomPercent() is strictly below the chance. For example, with a
     * chance of 25, a draw of 24 passes and a draw of 25 fails.
     */
    private static boolean rollChance(int chancePercent) {
        if (RandomUtil.randomPercent() < chancePercent)
            return true;
        return false;
    }

    /**
     * Scans the attached actions in order and applies only the first one whose type is 3 (one
     * slower) or 100 (two faster); later matches are ignored. With a base speed of 4 and a type-3
     * action first, the result is 3.
     */
    public byte getMoveSpeed() {
        for (int i = 0; i < getActions().size(); i++) {
            switch (getAction(i).type) {
                case 3:
                    return (byte) (super.getMoveSpeed() - 1);
                case 100:
                    return (byte) (super.getMoveSpeed() + 2);
            }
        }
        return super.getMoveSpeed();
    }

    public final byte getCooldown() {
        return this.cooldown;
    }

    /**
     * This value becomes a hit target's cooldown in attack. It is 3 while this unit is in state 2
     * and 2 otherwise, so a state-2 hit keeps the target pushed back for one extra update.
     */
    public byte getTurnType() {
        switch (getState()) {
            case 2:
                return 3;
            default:
                return 2;
        }
    }

    public final void setCooldown(int value) {
        this.cooldown = (byte) value;
    }

    /**
     * Runs on each update while in state 3. A cooldown of 3 pushes the unit 3, then 2, then 1
     * pixels, and on the fourth call it switches state. At 0 the unit goes to state 4 if hp is 0
     * or less. Otherwise it goes to state 0, except for a StageBoss, which keeps its state here.
     */
    public void updateTurn() {
        // The push happens only when isBlocked, the wall probe in canMoveTo and the sprite probe
        // in hasTargetInRange all report false.
        if ((isBlocked(this.game.scene) || canMoveTo(this.game.scene) || hasTargetInRange(this.game.scene)) == false)
            applyDamageTick(this.cooldown);

        if ((this.cooldown) > 0)
            this.cooldown--;
        else {
            this.cooldown = 0;
            if (this.hp <= 0) {
                this.setState(game, (byte) 4, true);
            } else {
                if ((this instanceof StageBoss) == false)
                    this.setState(game, (byte) 0, true);
            }
        }
    }

    /**
     * Shifts the position by the given amount along the facing: direction 0 adds to y, 1 subtracts
     * from y, 2 adds to x and 3 subtracts from x. Any other direction leaves the position
     * unchanged.
     */
    public final void applyDamageTick(byte damage) {
        switch (this.getDirection()) {
            case 0: setY((short) (getY() + damage));
                break;
            case 1: setY((short) (getY() - damage));
                break;
            case 2: setX((short) (getX() + damage));
                break;
            case 3: setX((short) (getX() - damage));
                break;
        }
    }

    /**
     * Returns true when a wall is ahead. It builds a line one pixel outside frame 0's box on the
     * facing side and tests only the two ends against the map. For example, facing 2 with left 10,
     * width 16, top 40 and height 20 probes (27,40) and (27,60). With no frames set, it logs a
     * message and returns false.
     */
    public final boolean canMoveTo(MapScene map) {
        if (this.getFrameCount() <= 0) {
            System.out.println("未设置移动碰撞");
            return false;
        }

        int x0 = 0;
        int y0 = 0;
        int x1 = 0;
        int y1 = 0;

        switch (this.getDirection()) {
            case 0:
                x0 = this.getLeft((byte) 0);
                y0 = this.getTop((byte) 0) + this.getHeight((byte) 0) + 1;
                x1 = x0 + this.getWidth((byte) 0);
                y1 = y0;
                break;
            case 1:
                x0 = this.getLeft((byte) 0);
                y0 = this.getTop((byte) 0) - 1;
                x1 = x0 + this.getWidth((byte) 0);
                y1 = y0;
                break;
            case 2:
                x0 = this.getLeft((byte) 0) + this.getWidth((byte) 0) + 1;
                y0 = this.getTop((byte) 0);
                x1 = x0;
                y1 = y0 + this.getHeight((byte) 0);
                break;
            case 3:
                x0 = this.getLeft((byte) 0) - 1;
                y0 = this.getTop((byte) 0);
                x1 = x0;
                y1 = y0 + this.getHeight((byte) 0);
                break;
        }
        if (map.isBlocked(x0, y0) || map.isBlocked(x1, y1))
            return true;
        return false;
    }


    /**
     * True when frame 0's box, shifted one move step along the facing by tryAttackAt, overlaps the
     * frame-0 box of any other sprite in the scene. The unit itself is skipped.
     */
    public final boolean hasTargetInRange(MapScene scene) {
        byte i = 0;
        AnimatedSprite target;

        while (i < scene.getSprites().size()) {
            target = scene.getSprite(i);
            if (target == this) {
                i += 1;
                continue;
            }
            if (this.tryAttackAt((byte) 0, target, (byte) 0)) {
                return true;
            }
            i += 1;
        }
        return false;
    }

    /**
     * False for this unit itself or for a target whose hp is 0 or less. Otherwise the answer comes
     * from the target's isAlive, which refuses states 3 and 4.
     */
    public final boolean canBeAttacked(Unit target) {
        if (target == this || target.hp <= 0)
            return false;

        if (target.isAlive())
            return true;
        return false;
    }

    /**
     * It is not final, so a subclass can change which states refuse further hits.
     */
    public boolean isAlive() {
        // 受击中或死亡状态时不可再被攻击
        if (isState((byte) 3) ||
                isState((byte) 4))
            return false;
        return true;
    }

    /**
     * Picks which frames to compare. If the other unit uses image index 10, this unit's frame 2 is
     * tested against its frame 0. If this unit uses index 10, frame 1 is tested against frame 1.
     * Otherwise frame 2 is tested against frame 1. The other unit is checked first, so when both
     * use index 10 the first case applies.
     */
    public final boolean canCounter(Unit onLeft) {
        if (onLeft.imageIndex == 10) {
            return this.canHitAt(Unit.ACTION_DIR_2, onLeft, (byte) 0);
        }
        if (this.imageIndex == 10) {
            return this.canHitAt(Unit.ACTION_DIR_1, onLeft, Unit.ACTION_DIR_1);
        }
        return this.canHitAt(Unit.ACTION_DIR_2, onLeft, Unit.ACTION_DIR_1);
    }

    /**
     * Tests this unit's box for the given frame against the target's box for targetFrame with
     * collides. Returns false when the frame is not below the frame count or when a box lookup
     * throws ArrayIndexOutOfBoundsException.
     */
    public final boolean canHitAt(byte frame, AnimatedSprite target, byte targetFrame) {
        if (this.getFrameCount() <= frame)
            return false;

        int x, y, width, height;
        try {
            x = getLeft(frame);
            y = getTop(frame);

            width = this.getWidth(frame);
            height = this.getHeight(frame);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
        return collides(x, y, width, height, target, targetFrame);
    }

    /**
     * Works like canHitAt, but first shifts the box one move step along the facing, so it asks
     * whether the next step would overlap the target. For example, facing 3 with a speed of 4
     * moves the box 4 pixels toward smaller x; speed includes any action modifiers from
     * getMoveSpeed.
     */
    private boolean tryAttackAt(byte frame, AnimatedSprite target, byte targetFrame) {
        if (this.getFrameCount() <= frame)
            return false;

        int x, y, width, height;
        try {
            x = getLeft(frame);
            y = getTop(frame);

            width = this.getWidth(frame);
            height = this.getHeight(frame);
            switch (this.getDirection()) {
                case 0:
                    y += this.getMoveSpeed();
                    break;
                case 1:
                    y -= this.getMoveSpeed();
                    break;
                case 2:
                    x += this.getMoveSpeed();
                    break;
                case 3:
                    x -= this.getMoveSpeed();
                    break;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
        return collides(x, y, width, height, target, targetFrame);
    }


    /**
     * 攻击对手
     *
     * @param target
     */
    public final void attack(Unit target) {
        // Dodge is rolled first with the target's chance. On a successful dodge no damage is done,
        // and only a type-5 effect with value 0 is added.
        boolean lucky = rollChance(target.getDodgeChance());
        if (lucky == false) {
            // Damage is attack minus guard plus an offset from randomRange(-3, 3), floored at 1.
            // For example, damage 20, guard 8 and an offset of -3 give 9, while damage 5 against
            // guard 8 always gives 1.
            int atk = getDamage() - target.getGuard() + RandomUtil.randomRange(-3, 3);
            atk = atk <= 0 ? 1 : atk;
            // In state 11 the formula is replaced by 25 plus an offset from randomRange(-5, 5),
            // ignoring guard.
            if (isState((byte) 11)) {
                atk = 25 + RandomUtil.randomRange(-5, 5);
            }

            // A crit adds half (atk >> 1), so 9 becomes 13. Crit damage goes straight to setHp
            // instead of moveHp, so it shows its own type-6 effect with the untrimmed amount;
            // setHp still floors hp at 0.
            if (rollChance(getCritChance())) {
                atk += (atk >> 1);
                target.addEffect(new SpriteEffect(target, -atk, (byte) 6));
                target.setHp(target.getHp() - atk);
            } else {
                target.moveHp(-atk);
            }

            /**
             * Boss不会陷入眩晕状态
             */
            if (target instanceof StageBoss)
                target.cooldown = 0;
            else {
                // A non-boss target gets a cooldown of 2 or 3, which updateTurn spends as push
                // steps before leaving state 3. A StageBoss gets 0, so it is not pushed.
                target.cooldown = getTurnType();
            }
            // The target turns to the direction opposite the attacker's facing and enters state 3,
            // so its update starts calling updateTurn.
            target.setDirection(this.game, RandomUtil.oppositeDirection(getDirection()), false);
            target.setState(this.game, (byte) 3, true);

            // Only a Player2 attacker gains rage, once per hit that lands.
            if(this instanceof Player2){
                ((Player2)this).addRage();
            }

            // Attacks made in states 2, 5, 6, 7, 9, 10 or 11 also attach tasks to the target. A
            // draw below 30 adds task 4, a draw below 60 adds task 5, and any other draw adds
            // both.
            switch (this.getState()) {
                case 2:
                case 5:
                case 6:
                case 7:
                case 9:
                case 10:
                case 11:
                    int extra;
                    if ((extra = RandomUtil.randomPercent()) < 30) {
                        target.addActionTask(4);
                    } else if (extra < 60) {
                        target.addActionTask(5);
                    } else {
                        target.addActionTask(4);
                        target.addActionTask(5);
                    }
                    break;
            }
        } else {
            target.addEffect(new SpriteEffect(target, 0, (byte) 5));
        }
    }

    /**
     * 将计算最终数值以影响生命
     *
     * @param value
     */
    public final void moveHp(int value) {
        // Trims the change so that hp stays within 0..maxHp before the effect is recorded, so the
        // shown number equals the real change. For example, hp 10 with -25 shows -10, and hp 90
        // with max 100 and +20 shows +10. Losses use effect type 2, gains use type 1, and a value
        // of 0 does nothing.
        if (value != 0) {
            if (value < 0) {
                value = this.hp + value < 0 ? -hp : value;
                addEffect(new SpriteEffect(this, value, (byte) 2));
            } else {
                value = this.hp + value > this.maxHp ? this.maxHp - this.hp : value;
                addEffect(new SpriteEffect(this, value, (byte) 1));
            }
            this.setHp(this.hp + value);
        }
    }

    /**
     * 将计算最终数值以影响法力值
     *
     * @param value
     */
    public final void moveMp(int value) {
        // A gain is trimmed to the room left under maxMp and shown with effect type 3. A loss adds
        // no effect and is left to setMp, which floors mp at 0.
        if (value != 0) {
            if (value > 0) {
                value = this.mp + value > this.maxMp ? this.maxMp - this.mp : value;
                addEffect(new SpriteEffect(this, value, (byte) 3));
            }
            this.setMp(this.mp + value);
        }
    }

    /**
     * Each call appends a new Actor with no duplicate check, so repeated hits stack tasks of the
     * same value.
     */
    public void addActionTask(int value) {
        getActions().addElement(new Actor(this.game, this, (byte) 5, (byte) value));
    }


    public void onCreate() {
    }

    /**
     * Adds three PathMover objects to the scene's trigger list, all at this unit's position and
     * all with the same value and direction.
     */
    public final void spawnBullets(int value, byte direction) {
        for (byte i = 0; i < 3; ++i) {
            this.game.scene.getTriggers().addElement(new PathMover(this.game, this.getX(), this.getY(), value, direction));
        }
    }

    /**
     * After state 2 the unit returns to state 0. After state 3 it goes to state 4 if hp is 0 or
     * less, and to state 0 otherwise. Other states are not changed here.
     */
    public void onAnimationEnd(GameCanvas gc) {
        switch (this.getState()) {
            case 2:
                setState(gc, (byte) 0, true);
                break;
            case 3:
                if (hp <= 0) {
                    setState(game, (byte) 4, true);
                } else {
                    setState(game, (byte) 0, true);
                }
                break;
        }
    }


    /**
     * Chooses the variant for states 2, 3 and 4 from the current direction before the parent
     * applies the state. The variant is not changed here for other states.
     */
    public void applyState(GameCanvas gc) {
        /**
         * 设定动画
         */
        switch (this.getState()) {
            case 4:
                switch (this.getDirection()) {
                    case 0:
                        setVariant(ANIM_4_0);
                        break;
                    case 1:
                        setVariant(ANIM_4_1);
                        break;
                    case 2:
                        setVariant(ANIM_4_2);
                        break;
                    case 3:
                        setVariant(ANIM_4_3);
                        break;
                }
                break;
            case 2:
                switch (this.getDirection()) {
                    case 0:
                        setVariant(ANIM_2_0);
                        break;
                    case 1:
                        setVariant(ANIM_2_1);
                        break;
                    case 2:
                        setVariant(ANIM_2_2);
                        break;
                    case 3:
                        setVariant(ANIM_2_3);
                        break;
                }
                break;
            case 3:
                switch (this.getDirection()) {
                    case 0:
                        setVariant(ANIM_3_0);
                        break;
                    case 1:
                        setVariant(ANIM_3_1);
                        break;
                    case 2:
                        setVariant(ANIM_3_2);
                        break;
                    case 3:
                        setVariant(ANIM_3_3);
                        break;
                }
                break;
        }
        super.applyState(gc);
    }

    /**
     * In state 3 the push countdown runs before the actions and the parent update, so a state
     * change made by updateTurn already holds for super.update in the same frame.
     */
    public void update(GameCanvas gc) {
        switch (this.getState()) {
            case 3:
                updateTurn();
                break;
        }
        for (int i = 0; i < getActions().size(); ++i) {
            getAction(i).update(gc);
        }
        super.update(gc);
    }

    /**
     * Draws the unit, then each attached action, then each effect on top.
     */
    public void draw(GameCanvas gc, Graphics g) {
        super.draw(gc, g);
        for (int j = 0; j < getActions().size(); ++j) {
            Actor action = getAction(j);
            // When Actor.elapsedTime is non-zero and an action's stateTime is older than that, the
            // action is reset with initAnimation and not drawn this frame.
            if ((Actor.elapsedTime != 0L) && (System.currentTimeMillis() - action.stateTime > Actor.elapsedTime)) {
                getAction(j).initAnimation();
            } else {
                getAction(j).draw(gc, g);
            }
        }

        for (byte i = 0; i < getEffects().size(); ++i) {
            SpriteEffect effect = i < getEffects().size() ? (SpriteEffect) getEffects().elementAt(i) : null;
            effect.draw(gc, g);
        }
    }
}
