/*
 * Runs an intro screen that shows a centred logo, waits for a key choosing music on or off, then
 * plays a short sprite animation over a text image before switching to scene 10. tick drives a
 * three-state machine (delay, music prompt, animation) and recomputes every sprite position from
 * the loaded image sizes, while render draws whatever the current state and stage call for, so
 * tick must run once before render shows anything. MIDI playback lives in static fields, so
 * stopMusic and the scene-music methods act on one player for the whole program.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class LogoScreen extends Screen
{
	/**
	 * Number of images loaded with logoPrefix; indices 0 to 10 are used: 0 as full-screen
	 * background, 1 and 3 for the logo, 2 for the text, and 3 to 10 for the animated sprites.
	 */
	private int imageCount = 11;
	private Image[] images = new Image[imageCount];
	private String logoPrefix = "logo/Logo_";
	/**
	 * 0 counts the opening delay, 1 waits for the music choice key, 2 runs the stage animation;
	 * only keyPressed moves it from 1 to 2.
	 */
	private byte state = 0;
	/**
	 * Animation step from 0 to 12; tick advances it only in state 2 and sets sprite positions for
	 * it, while render uses it to pick which sprites to draw.
	 */
	private byte stage = 0;
	/**
	 * Counts ticks in state 0; state becomes 1 on the tick it first exceeds 30, that is the 31st
	 * tick.
	 */
	private byte waitTicks = 0;
	/**
	 * Ticks spent on the current stage; reset to 0 at each stage step, and once stage is 12 it
	 * counts the final hold.
	 */
	private byte stageTicks = 0;
	/**
	 * A stage lasts stageTickLimit + 1 ticks because the counter must exceed it: 4 ticks with the
	 * value 3, so stage 12 is reached after 48 ticks in state 2.
	 */
	private byte stageTickLimit = 3;
	/**
	 * Column and row anchors for the animated sprites, derived each tick from the text image and
	 * icon sizes.
	 */
	private int leftX;
	private int midX;
	private int rightX;
	private int centerY;
	private int logoWidth;
	/**
	 * Position fields left at 0 mean not placed yet: each draw helper skips its sprite unless both
	 * X and Y are non-zero, and once set a position is kept through later stages until a stage
	 * overwrites it.
	 */
	private int logoX;
	private int logoY;
	private int textWidth;
	private int textHeight;
	private int textX;
	private int textY;
	private int iconWidth;
	private int iconHeight;
	private int iconX;
	private int iconY;
	private int frameWidth;
	private int frameHeight;
	private int frameX;
	private int frameY;
	private int badgeWidth;
	private int badgeHeight;
	private int badgeX;
	private int badgeY;
	private int buttonWidth;
	private int buttonHeight;
	private int buttonX;
	private int buttonY;
	private int altWidth;
	private int altHeight;
	private int altX;
	private int altY;
	private int hintWidth;
	private int hintHeight;
	private int hintX;
	private int hintY;
	private int tagWidth;
	private int tagHeight;
	private int tagX;
	private int tagY;
	private int endWidth;
	private int endHeight;
	private int endX;
	private int endY;
	/**
	 * Two images loaded with soundPrefix, used only for the music prompt in state 1; null until
	 * the first tick, which render takes as the sign that nothing is loaded.
	 */
	private Image[] introImages;
	private String soundPrefix = "z_TT_Sound_";
	/**
	 * 1 after the player chose music on, 0 after choosing off.
	 */
	public byte musicFlag = 0;
	/**
	 * Static, so a single MIDI player and its playing flag outlive this screen and are shared by
	 * every caller of stopMusic and the scene-music methods.
	 */
	private static Player player = null;
	private static boolean playing = false;
	/**
	 * Set by the state 1 key choice; playMusic does nothing while it is false.
	 */
	public static boolean musicEnabled = false;
	private byte trackOne = 1;
	private byte trackTwo = 2;
	private byte trackThree = 3;
	private byte trackFour = 4;
	/**
	 * Last track number recorded by playSceneMusicAndRemember, compared in playMusicNumber to
	 * avoid restarting a track that is already playing.
	 */
	private byte[] currentTrack = new byte[1];

	/**
	 * Draws image 1 at the centred logo position and image 3 centred on the 240 by 320 screen
	 * (anchor 3 is horizontal and vertical centre); the clip is reset to the full screen first
	 * because the other helpers leave a narrow clip.
	 */
	private void drawLogo(Graphics graphics)
	{
		if (this.logoX != 0 && this.logoY != 0)
		{
			graphics.setClip(0, 0, 240, 320);
			SpriteEffect.drawImageFrame(graphics, this.images, 1, this.logoX, this.logoY);
			graphics.drawImage(this.images[3], 120, 160, 3);
		}
	}

	/**
	 * Clips to the sprite's own rectangle before drawing so nothing outside it is painted; the
	 * other helpers below follow the same pattern with their own image index.
	 */
	private void drawIcon(Graphics graphics)
	{
		if (this.iconX != 0 && this.iconY != 0)
		{
			graphics.setClip(this.iconX, this.iconY, this.iconWidth, this.iconHeight);
			SpriteEffect.drawImageFrame(graphics, this.images, 3, this.iconX, this.iconY);
		}
	}

	private void drawFrame(Graphics graphics)
	{
		if (this.frameX != 0 && this.frameY != 0)
		{
			graphics.setClip(this.frameX, this.frameY, this.frameWidth, this.frameHeight);
			SpriteEffect.drawImageFrame(graphics, this.images, 4, this.frameX, this.frameY);
		}
	}

	private void drawBadge(Graphics graphics)
	{
		if (this.badgeX != 0 && this.badgeY != 0)
		{
			graphics.setClip(this.badgeX, this.badgeY, this.badgeWidth, this.badgeHeight);
			SpriteEffect.drawImageFrame(graphics, this.images, 5, this.badgeX, this.badgeY);
		}
	}

	private void drawButton(Graphics graphics)
	{
		if (this.buttonX != 0 && this.buttonY != 0)
		{
			graphics.setClip(this.buttonX, this.buttonY, this.buttonWidth, this.buttonHeight);
			SpriteEffect.drawImageFrame(graphics, this.images, 6, this.buttonX, this.buttonY);
		}
	}

	private void drawAltButton(Graphics graphics)
	{
		if (this.altX != 0 && this.altY != 0)
		{
			graphics.setClip(this.altX, this.altY, this.altWidth, this.altHeight);
			SpriteEffect.drawImageFrame(graphics, this.images, 8, this.altX, this.altY);
		}
	}

	private void drawHint(Graphics graphics)
	{
		if (this.hintX != 0 && this.hintY != 0)
		{
			graphics.setClip(this.hintX, this.hintY, this.hintWidth, this.hintHeight);
			SpriteEffect.drawImageFrame(graphics, this.images, 7, this.hintX, this.hintY);
		}
	}

	private void drawTag(Graphics graphics)
	{
		if (this.tagX != 0 && this.tagY != 0)
		{
			graphics.setClip(this.tagX, this.tagY, this.tagWidth, this.tagHeight);
			SpriteEffect.drawImageFrame(graphics, this.images, 9, this.tagX, this.tagY);
		}
	}

	/**
	 * Does nothing while a player exists, so a different track needs stopMusic first; loop count
	 * -1 repeats the track without end, and realize then prefetch prepare it so start can begin
	 * quickly. Any exception is only printed.
	 */
	private void loadMusic(String name)
	{
		try {
			if (player != null)
				return;

			player = Manager.createPlayer(this.getClass().getResourceAsStream(name), "audio/midi");
			player.realize();
			player.setLoopCount(-1);
			player.prefetch();
		} catch (Exception e) {
			System.out.println("load music error!");
		}
	}

	/**
	 * Stops, frees and closes the player, then clears playing and player so the next loadMusic
	 * creates a fresh one.
	 */
	public static void stopMusic()
	{
		try {
			if (player == null)
				return;

			player.stop();
			player.deallocate();
			player.close();
			playing = false;
			player = null;
			System.gc();
		} catch (Exception e) {
			System.out.println("close music error!");
		}
	}

	/**
	 * Starts the current player once; the playing flag keeps repeated calls from restarting it.
	 * Needs loadMusic to have created a player first, otherwise start throws and the exception is
	 * printed.
	 */
	private static void playMusic()
	{
		if (!musicEnabled)
			return;

		try {
			if (playing)
				return;

			player.start();
			playing = true;
		} catch (Exception e) {
			System.out.println("play error" + e);
		}
	}

	/**
	 * Skips the call when the same non-zero track is recorded in currentTrack and still playing;
	 * otherwise stops any playing track and loads /z_TT_Music_<number>.mid. Number 0 never matches
	 * the skip test, so it always stops and reloads; tick calls it with 0 when the intro ends.
	 */
	public final void playMusicNumber(int number)
	{
		if (number != 0 && this.currentTrack[0] == number && playing)
			return;

		if (playing)
			stopMusic();

		loadMusic("/z_TT_Music_" + number + ".mid");
		playMusic();
	}

	/**
	 * Maps a scene id to one of four track numbers and starts it only if nothing is playing;
	 * unlisted ids such as 3 or 4 play nothing. Example: scene 8 selects trackThree and loads
	 * /z_TT_Music_3.mid. Unlike playSceneMusicAndRemember, it leaves currentTrack unchanged.
	 */
	public final void playSceneMusic(byte sceneId)
	{
		if (playing)
			return;

		switch (sceneId) {
			case 0:
				loadMusic("/z_TT_Music_" + this.trackTwo + ".mid");
				playMusic();
				return;
			case 1:
			case 2:
				loadMusic("/z_TT_Music_" + this.trackOne + ".mid");
				playMusic();
				return;
			case 5:
			case 8:
			case 11:
			case 13:
			case 15:
				loadMusic("/z_TT_Music_" + this.trackThree + ".mid");
				playMusic();
				return;
			case 9:
			case 10:
			case 12:
			case 14:
			case 16:
			case 17:
			case 18:
				loadMusic("/z_TT_Music_" + this.trackFour + ".mid");
				playMusic();
				return;
			default:
				return;
		}
	}

	/**
	 * Same scene-to-track mapping as playSceneMusic, but goes through playMusicNumber and records
	 * the track afterwards, so a later call for a scene sharing that track is skipped while it
	 * still plays. Example: scenes 9 and 10 both map to track 4, so moving from 9 to 10 keeps the
	 * music running.
	 */
	public final void playSceneMusicAndRemember(byte sceneId)
	{
		switch (sceneId) {
			case 0:
				playMusicNumber(this.trackTwo);
				this.currentTrack[0] = this.trackTwo;
				return;
			case 1:
			case 2:
				playMusicNumber(this.trackOne);
				this.currentTrack[0] = this.trackOne;
				return;
			case 5:
			case 8:
			case 11:
			case 13:
			case 15:
				playMusicNumber(this.trackThree);
				this.currentTrack[0] = this.trackThree;
				return;
			case 9:
			case 10:
			case 12:
			case 14:
			case 16:
			case 17:
			case 18:
				playMusicNumber(this.trackFour);
				this.currentTrack[0] = this.trackFour;
				return;
			default:
				return;
		}
	}

	public LogoScreen(GameCanvas2 canvas)
	{
		super(canvas);
	}

	public final void dispose()
	{
	}

	public final void tick()
	{
		// Images load lazily on the first tick; the null and images[0] checks keep later ticks
		// from loading them again.
		if (this.introImages == null) {
			this.introImages = new Image[2];
			SpriteEffect.loadImages(this.introImages, 2, this.soundPrefix);
		}

		if (this.images[0] == null)
			SpriteEffect.loadImages(this.images, this.imageCount, this.logoPrefix);

		// Sizes and positions are recomputed on every tick from the loaded images. Example: a logo
		// 200 wide gives logoX = (240 - 200) / 2 = 20.
		this.logoWidth = SpriteEffect.imageWidth(this.images, 1);
		int logoHeight = SpriteEffect.imageHeight(this.images, 1);
		this.logoX = (240 - this.logoWidth) / 2;
		this.logoY = (320 - logoHeight) / 2;
		this.textWidth = SpriteEffect.imageWidth(this.images, 2);
		this.textHeight = SpriteEffect.imageHeight(this.images, 2);
		this.textX = (240 - this.textWidth) / 2;
		this.textY = (320 - this.textHeight) / 2 - 5;
		this.iconWidth = SpriteEffect.imageWidth(this.images, 3);
		this.iconHeight = SpriteEffect.imageHeight(this.images, 3);
		this.frameWidth = SpriteEffect.imageWidth(this.images, 4);
		this.frameHeight = SpriteEffect.imageHeight(this.images, 4);
		this.badgeWidth = SpriteEffect.imageWidth(this.images, 5);
		this.badgeHeight = SpriteEffect.imageHeight(this.images, 5);
		this.buttonWidth = SpriteEffect.imageWidth(this.images, 6);
		this.buttonHeight = SpriteEffect.imageHeight(this.images, 6);
		this.altWidth = SpriteEffect.imageWidth(this.images, 8);
		this.altHeight = SpriteEffect.imageHeight(this.images, 8);
		this.hintWidth = SpriteEffect.imageWidth(this.images, 7);
		this.hintHeight = SpriteEffect.imageHeight(this.images, 7);
		this.tagWidth = SpriteEffect.imageWidth(this.images, 9);
		this.tagHeight = SpriteEffect.imageHeight(this.images, 9);
		this.endWidth = SpriteEffect.imageWidth(this.images, 10);
		this.endHeight = SpriteEffect.imageHeight(this.images, 10);
		// Three columns across the text image: with textX 50 and iconWidth 20, leftX = 62, midX =
		// 62 + 20 + 3 = 85 and rightX = 62 + 40 + 8 = 110; centerY centres an icon-high sprite on
		// the text image.
		this.leftX = this.textX + 12;
		this.midX = this.leftX + this.iconWidth + 3;
		this.rightX = this.leftX + (this.iconWidth << 1) + 8;
		this.centerY = this.textY + (this.textHeight - this.iconHeight) / 2;

		// Each stage sets only the positions it changes; stage 2 has no case, so the stage 1
		// positions stay, and render draws no sprites for it.
		switch (this.stage) {
			case 0:
				this.iconX = this.leftX;
				this.iconY = this.centerY;
				this.frameX = this.midX;
				this.frameY = this.centerY + 7;
				this.badgeX = this.rightX;
				this.badgeY = this.centerY + 7;
				break;
			case 1:
				this.iconX = this.leftX;
				this.iconY = this.centerY + 9;
				this.frameX = this.midX;
				this.frameY = this.centerY + 7 + 9;
				this.badgeX = this.rightX;
				this.badgeY = this.centerY + 7 + 9;
				break;
			case 3:
				this.buttonX = this.midX;
				this.buttonY = this.centerY - (this.buttonHeight - this.iconHeight) / 2;
				break;
			case 4:
				this.buttonX = this.midX;
				this.buttonY = this.centerY - (this.buttonHeight - this.iconHeight) / 2 - 10;
				this.altX = this.leftX - 2;
				this.altY = this.centerY - 8;
				this.hintX = this.rightX - 2;
				this.hintY = this.centerY - 8;
				break;
			case 5:
				this.buttonX = this.midX;
				this.buttonY = this.centerY - (this.buttonHeight - this.iconHeight) / 2 + 10;
				this.altX = this.rightX - 2;
				this.altY = this.centerY - 8;
				this.hintX = this.leftX - 2;
				this.hintY = this.centerY - 8;
				break;
			case 6:
				this.buttonX = this.midX;
				this.buttonY = this.centerY - (this.buttonHeight - this.iconHeight) / 2 - 10;
				this.altX = this.leftX - 2;
				this.altY = this.centerY - 8;
				this.hintX = this.rightX - 2;
				this.hintY = this.centerY - 8;
				break;
			case 7:
				this.iconX = this.midX;
				this.iconY = this.centerY - 10;
				this.buttonX = this.rightX;
				this.buttonY = this.centerY - (this.buttonHeight - this.iconHeight) / 2 - 10;
				break;
			case 8:
				this.iconX = this.midX;
				this.iconY = this.centerY + 10;
				this.buttonX = this.rightX;
				this.buttonY = this.centerY - (this.buttonHeight - this.iconHeight) / 2;
				break;
			case 9:
				this.iconX = this.midX;
				this.iconY = this.centerY;
				this.buttonX = this.leftX;
				this.buttonY = this.centerY - (this.buttonHeight - this.iconHeight) / 2 + 10;
				break;
			case 10:
				this.iconX = this.midX;
				this.iconY = this.centerY;
				this.tagX = this.leftX;
				this.tagY = this.centerY - 10;
				break;
			case 11:
				this.iconX = this.midX;
				this.iconY = this.centerY;
				this.tagX = this.leftX;
				this.tagY = this.centerY + 10;
				this.buttonX = this.rightX;
				this.buttonY = this.centerY - (this.buttonHeight - this.iconHeight) / 2 + 10;
				break;
			case 12:
				this.iconX = this.midX;
				this.iconY = this.centerY;
				this.tagX = this.leftX;
				this.tagY = this.centerY;
				this.endX = this.rightX;
				this.endY = this.centerY;
				break;
		}

		// The layout above runs in every state, but state 0 only counts its delay here, and state
		// 1 waits for keyPressed.
		if (this.state == 0) {
			this.waitTicks++;
			if (this.waitTicks > 30)
				this.state = 1;
			return;
		}

		if (this.state == 2) {
			if (this.stage < 12) {
				this.stageTicks++;
				if (this.stageTicks > this.stageTickLimit) {
					this.stageTicks = 0;
					this.stage++;
					if (this.stage > 12)
						this.stage = 12;
				}
			} else {
				// Once stage 12 is reached the counter runs again from 0, and on the 51st tick the
				// intro ends.
				this.stageTicks++;
				if (this.stageTicks > 50) {
					// Only with music on, replaces the intro track with track 0; then switches to
					// scene 10 and frees both image sets.
					if (musicEnabled)
						this.playMusicNumber(0);
					this.manager.switchScene((byte) 10);
					SpriteEffect.releaseImages(this.introImages, 2);
					SpriteEffect.releaseImages(this.images, this.imageCount);
					// Sets shared TextStyle values for the next scene before leaving.
					TextStyle.volume = 255;
					TextStyle.menuState = 0;
				}
			}
		}
	}

	/**
	 * Only state 1 reacts. Key -6 turns music on and starts track 10 with loop count 1, or starts
	 * the existing player as it is if one is already loaded; key -7 turns music off and stops any
	 * player. Both move to state 2 and begin the animation.
	 */
	public final void keyPressed(int keyCode)
	{
		if (this.state == 1) {
			if (keyCode == -6) {
				musicEnabled = true;
				try {
					if (player == null) {
						player = Manager.createPlayer(this.getClass().getResourceAsStream("/z_TT_Music_10.mid"), "audio/midi");
						player.realize();
						player.setLoopCount(1);
						player.prefetch();
					}
					playing = true;
					player.start();
				} catch (Exception e) {
					System.out.println("load music error!");
				}
				this.musicFlag = 1;
				this.state = 2;
				return;
			}

			if (keyCode == -7) {
				musicEnabled = false;
				stopMusic();
				this.musicFlag = 0;
				this.state = 2;
			}
		}
	}

	public final void keyReleased(int keyCode)
	{
	}

	/**
	 * Draws nothing until tick has loaded introImages; after that it paints image 0 over the full
	 * screen as background, then the layer for the current state.
	 */
	public final void render(Graphics graphics)
	{
		if (this.introImages != null) {
			graphics.setClip(0, 0, 240, 320);
			SpriteEffect.drawImageFrame(graphics, this.images, 0, 0, 0);
			switch (this.state) {
				case 0:
					this.drawLogo(graphics);
					return;
				case 1:
					this.drawLogo(graphics);
					graphics.setClip(0, 0, 240, 320);
					// Anchor 17 is top with horizontal centre, 40 is bottom-right and 36 is
					// bottom-left, so the prompt sits near the bottom edge with an image in each
					// lower corner.
					graphics.drawImage(this.introImages[0], 120, 276, 17);
					graphics.drawImage(this.introImages[1], 238, 318, 40);
					graphics.drawImage(this.introImages[1], 2, 318, 36);
					// The 11 by 11 clips each show one part of introImages[0]: drawn at x 7 the
					// clip shows its left 11 columns, drawn at x 211 with the clip at 222 it shows
					// columns 11 to 21.
					graphics.setClip(7, 302, 11, 11);
					graphics.drawImage(this.introImages[0], 7, 302, 20);
					graphics.setClip(222, 302, 11, 11);
					graphics.drawImage(this.introImages[0], 211, 302, 20);
					graphics.setClip(0, 0, 240, 320);
					return;
				case 2:
					// The text image is drawn in every stage of state 2, under the sprites that
					// follow.
					if (this.textX != 0 && this.textY != 0) {
						graphics.setClip(this.textX, this.textY, this.textWidth, this.textHeight);
						SpriteEffect.drawImageFrame(graphics, this.images, 2, this.textX, this.textY);
					}

					switch (this.stage) {
						case 0:
							this.drawIcon(graphics);
							this.drawFrame(graphics);
							this.drawBadge(graphics);
							break;
						case 1:
							this.drawIcon(graphics);
							this.drawFrame(graphics);
							this.drawBadge(graphics);
							break;
						// Alt and hint positions are first set in stage 4, so in stage 3 those
						// helpers skip while their fields are still 0.
						case 3:
							this.drawButton(graphics);
							this.drawButton(graphics);
							this.drawAltButton(graphics);
							this.drawHint(graphics);
							break;
						case 4:
							this.drawButton(graphics);
							this.drawAltButton(graphics);
							this.drawHint(graphics);
							break;
						case 5:
							this.drawButton(graphics);
							this.drawAltButton(graphics);
							this.drawHint(graphics);
							break;
						case 6:
							this.drawButton(graphics);
							this.drawAltButton(graphics);
							this.drawHint(graphics);
							break;
						// From stage 7 the icon sits in the middle column beside the button and is
						// drawn after it, so it lies on top where the two overlap.
						case 7:
							this.drawButton(graphics);
							this.drawIcon(graphics);
							break;
						case 8:
							this.drawButton(graphics);
							this.drawIcon(graphics);
							break;
						case 9:
							this.drawButton(graphics);
							this.drawIcon(graphics);
							break;
						case 10:
							this.drawIcon(graphics);
							this.drawTag(graphics);
							break;
						case 11:
							this.drawButton(graphics);
							this.drawIcon(graphics);
							this.drawTag(graphics);
							break;
						case 12:
							this.drawIcon(graphics);
							this.drawTag(graphics);
							// The end sprite, image 10, appears only in stage 12, the last frame,
							// held until the scene switch.
							if (this.endX != 0 && this.endY != 0) {
								graphics.setClip(this.endX, this.endY, this.endWidth, this.endHeight);
								SpriteEffect.drawImageFrame(graphics, this.images, 10, this.endX, this.endY);
							}
						case 2:
					}
			}
		}
	}
}
