/*
 * Runnable carrying one progress report from VideoPlayStateListener to the UI thread. There it
 * updates the header's progress text and play button through the listener's outer view.
 */
package com.bralefen.sdk.liveplay.detail.view;

/**
 * Shows the player's progress in the video header, on the UI thread.
 */
class ProgressUpdateRunnable implements Runnable {

    final VideoPlayStateListener listener;
    final int progress;
    final int total;

    ProgressUpdateRunnable(VideoPlayStateListener listener, int progress, int total) {
        this.listener = listener;
        this.progress = progress;
        this.total = total;
    }

    @Override
    public void run() {
        listener.outer.updateProgress(progress, total);
    }
}
