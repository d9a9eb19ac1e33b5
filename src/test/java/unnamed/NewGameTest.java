package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NewGameTest {
	@Test
	public void newGameLandsOnMapSix() {
		Phone.startToMenu();
		Phone.pressUntil(Phone.FIRE, OptionScreen.class);
		Phone.pressUntil(Phone.FIRE, IntroScreen.class);
		GameMenuScreen shell = (GameMenuScreen) Phone.pressUntil(Phone.LEFT_SOFT, GameMenuScreen.class);
		Phone.waitFor(() -> shell.session != null && shell.session.scene != null && shell.session.scene.getState() == 4);
		GameCanvas game = shell.session;
		System.out.println("map " + game.scene.getMapId() + " hero " + game.map.getX() + "," + game.map.getY() + " dir " + game.map.getDirection() + " stage " + game.controller.stage);
		assertEquals(6, game.scene.getMapId());
	}
}
