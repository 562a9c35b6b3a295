/*
 * Click handler for the input bar's share button. It forwards the activity's focusInfo to
 * DetailBaseActivity.share only when both feed and author are present; otherwise the tap does
 * nothing.
 */
package com.bralefen.sdk.liveplay.detail;

import android.view.View;

/**
 * The input bar's share button shares the feed once it is loaded with its author.
 */
class ShareClickListener implements View.OnClickListener {

    final DetailBaseActivity activity;

    ShareClickListener(DetailBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The share bundle reads the feed and its author.
        if (activity.focusInfo != null && activity.focusInfo.feed != null && activity.focusInfo.author != null) {
            activity.share(activity.focusInfo);
        }
    }
}
