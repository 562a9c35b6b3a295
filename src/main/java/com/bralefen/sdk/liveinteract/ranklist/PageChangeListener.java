/*
 * Pager listener that writes the newly selected page index straight into the activity's
 * currentPage field; scroll events are ignored.
 */
package com.bralefen.sdk.liveinteract.ranklist;

import android.support.v4.view.ViewPager;

/**
 * Keeps the activity's current page in step with the pager, whether moved by swipe or by tab.
 */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final HostRankListFragmentsActivity activity;

    PageChangeListener(HostRankListFragmentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentPage = position;
    }
}
