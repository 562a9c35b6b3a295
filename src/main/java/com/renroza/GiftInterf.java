/*
 * Declares a callback whose onEnd receives a gift id string.
 */
package com.renroza;

public interface GiftInterf {
	void onEnd(String giftid);
}
