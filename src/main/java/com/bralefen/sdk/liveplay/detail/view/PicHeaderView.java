/*
 * Picture variant of DetailHeaderView. Its content slot gets the picture layout, and each bind
 * loads feed.image into that ImageView through ImageHelper, without the display options the author
 * avatar uses.
 */
package com.bralefen.sdk.liveplay.detail.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralefen.sdk.hjdata.bean.FeedInfo;
import com.bralefen.sdk.imageloader.ImageHelper;
import com.bralefen.sdk.liveplay.R;

/**
 * Header of a picture feed: the picture under the title.
 */
public class PicHeaderView extends DetailHeaderView {

    private ImageView imageView;

    public PicHeaderView(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    protected void onCreateContent(FrameLayout content) {
        LayoutInflater.from(getContext()).inflate(R.layout.hj_ui_detail_header_pic, content, true);
        // Assigned inside the superclass constructor via onCreateContent. The field has no
        // initializer, so this value survives the subclass's own initialization.
        imageView = (ImageView) content.findViewById(R.id.detail_pic_image);
    }

    @Override
    protected void bindContent(FeedInfo feed) {
        ImageHelper.displayImage(feed.image, imageView);
    }
}
