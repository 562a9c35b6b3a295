/*
 * Immutable value holding an x/y position plus a width and height, compared field by field in
 * equals and printed with "x" between the four numbers, so (10, 20, 300, 400) prints as
 * "10x20x300x400".
 */
package com.welsatix.utils;

/**
 *domain:记录x,y坐标和宽高.
 */
public class MTArea implements Cloneable{
    private static final String TAG = MTArea.class.getSimpleName();

    private final int mx;
	private final int my;
	private final int mw;
	private final int mh;
	
	public MTArea(int x, int y, int width, int height) {
		mx = x;
		my = y;
		mw = width;
		mh = height;
	}
	
	public int getX() {return mx;}
	
	public int getY() {return my;}
	
	public int getWidth() {return mw;}
	
	public int getHeight() {return mh;}
	
	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (this == o) {
			return true;
		}
		if (o instanceof MTArea) {
			MTArea other = (MTArea)o;
			return (mx == other.mx) && (my == other.my)
					&& (mw == other.mw) && (mh == other.mh);
		}
		return false;
	}

	@Override
	public String toString() {
		return mx + "x" + my + "x" + mw + "x" +mh;
	}

	/**
	 * A shallow Object copy is enough because all four fields are final ints; implementing
	 * Cloneable keeps super.clone from throwing.
	 */
	@Override
	public MTArea clone() throws CloneNotSupportedException {
		return (MTArea) super.clone();
	}
}
