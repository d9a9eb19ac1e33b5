/*
 * Loads a binary sprite layout and its png, both cached in static tables by resource path, then
 * plays one sequence at a time and draws the current step's frame. The constructors fill the four
 * layout tables, setVariant and setFrame pick a sequence and a step, update advances the step by
 * elapsed wall-clock time, and draw paints the step's frame parts while the box getters read that
 * frame's rectangles. A failed load leaves empty tables, so the getters return 0 and draw paints
 * nothing.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite sheet read from a .sprite file: modules cut from the png, frames made of parts
 * and collision boxes, and sequences of (frame, delay) steps.
 */
public final class Animation {
	/**
	 * Instances built from the same path share one set of arrays, so a change to one array shows
	 * in all of them.
	 */
	private static Hashtable layouts = new Hashtable();
	private static Hashtable images = new Hashtable();

	/**
	 * These start empty so that a failed layout load still leaves usable zero-length tables.
	 */
	private short[][] modules = new short[0][];
	private short[][] parts = new short[0][];
	private short[][] boxes = new short[0][];
	private short[][] sequences = new short[0][];
	private Image image;
	private boolean looping;
	private int variant;
	private int frame;
	private long frameTime;

	public Animation(String spriteRes, String pngRes) {
		this(spriteRes, (Image) null);
		image = (Image) images.get(pngRes);
		// On a failed load the image stays null and draw returns without painting; the failure is
		// not cached, so the next instance tries the load again.
		if (image == null) {
			try {
				image = Image.createImage(pngRes);
				images.put(pngRes, image);
			} catch (Exception e) {
				System.out.println("image load error " + pngRes);
			}
		}
	}

	public Animation(String spriteRes, Image png) {
		image = png;
		short[][][] layout = (short[][][]) layouts.get(spriteRes);
		if (layout == null) {
			try {
				layout = readLayout(getClass().getResourceAsStream(spriteRes));
				layouts.put(spriteRes, layout);
			} catch (Exception e) {
				System.out.println("sprite load error " + spriteRes);
				// Returning here skips the table assignments, so the empty defaults stay and
				// frameTime stays 0.
				return;
			}
		}
		modules = layout[0];
		parts = layout[1];
		boxes = layout[2];
		sequences = layout[3];
		frameTime = System.currentTimeMillis();
	}

	/**
	 * Reads a module count, then 4 shorts per module (x, y, width, height); a frame count, then
	 * per frame a byte part count with parts of short module, short dx, short dy and byte
	 * transform, and a byte box count with 4 shorts per box; a sequence count, then per sequence a
	 * short step count with 2 shorts per step (frame index, delay in ms).
	 */
	private static short[][][] readLayout(InputStream in) throws Exception {
		DataInputStream data = new DataInputStream(in);
		try {
			short[][] modules = new short[data.readShort()][];
			for (int i = 0; i < modules.length; i++) {
				modules[i] = readShorts(data, 4);
			}
			int frameCount = data.readShort();
			short[][] parts = new short[frameCount][];
			short[][] boxes = new short[frameCount][];
			for (int i = 0; i < frameCount; i++) {
				parts[i] = new short[data.readByte() * 4];
				for (int p = 0; p < parts[i].length; p += 4) {
					parts[i][p] = data.readShort();
					parts[i][p + 1] = data.readShort();
					parts[i][p + 2] = data.readShort();
					parts[i][p + 3] = data.readByte();
				}
				boxes[i] = readShorts(data, data.readByte() * 4);
			}
			short[][] sequences = new short[data.readShort()][];
			for (int i = 0; i < sequences.length; i++) {
				sequences[i] = readShorts(data, data.readShort() * 2);
			}
			return new short[][][] { modules, parts, boxes, sequences };
		} finally {
			data.close();
		}
	}

	private static short[] readShorts(DataInputStream data, int count) throws Exception {
		short[] values = new short[count];
		for (int i = 0; i < count; i++) {
			values[i] = data.readShort();
		}
		return values;
	}

	public final void setImage(Image png) {
		image = png;
	}

