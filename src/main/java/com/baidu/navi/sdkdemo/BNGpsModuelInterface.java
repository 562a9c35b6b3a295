/*
 * Lets an implementing class hold and expose a BNGpsModuel instance.
 */
package com.baidu.navi.sdkdemo;

public interface BNGpsModuelInterface {
	public BNGpsModuel getBNGpsModuel();
	public void setBNGpsModuel(BNGpsModuel bnGspModuel);
}
