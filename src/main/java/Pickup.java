/*
 * A walking map character with a fixed display name per type, a quest marker chosen from the
 * current quest stage, and idle wandering that runs only while active. selectEffect sets
 * effectIndex, which paint turns into one of three bobbing marker images above the name. onTouch
 * drives the wandering, and an inactive character holds animation 0.
 */
import javax.microedition.lcdui.Graphics;

public final class Pickup extends Walker {

	public boolean active;

	private byte effectIndex;
	/**
	 * Counts paint calls from 0 to 12; divided by 4 it gives a 0 to 3 pixel bob for the marker.
	 */
	private byte effectFrame;
	
	public Pickup(GameScreen world, int newTileX, int newTileY, byte newType, int newDepth, boolean active) {
		super(world, newTileX, newTileY, newType, (byte)newDepth);
		this.active = active;
	}
	
	/**
	 * Sets effectIndex from type and world.quests.stage, where 1 to 3 pick a marker image and 0
	 * hides it. For example, type 5 at stage 11 shows marker 2 while quest progress is below 5 and
	 * marker 3 from then on. Types with no case keep their previous effectIndex.
	 */
	public final void selectEffect(GameScreen world) {
		switch (this.type) {				
			case 4:
				switch (world.quests.stage) {
					case 16:
					case 25:
						this.effectIndex = 1;
						break;
					case 17:
					case 26:
						this.effectIndex = 2;
						break;
					case 18:
					case 27:
						this.effectIndex = 3;
						break;
					default:
						this.effectIndex = 0;
						break;	
				}
				break;
			case 5:
				switch (world.quests.stage) {
					case 10:
						this.effectIndex = 1;
						break;
					case 11:
						this.effectIndex = world.quests.progress < 5 ? (byte) 2 : (byte) 3;
						break;
					default:
						this.effectIndex = 0;
						break;	
				}
				break;
				
			case 7:
				switch (world.quests.stage) {
					case 5:
					case 12:
					case 15:
					case 19:
					case 22:
					case 28:
						this.effectIndex = 1;
						break;
					case 7:
					case 9:
					case 14:
					case 21:
					case 24:
					case 30:
						this.effectIndex = 3;
						break;
					case 8:
					case 13:
					case 20:
					case 23:
					case 29:
						this.effectIndex = 2;
						break;
					default:
						this.effectIndex = 0;
						break;	
				}
				break;
			case 11:
				switch (world.quests.stage) {
					case 6:
						this.effectIndex = 3;
						break;
					default:
						this.effectIndex = 0;
						break;	
				}
				break;
			case 12:
				switch (world.quests.stage) {
					case 1:
						this.effectIndex = 3;
						break;
					case 2:
						this.effectIndex = 2;
						break;
					default:
						this.effectIndex = 0;
						break;	
				}
				break;
			case 13:
				switch (world.quests.stage) {
					case 0:
						this.effectIndex = 1;
						break;
					case 1:
					case 3:
						this.effectIndex = 2;
						break;
					case 2:
					case 4:
						this.effectIndex = 3;
						break;
					default:
						this.effectIndex = 0;
						break;	
				}
				break;
		}
	}
	
	/**
	 * Unlisted types get an empty name, which paint still draws.
	 */
	public final String getDisplayName() {
		String result = "";
		switch (this.type) {
			case -1:
				result = "谜之音";
				break;
			case -2:
				result = "神的声音";
				break;
			case 4:
				result = "玛姬";
				break;
			case 5:
				result = "弗兰齐";
				break;
			case 7:
				result = "特莉莎";
				break;
			case 11:
				result = "乔治";
				break;
			case 12:
				result = "玛丽";
				break;
			case 13:
				result = "罗伯特";
				break;
		}
		return result;
	}
	
	/**
	 * Mode 0 wanders: once more than 2000 ms have passed since lastActionTime, a random value
	 * below 4 becomes the new facing and performAction is called with 1, while any other value
	 * only restarts the wait. Mode 1 calls performAction with 0.
	 */
	public final void onTouch(GameScreen world) {
		if (!active) return;
		
		switch (getMode()) {
			case 0:
				if (active && System.currentTimeMillis() - lastActionTime > 2000L) {
					// Chance to move
					byte chance = (byte)RandomUtil.randomInt(0, 5);
					
					if (chance < 4) {
						turnTo(world, chance, false);
						performAction(world, (byte) 1, true);
					} else {
						lastActionTime = System.currentTimeMillis();
					}
				}
				break;
			case 1:
				performAction(world, (byte) 0, true);
				break;
		}
   }
	
	public final void animate(GameScreen world) {
		if (!active) {
			setAnim(0);
		} else {
			super.animate(world);
		}
	}

	
	public final void paint(GameScreen world, Graphics g) {
		// Types 12 and 13 get the shadow image 4 px below their position and type 11 gets it 8 px
		// below; anchor 17 is HCENTER|TOP.
		if (type == 13 || type == 12) {
			g.drawImage(ImageManager.getInstance().getImage((byte) 15), getX() - world.map.getScrollX() + world.offsetX, (getY() + 8 - 4) - world.map.getScrollY() + world.offsetY, 17);
		}
		else if (type == 11) {
			g.drawImage(ImageManager.getInstance().getImage((byte) 15), getX() - world.map.getScrollX() + world.offsetX, (getY() + 8) - world.map.getScrollY() + world.offsetY, 17);
		}
		super.paint(world, g);
		
		g.setColor(0x999);
		
		int x = getX() - this.world.map.getScrollX();
		int y = getY() - this.world.map.getScrollY();
		
		// Anchor 33 is HCENTER|BOTTOM, so the name ends 33 px above the position.
		Renderer.drawOutlinedText(g, TextMetrics.font, getDisplayName(), x, y - 33, 0xFFFFFF, 0x9999, 33);
		
		if (effectIndex > 0 && effectIndex < 4) {
			x = getX() - this.world.map.getScrollX();
			y = getY() - this.world.map.getScrollY();
			
			// Image 16 + effectIndex gives UI images 17 to 19, the three taskAlert files, drawn 50
			// px above the position and pushed down by effectFrame / 4.
			g.drawImage(ImageManager.getInstance().getImage((byte) (16 + effectIndex)), x, y - 50 + effectFrame / 4, 33);
			// At 12 the increment gives 13, which resets the counter to 0, so the bob cycles
			// through offsets 0, 1, 2 and 3.
			effectFrame = ++effectFrame > 12 ? (byte) 0 : effectFrame;
		}
	}

}
