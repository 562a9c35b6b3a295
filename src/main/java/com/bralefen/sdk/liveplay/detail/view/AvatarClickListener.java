/*
 * Avatar click handler for ReplyListAdapter's rows. The row position travels in the clicked view's
 * tag. It is checked against the adapter's replies and mapped to that reply's uid, which goes,
 * with the hosting Activity, to the profile-card callback held by SDKCore.
 */
package com.bralefen.sdk.liveplay.detail.view;

import android.app.Activity;
import android.view.View;

import com.bralefen.sdk.hjbase.env.CustomizedProfileCardCallback;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjdata.bean.ReplyBean;

/**
 * A tap on a reply's avatar asks the partner to show that user's profile card.
 */
class AvatarClickListener implements View.OnClickListener {

    final ReplyListAdapter adapter;

    AvatarClickListener(ReplyListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        CustomizedProfileCardCallback callback = SDKCore.getInstance().mProfileCardCallback;
        // Nothing happens without a partner callback, an Activity context to show the card in, and
        // an Integer position tag.
        if (callback == null || !(view.getContext() instanceof Activity) || !(view.getTag() instanceof Integer)) {
            return;
        }
        int position = (Integer) view.getTag();
        // A stale or negative tag is dropped instead of throwing; for example, 5 is dropped when
        // only 3 replies remain.
        if (position < 0 || position >= adapter.replies.size()) {
            return;
        }
        ReplyBean reply = adapter.replies.get(position);
        if (reply != null && reply.user != null) {
            callback.onShowProfileCard((Activity) view.getContext(), reply.user.getUid());
        }
    }
}
