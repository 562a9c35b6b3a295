/*
 * The room is set up in onCreate. The intent's content bundle becomes a FocusInfo, and the room
 * closes with a toast if there is no real feed. The player goes into the video container and the
 * interaction page becomes the pager's second page. The partner callback, read once from SDKCore,
 * may add its own view; a private feed then waits behind SecretLiveFragment, while a public one
 * enters at once. onEnterLive is guarded so playback and the partner channel start at most once,
 * and onDestroy releases the player and closes the channel.
 */
package com.bralefen.sdk.liveplay.liveplay;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.env.ShareActionCallback;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.partner.PartnerInitInfo;
import com.bralefen.sdk.hjbase.partner.PartnerLivePlayMessageCallback;
import com.bralefen.sdk.hjbase.partner.PartnerMessage;
import com.bralefen.sdk.hjbase.partner.PartnerMsgChannel;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjdata.bean.FeedInfo;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.bralefen.sdk.liveinteract.label.LiveActivityLabelView;
import com.bralefen.sdk.liveinteract.secretlive.SecretLiveFragment;
import com.bralefen.sdk.liveplay.R;
import com.bralefen.sdk.liveplay.record.play.BralefenPlayView;
import com.bralefen.sdk.user.login.LoginHelper;

/**
 * The live room HJSDK.LivePlay.watchLive opens, with the feed's content bundle as extras. It
 * plays a live (or replay) stream, lets a private one in through SecretLiveFragment, shows the
 * activity labels, and drives the partner's live-play callback: its customized view, the message
 * channel once the stream is entered, and the channel's end when the room closes.
 */