	public final void setEnabled(boolean looping) {
		this.looping = looping;
	}

	public final void setLooping(boolean looping) {
		setEnabled(looping);
	}

	public final void release() {
		image = null;
	}

	public final void dispose() {
		release();
	}

	public static void clearCache() {
		layouts.clear();
		images.clear();
	}

	public static void releaseAll() {
		clearCache();
	}

	public final void setVariant(int variant) {
		// With no sequences, min gives -1 and max turns it into 0. Re-clamping the frame keeps it
		// inside the new sequence, so step 5 becomes step 2 in a 3-step sequence.
		variant = Math.max(0, Math.min(variant, sequences.length - 1));
		if (this.variant != variant) {
			this.variant = variant;
			setFrame(frame);
		}
	}

	public final void setAnimation(int variant) {
		setVariant(variant);
	}

	public final void setAction(int variant) {
		setVariant(variant);
	}

	public final void setFrame(int frame) {
		this.frame = Math.max(0, Math.min(frame, getFrameSetSize() - 1));
	}

	public final int getFrame() {
		return frame;
	}

	public final int getCurrentFrame() {
		return getFrame();
	}

	public final int getFrameSetSize() {
		return variant < sequences.length ? sequences[variant].length / 2 : 0;
	}

	public final boolean hasFrames() {
		return getFrameSetSize() > 0;
	}

	public final int getDelay(int step) {
		return step >= 0 && step < getFrameSetSize() ? sequences[variant][step * 2 + 1] : 0;
	}

	/** Advances the current sequence by its own delays; wraps when looping. */
	public final void update() {
		long now = System.currentTimeMillis();
		// The step advances only once more than its delay has passed, so a 0 delay ends on the
		// next later update. The last step holds unless looping, but frameTime is still reset.
		if (hasFrames() && now - frameTime > getDelay(frame)) {
			frameTime = now;
			if (frame + 1 < getFrameSetSize()) {
				frame++;
			} else if (looping) {
				frame = 0;
			}
		}
	}

	public final void tick() {
		update();
	}

	private short[] currentBoxes() {
		if (!hasFrames()) {
			return new short[0];
		}
		int index = sequences[variant][frame * 2];
		return index >= 0 && index < boxes.length ? boxes[index] : new short[0];
	}

	public final int getFrameCount() {
		// This counts the current frame's collision boxes rather than its frames: frame 0 of the
		// test sprite has 2.
		return currentBoxes().length / 4;
	}

	private int box(int i, int field) {
		short[] frameBoxes = currentBoxes();
		return i >= 0 && i * 4 < frameBoxes.length ? frameBoxes[i * 4 + field] : 0;
	}

	public final int getOffsetX(int i) {
		return box(i, 0);
	}

	public final int getOffsetY(int i) {
		return box(i, 1);
	}

	public final int getFrameWidth(int i) {
		return box(i, 2);
	}

	public final int getFrameHeight(int i) {
		return box(i, 3);
	}

	public final int getLeft(int i) {
		return getOffsetX(i);
	}

	public final int getTop(int i) {
		return getOffsetY(i);
	}

	/** Draws the current frame with its anchor at (x, y). */
	public final void draw(Graphics g, int x, int y) {
		if (image == null || !hasFrames()) {
			return;
		}
		int index = sequences[variant][frame * 2];
		if (index < 0 || index >= parts.length) {
			return;
		}
		short[] frameParts = parts[index];
		for (int p = 0; p < frameParts.length; p += 4) {
			// The module's png rectangle is drawn with the part's transform, top-left at the
			// anchor plus the offset; a (-16, -48) part drawn at (100, 200) lands at (84, 152).
			short[] m = modules[frameParts[p]];
			g.drawRegion(image, m[0], m[1], m[2], m[3], frameParts[p + 3],
					x + frameParts[p + 1], y + frameParts[p + 2], Graphics.TOP | Graphics.LEFT);
		}
	}

	public final void drawAt(Graphics g, int x, int y) {
		draw(g, x, y);
	}
}
