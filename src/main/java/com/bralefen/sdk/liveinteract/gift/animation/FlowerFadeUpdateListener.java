/*
 * Drives the heart image's alpha from the integer value that FlowerGiftAnimation's fade animator
 * runs from 0 to 5000.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.ValueAnimator;

class FlowerFadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final FlowerGiftAnimation owner;

	FlowerFadeUpdateListener(FlowerGiftAnimation owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// maps the animated time value to the heart's alpha: fade in, hold, fade out
		int time = (Integer) animation.getAnimatedValue();
		float value = 0.0f;
		if (time < 1500L) {
			value = (float) ((double) time / 1500.0);
		} else if (time < 2000L) {
			value = 1.0f;
		} else if (time < 5000L) {
			// Fade-out over 2000 to 5000, e.g. 3500 gives 1 - 1500/3000 = 0.5; at 5000 or above
			// the value stays 0.
			value = 1.0f - (float) ((double) (time - 2000L + 0.0) / 3000.0);
		}
		this.owner.heartImage.setAlpha(value);
	}

}
