package com.welsatix.utils;

/**
 * A fraction num/den, such as an aspect ratio (1/1) or a frame rate (15/1).
 */
public class MTRational implements Cloneable {
    private final int mNum;
    private final int mDen;

    public MTRational(int num, int den) {
        mNum = num;
        mDen = den;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (o instanceof MTRational) {
            MTRational other = (MTRational) o;
            return mNum == other.mNum && mDen == other.mDen;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return 31 * mNum + mDen;
    }

    @Override
    public String toString() {
        return mNum + "/" + mDen;
    }

    @Override
    public MTRational clone() throws CloneNotSupportedException {
        // Both fields are final primitives, so a shallow copy is enough.
        return (MTRational) super.clone();
    }
}
