/*
 * Integer helpers built on Euclid's remainder loop.
 */
package com.welsatix.utils;

/**
 * Small integer helpers.
 */
public class MTMath {
    /**
     * Least common multiple of a and b, e.g. 4 and 6 give 12; 0 when either is 0.
     */
    public static int minCommonMultiple(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        // Dividing before multiplying keeps the product smaller: 4 and 6 have divisor 2, then 4 /
        // 2 * 6 = 12; abs turns -4 and 6 into 12.
        return Math.abs(a / maxCommonDivisor(a, b) * b);
    }

    private static int maxCommonDivisor(int a, int b) {
        while (b != 0) {
            int t = a % b;
            a = b;
            b = t;
        }
        return a;
    }
}
