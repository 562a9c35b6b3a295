/*
 * Picture variant of the detail screen. It returns the "pic" key, a PicHeaderView header, the
 * picture reply type and a localized type name for messages. Its requestPlay sends a play request
 * only when refresh is false. That request passes relateId as both relateid and imageid and has no
 * listener, so no response is handled.
 */
package com.bralefen.sdk.liveplay.detail;

import android.content.Context;
import android.os.Handler;

import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.liveplay.R;
import com.bralefen.sdk.liveplay.detail.view.DetailHeaderView;
import com.bralefen.sdk.liveplay.detail.view.PicHeaderView;

public class DetailPicActivity extends DetailBaseActivity {

    @Override
    protected String getTypeKey() {
        return "pic";
    }

    @Override
    protected DetailHeaderView createHeaderView(Context context, Handler handler) {
        return new PicHeaderView(context, handler);
    }

    @Override
    protected String getReplyType() {
        return HttpConstant.REPLY.reply_Type_pic;
    }

    @Override
    protected String getTypeName() {
        return getString(R.string.hj_ui_liveplay_detail_type_picture);
    }

    @Override
    protected void requestPlay(String relateId, boolean refresh) {
        if (!refresh) {
            ModelRequest request = new ModelRequest(HttpConstant.FEED.ImagePlay, null);
            request.addGetParameter("relateid", relateId);
            request.addGetParameter("imageid", relateId);
            HttpClient.addRequest(request);
        }
    }
}
