/*
 * Sets up a new game with a known hero, saves it from the system page, quits to the main menu and
 * loads the slot again. It then checks that the restored hero prints the same as the saved one.
 * The hero method turns everything a save keeps into one string, so a single equality compares it
 * all. The second slot, left empty, must leave the slot screen open without setting the load flag.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ContinueTest {
	/** What a save must give back: place, level, HP, MP, gold, stats, gear, bag, items, quest stage, chapter. */
	static String hero(GameCanvas game) {
		Player2 p = game.hero;
		StringBuilder s = new StringBuilder().append(game.scene.getMapId()).append(' ').append(p.getX()).append(',').append(p.getY())
				.append(" d").append(p.getDirection()).append(" lv").append(p.getLevel()).append(" hp").append(p.getHp()).append('/').append(p.getMaxHp())
				.append(" mp").append(p.getMp()).append('/').append(p.getMaxMp()).append(" rage").append(p.getRage()).append(" exp").append(p.getExp())
				.append(" gold").append(p.getGold()).append(" stats").append(p.getTotalAttack()).append(',').append(p.getTotalSpeed()).append(',').append(p.getTotalDefense()).append(',')
				.append(p.getTotalCrit()).append(',').append(p.getTotalLuck()).append(" quest").append(game.controller.stage)
				.append(" chapter").append(game.scene.getCursor()).append(" worn");
		// Empty worn positions print as a dash, so the position of each piece counts. Empty bag
		// and item slots are skipped, so only filled slots and their order count.
		for (ItemStats item : p.getEquippedItems()) {
			s.append(' ').append(item == null ? "-" : "" + item.getType());
		}
		s.append(" bag");
		for (ItemStats item : p.getBagSlots()) {
			s.append(item == null ? "" : " " + item.getType());
		}
		s.append(" items");
		// Each item prints its level after an x, so a stack's count is part of the comparison.
		for (LeveledItem item : p.getEquipSlots()) {
			s.append(item == null ? "" : " " + item.getType() + "x" + item.level);
		}
		return s.toString();
	}

	@Test
	public void continueGivesBackTheSavedHeroAndAnEmptySlotLoadsNothing() {
		GameMenuScreen shell = Phone.newGame(false);
		GameCanvas game = shell.session;
		// The stage, map, stats and items set next differ from a fresh game's, so a load that
		// dropped any of them changes the string.
		game.controller.stage = 3;
		game.scene.switchMap((byte) 1);
		// Waits until map 1 is loaded and in state 4 before setting the position, so setPosition
		// acts on the new map.
		Phone.waitFor(() -> game.scene.getMapId() == 1 && game.scene.getState() == 4);
		Player2 p = game.hero;
		p.setPosition(250, 560);
		p.setLevel(7);
		p.setMaxHp(900);
		p.setHp(800);
		p.setMp(300);
		p.setExp(33);
		p.setGold(30);
		p.setBaseAttack(111);
		p.setBaseSpeed(122);
		p.setBaseDefense(133);
		p.setBaseCrit(144);
		p.setBaseLuck(155);
		p.addItemSilently(7);
		p.addItemSilently(45);
		p.addItemSilently(45);
		p.addItemSilently(50);
		game.scene.setCursor(2);
		// Opens the system page (row 5), and 5 opens the save screen. The string is taken while
		// that screen is open, before FIRE writes the slot.
		InGame.page(shell, 5);
		InGame.keys('5');
		Phone.waitScreen(SaveScreen.class);
		String saved = hero(game);
		InGame.keys(Phone.FIRE);
		Phone.pressUntil(Phone.RIGHT_SOFT, GameMenuScreen.class);
		InGame.keys('8', '8', '8', '5', '5');
		Phone.waitScreen(MenuScreen.class);

		// Carousel entry 1 opens the same save screen from the main menu. The first slot's row
		// shows the saved level; the second shows the empty-slot text.
		SaveScreen slots = (SaveScreen) FrontEnd.open(1, SaveScreen.class);
		assertArrayEquals(new Object[] { "级别: 7", "存档为空" }, SaveTest.drawn(slots).subList(0, 2).toArray());
		// Confirming the empty second slot must load nothing: the slot screen stays and the load
		// flag stays false.
		InGame.keys(Phone.DOWN, Phone.FIRE);
		assertEquals(slots, Phone.canvas.screen);
		assertFalse(GameCanvas.loadSaved);
		InGame.keys(Phone.UP, Phone.FIRE);
		// Back on the first slot, FIRE loads it, and the resumed shell's session must print
		// exactly what was saved.
		GameMenuScreen resumed = Phone.inPlay((GameMenuScreen) Phone.waitScreen(GameMenuScreen.class));
		assertEquals(saved, hero(resumed.session));
	}
}
