/*
 * Buys and sells at the merchants of maps 4 and 3 with key presses on the shell shared from
 * InGame, checking gold, slots and messages. Before each test the shop is closed with up to three
 * right-soft presses, and the bag and equip slots are emptied, so each case starts with no items
 * whatever ran before.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ShopTest extends InGame {
	private static GameCanvas game;

	@BeforeClass
	public static void start() {
		game = shell.session;
		game.controller.stage = 0; // past the opening walk, whose talk starts wherever the hero is above y 290
	}

	@Before
	public void closeShopAndEmptyBags() {
		// Capped at three presses so a menu that stays open cannot loop forever.
		for (int i = 0; i < 3 && game.scene.isMenuOpen(); i++) {
			InGame.keys(Phone.RIGHT_SOFT);
		}
		Arrays.fill(hero.getBagSlots(), null);
		Arrays.fill(hero.getEquipSlots(), null);
		shell.message = null;
	}

	/** Goes to the shop map (4 goods, 3 arms) and talks to its merchant. */
	private static void talkToMerchant(int map) {
		if (game.scene.getMapId() != map) {
			game.scene.switchMap((byte) map);
			Phone.waitFor(() -> game.scene.getMapId() == map && game.scene.getState() == 4);
		}
		// Standing on unit 0's position lets FIRE start its talk; the assert fails the test when
		// no menu opened.
		hero.setX(game.scene.getUnit(0).getX());
		hero.setY(game.scene.getUnit(0).getY());
		InGame.keys(Phone.FIRE);
		assertTrue(game.scene.isMenuOpen());
	}

	@Test
	public void buyingTakesThePriceAndAddsTheItems() {
		hero.setGold(1000);
		talkToMerchant(4);
		InGame.keys('5', '5', '5', '5', '6', '5', '5');
		// 1000 - 800: 200 gold went for a stack of two, level 2, of type 40.
		assertEquals(800, hero.getGold());
		assertEquals(40, hero.getEquipSlots()[0].getType());
		assertEquals(2, hero.getEquipSlots()[0].level);
	}

	@Test
	public void tooLittleGoldOrAFullBagGetsTheCodesMessage() {
		hero.setGold(50);
		talkToMerchant(4);
		InGame.keys('5', '5', '5', '5', '5', '5');
		assertEquals(50, hero.getGold());
		assertNull(hero.getEquipSlots()[0]);
		assertEquals("金钱不够", shell.message);
		// Sixteen items, ids 49 to 64, are added so the bag has no room for the next purchase.
		for (int id = 49; id < 65; id++) {
			hero.addItemSilently(id);
		}
		hero.setGold(1000);
		InGame.keys('5', '5', '5', '5');
		assertEquals("背包已满", shell.message);
	}

	@Test
	public void sellingPaysHalfForUpToTheWholeStack() {
		hero.setGold(0);
		for (int i = 0; i < 3; i++) {
			hero.addItemSilently(41);
		}
		talkToMerchant(4);
		InGame.keys('5', '8', '5', '5', '5', '6', '6', '6', '5', '5');
		// The three type-41 items sell for 300 gold in all, and the slot is empty afterwards.
		assertEquals(300, hero.getGold());
		assertNull(hero.getEquipSlots()[0]);
	}

	@Test
	public void theArmsShopSellsTheLastPieceOfChapterFiveAndBuysItBack() {
		hero.setGold(10000);
		game.scene.showChapter(5);
		talkToMerchant(3);
		InGame.keys('5', '5');
		for (int i = 0; i < 16; i++) {
			InGame.keys('8');
		}
		InGame.keys('5', '5', '5');
		assertEquals(38, hero.getBagSlots()[0].getType());
		// 10000 gold is exactly the price, leaving 0; selling the piece back brings half, 5000.
		assertEquals(0, hero.getGold());
		InGame.keys(Phone.RIGHT_SOFT);
		talkToMerchant(3);
		InGame.keys('5', '8', '5', '5', '5', '5');
		assertNull(hero.getBagSlots()[0]);
		assertEquals(5000, hero.getGold());
	}
}
