/*
 * Applies the smoke animator's two-element value: index 0 becomes the smoke image's alpha and
 * index 1 its uniform scale on both axes.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.ValueAnimator;

class FlowerSmokeUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final FlowerGiftAnimation owner;

	FlowerSmokeUpdateListener(FlowerGiftAnimation owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float value[] = (float[]) animation.getAnimatedValue();
		this.owner.smokeImage.setAlpha(value[0]);
		this.owner.smokeImage.setScaleX(value[1]);
		this.owner.smokeImage.setScaleY(value[1]);
	}

}
