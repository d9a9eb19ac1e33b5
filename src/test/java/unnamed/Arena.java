package unnamed;

/**
 * Helpers of the combat tests: a new game, a map in play, the hero set before a monster.
 * A test class that extends it finds here the game and hero of its {@link #newGame}.
 */
abstract class Arena {
	static GameCanvas game;
	static Player2 hero;

	/** Starts the program and a new game (hard when asked), stage {@code stage}, hero level {@code level}. */
	static GameCanvas newGame(boolean hard, int stage, int level) {
		game = Phone.newGame(hard).session;
		hero = game.hero;
		game.controller.stage = (short) stage;
		game.hero.setLevel(level);
		return game;
	}

	/** A new game with a level 1 hero on map 16, among bears that stand still. */
	static GameCanvas tameBears() {
		newGame(false, 1, 1);
		toMap(16);
		tame();
		return game;
	}

	/** Takes the hero to map {@code id} (as a world-map choice does) and waits until it is in play. */
	static MapScene toMap(int id) {
		game.scene.running = true;
		game.scene.switchMap((byte) id);
		Phone.waitFor(() -> game.scene.getMapId() == id && game.scene.getState() == 4);
		return game.scene;
	}

	/** The first monster of kind {@code kind} on the map, once its spawn blink is over. */
	static Monster monster(int kind) {
		Monster found = null;
		for (Object monster : game.scene.getMonsters().toArray()) {
			if (found == null && ((Monster) monster).imageIndex == kind) {
				found = (Monster) monster;
			}
		}
		Monster m = found;
		Phone.waitFor(() -> m.stunTicks == 0);
		return m;
	}

	/** Monsters on the map stand still and never strike. */
	static void tame() {
		for (Object monster : game.scene.getMonsters().toArray()) {
			((Monster) monster).actionDelay = Long.MAX_VALUE;
			((Monster) monster).attackCooldown = Long.MAX_VALUE;
		}
	}

	/** Puts the hero {@code gap} px below the monster, facing it. */
	static boolean before(Monster m, int gap) {
		game.hero.setPosition(m.getX(), m.getY() + gap);
		game.hero.setDirection(game, (byte) 0, true);
		return true;
	}
}
