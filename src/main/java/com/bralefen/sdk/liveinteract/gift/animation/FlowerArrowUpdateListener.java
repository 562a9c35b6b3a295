/*
 * Moves the arrow image to each interpolated point of the arrow animator, whose value is a
 * two-element array of x then y screen positions.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.ValueAnimator;

class FlowerArrowUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final FlowerGiftAnimation owner;

	FlowerArrowUpdateListener(FlowerGiftAnimation owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float value[] = (float[]) animation.getAnimatedValue();
		this.owner.arrowImage.setX(value[0]);
		this.owner.arrowImage.setY(value[1]);
	}

}
