/*
 * Map fighter built on Walker that adds clamped hp and mp, combat stats, a knock-back slide and
 * floating value effects. attack() rolls the defender's stamina for a dodge and the attacker's
 * energy for a critical hit, lowers hp, turns the defender, puts it in state 3 with a cooldown and
 * adds a status. While a fighter is in state 3, update() calls tick() each frame, which slides it
 * by the shrinking cooldown and, once that reaches zero, moves it to state 4 if hp is gone or back
 * to state 0. render() draws the sprite, then statuses, then effects, so the numbers sit on top.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Fighter extends Walker {
    /**
     * Animation indices passed to setAnimation by animate(): the walk set is used in state 2, the
     * attack set in state 3 and the hurt set in state 4, each ordered by direction codes 0 to 3.
     */
    private static byte walkFrameUp = 8, walkFrameDown = 9, walkFrameLeft = 10, walkFrameRight = 11, attackFrameUp = 12, attackFrameDown = 13, attackFrameLeft = 14, attackFrameRight = 15, hurtFrameUp = 16, hurtFrameDown = 17, hurtFrameLeft = 18, hurtFrameRight = 19;
    /**
     * normalAttack and skillAttack also act as box indices: inAttackRange tests this fighter's box
     * 2 against the target's box 1.
     */
    public static byte idleFrameUp = 20, idleFrameDown = 21, idleFrameLeft = 22, idleFrameRight = 23, normalAttack = 1, skillAttack = 2;
    /**
     * Both vectors are created lazily by their getters; effects holds Projectile entries and
     * statuses holds TimedEffect entries, read back through casts.
     */
    private Vector effects, statuses;
    private int moveCount, maxHp, maxMp, hp, mp, level, attack, defense;
    /**
     * cooldown doubles as the knock-back distance: tick() moves by it and then lowers it by one.
     */
    private byte facing, energy, stamina, cooldown;

    public Fighter(GameScreen gameScreen, int x, int y, byte spriteType) {
        super(gameScreen, x, y, spriteType);
        objectKind = MapObject.KIND_FIGHTER;
        // Starts facing direction code 1.
        setDirection(gameScreen, (byte) 1, true);
    }

    public final Vector getEffects() {
        if (effects == null) {
            effects = new Vector();
        }
        return effects;
    }

    public final Vector getStatuses() {
        if (statuses == null) {
            statuses = new Vector();
        }
        return statuses;
    }

    /**
     * Returns null instead of throwing when n is past the end.
     */
    private TimedEffect getStatus(int n) {
        return (n < getStatuses().size() ? (TimedEffect) getStatuses().elementAt(n) : null);
    }

    private void addEffect(Projectile e) {
        // Vector.contains compares with equals, so a projectile equal to one already listed is not
        // added again.
        if (!getEffects().contains(e)) {
            getEffects().addElement(e);
        }
    }

    public final void setMaxHp(int v) {
        maxHp = v;
    }

    public final void setMaxMp(int v) {
        maxMp = v;
    }

    public final int getMaxHp() {
        return maxHp;
    }

    public final int getMaxMp() {
        return maxMp;
    }

    public final int getHp() {
        return hp;
    }

    public final int getMp() {
        return mp;
    }

    public final void fillHp() {
        setHp(maxHp);
    }

    /**
     * Clamps to 0..maxHp, upper bound first: with maxHp 100, 130 gives 100 and -5 gives 0. Set
     * maxHp first, because while it is still 0 every value becomes 0.
     */
    public final void setHp(int v) {
        hp = (v >= maxHp ? maxHp : v);
        hp = (hp < 0 ? 0 : hp);
    }

    public final void fillMp() {
        setMp(maxMp);
    }

    /**
     * Same clamping as setHp, against maxMp.
     */
    public final void setMp(int v) {
        mp = (v >= maxMp ? maxMp : v);
        mp = (mp < 0 ? 0 : mp);
    }

    public void setLevel(int v) {
        level = v;
    }

    public final int getLevel() {
        return level;
    }

    public final void setFacing(int f) {
        facing = (byte) f;
    }

    public final byte getFacing() {
        return facing;
    }

    public final void setMoveCount(int c) {
        moveCount = c;
    }

    public final int getMoveCount() {
        return moveCount;
    }

    public final void addMoveCount(int c) {
        moveCount += c;
    }

    public final void setAttack(int a) {
        attack = a;
    }

    public int getAttack() {
        return attack;
    }

    public final void setDefense(int d) {
        defense = d;
    }

    public int getDefense() {
        return defense;
    }

    /**
     * Capped at 100 but not floored; attack() uses the attacker's energy as its critical-hit
     * chance.
     */
    public final void setEnergy(int r) {
        r = (r > 100 ? 100 : r);
        energy = (byte) (r > 100 ? 100 : r);
    }

    public byte getEnergy() {
        return energy;
    }

    /**
     * Capped at 100 but not floored; attack() uses the defender's stamina as its dodge chance.
     */
    public final void setStamina(int r) {
        r = (r > 100 ? 100 : r);
        stamina = (byte) (r > 100 ? 100 : r);
    }

    public byte getStamina() {
        return stamina;
    }

    /**
     * True when RandomUtil.randomPercent() is below n, so a larger n makes success more likely.
     */
    private static boolean rollChance(int n) {
        return RandomUtil.randomPercent() < n;
    }

    public final byte getCooldown() {
        return cooldown;
    }

    /**
     * Knock-back cooldown this fighter gives a target in attack(): 3 while it is in state 2,
     * otherwise 2.
     */
    public byte getHitTop() {
        return ((getState() == 2 ? (byte) 3 : (byte) 2));
    }

    public final void setCooldown(int c) {
        cooldown = (byte) c;
    }

    // Slides the fighter by the remaining cooldown while it counts down, then leaves the hit state.
    public void tick() {
        // The slide happens only when there is no map edge, no blocked tile and no other sprite
        // ahead. With a cooldown of 3, successive calls move 3, 2, 1 and then 0, and only that
        // fourth call changes state, so the slide covers 6 units.
        if (!isAtMapEdge(screen.scene) && !isBlockedAhead(screen.scene) && !isSpriteAhead(screen.scene)) {
            move(cooldown);
        }
        if (cooldown > 0) {
            cooldown--;
        } else {
            cooldown = 0;
            if (hp <= 0) {
                setState(screen, (byte) 4, true);
            } else if (!(this instanceof Buff)) {
                setState(screen, (byte) 0, true);
            }
        }
    }

    /**
     * Direction codes map to axes: 0 adds to y, 1 subtracts from y, 2 adds to x, 3 subtracts from
     * x; results are cast to short.
     */
    public final void move(byte offset) {
        switch (getDirection()) {
            case 0:
                setY((short) (getY() + offset));
                break;
            case 1:
                setY((short) (getY() - offset));
                break;
            case 2:
                setX((short) (getX() + offset));
                break;
            case 3:
                setX((short) (getX() - offset));
                break;
        }
    }

    // Checks the two corners just beyond the body box in the facing direction.
    public final boolean isBlockedAhead(MapScene scn) {
        int x = 0, y = 0, sx = 0, sy = 0;
        switch (getDirection()) {
            case 0:
                x = getBoxX(MapObject.BODY_BOX);
                y = getBoxY(MapObject.BODY_BOX) + getBoxHeight(MapObject.BODY_BOX) + 1;
                sx = x + getBoxWidth(MapObject.BODY_BOX);
                sy = y;
                break;
            case 1:
                x = getBoxX(MapObject.BODY_BOX);
                y = getBoxY(MapObject.BODY_BOX) - 1;
                sx = x + getBoxWidth(MapObject.BODY_BOX);
                sy = y;
                break;
            case 2:
                x = getBoxX(MapObject.BODY_BOX) + getBoxWidth(MapObject.BODY_BOX) + 1;
                y = getBoxY(MapObject.BODY_BOX);
                sx = x;
                sy = y + getBoxHeight(MapObject.BODY_BOX);
                break;
            case 3:
                x = getBoxX(MapObject.BODY_BOX) - 1;
                y = getBoxY(MapObject.BODY_BOX);
                sx = x;
                sy = y + getBoxHeight(MapObject.BODY_BOX);
                break;
        }
        // Example: a body box at x 10, y 20, width 8, height 12 facing code 0 probes (10, 33) and
        // (18, 33); either blocked point stops the fighter.
        return scn.isBlocked(x, y) || scn.isBlocked(sx, sy);
    }

    public final boolean isSpriteAhead(MapScene sc) {
        MapObject sprite;
        // Tests this fighter's body box, pushed forward by its speed, against each other sprite's
        // body box; the first overlap ends the scan.
        for (byte i = 0; i < sc.getSprites().size(); i++) {
            sprite = sc.getSpriteAt(i);
            if ((sprite != this) && (boxHitsAhead(MapObject.BODY_BOX, sprite, MapObject.BODY_BOX))) {
                return true;
            }
        }
        return false;
    }

    public final boolean canHit(Fighter target) {
        // A target is hittable only if it is another fighter with hp above 0 that is not in state
        // 3 or 4, so a fighter already knocked back or down cannot be hit again.
        return ((target != this && target.hp > 0) ? target.getHitLeft() : false);
    }

    public boolean getHitLeft() {
        return (!isInState((byte) 3) && !isInState((byte) 4));
    }

    public final boolean inAttackRange(Fighter sp) {
        return boxHits(skillAttack, sp, normalAttack);
    }

    public final boolean boxHits(byte frame1, MapObject sp, byte frame2) {
        // Rejects a box index this object does not have; the catch below also turns a failed box
        // lookup into no hit.
        if (getBoxCount() <= frame1) {
            return false;
        }
        int x, y, w, h;
        try {
            x = getBoxX(frame1);
            y = getBoxY(frame1);
            w = getBoxWidth(frame1);
            h = getBoxHeight(frame1);
        } catch (ArrayIndexOutOfBoundsException ae) {
            return false;
        }
        return MapObject.overlapsBox(x, y, w, h, sp, frame2);
    }

    // Same as boxHits, but with the box shifted one step in the facing direction.
    private boolean boxHitsAhead(byte frame1, MapObject sp, byte frame2) {
        // Unlike boxHits there is no box-count check; a missing box shows up as the caught
        // exception. The shift is getSpeed() along the current direction.
        int x, y, w, h;
        try {
            x = getBoxX(frame1);
            y = getBoxY(frame1);
            w = getBoxWidth(frame1);
            h = getBoxHeight(frame1);
            switch (getDirection()) {
                case 0:
                    y += getSpeed();
                    break;
                case 1:
                    y -= getSpeed();
                    break;
                case 2:
                    x += getSpeed();
                    break;
                case 3:
                    x -= getSpeed();
                    break;
            }
        } catch (ArrayIndexOutOfBoundsException ae) {
            return false;
        }
        return MapObject.overlapsBox(x, y, w, h, sp, frame2);
    }

    public final void attack(Fighter opp) {
        // The defender's stamina is the dodge chance; a dodge only adds a kind-5 projectile with
        // value 0.
        if (!rollChance(opp.getStamina())) {
            // Damage is attack minus the defender's defense plus a RandomUtil.randomInt(-3, 3)
            // offset, floored at 1. Example: attack 20, defense 12, offset +2 gives 10.
            int damage = getAttack() - (opp.getDefense()) + RandomUtil.randomInt(-3, 3);
            damage = (damage <= 0 ? 1 : damage);
            if (rollChance(getEnergy())) {
                // critical hit: one and a half times the damage
                damage += (damage >> 1);
                // A critical hit adds a kind-6 projectile and writes hp through setHp, skipping
                // changeHp and its kind-2 projectile; damage 10 becomes 15, and setHp still floors
                // hp at 0.
                opp.addEffect(new Projectile(opp, -damage, (byte) 6));
                opp.setHp(opp.hp - damage);
            } else {
                opp.changeHp(-damage);
            }
            // The defender is turned to RandomUtil.opposite of the attacker's direction, and its
            // slide in tick() follows that new direction.
            opp.setDirection(screen, RandomUtil.opposite(getDirection()), false);
            // A Buff gets cooldown 0 and so no slide; any other defender gets the attacker's
            // getHitTop(), 2 or 3.
            if (opp instanceof Buff) {
                opp.cooldown = 0;
            } else {
                opp.cooldown = getHitTop();
            }
            // State 3 makes the defender's update() call tick() each frame until its cooldown runs
            // out.
            opp.setState(screen, (byte) 3, true);
            opp.addStatus(0);
        } else {
            // dodged
            opp.addEffect(new Projectile(opp, 0, (byte) 5));
        }
    }

    public final void changeHp(int d) {
        // The delta is trimmed so the shown number equals the real change: with hp 5, -8 becomes
        // -5 and hp reaches 0; with hp 90 of 100, +30 becomes +10. Losses add kind-2 projectiles,
        // gains kind-1; a zero delta does nothing.
        if (d != 0) {
            if (d < 0) {
                d = ((hp + d) < 0 ? -hp : d);
                addEffect(new Projectile(this, d, (byte) 2));
            } else {
                d = ((hp + d) > maxHp ? maxHp - hp : d);
                addEffect(new Projectile(this, d, (byte) 1));
            }
            setHp(hp + d);
        }
    }

    public final void changeMp(int d) {
        if (d != 0) {
            // Only gains are trimmed to the room left and shown as kind-3 projectiles; losses go
            // straight to setMp, which floors mp at 0.
            if (d > 0) {
                d = ((mp + d) > maxMp ? maxMp - mp : d);
                addEffect(new Projectile(this, d, (byte) 3));
            }
            setMp(mp + d);
        }
    }

    public final void addStatus(int type) {
        // Each call appends a new TimedEffect, so repeated hits stack statuses.
        getStatuses().addElement(new TimedEffect(screen, this, (byte) 3, (byte) type));
    }

    public void onTurn() {

    }

    public void onTouch(GameScreen c) {
        // State 2 returns to state 0, and state 3 ends in state 4 when hp is gone or state 0
        // otherwise; other states are left as they are.
        switch (getState()) {
            case 2:
                setState(c, (byte) 0, true);
                break;
            case 3:
                if (hp <= 0) {
                    setState(screen, (byte) 4, true);
                } else {
                    setState(screen, (byte) 0, true);
                }
                break;
        }
    }

    public void animate(GameScreen c) {
        // Only states 2, 3 and 4 pick a frame set by direction; any other state keeps the current
        // animation before Walker's animate runs.
        switch (getState()) {
            case 2:
                switch (getDirection()) {
                    case 0:
                        setAnimation(walkFrameUp);
                        break;
                    case 1:
                        setAnimation(walkFrameDown);
                        break;
                    case 2:
                        setAnimation(walkFrameLeft);
                        break;
                    case 3:
                        setAnimation(walkFrameRight);
                        break;
                }
                break;
            case 3:
                switch (getDirection()) {
                    case 0:
                        setAnimation(attackFrameUp);
                        break;
                    case 1:
                        setAnimation(attackFrameDown);
                        break;
                    case 2:
                        setAnimation(attackFrameLeft);
                        break;
                    case 3:
                        setAnimation(attackFrameRight);
                        break;
                }
                break;
            case 4:
                switch (getDirection()) {
                    case 0:
                        setAnimation(hurtFrameUp);
                        break;
                    case 1:
                        setAnimation(hurtFrameDown);
                        break;
                    case 2:
                        setAnimation(hurtFrameLeft);
                        break;
                    case 3:
                        setAnimation(hurtFrameRight);
                        break;
                }
                break;
        }
        super.animate(c);
    }

    public void update(GameScreen c) {
        // tick() runs only in state 3, before the statuses update and before Walker's own update.
        switch (getState()) {
            case 3:
                tick();
                break;
        }
        for (int i = 0; i < getStatuses().size(); i++) {
            getStatus(i).update(c);
        }
        super.update(c);
    }

    public void render(GameScreen c, Graphics g) {
        // Sprite first, then statuses, then effects, so effect numbers are drawn on top.
        super.render(c, g);
        for (int i = 0; i < getStatuses().size(); i++) {
            getStatus(i).paint(c, g);
        }
        for (byte i = 0; i < getEffects().size(); i++) {
            (i < getEffects().size() ? (Projectile) getEffects().elementAt(i) : null).render(c, g);
        }
    }
}
