/*
 * Global-layout listener on the reply area that compares each height with the previous one to
 * detect the keyboard closing. lastHeight starts at 0, so the first layout only records a
 * baseline.
 */
package com.bralefen.sdk.liveplay.detail;

import android.view.ViewTreeObserver;

/**
 * Watches the reply area's height: when it grows back by a fifth of the screen the keyboard was
 * closed, and an input bar held open for typing (without the emoji panel) is let go.
 */
class ReplyLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final DetailBaseActivity activity;
    private int lastHeight = 0;

    ReplyLayoutListener(DetailBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Layouts that come while the activity is finishing, or before its edit fragment exists,
        // are skipped without updating lastHeight.
        if (activity.isFinishing() || activity.editFragment == null) {
            return;
        }
        int height = activity.replyLayout.getHeight();
        int screenHeight = activity.replyLayout.getRootView().getHeight();
        // Example: on a 1920-pixel root view, growth above 384 pixels counts. The bar must also be
        // force-shown and the emoji panel closed.
        if (lastHeight > 0 && height - lastHeight > screenHeight / 5
                && !activity.facePanelShown && activity.editFragment.forceShow) {
            activity.editFragment.hideAllPanel();
        }
        // Saved on every pass, even when nothing is hidden, so each comparison is against the
        // latest layout.
        lastHeight = height;
    }
}
