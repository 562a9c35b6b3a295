/*
 * Holds a numerator and a denominator that are set once in the constructor and never changed, and
 * can be copied through clone.
 */
package com.welsatix.utils;

/**
 * A fraction num/den, such as an aspect ratio (1/1) or a frame rate (15/1).
 */
public class MTRational implements Cloneable {
    private final int mNum;
    private final int mDen;

    /**
     * Values are stored as given, without reducing, so 2/4 stays 2/4.
     */
    public MTRational(int num, int den) {
        mNum = num;
        mDen = den;
    }

    @Override
    public MTRational clone() throws CloneNotSupportedException {
        // Both fields are final primitives, so a shallow copy is enough.
        return (MTRational) super.clone();
    }
}
