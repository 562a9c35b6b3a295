/*
 * Turns taps on a reply row's reply or delete button into a Handler message that carries that
 * row's ReplyBean, for the adapter's handler to act on.
 */
package com.bralefen.sdk.liveplay.detail.view;

import android.os.Message;
import android.view.View;

import com.bralefen.sdk.hjdata.bean.ReplyBean;
import com.bralefen.sdk.liveplay.R;

class ReplyClickListener implements View.OnClickListener {

	final ReplyListAdapter adapter;

	ReplyClickListener(ReplyListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// 0 marks a view id with no action, so only the two buttons post a message.
		int msg = 0;
		if (id == R.id.replay_comment_reply) {
			msg = ReplyListAdapter.MSG_REPLY;
		} else if (id == R.id.replay_comment_delete) {
			msg = ReplyListAdapter.MSG_DELETE;
		}
		if (msg > 0) {
			Message message = adapter.handler.obtainMessage();
			// The row index comes from the tag getItemView sets on each button, so it matches the
			// current list.
			int position = (Integer) view.getTag();
			ReplyBean favoritesBean = adapter.replies.get(position);
			message.what = msg;
			message.obj = favoritesBean;
			adapter.handler.sendMessage(message);
		}
	}
}
