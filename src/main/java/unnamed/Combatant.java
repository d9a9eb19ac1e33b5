/*
 * A walking sprite that fights: it keeps clamped health and energy pools, combat stats, and hit
 * tests built on its animation frame boxes. counterAttack is the main combat path. It rolls
 * evasion against the target's move range, deals damage with a chance of a one-and-a-half times
 * bonus, sets the target's cooldown, turns it, puts it in state 3 and attaches a mode-0
 * TimedScreen effect. Each frame, updateFrame runs tickCooldown while getState2 is 3. tickCooldown
 * slides the sprite and counts down, then moves it to state 4 when health is gone or back to state
 * 0. The attached effect is updated and drawn right after the sprite itself.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Combatant extends Walker {

    /**
     * Animation ids come in groups of four, taken in declaration order for directions 0 to 3;
     * applyDirection chooses the group from getState2: 2 gives walk, 3 attack, 4 hurt.
     */
    private static byte ANIM_WALK_DOWN = 8;
    private static byte ANIM_WALK_LEFT = 9;
    private static byte ANIM_WALK_RIGHT = 10;
    private static byte ANIM_WALK_UP = 11;
    private static byte ANIM_ATTACK_DOWN = 12;
    private static byte ANIM_ATTACK_LEFT = 13;
    private static byte ANIM_ATTACK_RIGHT = 14;
    private static byte ANIM_ATTACK_UP = 15;
    private static byte ANIM_HURT_DOWN = 16;
    private static byte ANIM_HURT_LEFT = 17;
    private static byte ANIM_HURT_RIGHT = 18;
    private static byte ANIM_HURT_UP = 19;
    public static byte ANIM_DIE_DOWN = 20;
    public static byte ANIM_DIE_LEFT = 21;
    public static byte ANIM_DIE_RIGHT = 22;
    public static byte ANIM_DIE_UP = 23;
    /**
     * Used as frame box indices by attackTarget, not as states.
     */
    public static byte ACTION_IDLE = 1;
    public static byte ACTION_ATTACK = 2;
    /**
     * A plain accumulator read through getHealthDelta and addHealth; unlike currentHealth it is
     * never clamped.
     */
    private int health;
    private int maxHealth;
    private int maxEnergy;
    private int currentHealth;
    private int energy;
    private int level;
    private int defense;
    private int speed2;
    private byte attackRange;
    private byte moveRange;
    private byte trait;
    /**
     * Counts down in tickCooldown and also serves as that frame's slide distance in pixels.
     */
    private byte cooldown;
    /**
     * At most one effect per combatant; setTarget replaces it only when the mode changes.
     */
    public TimedScreen effect;

    /**
     * Starts facing FACE_LEFT, then sets direction 1 through setDirection so the animation
     * matches.
     */
    public Combatant(GameSession game, int x, int y, byte animationId) {
        super(game, x, y, animationId);

        facing = FACE_LEFT;

        setDirection(game, (byte) 1, true);
    }

    public final void setMaxHealth(int h) {
        maxHealth = h;
    }

    public final void setMaxEnergy(int e) {
        maxEnergy = e;
    }

    public final int getMaxHealth() {
        return maxHealth;
    }

    public final int getMaxEnergy() {
        return maxEnergy;
    }

    public final int getCurrentHealth() {
        return currentHealth;
    }

    public final int getEnergy() {
        return energy;
    }

    public final void restoreHealth() {
        setCurrentHealth(maxHealth);
    }

    /**
     * Clamps to the range 0 to maxHealth, so with maxHealth 50 an input of 70 gives 50 and -5
     * gives 0; if maxHealth is negative the result is 0.
     */
    public final void setCurrentHealth(int val) {
        currentHealth = val >= maxHealth ? maxHealth : val;

        currentHealth = currentHealth < 0 ? 0 : currentHealth;
    }

    public final void restoreEnergy() {
        setEnergy(maxEnergy);
    }

    /**
     * Same clamp as currentHealth, bounded by maxEnergy and 0.
     */
    public final void setEnergy(int val) {
        energy = val >= maxEnergy ? maxEnergy : val;

        energy = energy < 0 ? 0 : energy;
    }

    public void setLevel(int l) {
        level = l;
    }

    public final int getLevel() {
        return level;
    }

    public final void setTrait(int t) {
        // The byte cast wraps values outside -128..127, so 200 is stored as -56.
        trait = (byte) t;
    }

    public final byte getTrait() {
        return trait;
    }

    public final void setHealthDelta(int h) {
        health = h;
    }

    public final int getHealthDelta() {
        return health;
    }

    public final void addHealth(int v) {
        health += v;
    }

    public final void setAttack(int a) {
        defense = a;
    }

    public int getAttack() {
        return defense;
    }

    public final void setSpeed2(int s) {
        speed2 = s;
    }

    public int getSpeed2() {
        return speed2;
    }

    /**
     * Only the upper bound is clamped. counterAttack reads this value as the percent chance of the
     * bonus-damage branch.
     */
    public final void setRange(int range) {
        range = range > 100 ? 100 : range;
        attackRange = (byte) (range > 100 ? 100 : range);
    }

    public byte getRange() {
        return attackRange;
    }

    /**
     * Read by counterAttack as the percent chance that this combatant avoids a hit entirely.
     */
    public final void setMoveRange(int range) {
        range = range > 100 ? 100 : range;

        moveRange = (byte) (range > 100 ? 100 : range);
    }

    public byte getMoveRange() {
        return moveRange;
    }

    // true with the given percent chance
    private static boolean rollChance(int chance) {
        return (MathUtil.randomPercent() < chance);
    }

    public final byte getCooldown() {
        return cooldown;
    }

    /**
     * This value becomes the cooldown given to a target struck by this combatant: 3 when this
     * combatant's getState2 is 2, otherwise 2.
     */
    public byte getAttackAnim() {
        switch (getState2()) {
            default:
                return 2;
            case 2:
                return 3;
        }
    }

    public final void setCooldown(int v) {
        cooldown = (byte) v;
    }

    /**
     * The sprite slides only when its path is clear: not move-blocked, no wall just ahead, and no
     * object in its next step. Because the slide distance is the shrinking cooldown, a cooldown of
     * 3 moves 3, 2, 1 and then 0 pixels, 6 in total, before the state changes.
     */
    public void tickCooldown() {
        if (!isMoveBlocked(game.map) && !canAttackFrom(game.map) && !hasTargetIn(game.map)) {
            moveStep(cooldown);
        }

        if (cooldown > 0) {
            cooldown--;
        } else {
            // Negative cooldowns are reset here. TimedSkill instances keep their current state
            // instead of returning to state 0.
            cooldown = 0;

            if (currentHealth <= 0) {
                setState(game, (byte) 4, true);
            } else if (!(this instanceof TimedSkill)) {
                setState(game, (byte) 0, true);
            }
        }
    }

    /**
     * Direction 0 adds to y, 1 subtracts from y, 2 adds to x and 3 subtracts from x; any other
     * value leaves the position unchanged.
     */
    public final void moveStep(byte speed) {
        switch (getDirection()) {
            case 0:
                setY((short) (getY() + speed));
                break;
            case 1:
                setY((short) (getY() - speed));
                break;
            case 2:
                setX((short) (getX() + speed));
                break;
            case 3:
                setX((short) (getX() - speed));
                break;
        }
    }

    /**
     * Probes the one-pixel line just outside the FACE_NONE box on the side of the current
     * direction, testing only its two end points. For an unknown direction, both probes fall on
     * (0,0).
     */
    public final boolean canAttackFrom(GameMap map) {
        int x = 0;
        int y = 0;
        int x2 = 0;
        int y2 = 0;
        switch (getDirection()) {
            case 0:
                x = getFrameX(AnimatedSprite.FACE_NONE);
                y = (getFrameY(AnimatedSprite.FACE_NONE) + getFrameHeight(AnimatedSprite.FACE_NONE)) + 1;
                x2 = x + getFrameWidth(AnimatedSprite.FACE_NONE);
                y2 = y;
                break;
            case 1:
                x = getFrameX(AnimatedSprite.FACE_NONE);
                y = getFrameY(AnimatedSprite.FACE_NONE) - 1;
                x2 = x + getFrameWidth(AnimatedSprite.FACE_NONE);
                y2 = y;
                break;
            case 2:
                x = (getFrameX(AnimatedSprite.FACE_NONE) + getFrameWidth(AnimatedSprite.FACE_NONE)) + 1;
                y = getFrameY(AnimatedSprite.FACE_NONE);
                x2 = x;
                y2 = y + getFrameHeight(AnimatedSprite.FACE_NONE);
                break;
            case 3:
                x = getFrameX(AnimatedSprite.FACE_NONE) - 1;
                y = getFrameY(AnimatedSprite.FACE_NONE);
                x2 = x;
                y2 = y + getFrameHeight(AnimatedSprite.FACE_NONE);
                break;
        }

        return map.isBlocked(x, y) || map.isBlocked(x2, y2);
    }

    /**
     * Looks for any other map object that the FACE_NONE box would touch after one more step of
     * getSpeed in the current direction.
     */
    public final boolean hasTargetIn(GameMap m) {
        for (byte i = 0; i < m.getObjectList().size(); i++) {
            AnimatedSprite t;

            if ((t = m.getObject(i)) != this) {
                if (tryAttackWithOffset(AnimatedSprite.FACE_NONE, t, AnimatedSprite.FACE_NONE)) {
                    return true;
                }
            }
        }

        return false;
    }

    public final boolean canTarget(Combatant next) {
        // Requires a different combatant with health left that is not in state 3 or 4.
        return (next != this && next.currentHealth > 0 && next.isAlive());
    }

    public boolean isAlive() {
        return (!isState((byte) 3) && !isState((byte) 4));
    }

    public final boolean attackTarget(Combatant target) {
        // Tests this sprite's box 2 against the target's box 1.
        return overlapsSprite(ACTION_ATTACK, target, ACTION_IDLE);
    }

    public final boolean overlapsSprite(byte thisFrame, AnimatedSprite with, byte withFrame) {
        // Returns false when the requested box index is beyond the current animation's frame
        // count.
        if (getFrameCount() <= thisFrame) {
            return false;
        }

        int x = 0;
        int y = 0;
        int w = 0;
        int h = 0;

        try {
            x = getFrameX(thisFrame);
            y = getFrameY(thisFrame);
            w = getFrameWidth(thisFrame);
            h = getFrameHeight(thisFrame);
        } catch (ArrayIndexOutOfBoundsException ex) {
            // the box index is not present in the current animation
            return false;
        }

        return AnimatedSprite.overlaps(x, y, w, h, with, withFrame);
    }

    /**
     * Works like overlapsSprite, but the box is shifted by getSpeed along the direction, so it
     * tests where the sprite would be after its next step.
     */
    private boolean tryAttackWithOffset(byte action, AnimatedSprite target, byte face) {
        int x = 0;
        int y = 0;
        int w = 0;
        int h = 0;

        try {
            x = getFrameX(action);
            y = getFrameY(action);
            w = getFrameWidth(action);
            h = getFrameHeight(action);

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
        } catch (ArrayIndexOutOfBoundsException ex) {
            // the box index is not present in the current animation
            return false;
        }

        return AnimatedSprite.overlaps(x, y, w, h, target, face);
    }

    /**
     * Worked example: attack 20, target speed2 8 and a random roll of +2 give 14. The bonus branch
     * adds 14>>1 = 7 for 21; otherwise 14 is taken through adjustHealth. A result of 0 or less
     * becomes 1.
     */
    public final void counterAttack(Combatant targ) {
        boolean s = false;
        int dmg;

        // If the target's evasion roll succeeds, nothing else happens to it.
        if (!(s = rollChance(targ.getMoveRange()))) {
            dmg = (getAttack() - targ.getSpeed2()) + MathUtil.randomInt(-3, 3);

            dmg = dmg <= 0 ? 1 : dmg;

            if (rollChance(getRange())) {
                int half = dmg >> 1;
                dmg += half;

                // The bonus path skips adjustHealth, but setCurrentHealth still floors health at
                // 0.
                targ.setCurrentHealth(targ.currentHealth - dmg);
            } else {
                targ.adjustHealth(-dmg);
            }

            // TimedSkill targets get no slide; other targets get 2 or 3, which tickCooldown uses
            // both as duration and as slide distance.
            if (targ instanceof TimedSkill) {
                targ.cooldown = 0;
            } else {
                targ.cooldown = getAttackAnim();
            }

            // The target takes the opposite of the attacker's direction, so its later moveStep
            // slides run along that new direction.
            targ.setDirection(this.game, MathUtil.oppositeDirection(getDirection()), false);
            targ.setState(game, (byte) 3, true);


            // Attaches a mode-0 effect, or keeps the existing one if it is already mode 0.
            targ.setTarget(0);

        }
    }

    public final void adjustHealth(int hpAdj) {
        if (hpAdj != 0) {
            if (hpAdj < 0) {
                // The delta is limited so health lands within 0 to maxHealth. For example, health
                // 5 with -12 becomes -5, giving 0.
                hpAdj = (currentHealth + hpAdj < 0) ? -currentHealth : hpAdj;
            } else {
                hpAdj = (currentHealth + hpAdj > maxHealth) ? (maxHealth - currentHealth) : hpAdj;
            }

            setCurrentHealth(currentHealth + hpAdj);
        }
    }

    public final void adjustEnergy(int amt) {
        if (amt != 0) {
            if (amt > 0) {
                // Positive amounts are capped at maxEnergy; negative amounts pass through and
                // setEnergy floors the result at 0.
                amt = energy + amt > maxEnergy ? maxEnergy - energy : amt;
            } else {
                amt = amt;
            }

            setEnergy(energy + amt);
        }
    }

    public final void setTarget(int mode) {
        // An effect of the same mode is kept as it is, without restarting; a different mode is
        // disposed before the new one is built.
        if (effect != null) {

            if (mode != effect.mode) {
                effect.dispose();
                effect = null;
            } else {
                return;
            }
        }

        effect = new TimedScreen(this.game, this, (byte) 3, (byte) mode);
    }

    public void getTopY() {
    }

    public void applyDirection(GameSession game) {
        // For getState2 values other than 2, 3 and 4, the facing is left unchanged before the
        // superclass applies it.
        switch (getState2()) {
            case 2:
                switch (getDirection()) {
                    case 0:
                        setFacing(ANIM_WALK_DOWN);
                        break;
                    case 1:
                        setFacing(ANIM_WALK_LEFT);
                        break;
                    case 2:
                        setFacing(ANIM_WALK_RIGHT);
                        break;
                    case 3:
                        setFacing(ANIM_WALK_UP);
                        break;
                }
                break;
            case 3:
                switch (getDirection()) {
                    case 0:
                        setFacing(ANIM_ATTACK_DOWN);
                        break;
                    case 1:
                        setFacing(ANIM_ATTACK_LEFT);
                        break;
                    case 2:
                        setFacing(ANIM_ATTACK_RIGHT);
                        break;
                    case 3:
                        setFacing(ANIM_ATTACK_UP);
                        break;
                }
                break;
            case 4:
                switch (getDirection()) {
                    case 0:
                        setFacing(ANIM_HURT_DOWN);
                        break;
                    case 1:
                        setFacing(ANIM_HURT_LEFT);
                        break;
                    case 2:
                        setFacing(ANIM_HURT_RIGHT);
                        break;
                    case 3:
                        setFacing(ANIM_HURT_UP);
                        break;
                }
                break;
        }

        super.applyDirection(game);
    }

    public void updateFrame(GameSession game) {
        // Order per frame: the cooldown tick runs only while getState2 is 3, then the effect
        // updates, then the superclass updates.
        switch (getState2()) {
            case 3:
                tickCooldown();
                break;
        }

        if (effect != null) {
            effect.updateFrame(game);
        }

        super.updateFrame(game);
    }

    public void render(GameSession game, Graphics g) {
        super.render(game, g);

        // Drawn after the sprite, so the effect appears on top of it.
        if (effect != null) {
            effect.render(game, g);
        }
    }
}
