package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** # casts the selected spell (4 in all, chosen in turn with 9) when the hero has the MP for it. */
public class SkillTest {
	static GameCanvas game;
	static Player2 hero;
	static Monster bear;

	@BeforeClass
	public static void fight() {
		game = Arena.tameBears();
		hero = game.hero;
		bear = Arena.monster(12);
		bear.setMaxHp(1000000);
		bear.setDodgeChance(0);
	}

	static boolean hasAction(Unit unit, int type) {
		for (Object action : unit.getActions().toArray()) {
			if (((Actor) action).type == type) {
				return true;
			}
		}
		return false;
	}

	/** Casts the selected spell before the bear; returns the bear's loss. */
	static int cast(int cost, Runnable whileCast) {
		bear.restoreHp();
		hero.restoreMp();
		Phone.waitFor(() -> hero.isState((byte) 0) && bear.isState((byte) 0));
		Arena.before(bear, 24);
		Phone.press('#');
		assertTrue(hero.isState((byte) 10));
		assertEquals(hero.getMaxMp() - cost, hero.getMp());
		whileCast.run();
		Phone.waitFor(() -> {
			for (Object sprite : game.scene.getSprites().toArray()) {
				if (sprite instanceof MagicSpell) {
					return false;
				}
			}
			return true;
		});
		return bear.getMaxHp() - bear.getHp();
	}

	@Test
	public void eachSpellDoesItsWork() {
		hero.setHp(100);
		assertEquals(0, cast(200, () -> assertEquals(100 + hero.getMaxHp() / 5, hero.getHp()))); // water: heals a fifth of max HP
		Phone.press('9');
		int loss = cast(280, () -> {}); // fire: a fireball, 300 a hit
		assertTrue(loss > 0 && loss % 300 == 0);
		Phone.press('9');
		loss = cast(280, () -> {}); // earth: 120 a hit around the hero, and slows
		assertTrue(loss > 0 && loss % 120 == 0 && hasAction(bear, 3));
		Phone.press('9');
		byte speed = hero.getMoveSpeed();
		loss = cast(200, () -> assertEquals(speed + 2, hero.getMoveSpeed())); // wind: 80 a hit, and the hero moves faster
		assertTrue(loss > 0 && loss % 80 == 0);
		assertEquals(speed + 2, hero.getMoveSpeed()); // the haste outlasts the spell
	}

	@Test
	public void tooLittleMpCastsNothing() {
		Phone.waitFor(() -> hero.isState((byte) 0));
		hero.setMp(199);
		Phone.press('#');
		assertFalse(hero.isState((byte) 10));
		assertEquals(199, hero.getMp());
	}
}
