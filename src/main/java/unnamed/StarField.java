/*
 * Scrolling star background: each star is a three-int array of image index, x and y, moved upward
 * each time render draws it. render both draws and advances the field. It seeds a single star when
 * the list is empty and adds seven new ones at the bottom edge once the newest has risen far
 * enough. Nothing moves while the scene is frozen.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StarField {
	private GameCanvas gameCanvas;
	public byte type;
	private Vector stars;
	private Image starImages[];

	public StarField(GameCanvas gameCanvas, byte type) {
		this.gameCanvas = gameCanvas;
		this.type = type;

		loadImages();
	}

	private void loadImages() {
		this.stars = new Vector();
		try {
			switch (type) {
			// Only type 1 loads images: star1.png to star4.png, at indexes 0 to 3.
			case 1: {
				final byte STAR_COUNT = 4;
				starImages = new Image[STAR_COUNT];
				for (int i = 0; i < STAR_COUNT; i++)
					starImages[i] = Image.createImage(new StringBuffer().append(
							"/star").append(i + 1).append(".png").toString());
				break;
			}
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// each star is {image index, x, y}
	private int[] getStar(int index) {
		return (int[]) this.stars.elementAt(index);
	}

	public final void render(Graphics g) {
		g.setClip(0, 0, 240, 320);
		g.setColor(0x0);
		g.fillRect(0, 0, 240, 320);
		if (stars.size() > 0) {
			for (int i = 0; i < stars.size(); i++) {
				g.drawImage(starImages[getStar(i)[0]], getStar(i)[1], getStar(
						i)[2], 0);
				if (!gameCanvas.scene.isFrozen())
				switch (getStar(i)[0]) {
				case 1:
				case 2: {
					// Images 1 and 2 rise 4 and 6 pixels per render; images 0 and 3 rise 4 and 16.
					getStar(i)[2] -= (getStar(i)[0] + 1) << 1;
					break;
				}
				default:
					getStar(i)[2] -= (getStar(i)[0] + 1) << 2;
					break;
				}
				if (!gameCanvas.scene.isFrozen()
						&& getStar(i)[2] < -starImages[getStar(i)[0]]
								.getHeight()) {
					// A star is dropped once it is fully above the top; i is stepped back so the
					// next star, now at the same index, is not skipped.
					stars.removeElementAt(i);
					i--;
				}
			}

			// When the newest star's centre rises above y 300, seven stars are added at y 320,
			// with image and x taken from RandomUtil.randomRange.
			if (getStar(stars.size() - 1)[2]
					+ (starImages[getStar(stars.size() - 1)[0]].getHeight() >> 1) < 300) {
				final byte NEW_STARS = 7;
				for (int i = 0; i < NEW_STARS; i++) {
					stars.addElement(new int[] {
							RandomUtil.randomRange(0, 4),
							RandomUtil.randomRange(0, 240),
							320 });
				}
			}
		}

		else
			stars.addElement(new int[] { RandomUtil.randomRange(0, 4),
					RandomUtil.randomRange(0, 240),
					320 });
	}
}
