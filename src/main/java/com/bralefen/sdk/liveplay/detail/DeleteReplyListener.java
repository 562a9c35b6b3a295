/*
 * Handles the result of deleting one reply; deleteReply creates it together with that reply. On a
 * response it removes the reply from the adapter and resets the list's count to the loaded
 * replies. If no replies remain it shows the guide text in the footer, then confirms with a toast.
 */
package com.bralefen.sdk.liveplay.detail;

import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjdata.bean.ReplyBean;
import com.bralefen.sdk.liveplay.R;

class DeleteReplyListener implements ModelRequestListener<BaseBean> {

	final DetailBaseActivity activity;

	final ReplyBean bean;

	DeleteReplyListener(DetailBaseActivity activity, ReplyBean bean) {
		this.activity = activity;
		this.bean = bean;
	}

	@Override
	public void onResponse(BaseBean result) {
		handleDeleted(result);
	}

	@Override
	public void onFailure(HttpError error, int code, String message) {
	}

	public void handleDeleted(BaseBean result) {
		// A response that arrives while the screen is closing changes no views and shows no toast.
		if (!activity.isFinishing()) {
			if (activity.adapter != null) {
				activity.adapter.removeReply(bean);
			}
			DetailBaseActivity.access$9300(activity);
			// This check runs after the removal, so deleting the last reply (count 1 to 0)
			// switches the footer to the guide text.
			if (activity.adapter != null && activity.adapter.getCount() == 0) {
				activity.listView.setFootLoadingText(activity.getString(R.string.hj_ui_liveplay_comment_guide));
			}
			ToastUtils.showShort(activity, R.string.hj_ui_liveplay_comment_delete_success);
		}
	}

}
