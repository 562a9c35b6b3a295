/*
 * Runnable that VideoPlayStateListener posts after completion. It calls replay on the header the
 * listener belongs to.
 */
package com.bralefen.sdk.liveplay.detail.view;

/**
 * Plays the header video again after it completed.
 */
class ReplayRunnable implements Runnable {

    final VideoPlayStateListener listener;

    ReplayRunnable(VideoPlayStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.outer.replay();
    }
}
