/*
 * Static helpers for direction reversal, bounded random integers and rectangle overlap, sharing
 * one generator seeded from the clock.
 */
import java.util.Random;

public final class RandomUtil {
    private static Random random = new Random(System.currentTimeMillis());

    /**
     * Pairs directions 0 with 1 and 2 with 3; any other value throws an Error.
     */
    public static byte opposite(byte direction) {
        switch (direction) {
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

    public static byte randomPercent() {
        return (byte) randomInt(0, 101);
    }

    /**
     * Returns a value from min up to max - 1: randomInt(0, 101) gives 0 to 100; max equal to min
     * divides by zero.
     */
    public static int randomInt(int min, int max) {
        return (Math.abs(random.nextInt()) % (max - min)) + min;
    }

    // Check if two rectangles overlap (collision detection)
    public static boolean rectsOverlap(int rect1X, int rect1Y, int rect1Width, int rect1Height,
    int rect2X, int rect2Y, int rect2Width, int rect2Height) {
        // Overlap unless one rectangle lies fully beyond the other; touching edges count as overlap
        return !(rect1Y + rect1Height < rect2Y ||
                rect1Y > rect2Y + rect2Height ||
                rect1X + rect1Width < rect2X ||
        rect1X > rect2X + rect2Width);
    }
}
