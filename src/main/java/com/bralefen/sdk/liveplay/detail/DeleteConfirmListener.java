/*
 * Callbacks of the reply-delete confirmation dialog. Cancel does nothing. OK passes the reply
 * captured at construction to DetailBaseActivity.access$7100. Trigger drops the activity's
 * reference to the dialog.
 */
package com.bralefen.sdk.liveplay.detail;

import com.bralefen.sdk.hjdata.bean.ReplyBean;
import com.bralefen.views.CustomDialog;

/**
 * Dialog actions for confirming a reply delete; OK deletes the reply bound at creation.
 */
class DeleteConfirmListener extends CustomDialog.OnClickListener {

	final DetailBaseActivity activity;

	final ReplyBean bean;

	DeleteConfirmListener(DetailBaseActivity activity, ReplyBean bean) {
		super();
		this.activity = activity;
		this.bean = bean;
	}

	/**
	 * Cancel leaves the reply and the list as they are.
	 */
	@Override
    public void onClickCancel() {

    }

	@Override
	public void onCLickOk() {
		DetailBaseActivity.access$7100(activity, bean);
	}

	@Override
	public void Trigger(Object object) {
		// Clears the shared dialog so the next confirmDelete builds a new one.
		activity.dialog = null;
	}

}
