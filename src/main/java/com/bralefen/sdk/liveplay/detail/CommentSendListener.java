/*
 * Handles the result of sending a comment from the detail activity, writing straight into that
 * activity's fields and views. Both callbacks clear replySent and set sendPending by outcome:
 * false after a reply comes back, true after a failure. On success the returned reply is appended
 * to the activity's reply list and that list is handed to the adapter. On failure the unsent text
 * is put back into the input box and a toast is shown.
 */
package com.bralefen.sdk.liveplay.detail;

import android.view.View;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjdata.bean.ReplyBean;
import com.bralefen.sdk.liveplay.R;

class CommentSendListener implements ModelRequestListener<ReplyBean> {

	final DetailBaseActivity detailActivity;

	CommentSendListener(DetailBaseActivity detailActivity) {
		this.detailActivity = detailActivity;
	}

	@Override
	public void onResponse(ReplyBean response) {
		ReplyBean replyBean = response;
		handleReply(replyBean);
	}

	public void handleReply(ReplyBean replyBean) {
		// A finishing activity's views are no longer touched, so late responses are dropped.
		if (detailActivity.isFinishing()) {
			return;
		}
		detailActivity.replySent = false;
		detailActivity.sendPending = false;
		
		detailActivity.retryLayout.setVisibility(View.GONE);
		detailActivity.listView.setVisibility(View.VISIBLE);
		detailActivity.editFragment.setEditTextHintText(detailActivity.getString(R.string.hj_ui_chat_tip));

		// A null body still resets the UI above but adds nothing and leaves sendInfo intact.
		if (replyBean != null) {
			detailActivity.replyInfo.add(replyBean);
			detailActivity.adapter.setReplies(detailActivity.replyInfo.replies);
			// Cleared only after the reply is stored, so onFailure can restore sendInfo.content
			// until a send succeeds.
			detailActivity.sendInfo.clear();
			detailActivity.increaseReplyCount();
			detailActivity.listView.setFootTextViewText(detailActivity.getString(R.string.hj_ui_liveplay_comment_no_more));
		}
	}

	@Override
	public void onFailure(HttpError httpError, int errno, String msg) {
		if (detailActivity.isFinishing()) {
			return;
		}

		detailActivity.replySent = false;
		detailActivity.sendPending = true;

		// Restores the draft from sendInfo so the user can retry without retyping.
		detailActivity.editFragment.setEditTextText(detailActivity.sendInfo.content);
		// errno 1550 picks the prohibit message string; every other code gets the generic failure
		// string.
		if(errno == 1550){
			ToastUtils.showShort(detailActivity,R.string.hj_ui_liveplay_comment_send_failed_prohibit);
		}else {
			ToastUtils.showShort(detailActivity,R.string.hj_ui_liveplay_comment_send_failed);
		}
		LogUtils.d("DetailActivity", "msg = " + msg);
		LogUtils.d("DetailActivity", "errno = " + errno);
	}
}
