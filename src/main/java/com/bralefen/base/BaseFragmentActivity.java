/*
 * Tracks visibility for subclasses: isInBackground turns true in onStop and false again in
 * onResume, so a paused but still visible screen counts as foreground.
 */
package com.bralefen.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the SDK's fragment screens: keeps whether the screen is in the background, so results
 * arriving then show no toast.
 */
public class BaseFragmentActivity extends FragmentActivity {

	protected boolean isInBackground = false;

	@Override
	protected void onResume() {
		super.onResume();
		isInBackground = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		isInBackground = true;
	}
}
