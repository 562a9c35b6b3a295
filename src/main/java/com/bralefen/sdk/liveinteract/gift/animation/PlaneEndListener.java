/*
 * Runs when the whole plane sequence ends: hides both planes and reports completion to the
 * listener, if one is set.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.Animator;
import android.view.View;

import com.bralefen.sdk.liveinteract.gift.animation.support.SimpleAnimatorListener;

class PlaneEndListener extends SimpleAnimatorListener {

	final PlaneGiftAnimation owner;

	PlaneEndListener(PlaneGiftAnimation owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animator arg0) {
	}

	@Override
	public void onAnimationEnd(Animator arg0) {
		// Clearing running first lets the finish callback start the animation again, since start
		// returns early while running is set.
		this.owner.running = false;
		this.owner.planeOne.setVisibility(View.INVISIBLE);
		this.owner.planeTwo.setVisibility(View.INVISIBLE);
        if (this.owner.listener != null) {
        	this.owner.listener.onAnimationFinished();
        }
    }
	
}
