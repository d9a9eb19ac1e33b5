package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import com.gardelin.midlet.GardeLinMidlet;

public class QuitPortalTest {
	@Test
	public void leftSoftOnThePortalPageAfterQuitRequestsThePortalAndEndsTheMidlet() {
		List<String> requests = new CopyOnWriteArrayList<>();
		org.microemu.app.ui.Message.addListener((level, title, text, e) -> requests.add(text));
		Phone.startToMenu();
		FrontEnd.open(6, QuitScreen.class);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitScreen(WapLogoScreen.class);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor(() -> GardeLinMidlet.getInstance() == null);
		Phone.waitFor(() -> requests.stream().anyMatch(t -> t.endsWith("http://portal.example/gamecms/go/jpgd")));
	}
}
