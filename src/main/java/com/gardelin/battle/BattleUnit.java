/*
 * Models a combatant on the battle map: HP and MP kept within their maxima, combat stats, hit
 * detection through per-frame edge boxes, and an attack roll that can attach extra skills to the
 * target. attackUnit rolls dodge, damage and critical hit, then puts the target into state 3 with
 * a waitTurns count. While the target is in state 3, each updateAnimation call runs takeTurn,
 * which slides it along its facing and finally moves it to state 0, or to state 4 when its HP is
 * gone. Skills in the skills list change move speed and are updated and drawn with the unit;
 * effect entries are drawn last, above everything else.
 */
package com.gardelin.battle;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.gardelin.config.RandomUtil;

public class BattleUnit extends MovingActor {
    /**
     * Frame sets for states 2, 3 and 4, one for each direction 0 to 3, in that order; applyState
     * picks from them.
     */
    private static byte strikeFrame0 = 8;
    private static byte strikeFrame1 = 9;
    private static byte strikeFrame2 = 10;
    private static byte strikeFrame3 = 11;
    private static byte castFrame0 = 12;
    private static byte castFrame1 = 13;
    private static byte castFrame2 = 14;
    private static byte castFrame3 = 15;
    private static byte guardFrame0 = 16;
    private static byte guardFrame1 = 17;
    private static byte guardFrame2 = 18;
    private static byte guardFrame3 = 19;
    public static byte idleFrame = 20;
    public static byte walkFrame = 21;
    public static byte attackFrame = 22;
    public static byte hurtFrame = 23;
    public static byte deathFrame = 24;
    public static byte victoryFrame = 25;
    public static byte skillFrame = 26;
    public static byte itemFrame = 27;
    public static byte fleeFrame = 28;
    public static byte stunFrame = 29;
    public static byte frameA = 30;
    public static byte frameB = 31;
    public static byte frameC = 32;
    public static byte frameD = 33;
    public static byte frameE = 34;
    public static byte frameF = 35;
    public static byte frameG = 36;
    public static byte frameH = 37;
    public static byte frameI = 38;
    public static byte frameJ = 39;
    public static byte frameK = 40;
    public static byte frameL = 41;
    public static byte frameM = 42;
    public static byte frameN = 43;
    public static byte frameO = 36;
    public static byte frameP = 37;
    /**
     * Used as edge box indices in canHitUnit, not as directions.
     */
    public static byte sideLeft = 1;
    public static byte sideRight = 2;
    /**
     * Both lists are created on first access through getEffects and getSkills, so the fields may
     * still be null; read them only through those getters.
     */
    private Vector effects;
    private Vector skills;
    private int energy;
    private int maxHp;
    private int maxMp;
    private int hp;
    private int mp;
    private int attackPower;
    private int defense;
    private int moveRange;
    private int attackRange;
    private byte actionPoints;
    private byte critRate;
    private byte dodgeRate;
    /**
     * Set by attackUnit; takeTurn uses it both as the step length of the slide and as the
     * countdown before the unit leaves state 3.
     */
    private byte waitTurns;

    /**
     * Starts on frame set FRAME_1 and facing direction 1.
     */
    public BattleUnit(Game game, int x, int y, byte direction) {
        super(game, x, y, direction);
        super.frameSet = MapSprite.FRAME_1;
        this.setDirection(game, (byte)1, true);
    }

    public final Vector getEffects() {
        if (this.effects == null) {
            this.effects = new Vector();
        }
        return this.effects;
    }

    public final Vector getSkills() {
        if (this.skills == null) {
            this.skills = new Vector();
        }
        return this.skills;
    }

    /**
     * Returns null for an index past the end instead of throwing.
     */
    private SpecialEffect skillAt(int index) {
        return index < this.getSkills().size() ? (SpecialEffect)this.getSkills().elementAt(index) : null;
    }

    /**
     * Skips an effect the list already contains() by equals(), so the same entry is not queued
     * twice.
     */
    private void addEffect(Effect effect) {
        if (!this.getEffects().contains(effect)) {
            this.getEffects().addElement(effect);
        }

    }

    public final void setMaxHp(int maxHp) {
        this.maxHp = maxHp;
    }

