/*
 * Keeps the edit bar aligned with the header while the list scrolls. Each scroll event measures
 * the header's bottom against the real screen height and passes that offset to the edit fragment.
 * Scroll-state changes are ignored.
 */
package com.bralefen.sdk.liveplay.detail;

import android.widget.AbsListView;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.utils.DisplayUtils;

/**
 * Moves the edit bar as the list scrolls so it follows the header.
 */
class ListScrollListener implements AbsListView.OnScrollListener {

	final DetailBaseActivity detailActivity;

	ListScrollListener(DetailBaseActivity detailActivity) {
		this.detailActivity = detailActivity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Runs on every scroll callback, however small, so the bar tracks the header continuously.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Without a header there is nothing to measure, and a forced edit bar must not be moved by
		// scrolling.
		if (detailActivity.headerView == null || detailActivity.editFragment.forceShow) {
			return;
		}
		// Offset is header bottom minus real screen height plus headerHeight; for example 300 -
		// 1920 + 200 gives -1420.
		int height = detailActivity.headerView.getBottom() - DisplayUtils.getRealHeight()
				+ detailActivity.headerHeight;
		// Logs the offset next to both inputs it came from.
		LogUtils.d("DetailActivity", "height = " + height + " - "
                + DisplayUtils.getRealHeight() + " - "
                + detailActivity.headerView.getBottom());
		// Only the offset varies between calls; the first argument stays false and the last stays
		// 0.
		detailActivity.editFragment.showEditBar(false, height, 0);
	}
}
