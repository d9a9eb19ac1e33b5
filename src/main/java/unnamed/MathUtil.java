/*
 * Static helpers for flipping directions, drawing random numbers from one shared time-seeded
 * Random, and testing whether two rectangles overlap.
 */
package unnamed;

import java.util.Random;

public final class MathUtil {
  private static Random random = new Random(System.currentTimeMillis());

  /**
   * Swaps 0 with 1 and 2 with 3; any other value throws Error.
   */
  public static byte oppositeDirection(byte dir) {
    switch (dir) {
      case 0:
        return 1;
      case 1:
        return 0;
      case 2:
        return 3;
      case 3:
        return 2;
    }
    throw new Error("Unknow direction.");
  }

  public static byte randomPercent() {
    return (byte) randomInt(0, 101);
  }

  public static int randomInt(int min, int max) {
    Random rnd = random;

    int value = rnd.nextInt();

    // The remainder's magnitude is below max - min, so results run from min to max-1, and
    // randomPercent's (0, 101) gives 0..100; equal bounds divide by zero.
    return Math.abs(value % (max - min)) + min;
  }

  public static boolean overlaps(int axe0, int ayw0, int width0, int height0, int axe1, int ayw1, int width1,
                                 int height1) {
    // Comparisons are inclusive, so boxes that only touch, such as x 0 width 10 against x 10,
    // count as overlapping.
    return (ayw0 + height0 >= ayw1) && (ayw0 <= ayw1 + height1) && (axe0 + width0 >= axe1) &&
                     (axe0 <= axe1 + width1);
  }
}
