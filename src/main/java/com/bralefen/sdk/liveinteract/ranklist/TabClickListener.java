/*
 * Tab click callback for the ranking host activity that switches its pager to the clicked tab.
 */
package com.bralefen.sdk.liveinteract.ranklist;

import com.astuetz.PagerSlidingTabStrip;

class TabClickListener implements PagerSlidingTabStrip.b {
    final HostRankListFragmentsActivity activity;

    TabClickListener(HostRankListFragmentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int position) {
        // Skips the call when that tab is already shown.
        if (position != activity.viewPager.getCurrentItem()) {
            activity.viewPager.setCurrentItem(position);
        }
    }
}
