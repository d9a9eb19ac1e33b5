package unnamed;

import java.util.Random;

/**
 * Utility functions
 */
public final class RandomUtil
{
  private static Random random = new Random(System.currentTimeMillis());

  /**
   * Returns the opposite of a direction in 0..3.
   */
  public static byte oppositeDirection(byte direction)
  {
    switch (direction)
    {
      case 0:
        return 1;

      case 1:
        return 0;

      case 2:
        return 3;

      case 3:
        return 2;

      default:
        throw new Error("Unknow direction.");
    }
  }

  /**
   * Returns a random percentage.
   */
  public static byte randomPercent()
  {
    return (byte) randomRange(0, 101);
  }

  /**
   * Returns a random number within given range.
   */
  public static int randomRange(int min, int max)
  {
    return (random.nextInt() & Integer.MAX_VALUE) % (max - min) + min;
  }

  /**
   * Returns true if two rectangles overlap; false otherwise.
   */
  public static boolean rectsOverlap(int topOfA, int leftOfA, int widthOfA,
      int heightOfA, int topOfB, int leftOfB, int widthOfB, int heightOfB)
  {
    return leftOfA + heightOfA >= leftOfB && leftOfA <= leftOfB + heightOfB
        && topOfA + widthOfA >= topOfB && topOfA <= topOfB + widthOfB ? true
        : false;
  }
}