public class LivePlayActivity extends FragmentActivity implements SecretLiveFragment.GetInfoCallback,
        PartnerMsgChannel, View.OnClickListener {

    private static final String TAG = "LivePlayActivity";
    private static final String SECRET_FRAGMENT_TAG = "secret_live";

    /**
     * The intent's extras as given. They are reused for the partner init info and for the custom
     * share.
     */
    Bundle feedBundle;
    /**
     * Replaced in onEnterLive when the gate supplies a usable info; otherwise it stays as built
     * from the bundle.
     */
    FocusInfo focusInfo;
    BralefenPlayView playView;
    DecoratorViewPager viewPager;
    LiveActivityLabelView labelView;
    TextView messageText;
    EditText commentInput;
    SecretLiveFragment secretLiveFragment;
    /**
     * Read once in onCreate. It is set to null in onDestroy after closing the channel, so the
     * channel is closed only once.
     */
    PartnerLivePlayMessageCallback partnerCallback;
    /**
     * Set on the first accepted entry; later onEnterLive calls are ignored.
     */
    boolean entered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hj_ui_liveplay_activity);
        feedBundle = getIntent().getExtras();
        focusInfo = FocusInfo.fromContentBundle(feedBundle);
        // Without a real feed there is no title or stream, so the room closes before any view is
        // built.
        if (focusInfo == null || focusInfo.getRealFeed() == null) {
            ToastUtils.showShort(this, R.string.hj_ui_liveplay_failed);
            finish();
            return;
        }
        FeedInfo feed = focusInfo.getRealFeed();

        // The player is built in code and stretched over the whole video container.
        playView = new BralefenPlayView(this);
        ((FrameLayout) findViewById(R.id.hj_ui_liveplay_video_container)).addView(playView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        View interactPage = LayoutInflater.from(this).inflate(R.layout.hj_ui_liveplay_interact_page, null);
        initInteractPage(interactPage, feed);
        viewPager = (DecoratorViewPager) findViewById(R.id.viewpager);
        // Page 0 is an empty View, the cleared screen; page 1 is the interaction layer.
        viewPager.setAdapter(new InteractPagerAdapter(new View(this), interactPage));
        // Opens on the interaction page without animation; swiping back to page 0 clears the
        // screen.
        viewPager.setCurrentItem(1, false);

        partnerCallback = SDKCore.getInstance().mPartnerLivePlayMessageCallback;
        if (partnerCallback != null) {
            ViewGroup partnerContainer = (ViewGroup) findViewById(R.id.hj_ui_liveplay_partner_container);
            // The partner may return null or a view it has already attached. Only a view without a
            // parent is added, since adding one that has a parent throws.
            View partnerView = partnerCallback.onGetPartnerCustomizedView(this, partnerContainer);
            if (partnerView != null && partnerView.getParent() == null) {
                partnerContainer.addView(partnerView);
            }
        }

        // A private feed enters only when SecretLiveFragment calls onEnterLive; its failures come
        // to onGetInfoFailure.
        if (feed.isPrivacy()) {
            secretLiveFragment = SecretLiveFragment.newInstance(feed.relateid, focusInfo.type);
            secretLiveFragment.setGetInfoCallback(this);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fg_liveinteract, secretLiveFragment, SECRET_FRAGMENT_TAG)
                    .commit();
        } else {
            // A public feed enters at once with the FocusInfo built from the bundle.
            onEnterLive(focusInfo);
        }
    }

    /**
     * Wires the interaction page: the title, the message text, the comment input and three buttons
     * whose visibility follows SDKCore UI flags.
     */
    private void initInteractPage(View page, FeedInfo feed) {
        ((TextView) page.findViewById(R.id.hj_ui_liveplay_title_tv)).setText(feed.title);
        messageText = (TextView) page.findViewById(R.id.hj_ui_liveplay_message_tv);
        commentInput = (EditText) page.findViewById(R.id.hj_ui_liveplay_comment_et);
        SDKCore core = SDKCore.getInstance();
        View commentButton = page.findViewById(R.id.hj_ui_liveplay_comment_btn);
        commentButton.setOnClickListener(this);
        // A hidden button still gets the click listener, so showing it later needs no rewiring.
        commentButton.setVisibility(core.isUIFlagSet(SDKCore.UI_SHOW_COMMENT_VIEW_IN_LIVEPLAY) ? View.VISIBLE : View.GONE);
        View shareButton = page.findViewById(R.id.hj_ui_liveplay_share_btn);
        shareButton.setOnClickListener(this);
        shareButton.setVisibility(core.isUIFlagSet(SDKCore.UI_SHOW_SHARE_BUTTON) ? View.VISIBLE : View.GONE);
        View closeButton = page.findViewById(R.id.hj_ui_liveplay_close_btn);
        closeButton.setOnClickListener(this);
        closeButton.setVisibility(core.isUIFlagSet(SDKCore.UI_SHOW_CLOSE_BTN) ? View.VISIBLE : View.GONE);

        // init runs first. Then the anchor uid (when the author is known) and the live id are set
        // before getInformation asks for the labels.
        labelView = (LiveActivityLabelView) page.findViewById(R.id.hj_ui_liveplay_label_view);
        labelView.init();
        if (focusInfo.author != null) {
            labelView.setAuchorUid(focusInfo.author.uid);
        }
        labelView.setLiveId(feed.relateid);
        labelView.getInformation(false);
    }

    /**
     * Plays the stream (a live's stream name, a replay's address) and opens the partner's channel.
     */
    @Override
    public void onEnterLive(FocusInfo info) {
        // Turns away a second call from the gate, and a call that lands after the room began to
        // close.
        if (entered || isFinishing()) {
            return;
        }
        entered = true;
        // Keeps the bundle's info when the gate passes null or an info without a feed.
        if (info != null && info.getRealFeed() != null) {
            focusInfo = info;
        }
        FeedInfo feed = focusInfo.getRealFeed();
        // A replay prefers m3u8 and a live prefers sn, and each falls back to the other field when
        // its own is empty. For example, a live with an empty sn plays its m3u8 address.
        boolean replay = focusInfo.type == FocusInfo.TYPE_REPLAY;
        String source = replay ? feed.m3u8 : feed.sn;
        if (TextUtils.isEmpty(source)) {
            source = replay ? feed.sn : feed.m3u8;
        }
        LogUtils.d(TAG, "enter:", feed.relateid, "source:", source);
        playView.setDataSource(source);
        playView.start();

        if (partnerCallback != null) {
            // Carries relateid, the author's uid or null, the current user's id and the original
            // bundle.
            PartnerInitInfo initInfo = new PartnerInitInfo(feed.relateid,
                    focusInfo.author != null ? focusInfo.author.uid : null, UserUtils.getUserId(), feedBundle);
            // The channel kind follows the same replay test as the choice of source.
            if (replay) {
                partnerCallback.onCreateReplayChannel(initInfo, this);
            } else {
                partnerCallback.onCreateLivePlayChannel(initInfo, this);
            }
        }
    }

    /**
     * A refusal at the private-live gate (a wrong password, a level too low) leaves the gate up to
     * try again; any other failure (the live can't be had, the gate was closed) closes the room.
     */
    @Override
    public void onGetInfoFailure(HttpError e, int errno, String msg) {
        LogUtils.d(TAG, "info failure:", errno, msg);
        if (isFinishing()) {
            return;
        }
        // The server's message is shown whatever the outcome.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShort(this, msg);
        }
        // The room stays open only when the fragment exists and reports a gate refusal. The
        // generic failure toast is added only when the server gave no message.
        if (secretLiveFragment == null || !secretLiveFragment.isGateRefusal()) {
            if (TextUtils.isEmpty(msg)) {
                ToastUtils.showShort(this, R.string.hj_ui_liveplay_failed);
            }
            finish();
        }
    }

    /** A message the partner sends into the room. */
    @Override
    public void sendMessage(final PartnerMessage message) {
        // Posted to the UI thread because the partner's calling thread is not known. A null
        // message, or one that arrives before the page exists, is dropped.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (messageText != null && message != null) {
                    messageText.setText(message.content);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id among the three buttons wired in initInteractPage.
        int id = v.getId();
        if (id == R.id.hj_ui_liveplay_close_btn) {
            finish();
        } else if (id == R.id.hj_ui_liveplay_share_btn) {
            share();
        } else if (id == R.id.hj_ui_liveplay_comment_btn) {
            // The comment input appears only after the login check passes, and takes focus so
            // typing can start.
            LoginHelper.checkLogin(this, new LoginHelper.LoginListener() {
                @Override
                public void onLogin() {
                    commentInput.setVisibility(View.VISIBLE);
                    commentInput.requestFocus();
                }
            });
        }
    }

    /**
     * Shares through the partner's ShareActionCallback with the original bundle. Without a
     * callback the button does nothing, and the result only raises a toast.
     */
    private void share() {
        ShareActionCallback shareCallback = SDKCore.getInstance().mShareActionCallback;
        if (shareCallback == null) {
            return;
        }
        shareCallback.onCustomShare(this, feedBundle, new PartnerResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                ToastUtils.showShort(LivePlayActivity.this, R.string.hj_ui_liveplay_share_success);
            }

            @Override
            public void onFailure(int errcode, String errmsg) {
                ToastUtils.showShort(LivePlayActivity.this, R.string.hj_ui_liveplay_share_failed);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // playView is null when onCreate returned early for a missing feed, so pause, resume and
        // release all check for it.
        if (playView != null) {
            playView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playView != null) {
            playView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released before the partner channel is destroyed and before
        // super.onDestroy.
        if (playView != null) {
            playView.release();
        }
        if (partnerCallback != null) {
            partnerCallback.onDestroyChannel();
            partnerCallback = null;
        }
        super.onDestroy();
    }

    /**
     * Two pages over the video: the cleared screen and the interaction layer.
     */
    static class InteractPagerAdapter extends PagerAdapter {
        /**
         * Array order is page order, so position 1 is the interaction page.
         */
        private final View[] pages;

        InteractPagerAdapter(View... pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is its own key, since instantiateItem returns the view itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the fixed view instead of inflating a new one. destroyItem removes it again, so
            // it can be re-added when the pager comes back to that position.
            container.addView(pages[position]);
            return pages[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
