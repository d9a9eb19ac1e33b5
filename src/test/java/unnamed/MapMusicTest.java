package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MapMusicTest {
	@Test
	public void enteringAMapPlaysItsTrack() {
		GameCanvas game = OnMap.newGame();
		LogoScreen.musicEnabled = true;
		game.controller.stage = -3; // past the tutorial
		OnMap.walkInto(game, 162, 74, Phone.UP);
		assertEquals(0, game.scene.getMapId());
		assertEquals(2, ((byte[]) OnMap.field(LogoScreen.class, Phone.canvas.sceneManager.getHandler((byte) 5), "currentTrack"))[0]);
	}
}
