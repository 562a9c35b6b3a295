/*
 * Hides the flower effect's content view when the animator it listens to ends, in
 * FlowerGiftAnimation the last fade, ending at 15000 ms.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.Animator;
import android.view.View;

import com.bralefen.sdk.liveinteract.gift.animation.support.SimpleAnimatorListener;

class FlowerHideOnEndListener extends SimpleAnimatorListener {

	final FlowerGiftAnimation owner;

	FlowerHideOnEndListener(FlowerGiftAnimation owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animator arg0) {
	}

	@Override
	public void onAnimationEnd(Animator arg0) {
		// With no content view there is nothing to hide, so the end is ignored.
		if (this.owner.contentView != null) {
			this.owner.contentView.setVisibility(View.INVISIBLE);
		}
	}

}
