/*
 * Receives the reply to a label-list request sent by LiveActivityLabelView and applies it to that
 * view's two images. It holds the view and the author id the request was made for. Both the
 * success and failure paths drop the result if the hosting activity is finishing or the view's
 * author has changed since the request. An empty result is sent on to onFailure, which hides
 * everything.
 */
package com.bralefen.sdk.liveinteract.label;

import android.text.TextUtils;
import android.view.View;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.imageloader.ImageHelper;

import java.util.List;

class LiveActivityLabelListener implements ModelRequestListener<LiveActivityLabelListBean> {
    final LiveActivityLabelView view;
    final String requestAuthorId;

    LiveActivityLabelListener(LiveActivityLabelView view, String requestAuthorId) {
        this.view = view;
        this.requestAuthorId = requestAuthorId;
    }

    @Override
    public void onResponse(LiveActivityLabelListBean response) {
        LiveActivityLabelListBean bean = response;
        applyLabels(bean);
    }

    public void applyLabels(LiveActivityLabelListBean bean) {

        if (view.isActivityFinishing())
           return;

        // reset() clears authorId and getInformation never sends an empty author, so after a reset
        // or an author switch this check discards the stale reply.
        if (!TextUtils.equals(requestAuthorId,view.authorId))
            return;

        if (bean == null || bean.list == null || bean.list.size() <= 0) {
            // An empty message is passed so onFailure hides the view without logging anything.
            onFailure(null, -1, "");
            return;
        }
        view.labelListBean = bean;
        // When the label test switch is on and both test values are set, the first entry's image
        // and url are overwritten in place on the received bean.
        if (SDKCore.getInstance().isEnableLabelTest() && SDKCore.getInstance().testLabelImage != null && SDKCore.getInstance().testLabelUrl != null) {
            view.labelListBean.list.get(0).image = SDKCore.getInstance().testLabelImage;
            view.labelListBean.list.get(0).url = SDKCore.getInstance().testLabelUrl;
        }
        List<LiveActivityLabelBean> list = view.labelListBean.list;
        view.hasLabelData = true;
        LogUtils.d("ywl", list.toString());
        // The list has at least one entry here, so one branch always runs: a single entry or
        // showFirstOnly shows only the first image, otherwise the first two are shown and any
        // further entries are ignored.
        if (list.size() == 1 || view.showFirstOnly) {
            ImageHelper.displayImage(list.get(0).image, view.firstImage);
            view.firstImage.setVisibility(View.VISIBLE);
            view.secondImage.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        } else if (list.size() > 1) {
            view.firstImage.setVisibility(View.VISIBLE);
            view.secondImage.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            ImageHelper.displayImage(list.get(0).image, view.firstImage);
            ImageHelper.displayImage(list.get(1).image, view.secondImage);
        }
        // A caller that hid the view with setVisiableShow(false) wins here, but hasLabelData stays
        // true so a later setVisiableShow(true) can show it.
        if (!view.visible)
            view.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(HttpError error, int errorNo, String msg) {
        if (view.isActivityFinishing())
            return;

        if (!TextUtils.equals(requestAuthorId,view.authorId))
            return;

        if (!TextUtils.isEmpty(msg))
            LogUtils.d("ywl", msg);

        view.firstImage.setVisibility(View.GONE);
        view.secondImage.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
    }
}
