/*
 * Hides the plane effect's content view once the exit slide, the last stage of the sequence,
 * finishes; a null content view leaves nothing to hide.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.Animator;
import android.view.View;

import com.bralefen.sdk.liveinteract.gift.animation.support.SimpleAnimatorListener;

class PlaneHideOnEndListener extends SimpleAnimatorListener {

	final PlaneGiftAnimation owner;

	PlaneHideOnEndListener(PlaneGiftAnimation owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animator arg0) {
	}

	@Override
	public void onAnimationEnd(Animator arg0) {
		if (this.owner.contentView != null) {
			this.owner.contentView.setVisibility(View.INVISIBLE);
		}
	}

}
