/*
 * Static helpers built around one time-seeded random generator, plus the reversal of four
 * direction codes and a rectangle overlap test that counts touching edges.
 */
package com.gardelin.config;

public final class RandomUtil {
    private static java.util.Random random = new java.util.Random(
            System.currentTimeMillis());

    /**
     * 返回方向的反方形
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
            default:
                // Any code outside 0 to 3 throws an Error instead of returning a value.
                throw new Error("Unknow direction.");
        }
    }

    public static byte randomPercent() {
        // The upper bound 101 is exclusive, so the result runs from 0 to 100 inclusive.
        return (byte) randomInt(0, 101);
    }

    /**
     * 一定范围内的随机数
     * 
     * @param max
     *            不包括最大值
     */
    public static int randomInt(int min, int max) {
        // Example: min 3 and max 7 give abs(next) % 4 + 3, which is 3 to 6; max must exceed min,
        // or the modulus divides by zero.
        return Math.abs(random.nextInt()) % (max - min) + min;
    }

    /**
     * 检测是否有矩形重合
     */
    public static boolean rectOverlap(int x1, int y1, int w1, int h1, int x2,
            int y2, int w2, int h2) {
        // Touching edges count as overlap: a 10-wide rectangle at x 0 and another at x 10 overlap
        // because 0 + 10 >= 10.
        if ((y1 + h1) >= y2 && y1 <= (y2 + h2) && (x1 + w1) >= x2
                && x1 <= (x2 + w2)) {
            return true;
        } else {
            return false;
        }
    }
}
