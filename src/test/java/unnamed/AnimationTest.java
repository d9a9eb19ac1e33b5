/*
 * Writes a sprite file in the loader's format to the test classpath root and checks the parsed
 * steps, delays, boxes, timed stepping and looping. A second test checks that a missing file gives
 * an empty animation.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class AnimationTest {
	/** One module; frame 0 has a part and two boxes, frame 1 has none; sequence 0 steps 0 (50 ms), 1 (0 ms). */
	private static Animation load() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(1);
		for (int v : new int[] { 0, 0, 32, 48 }) out.writeShort(v);
		out.writeShort(2);
		out.writeByte(1);
		for (int v : new int[] { 0, -16, -48 }) out.writeShort(v);
		out.writeByte(0);
		out.writeByte(2);
		for (int v : new int[] { -12, -8, 24, 8, -16, -48, 32, 48 }) out.writeShort(v);
		out.writeByte(0);
		out.writeByte(0);
		out.writeShort(1);
		out.writeShort(2);
		for (int v : new int[] { 0, 50, 1, 0 }) out.writeShort(v);
		// Writing into the test classes directory lets getResourceAsStream("/test.sprite") find
		// the file.
		File file = new File(new File(AnimationTest.class.getResource("/").toURI()), "test.sprite");
		try (FileOutputStream f = new FileOutputStream(file)) {
			f.write(bytes.toByteArray());
		}
		return new Animation("/test.sprite", (javax.microedition.lcdui.Image) null);
	}

	@Test
	public void readsSequencesDelaysAndBoxesAndSteps() throws Exception {
		Animation a = load();
		a.setEnabled(true);
		a.setVariant(0);
		assertEquals(2, a.getFrameSetSize());
		assertEquals(50, a.getDelay(0));
		assertEquals(2, a.getFrameCount());
		assertEquals(-16, a.getOffsetX(1));
		assertEquals(-48, a.getOffsetY(1));
		assertEquals(32, a.getFrameWidth(1));
		assertEquals(48, a.getFrameHeight(1));
		// Right after loading, less than the 50 ms delay has passed, so the step stays 0; after 60
		// ms it moves to step 1, whose frame has no boxes.
		a.update();
		assertEquals(0, a.getFrame());
		Thread.sleep(60);
		a.update();
		assertEquals(1, a.getFrame());
		assertEquals(0, a.getFrameCount());
		// Step 1 has delay 0, so any elapsed time ends it, and looping wraps back to step 0.
		Thread.sleep(5);
		a.update();
		assertEquals(0, a.getFrame());
	}

	@Test
	public void missingFileGivesEmptyAnimation() {
		Animation a = new Animation("/no-such.sprite", (javax.microedition.lcdui.Image) null);
		// Variant 3 clamps to 0 when there are no sequences, so both sizes read 0.
		a.setVariant(3);
		assertEquals(0, a.getFrameSetSize());
		assertEquals(0, a.getFrameCount());
	}
}
