/*
 * Completes a reply send once LiveStatsUtils.checkBeforeSend calls onReadyToSend. Unless the
 * activity is closing, it flags the reply as sent, clears the pending flag and sends the stored
 * sendInfo. It also hides all panels when the edit fragment is force-shown.
 */
package com.bralefen.sdk.liveplay.detail;

import com.bralefen.sdk.liveplay.stats.LiveStatsUtils;

class SendReplyCallback implements LiveStatsUtils.ReplySendCallback {

	final ActivityHandler handler;

	SendReplyCallback(ActivityHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onReadyToSend() {
		if (!handler.activity.isFinishing()) {
			handler.activity.editFragment.showSystemInputMethodImmediately();
			handler.activity.replySent = true;
			handler.activity.sendPending = false;
			DetailBaseActivity.access$6700(handler.activity, handler.activity.sendInfo);
			if (handler.activity.editFragment.forceShow) {
				handler.activity.editFragment.hideAllPanel();
			}
		}
	}

}
