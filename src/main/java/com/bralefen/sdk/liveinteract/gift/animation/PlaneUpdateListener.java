/*
 * Applies planeOne's grow-and-cross value: index 0 is a uniform scale, and indexes 1 and 2 are
 * offsets added to the start offsets measured in initPlaneSize.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.ValueAnimator;

class PlaneUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final PlaneGiftAnimation owner;

	PlaneUpdateListener(PlaneGiftAnimation owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// values: scale, x offset, y offset
		float value[] = (float[]) animation.getAnimatedValue();
		float x = this.owner.startOffsetX + value[1];
		float y = this.owner.startOffsetY + value[2];
		this.owner.planeOne.setScaleX(value[0]);
		this.owner.planeOne.setScaleY(value[0]);
		this.owner.planeOne.setX(x);
		this.owner.planeOne.setY(y);
	}

}
