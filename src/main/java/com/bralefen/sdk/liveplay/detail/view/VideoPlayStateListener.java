/*
 * Adapter from BralefenPlayView's play-state callbacks to VideoHeaderView. Only completion and
 * progress are acted on, each by sending a runnable to the main thread that calls back into outer.
 * The capture, error, first-frame, seek and size callbacks are left empty. The URL given at
 * construction stays with the listener.
 */
package com.bralefen.sdk.liveplay.detail.view;

import android.os.Handler;
import android.os.Looper;

import com.bralefen.sdk.hjbase.thread.ThreadHelper;
import com.bralefen.sdk.liveplay.record.play.BralefenPlayView;

/**
 * Play-state listener for the header video that handles only completion and progress.
 */
class VideoPlayStateListener implements BralefenPlayView.OnPlayStateListener {
	final VideoHeaderView outer;
	final String videoUrl;

	VideoPlayStateListener(VideoHeaderView videoHeaderView, String videoUrl) {
		outer = videoHeaderView;
		this.videoUrl = videoUrl;
	}

	@Override
	public void onCaptureComplete() {
	}

	@Override
	public void onError(int i, int j) {
	}

	/**
	 * A new Handler is made per completion. autoReplay is read only when playback completes, so
	 * turning it off afterwards does not stop a replay already posted.
	 */
	@Override
	public void onPlayCompelete() {
		// The replay is posted to the main looper after one second and only when autoReplay is
		// set.
		if (outer.autoReplay) {
			(new Handler(Looper.getMainLooper())).postDelayed(new ReplayRunnable(this), 1000L);
		}
	}

	@Override
	public void onPlayFirstFrame() {
	}

	@Override
	public void onProgress(final int progress, final int total) {
		// Progress may arrive off the UI thread, so the update is posted to it.
		ThreadHelper.runOnUiThread(new ProgressUpdateRunnable(this, progress, total));
	}

	@Override
	public void onSeekCompelete() {
	}

	@Override
	public void onVideoSizeChanged(int i, int j) {
	}

}
