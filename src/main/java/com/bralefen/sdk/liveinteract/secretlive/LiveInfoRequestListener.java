/*
 * Checks a FocusInfo response for the fragment's live entry and either shows it through
 * fragment.showSecretLive or reports failure through fragment.getInfoCallback. The relateId given
 * at construction filters out responses for a different entry, which are dropped silently. Both
 * handlers stop early once the fragment is no longer added.
 */
package com.bralefen.sdk.liveinteract.secretlive;

import android.text.TextUtils;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjdata.bean.FocusInfo;

class LiveInfoRequestListener implements ModelRequestListener<FocusInfo> {
    private static final String TAG = "SecretLiveFragment";

    private final SecretLiveFragment fragment;
    private final String relateId;

    LiveInfoRequestListener(SecretLiveFragment fragment, String relateId) {
        this.fragment = fragment;
        this.relateId = relateId;
    }

    @Override
    public void onResponse(FocusInfo result) {
        handleLiveInfo(result);
    }

    public void handleLiveInfo(FocusInfo info) {
        LogUtils.d(TAG, "queryLiveInfo:onResponse:info:", info);
        if (!fragment.isAdded()) {
            return;
        }
        // A null info or feed shows a toast and also reports failure with errno -1 and a null
        // message.
        if (info == null || info.feed == null) {
            ToastUtils.showShort(fragment.getActivity(), "获取数据失败~");
            onFailure(null, -1, null);
            return;
        }
        // A mismatched relateid returns with no toast and no failure callback.
        if (!TextUtils.equals(info.feed.relateid, relateId)) {
            return;
        }
        boolean privacy = info.feed.isPrivacy();
        // Type 1 is shown directly. Type 2 is shown only when fragment.liveType is also 2 and m3u8
        // is non-empty; otherwise it fails with a fixed message. Any other type does nothing.
        if (info.type == 1) {
            fragment.showSecretLive(info, privacy);
        } else if (info.type == 2 && fragment.liveType != 2) {
            onFailure(null, -1, "直播已结束");
        } else if (info.type == 2) {
            if (TextUtils.isEmpty(info.feed.m3u8)) {
                onFailure(null, -1, "信息不完整");
            } else {
                fragment.showSecretLive(info, privacy);
            }
        }
    }

    @Override
    public void onFailure(HttpError e, int errno, String msg) {
        LogUtils.d(TAG, "queryLiveInfo:onFailure:e:", e, "errno:", errno, "msg:", msg);
        if (!fragment.isAdded() || fragment.getInfoCallback == null) {
            return;
        }
        fragment.getInfoCallback.onGetInfoFailure(e, errno, msg);
    }

}
