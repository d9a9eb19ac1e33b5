/**
 * Stationary monster kind that attacks the player from its own update whenever the player is not
 * casting and tryAttack on the player succeeds; wander, chase and useSkill do nothing. Touching it
 * during action 3 switches on an active flag that lasts 10 updates and returns it to action 0.
 * isAvailable reports false while that flag is set or while action 3 or 4 runs.
 */
public final class Buff extends Monster {
    private boolean active;
    private byte duration;

    public Buff(GameScreen screen, int cx, int cy, byte track) {
        super(screen, cx, 100, (byte) 14);
        setKind(14);
        // Health scales with the difficulty factor, for example 14000 at difficulty 2.
        setHp(7000 * Monster.getDifficulty());
        setAttack(300);
        setupSprite();
        loadAnimations();
        setStats(480, 10, 10, 330, 30);
        attackWindow = 3000L;
        range = 180;
        cooldown2 = 500L;
        faceDirection(this.screen, (byte) 1, false);
        performAction(this.screen, (byte) 0, false);
        animate(this.screen);
    }

    public final void update(GameScreen game) {

        // The count drops before the test, so after setActive(10, true) the flag clears on the
        // tenth update.
        if ((active) && (--duration <= 0)) {
            setActive(0, false);
        }

        onTurn();
        super.update(game);
    }

    private void setActive(int duration, boolean active) {
        this.active = active;

        // A request can only lengthen the remaining time; a shorter one leaves the current count
        // in place.
        if ((active) && (this.duration < duration)) {
            this.duration = (byte) duration;
        }
    }

    public final boolean isAvailable() {
        if ((!isAction((byte) 3)) && (!isAction((byte) 4)) && (!active)) {
            return true;
        }
        return false;
    }

    public final byte getHitTop() {
        return 6;
    }

    public final void onTurn() {
        if ((!screen.player.isCasting()) && (tryAttack(screen.player))) {
            strike(screen.player);
        }
    }

    public final void wander() {
    }

    public final void chase() {
    }

    /**
     * Action 3 starts the active period and goes back to idle, action 4 uses the base touch
     * handling, and other actions only refresh the sprite state.
     */
    public final void onTouch(GameScreen game) {
        switch (getAction()) {
            case 3:
                setActive(10, true);
                performAction(game, (byte) 0, false);
                break;
            case 4:
                super.onTouch(game);
        }

        animate(game);
    }

    public final void animate(GameScreen game) {
        switch (getAction()) {
            case 0:
            case 3:
            case 4:
                setState(0);
                break;
            case 1:
            default:
                break;
            case 2:
                setState(1);
        }
    }

    public final void useSkill() {
    }

    /**
     * The menu gets the kind first, then the base end-of-turn logic runs, and only after that is
     * the quest stage set to 14 for kind 14.
     */
    public final void onTurnEnd() {
        this.screen.menu.handleKey(kind);
        super.onTurnEnd();
        Dialogue quests = this.screen.quests;
        if (kind == 14) {
            quests.stage = 14;
        }
    }
}
