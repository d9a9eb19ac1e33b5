package unnamed;

import org.junit.Test;

import com.gardelin.midlet.GardeLinMidlet;

public class QuitTest {
	@Test
	public void confirmShowsThePortalPageWhereRightSoftEndsTheMidlet() {
		Phone.startToMenu();
		FrontEnd.open(6, QuitScreen.class);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitScreen(WapLogoScreen.class);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor(() -> GardeLinMidlet.getInstance() == null);
	}
}
