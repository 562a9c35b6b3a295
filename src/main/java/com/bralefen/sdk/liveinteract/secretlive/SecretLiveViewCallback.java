/*
 * Connects SecretLiveView outcomes to SecretLiveFragment. Verified and watch results call
 * fragment.enterLive. Errors and close go to getInfoCallback.onGetInfoFailure, and close uses
 * errno -1 with a fixed message.
 */
package com.bralefen.sdk.liveinteract.secretlive;

import com.bralefen.sdk.hjbase.network.HttpError;

class SecretLiveViewCallback implements SecretLiveView.PrivacyLiveCallBack {

    final SecretLiveFragment fragment;

    SecretLiveViewCallback(SecretLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onVerified(String sn, String m3u8, String channel, String usign) {
        // onVerified ignores its stream arguments and enters only while the activity exists and is
        // not finishing; onWatch makes no such check.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            fragment.enterLive();
        }
    }

    @Override
    public void onError(HttpError e, int errno, String msg) {
        if (fragment.getInfoCallback != null) {
            fragment.getInfoCallback.onGetInfoFailure(e, errno, msg);
        }
    }

    @Override
    public void onClose() {
        if (fragment.getInfoCallback != null) {
            fragment.getInfoCallback.onGetInfoFailure(null, -1, "进入直播间失败，请稍后重试");
        }
    }

    @Override
    public void onWatch() {
        fragment.enterLive();
    }

}
