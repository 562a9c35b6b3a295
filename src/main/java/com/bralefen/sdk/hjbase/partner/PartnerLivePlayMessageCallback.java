/*
 * Declares the calls a partner receives from the live-play and replay screens. Which create call
 * arrives tells the partner the kind of screen, and the channel it receives is how the partner
 * answers.
 */
package com.bralefen.sdk.hjbase.partner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.sdk.hjbase.env.PartnerCallback;

/**
 * The partner's side of the live-play and replay screens: channel open and close, SDK messages,
 * and a view of its own that the screen attaches.
 */
public interface PartnerLivePlayMessageCallback extends PartnerCallback {

    void onCreateLivePlayChannel(PartnerInitInfo info, PartnerMsgChannel channel);

    void onCreateReplayChannel(PartnerInitInfo info, PartnerMsgChannel channel);

    void onDestroyChannel();

    void onGetSDKMessage(PartnerMessage message);

    View onGetPartnerCustomizedView(Activity entrance, ViewGroup statusContainer);
}
