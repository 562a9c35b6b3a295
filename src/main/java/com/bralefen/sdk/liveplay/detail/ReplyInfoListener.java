/*
 * Loads a page of replies into the detail activity's reply list and list view. A refresh replaces
 * the list and paging appends to it. The refresh flag, fixed at construction, picks the path for
 * both success and failure, and the reply count is refreshed afterwards. The adapter is given the
 * activity's own replyInfo.replies list, so it shows whatever that list holds.
 */
package com.bralefen.sdk.liveplay.detail;

import android.view.View;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjdata.bean.ReplyInfo;
import com.bralefen.sdk.liveplay.R;

class ReplyInfoListener implements ModelRequestListener<ReplyInfo> {

	final DetailBaseActivity detailActivity;
	final boolean refresh;
	
	ReplyInfoListener(DetailBaseActivity detailActivity, boolean refresh) {
		this.detailActivity = detailActivity;
		this.refresh = refresh;
	}
	
	@Override
	public void onResponse(ReplyInfo response) {
		handleReplyInfo(response);
	}

	public void handleReplyInfo(ReplyInfo replyInfo) {
		if (detailActivity.isFinishing()) {
			return;
		}

		detailActivity.retryLayout.setVisibility(View.GONE);
		detailActivity.listView.setFooterRefreshFinish();
		// Keeps the footer shown whatever the list's state, so its text can carry the no-more or
		// guide messages.
		detailActivity.listView.setShowFooterIgnoreAnyCase(true);

		if(replyInfo != null) {
			if (refresh) {
				LogUtils.d("DetailActivity", "total = " + replyInfo.total);
				// Clearing before addAll makes a refresh replace the old replies rather than add
				// to them.
				detailActivity.replyInfo.clear();
				detailActivity.replyInfo.addAll(refresh, replyInfo);
				// With no replies the footer shows a guide prompt and the method returns early,
				// skipping the list reveal, the adapter update and the final setReplyCount.
				if (replyInfo.total == 0) {
					detailActivity.listView.setFootTextViewText(detailActivity.getString(R.string.hj_ui_liveplay_comment_guide));
					detailActivity.listView.setFooterRefreshNoMore(true);
					detailActivity.setReplyCount();
					detailActivity.increaseReplyCount();
					return ;
				}
			} else {
				// Clears the paging flag so the next page can be requested.
				detailActivity.loading = false;
				detailActivity.replyInfo.addAll(refresh, replyInfo);
			}
		
			detailActivity.increaseReplyCount();
			// more decides whether the footer keeps offering to load another page.
			if(replyInfo.more){
				detailActivity.listView.setFooterRefreshNoMore(false);
			}else{
				detailActivity.listView.setFootTextViewText(detailActivity.getString(R.string.hj_ui_liveplay_comment_no_more));
				detailActivity.listView.setFooterRefreshNoMore(true);
			}
			detailActivity.listView.setVisibility(View.VISIBLE);

			detailActivity.adapter.setReplies(detailActivity.replyInfo.replies);
			if (refresh) {
				// Only a refresh scrolls back to the top; appended pages keep the user's place.
				detailActivity.listView.setSelection(0);
			}
		} 
		detailActivity.setReplyCount();
	}

	@Override
	public void onFailure(HttpError httpError, int errno, String msg) {
		if (detailActivity.isFinishing()) {
			return;
		}

		detailActivity.listView.setFooterRefreshFinish();
		detailActivity.listView.setShowFooterIgnoreAnyCase(true);
		
		// A failed refresh offers the retry layout; a failed page ends paging by marking the list
		// as having no more.
		if (refresh) {
			detailActivity.retryLayout.setVisibility(View.VISIBLE);
		} else {
			detailActivity.loading = false;
			detailActivity.listView.setFooterRefreshNoMore(true);
		}
	}
}
