/*
 * Click handler for the detail screen's error panel that hands the retry to
 * DetailBaseActivity.reloadAfterError.
 */
package com.bralefen.sdk.liveplay.detail;

import android.view.View;

/**
 * A tap on the error panel loads the feed again.
 */
class ErrorClickListener implements View.OnClickListener {

    final DetailBaseActivity activity;

    ErrorClickListener(DetailBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.reloadAfterError();
    }
}
