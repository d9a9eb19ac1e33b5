package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Bosses 10, 23 and 24 appear on their maps at their quest stage; their defeat moves the quest on. */
public class BossTest extends Arena {
	@BeforeClass
	public static void start() {
		newGame(false, 1, 50);
	}

	/** Enters the map at the stage and returns its only monster, the boss. */
	static StageBoss meet(GameCanvas game, int map, int stage, int kind) {
		game.controller.stage = (short) stage;
		Arena.toMap(map);
		assertEquals(1, game.scene.getMonsters().size());
		StageBoss boss = (StageBoss) game.scene.getMonster(0);
		assertEquals(kind, boss.imageIndex);
		return boss;
	}

	static void defeat(GameCanvas game, StageBoss boss, int nextStage) {
		Player2 hero = game.hero;
		boss.setHp(1);
		Phone.waitFor(() -> {
			hero.restoreHp(); // lives through the fight
			return !game.scene.getMonsters().contains(boss) || Arena.before(boss, 24) && Phone.press('5') && false;
		});
		Phone.waitFor(() -> game.controller.stage == nextStage); // set just after the boss leaves the list
	}

	@Test
	public void snakeLeavesSevenBagsTheHeroPicksUp() {
		int pieces = hero.firstFreeBagSlot();
		defeat(game, meet(game, 8, 13, 10), 14);
		Phone.waitFor(() -> {
			for (Object sprite : game.scene.getSprites().toArray()) {
				if (sprite instanceof Missile) {
					hero.setPosition(((Missile) sprite).getX(), ((Missile) sprite).getY()); // on the bag
					Phone.hold(Phone.LEFT);
					Phone.waitQuietly(() -> !game.scene.getSprites().contains(sprite), 1000);
					Phone.release(Phone.LEFT);
					return false;
				}
			}
			return true;
		});
		assertEquals(pieces + 3, hero.firstFreeBagSlot()); // equipment 7, 28 and 34 of the seven bags
	}

	@Test
	public void dragonRestsThreeSecondsBetweenAttacksAndFallsAtStageTwenty() {
		StageBoss dragon = meet(game, 13, 20, 23);
		dragon.lastHitTime = System.currentTimeMillis() - 1000; // attacked a second ago
		assertFalse(dragon.isReady());
		defeat(game, dragon, 21);
	}

	@Test
	public void rockGiantComesForTwentyKillsEachAndShakesTheGround() {
		game.controller.killCount = 20;
		game.controller.spare = 20;
		StageBoss giant = meet(game, 15, 23, 24);
		hero.restoreHp();
		hero.setPosition(giant.getX(), giant.getY() + 70);
		giant.setState(game, (byte) 7, true); // its stamp sends a shockwave
		Phone.waitFor(() -> hero.getHp() < hero.getMaxHp());
		boolean slowed = false;
		for (Object action : hero.getActions().toArray()) {
			slowed |= ((Actor) action).type == 3;
		}
		assertTrue(slowed);
		defeat(game, giant, 24);
		assertEquals(0, game.controller.killCount + game.controller.spare);
	}
}
