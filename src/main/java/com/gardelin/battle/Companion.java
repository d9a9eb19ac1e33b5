/*
 * A map character that stands, turns at random and walks, and can be hidden through its active
 * flag. updateStateFromMap picks a marker number (state2) from the sprite id and the current map
 * id. draw uses that number to paint a bobbing image above the character, together with the name
 * from getName. onEnter drives the idle cycle: after two seconds of standing the character may
 * pick a direction and start walking, and a walking state is set back to standing on the next
 * call. While inactive, applyState selects frame set 0 and skips the parent's choice.
 */
package com.gardelin.battle;

import javax.microedition.lcdui.Graphics;

import com.gardelin.config.Constants;
import com.gardelin.config.RandomUtil;

public final class Companion extends MovingActor {
	public boolean active;
	private byte state2;
	private byte animFrame;

	/**
	 * alive sets active; state is narrowed to a byte, so values outside -128..127 wrap.
	 */
	public Companion(Game game, int x, int y, byte direction, int state, boolean alive) {
		super(game, x, y, direction, (byte) state);
		this.active = alive;
	}


	/**
	 * Sets state2 to 1, 2 or 3 when this sprite id is listed for the current map id, and otherwise
	 * to 0. A sprite id with no case here leaves state2 as it was. For example, sprite 16 on map
	 * 13 gives 2, and sprite 6 on map 25 gives 1.
	 */
	public final void updateStateFromMap(Game game) {
		
		switch (spriteId) {
		case 16:
			switch (game.scene.mapId) {
			case 5:
			case 12:
			case 15:
			case 19:
			case 22:
			case 28:
				
				state2 = 1;
				break;
			case 8:
			case 13:
			case 20:
			case 23:
			case 29:
				
				state2 = 2;
				break;
			case 7:
			case 9:
			case 14:
			case 21:
			case 24:
			case 30:
				
				state2 = 3;
				break;
			default:
				
				state2 = 0;
				break;
			}

			break;
		case 22:
			switch (game.scene.mapId) {
			case 0:
				state2 = 1;
				break;
				
			case 1:
			case 3:
				state2 = 2;
				break;
				
			case 2:
			case 4:
				state2 = 3;
				break;
			default:
				state2 = 0;
				break;
			}

			break;
		case 20:
			switch (game.scene.mapId) {
			case 6:
				
				state2 = 3;
				break;
			default:
				
				state2 = 0;
				break;
			}

			break;
		case 21:
			switch (game.scene.mapId) {
			case 1:
				state2 = 3;
				break;
			case 2:
				state2 = 2;
				break;
			default:
				state2 = 0;
				break;
			}

			break;
		case 7:
			switch (game.scene.mapId) {
			case 10:
				state2 = 1;
				break;
			case 11:
				// On map 11 the marker also depends on the scene count: below 5 gives 2, and 5 or
				// more gives 3.
				if (game.scene.count < 5) {

					state2 = 2;
				} else {
					state2 = 3;
				}
				break;
			default:

				state2 = 0;
				break;
			}

			break;
		case 6:
			switch (game.scene.mapId) {
			case 16:
				state2 = 1;
				break;
			case 17:
				state2 = 2;
				break;
			case 18:
				state2 = 3;
				break;
			case 25:
				
				state2 = 1;
				break;
			case 26:
				
				state2 = 2;
				break;
			case 27:
				state2 = 3;
				break;

			default:
				state2 = 0;
				break;
			}

			break;
		}

		return;
	}

	
	/**
	 * Unlisted sprite ids give an empty string, which draw still passes on to be drawn.
	 */
	public final String getName() {
		String desc = "";
		switch (getSpriteId()) {
		case -1:
			desc = "谜之音";
			break;
		case -2:
			desc = "神的声音";
			break;
		case 6:
			desc = "玛姬";
			break;
		case 7:
			desc = "弗兰齐";
			break;
		case 9:
			desc = "玛琪迪尔";
			break;
		case 16: // 特丽莎
			desc = "特丽莎";
			break;
		case 20:
			desc = "乔治";
			break;
		case 22: // 罗伯特
			desc = "罗伯特";
			break;
		case 21: // 玛丽
			desc = "玛丽";
			break;
		}
		return desc;
	}

	public final void onEnter(Game game) {
		if (active) {
			switch (getState()) {
			case 0:
				// 站姿一段时间后转向走路
				if (active) {
					// stateTime marks when the current state began; until 2000 ms have passed the
					// character keeps standing.
					if (System.currentTimeMillis() - stateTime > 2000) {
						int dct = RandomUtil.randomInt(0, 5);
						byte direction = (byte) dct;
						if (direction < 4) {
							setDirection(game, direction, false);
							setState(game, (byte) 1, true);
						} else {// 4, 5保持站姿
							// Restarting the timer means another full 2000 ms wait before the next
							// roll.
							stateTime = System.currentTimeMillis();
						}
					}
				}

				break;
			case 1:
				// 走路后回到站姿状态
				setState(game, (byte) 0, true);
				break;
			}
		}

		return;
	}

	/**
	 * Returning before super.applyState keeps the parent from choosing a standing or walking frame
	 * set for a hidden companion.
	 */
	public final void applyState(Game game) {
		if (!active) {
			setFrameSet(0);// 人物不显示
			return;
		}
		super.applyState(game);
		return;
	}

	public final void draw(Game game, Graphics g) {
		switch (spriteId) {
		case 21:
		case 22:// 罗伯特
			// Image 31 is drawn before super.draw, so the sprite paints over it; for sprites 21
			// and 22 it sits 4 px higher than for sprite 20.
			g.drawImage(ImageCache.getInstance().getImage((byte) 31),
					getX() - game.camera.getCameraX() + game.offsetX, getY() + 8 - 4 - game.camera.getCameraY()
							+ game.offsetY, Graphics.HCENTER | Graphics.TOP);
			break;

		case 20:
			g.drawImage(ImageCache.getInstance().getImage((byte) 31),
					getX() - game.camera.getCameraX() + game.offsetX, getY() + 8 - game.camera.getCameraY()
							+ game.offsetY, Graphics.HCENTER | Graphics.TOP);
			break;
		default:
		}
		super.draw(game, g);

		int atx = getX() - this.game.camera.getCameraX();

		int aty = getY() - this.game.camera.getCameraY();

		g.setColor(0x999);
		// The name is drawn 33 px above the character's y position.
		Effect.drawOutlinedString(g, Constants.font, this.getName(), atx, aty - 33,
				0xffffff, 0x9999, 33);

		
		// Only markers 1 to 3 are drawn, using images 34 to 36 (state2 + 33).
		if (state2 > 0 && state2 < 4) {
			int x = getX() - this.game.camera.getCameraX();
			int y = getY() - this.game.camera.getCameraY();
			// animFrame runs from 0 to 12 and is divided by 4, so the marker moves 0 to 3 px below
			// its base 50 px above the character. At animFrame 12 the increment gives 13, which
			// wraps it back to 0.
			g.drawImage(ImageCache.getInstance().getImage((byte) (state2 + 33)), x, y - 50 + animFrame / 4, Graphics.HCENTER
					| Graphics.BOTTOM);
			// bobbing animation of the marker
			animFrame = (++animFrame > 12) ? 0 : animFrame;
		}

		return;
	}
}
