/*
 * Routes the detail screen's UI messages onto the activity's fields. The activity hands this
 * handler to the edit fragment, the reply adapter and the header. Code 101 stores the typed text
 * and starts the pre-send check. 10001 sets up a quoted reply for the next send, and 10002 opens
 * delete confirmation. 157, the code scrollToInput posts, scrolls to the input. The other codes
 * show the edit bar or record the face panel's state.
 */
package com.bralefen.sdk.liveplay.detail;

import android.os.Handler;
import android.os.Message;

import com.bralefen.sdk.hjdata.bean.ReplyBean;
import com.bralefen.sdk.liveplay.R;
import com.bralefen.sdk.liveplay.stats.LiveStatsUtils;

class ActivityHandler extends Handler {

	final DetailBaseActivity activity;

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that builds the
	 * activity, so handleMessage runs on that thread.
	 */
	ActivityHandler(DetailBaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 101:
				String text = (String) msg.obj;
				activity.sendInfo.content = text;
				LiveStatsUtils.checkBeforeSend(activity, new SendReplyCallback(this));
				break;
			case 104:
				if (activity.editFragment != null) {
					activity.editFragment.showEditBar(true);
				}
				break;
			case 114:
				if (activity.editFragment != null) {
					activity.facePanelShown = activity.editFragment.isShowFacePanel();
				}
				break;
			case 157:
				activity.listView.setSelection(2);
				if (activity.editFragment != null) {
					activity.editFragment.showEditBar(true, 0, 0);
					activity.editFragment.showSystemInputMethodImmediately();
				}
				break;
			case 10001:
				ReplyBean reply = (ReplyBean)msg.obj;
				// The quoted reply's rid becomes qid, which sendReply later posts together with
				// the reply text.
				activity.sendInfo.qid = reply.rid;
				activity.sendInfo.quoteName = reply.user.getVerifiedName();
				activity.sendInfo.quoteContent = reply.content;
				activity.editFragment.setEditTextHintText(activity.getString(R.string.hj_ui_liveplay_comment_reply_at, reply.user.getVerifiedName()));
				activity.editFragment.showEditBar(true, 0, 0);
				activity.editFragment.showSystemInputMethodImmediately();
				break;
			case 10002:
				reply = (ReplyBean) msg.obj;
				DetailBaseActivity.access$6600(activity, reply);
				break;
			default:
				break;
		}
	}

}
