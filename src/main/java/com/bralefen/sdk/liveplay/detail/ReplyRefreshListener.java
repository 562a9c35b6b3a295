/*
 * Pull-to-refresh handler for the reply list. Header pulls reload the whole feed through loadFeed.
 * Footer pulls page replies through loadReplies, and the activity's loading flag keeps those
 * requests from overlapping.
 */
package com.bralefen.sdk.liveplay.detail;

import com.bralefen.views.listview.pinned.PinnedHeaderRefreshListView;

/**
 * Pulling down reloads the feed (and with it the first page of replies); pulling up loads the
 * page after the last reply shown.
 */
class ReplyRefreshListener implements PinnedHeaderRefreshListView.OnRefreshListener {

    final DetailBaseActivity activity;

    ReplyRefreshListener(DetailBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHeaderRefresh() {
        activity.loadFeed(activity.relateId, true);
    }

    @Override
    public void onFooterRefresh() {
        // Paging starts from the last reply, so there must be one; one page is asked at a time.
        if (activity.loading || activity.replyInfo.replies.isEmpty()) {
            // Ends the footer spinner at once, since no request is made that would finish it.
            activity.listView.setFooterRefreshFinish();
            return;
        }
        // Set before the request, so a second pull while it runs is turned away by the check
        // above.
        activity.loading = true;
        activity.loadReplies(activity.relateId, false);
    }
}
