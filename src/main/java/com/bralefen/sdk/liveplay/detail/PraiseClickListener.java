/*
 * Click handler for the input bar's praise button. It passes the activity's focusInfo, as it
 * stands at click time, to DetailBaseActivity.favorite.
 */
package com.bralefen.sdk.liveplay.detail;

import android.view.View;

/**
 * The input bar's praise button favorites the feed.
 */
class PraiseClickListener implements View.OnClickListener {

    final DetailBaseActivity activity;

    PraiseClickListener(DetailBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.favorite(activity.focusInfo);
    }
}