    public final void setMaxMp(int maxMp) {
        this.maxMp = maxMp;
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
     * Clamps to 0..maxHp: with maxHp 100, setHp(130) stores 100 and setHp(-5) stores 0. The upper
     * cap is applied first, so a negative maxHp yields 0.
     */
    public final void setHp(int value) {
        this.hp = value >= this.maxHp ? this.maxHp : value;
        this.hp = this.hp < 0 ? 0 : this.hp;
    }

    public final void restoreMp() {
        this.setMp(this.maxMp);
    }

    /**
     * Same clamping as setHp, against maxMp.
     */
    public final void setMp(int value) {
        this.mp = value >= this.maxMp ? this.maxMp : value;
        this.mp = this.mp < 0 ? 0 : this.mp;
    }

    public void setAttackPower(int attackPower) {
        this.attackPower = attackPower;
    }

    public final int getAttackPower() {
        return this.attackPower;
    }

    public void setDefense(int defense) {
        this.defense = defense;
    }

    public final int getDefense() {
        return this.defense;
    }

    /**
     * The value is narrowed to a byte.
     */
    public final void setActionPoints(int value) {
        this.actionPoints = (byte)value;
    }

    public final byte getActionPoints() {
        return this.actionPoints;
    }

    public final void setEnergy(int energy) {
        this.energy = energy;
    }

    public final int getEnergy() {
        return this.energy;
    }

    public final void addEnergy(int value) {
        this.energy += value;
    }

    public final void setMoveRange(int moveRange) {
        this.moveRange = moveRange;
    }

    public int getMoveRange() {
        return this.moveRange;
    }

    public final void setAttackRange(int attackRange) {
        this.attackRange = attackRange;
    }

    public int getAttackRange() {
        return this.attackRange;
    }

    /**
     * Capped at 100 before the byte cast so it fits; no lower bound is applied.
     */
    public final void setCritRate(int value) {
        value = value > 100 ? 100 : value;
        this.critRate = (byte)(value > 100 ? 100 : value);
    }

    public byte getCritRate() {
        return this.critRate;
    }

    /**
     * Same cap as setCritRate.
     */
    public final void setDodgeRate(int value) {
        value = value > 100 ? 100 : value;
        this.dodgeRate = (byte)(value > 100 ? 100 : value);
    }

    public byte getDodgeRate() {
        return this.dodgeRate;
    }

    private static boolean rollPercent(int pct) {
        return RandomUtil.randomPercent() < pct;
    }

    /**
     * Scans the skills in list order, and the first one of kind 3 or kind 100 decides: kind 3
     * gives the base speed minus 1, kind 100 the base plus 2, and later skills are ignored. With
     * no such skill the base speed is returned.
     */
    public byte getMoveSpeed() {
        int i = 0;

        while(true) {
            if (i < this.getSkills().size()) {
                switch (this.skillAt(i).kind) {
                    case 3:
                        return (byte)(super.getMoveSpeed() - 1);
                    case 100:
                        return (byte)(super.getMoveSpeed() + 2);
                }

                ++i;
                continue;
            }

            return super.getMoveSpeed();
        }
    }

    public final byte getWaitTurns() {
        return this.waitTurns;
    }

    /**
     * State 2 falls through to the default return with 3; every other state gives 2. attackUnit
     * uses this as the target's wait count.
     */
    public byte defaultWaitTurns() {
        byte turns = 2;
        switch (this.getState()) {
            case 2:
                turns = 3;
            default:
                return turns;
        }
    }

    public final void setWaitTurns(int turns) {
        this.waitTurns = (byte)turns;
    }

    /**
     * Runs on each update while the unit is in state 3 (see updateAnimation). The slide happens
     * only when isBlocked(mapScene) is false, canReachTile finds nothing blocked ahead, and no
     * other entity overlaps the next step. The step length is the current waitTurns, so a count of
     * 3 moves 3, then 2, then 1 units. On the fourth call the count is 0 and the state changes: to
     * 4 when HP is 0 or less, otherwise to 0, except that Stage units keep their state.
     */
    public void takeTurn() {
        BattleUnit actor = this;
        Game game = this.game;
        // step forward only when nothing is in the way
        boolean pathClear = false;
        if (!this.isBlocked(game.mapScene) && !this.canReachTile(game.mapScene) && !this.hasAdjacentEnemy(game.mapScene)) {
            pathClear = true;
        }

        if (pathClear) {
            actor.stepTowards(actor.waitTurns);
        }

        if (actor.waitTurns > 0) {
            --actor.waitTurns;
        } else {
            actor.waitTurns = 0;
            if (actor.hp <= 0) {
                actor.setState(actor.game, (byte)4, true);
            } else {
                if (!(actor instanceof Stage)) {
                    actor.setState(actor.game, (byte)0, true);
                }

            }
        }
    }

    /**
     * Direction 0 moves +y, 1 moves -y, 2 moves +x and 3 moves -x, the same mapping used by
     * canReachTile and checkMovedArea; any other direction does nothing.
     */
    public final void stepTowards(byte step) {
        switch (this.getDirection()) {
            case 0:
                this.setY((short)(this.getY() + step));
                break;
            case 1:
                this.setY((short)(this.getY() - step));
                break;
            case 2:
                this.setX((short)(this.getX() + step));
                break;
            case 3:
                this.setX((short)(this.getX() - step));
        }

    }

    /**
     * Returns true when either end of a line one unit outside edge box 0, on the facing side, is
     * blocked in the scene. Facing 2 with a box at x 10, y 20, width 8, height 12 tests (19,20)
     * and (19,32).
     */
    public final boolean canReachTile(MapScene scene) {
        // With no frames there is no edge box to test, so it logs a message and reports nothing
        // blocked.
        if (this.getFrameCount() <= 0) {
            System.out.println("未设置移动碰撞");
            return false;
        } else {
            int fromX = 0;
            int fromY = 0;
            int toX = 0;
            int toY = 0;
            switch (this.getDirection()) {
                case 0:
                    fromX = this.getEdgeX((byte)0);
                    fromY = this.getEdgeY((byte)0) + this.getEdgeHeight((byte)0) + 1;
                    toX = fromX + this.getEdgeWidth((byte)0);
                    toY = fromY;
                    break;
                case 1:
                    fromX = this.getEdgeX((byte)0);
                    fromY = this.getEdgeY((byte)0) - 1;
                    toX = fromX + this.getEdgeWidth((byte)0);
                    toY = fromY;
                    break;
                case 2:
                    fromX = this.getEdgeX((byte)0) + this.getEdgeWidth((byte)0) + 1;
                    fromY = this.getEdgeY((byte)0);
                    toX = fromX;
                    toY = fromY + this.getEdgeHeight((byte)0);
                    break;
                case 3:
                    fromX = this.getEdgeX((byte)0) - 1;
                    fromY = this.getEdgeY((byte)0);
                    toX = fromX;
                    toY = fromY + this.getEdgeHeight((byte)0);
            }

            return scene.isBlocked(fromX, fromY) || scene.isBlocked(toX, toY);
        }
    }

    /**
     * True when edge box 0 of another entity in the scene overlaps this unit's edge box 0 after it
     * moves one step by move speed in its facing direction; see checkMovedArea.
     */
    public final boolean hasAdjacentEnemy(MapScene scene) {
        for(byte b = 0; b < scene.getEntities().size(); ++b) {
            MapSprite other;
            if ((other = scene.getEntity((int)b)) != this && this.checkMovedArea((byte)0, other, (byte)0)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A target qualifies only if it is another unit, has HP above 0 and is in neither state 3 nor
     * state 4.
     */
    public final boolean canAttackUnit(BattleUnit target) {
        return target != this && target.hp > 0 ? target.isFreeToAct() : false;
    }

    public boolean isFreeToAct() {
        return !this.isInState((byte)3) && !this.isInState((byte)4);
    }

    /**
     * Sprite id 10 decides which edge boxes are compared: if the defender has id 10, own box 2
     * against its box 0; else if this unit has id 10, own box 1 against box 1; otherwise own box 2
     * against box 1.
     */
    public final boolean canHitUnit(BattleUnit defender) {
        return defender.spriteId == 10 ? this.checkAttackArea(sideRight, defender, (byte)0) : (this.spriteId == 10 ? this.checkAttackArea(sideLeft, defender, sideLeft) : this.checkAttackArea(sideRight, defender, sideLeft));
    }

    /**
     * Returns false instead of throwing when the edge index is not below getFrameCount() or when
     * the edge accessors run out of bounds.
     */
    public final boolean checkAttackArea(byte myEdge, MapSprite target, byte targetEdge) {
        if (this.getFrameCount() <= myEdge) {
            return false;
        }
        int x;
        int y;
        int w;
        int h;
        try {
            x = this.getEdgeX(myEdge);
            y = this.getEdgeY(myEdge);
            w = this.getEdgeWidth(myEdge);
            h = this.getEdgeHeight(myEdge);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
        return MapSprite.collides(x, y, w, h, target, targetEdge);
    }

    /**
     * Same as checkAttackArea, but the box is first shifted by getMoveSpeed() along the facing
     * direction, so it tests where the unit would be after one step.
     */
    private boolean checkMovedArea(byte myEdge, MapSprite target, byte targetEdge) {
        if (this.getFrameCount() <= myEdge) {
            return false;
        }
        int x;
        int y;
        int w;
        int h;
        try {
            x = this.getEdgeX(myEdge);
            y = this.getEdgeY(myEdge);
            w = this.getEdgeWidth(myEdge);
            h = this.getEdgeHeight(myEdge);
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
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
        return MapSprite.collides(x, y, w, h, target, targetEdge);
    }

    /**
     * When the dodge roll on the target's dodge rate succeeds, the only result is an effect of
     * type 5 with value 0. Otherwise base damage is this unit's move range minus the target's
     * attack range plus randomInt(-3, 3), raised to at least 1; in state 11 it is replaced by 25
     * plus randomInt(-5, 5).
     */
    public final void attackUnit(BattleUnit target) {
        if (!rollPercent(target.getDodgeRate())) {
            int baseDamage = this.getMoveRange() - target.getAttackRange() + RandomUtil.randomInt(-3, 3);
            int finalDamage = baseDamage <= 0 ? 1 : baseDamage;
            if (this.isInState((byte)11)) {
                finalDamage = 25 + RandomUtil.randomInt(-5, 5);
            }

            // A critical hit adds half again, rounding down, so 10 becomes 15. It records an
            // effect of type 6 and sets HP directly, while a normal hit goes through changeHp,
            // which records type 2 with the damage cut down to the HP left.
            if (rollPercent(this.getCritRate())) {
                finalDamage += finalDamage >> 1;
                target.addEffect(new Effect(target, -finalDamage, (byte)6));
                target.setHp(target.hp - finalDamage);
            } else {
                target.changeHp(-finalDamage);
            }

            // Stage targets get no wait count; any other target waits as long as the attacker's
            // defaultWaitTurns, which drives the slide in takeTurn.
            if (target instanceof Stage) {
                target.waitTurns = 0;
            } else {
                target.waitTurns = this.defaultWaitTurns();
            }

            target.setDirection(this.game, RandomUtil.oppositeDirection(this.getDirection()), false);
            // State 3 makes updateAnimation call takeTurn on the target on each update.
            target.setState(this.game, (byte)3, true);
            if (this instanceof Hero) {
                ((Hero)this).registerHit();
            }

            // Hits made from states 2, 5, 6, 7, 9, 10 or 11 attach extra skills: a roll under 30
            // adds skill type 4, under 60 type 5, and anything else both. addSkill does not check
            // for duplicates, so repeated hits stack them.
            byte roll = 0;
            switch (this.getState()) {
                case 2:
                case 5:
                case 6:
                case 7:
                case 9:
                case 10:
                case 11:
                    roll = RandomUtil.randomPercent();
                    if (roll < 30) {
                        target.addSkill(4);
                    } else if (roll < 60) {
                        target.addSkill(5);
                    } else {
                        target.addSkill(4);
                        target.addSkill(5);
                    }
                default:
            }
        } else {
            target.addEffect(new Effect(target, 0, (byte)5));
        }
    }

    /**
     * Clips the change so HP stays within 0..maxHp and records the clipped amount: hp 4 with delta
     * -10 records -4 as type 2; hp 90, maxHp 100 and delta +30 records 10 as type 1. A delta of 0
     * does nothing.
     */
    public final void changeHp(int delta) {
        if (delta != 0) {
            int amount;
            if (delta < 0) {
                amount = this.hp + delta < 0 ? -this.hp : delta;
                this.addEffect(new Effect(this, amount, (byte)2));
            } else {
                amount = this.hp + delta > this.maxHp ? this.maxHp - this.hp : delta;
                this.addEffect(new Effect(this, amount, (byte)1));
            }

            this.setHp(this.hp + amount);
        }
    }

    /**
     * Gains are clipped to maxMp and recorded as type 3; losses pass through unrecorded, and setMp
     * stops them at 0.
     */
    public final void changeMp(int delta) {
        if (delta != 0) {
            int amount;
            if (delta > 0) {
                amount = this.mp + delta > this.maxMp ? this.maxMp - this.mp : delta;
                this.addEffect(new Effect(this, amount, (byte)3));
            } else {
                amount = delta;
            }

            this.setMp(this.mp + amount);
        }
    }

    /**
     * Each call appends a new SpecialEffect built with type 5 and the given skill type, without
     * checking for one already present.
     */
    public void addSkill(int skillType) {
        this.getSkills().addElement(new SpecialEffect(this.game, this, (byte)5, (byte)skillType));
    }

    public void onTurnStart() {
    }

    /**
     * Adds three identical KeyInput markers at the unit's current position to the scene's marker
     * list.
     */
    public final void emitEffects(int effectId, byte pattern) {
        for(byte index = 0; index < 3; ++index) {
            this.game.mapScene.getMarkers().addElement(new KeyInput(this.game, this.getX(), this.getY(), effectId, pattern));
        }
    }

    /**
     * Moves state 2 to state 0, and state 3 to state 4 when HP is gone or to state 0 otherwise;
     * other states are kept.
     */
    public void onEnter(Game game) {
        switch (this.getState()) {
            case 2:
                this.setState(game, (byte)0, true);
                break;
            case 3:
                if (this.hp <= 0) {
                    this.setState(this.game, (byte)4, true);
                } else {
                    this.setState(this.game, (byte)0, true);
                }
        }

    }

    /**
     * States 2, 3 and 4 pick a frame set by direction before the base class applies the state;
     * other states leave the frame set to the base class.
     */
    public void applyState(Game game) {
        switch (this.getState()) {
            case 2:
                switch (this.getDirection()) {
                    case 0:
                        this.setFrameSet(strikeFrame0);
                        break;
                    case 1:
                        this.setFrameSet(strikeFrame1);
                        break;
                    case 2:
                        this.setFrameSet(strikeFrame2);
                        break;
                    case 3:
                        this.setFrameSet(strikeFrame3);
                }

                break;
            case 3:
                switch (this.getDirection()) {
                    case 0:
                        this.setFrameSet(castFrame0);
                        break;
                    case 1:
                        this.setFrameSet(castFrame1);
                        break;
                    case 2:
                        this.setFrameSet(castFrame2);
                        break;
                    case 3:
                        this.setFrameSet(castFrame3);
                }

                break;
            case 4:
                switch (this.getDirection()) {
                    case 0:
                        this.setFrameSet(guardFrame0);
                        break;
                    case 1:
                        this.setFrameSet(guardFrame1);
                        break;
                    case 2:
                        this.setFrameSet(guardFrame2);
                        break;
                    case 3:
                        this.setFrameSet(guardFrame3);
                }

                break;
            default:
                break;
        }
        super.applyState(game);
    }

    /**
     * In each call the takeTurn step runs first, then every skill is updated, then the base
     * animation update.
     */
    public void updateAnimation(Game game) {
        if (this.getState() == 3) {
            this.takeTurn();
        }

        Game game1 = game;
        BattleUnit self = this;

        for(int i = 0; i < self.getSkills().size(); ++i) {
            self.skillAt(i).updateAnimation(game1);
        }

        super.updateAnimation(game);
    }

    /**
     * Draw order is the unit, then its skills, then its effects, so the effects appear on top.
     */
    public void draw(Game game, Graphics g) {
        super.draw(game, g);
        Graphics g1 = g;
        Game game1 = game;
        BattleUnit self = this;

        for(int i = 0; i < self.getSkills().size(); ++i) {
            // A SpecialEffect.lifetime of 0 turns the expiry check off, so every skill is drawn.
            SpecialEffect s = self.skillAt(i);
            // expired skill effects restart instead of being drawn
            if (SpecialEffect.lifetime != 0L && System.currentTimeMillis() - s.stateTime > SpecialEffect.lifetime) {
                self.skillAt(i).initAnimation();
            } else {
                self.skillAt(i).draw(game1, g1);
            }
        }

        // Effects are only drawn here; nothing in this class removes them from the list.
        for(byte i = 0; i < this.getEffects().size(); ++i) {
            (i < this.getEffects().size() ? (Effect)this.getEffects().elementAt(i) : null).draw(game, g);
        }
    }
}
