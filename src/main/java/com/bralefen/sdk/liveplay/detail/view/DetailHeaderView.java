/*
 * Base header for the detail list. It inflates a shared layout for author, title and counts, and
 * leaves a FrameLayout slot for each subclass to fill. setData stores a FocusInfo and binds the
 * author, title, counts and subclass content. setReplyCount and onPraiseSuccess then edit the
 * stored feed's counters in place and redraw them. The subclass hooks run in order:
 * onCreateContent once at construction, bindContent on each setData that has a feed.
 */
package com.bralefen.sdk.liveplay.detail.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.base.BitmapUtils;
import com.bralefen.sdk.hjdata.bean.FeedInfo;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.bralefen.sdk.imageloader.ImageHelper;
import com.bralefen.sdk.liveplay.R;
import com.makeramen.roundedimageview4hj.RoundedImageView;

/**
 * List header of the detail screens: the author, the title, the feed's own content (given by the
 * subclass) and its praise and reply counts.
 */
public abstract class DetailHeaderView extends LinearLayout {

    /**
     * Handler supplied by the creator and kept for subclasses.
     */
    protected final Handler handler;
    /**
     * The bound FocusInfo. Count updates write into its real feed, so the caller's object changes
     * as well.
     */
    protected FocusInfo focusInfo;

    private RoundedImageView avatarView;
    private TextView nameView;
    private TextView followView;
    private TextView titleView;
    private TextView praiseView;
    private TextView repliesView;
    private TextView forwardView;

    public DetailHeaderView(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.hj_ui_detail_bg));
        LayoutInflater.from(context).inflate(R.layout.hj_ui_detail_header_view, this, true);
        avatarView = (RoundedImageView) findViewById(R.id.detail_header_avatar);
        nameView = (TextView) findViewById(R.id.detail_header_name);
        followView = (TextView) findViewById(R.id.detail_header_follow);
        titleView = (TextView) findViewById(R.id.detail_header_title);
        praiseView = (TextView) findViewById(R.id.detail_header_praise);
        repliesView = (TextView) findViewById(R.id.detail_header_replies);
        forwardView = (TextView) findViewById(R.id.detail_header_forward);
        // Called from this constructor, before a subclass's own field initializers run. An
        // override must only assign fields that have no initializer, or the value is overwritten
        // right after.
        onCreateContent((FrameLayout) findViewById(R.id.detail_header_content));
    }

    /** Adds the feed's content views. */
    protected abstract void onCreateContent(FrameLayout content);

    /** Shows the feed's content. */
    protected abstract void bindContent(FeedInfo feed);

    /**
     * Null clears focusInfo without touching the views, so the previous content stays on screen. A
     * missing author or feed leaves those parts as they were.
     */
    public void setData(FocusInfo info) {
        this.focusInfo = info;
        if (info == null) {
            return;
        }
        if (info.author != null) {
            ImageHelper.displayImage(info.author.avatar, avatarView, BitmapUtils.getHeaderImageOptions());
            avatarView.setVerified(info.author.getVerifiedType(), info.author.getTuHaoMedal());
            nameView.setText(info.author.getVerifiedName());
        }
        // getRealFeed supplies the title, counts and content, while the author comes from the
        // FocusInfo itself.
        FeedInfo feed = info.getRealFeed();
        if (feed != null) {
            titleView.setText(feed.title);
            showCounts(feed);
            bindContent(feed);
        }
    }

    private void showCounts(FeedInfo feed) {
        // The counters are cast to int to fill the format strings. The selected state marks a feed
        // the user has already favorited.
        praiseView.setText(getContext().getString(R.string.hj_ui_liveplay_detail_praise_count, (int) feed.praises));
        praiseView.setSelected(feed.favorited);
        repliesView.setText(getContext().getString(R.string.hj_ui_liveplay_detail_reply_count, (int) feed.replies));
    }

    /**
     * Overwrites the reply counter rather than adding to it, then redraws both counts. Ignored
     * until a feed is bound.
     */
    public void setReplyCount(int count) {
        if (focusInfo != null && focusInfo.getRealFeed() != null) {
            focusInfo.getRealFeed().replies = count;
            showCounts(focusInfo.getRealFeed());
        }
    }

    /**
     * Applies a successful praise locally, without a fresh load: one more praise and the favorited
     * mark. Calling it twice counts twice.
     */
    public void onPraiseSuccess() {
        if (focusInfo != null && focusInfo.getRealFeed() != null) {
            focusInfo.getRealFeed().praises++;
            focusInfo.getRealFeed().favorited = true;
            showCounts(focusInfo.getRealFeed());
        }
    }

    /**
     * Only makes the forward view visible; its text comes from the layout.
     */
    public void onForwardSuccess() {
        forwardView.setVisibility(View.VISIBLE);
    }

    /**
     * The follow label stays hidden until the first call. Afterwards it switches its text between
     * followed and follow.
     */
    public void setFollowed(boolean followed) {
        followView.setVisibility(View.VISIBLE);
        followView.setText(followed ? R.string.hj_ui_liveplay_detail_followed : R.string.hj_ui_liveplay_detail_follow);
    }
}
