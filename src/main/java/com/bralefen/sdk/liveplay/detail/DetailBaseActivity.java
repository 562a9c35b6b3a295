/*
 * Base screen for one feed item's detail: a header built by the subclass, a paged reply list below
 * it, and an edit bar for writing, praising and sharing. onCreate reads the intent extras and
 * wires the views and helper listeners. It then queues two requests: the first page of replies and
 * the feed itself. The package's helper classes hold this activity and use its package fields and
 * static access methods. The activity is on the event bus from onCreate to onDestroy; there,
 * UserBean results update forward, follow and praise state.
 */
package com.bralefen.sdk.liveplay.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.base.BaseActivity;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.DensityUtil;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.env.ShareActionCallback;
import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpTask;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.bralefen.sdk.hjdata.bean.ReplyBean;
import com.bralefen.sdk.hjdata.bean.ReplyInfo;
import com.bralefen.sdk.hjdata.bean.ReplySendInfo;
import com.bralefen.sdk.liveinteract.emojiedit.EditFragment;
import com.bralefen.sdk.liveplay.R;
import com.bralefen.sdk.liveplay.detail.view.DeleteMenu;
import com.bralefen.sdk.liveplay.detail.view.DetailGuideView;
import com.bralefen.sdk.liveplay.detail.view.DetailHeaderView;
import com.bralefen.sdk.liveplay.detail.view.DetailTopBar;
import com.bralefen.sdk.liveplay.detail.view.ReplyListAdapter;
import com.bralefen.sdk.liveplay.stats.LiveStatsUtils;
import com.bralefen.sdk.shell.HJSDK;
import com.bralefen.sdk.user.bean.UserBean;
import com.bralefen.views.CustomDialog;
import com.bralefen.views.TextViewWithFont;
import com.bralefen.views.listview.pinned.PinnedHeaderRefreshListView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class DetailBaseActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "DetailActivity";

    /**
     * Request code for onActivityResult: a RESULT_OK answer under this code reloads the feed.
     */
    private static final int REQUEST_CODE_REFRESH = 1000;

    /**
     * Message code that scrollToInput posts. ActivityHandler handles it by selecting list position
     * 2 and opening the edit bar and keyboard.
     */
    private final int messageScroll = 157;

    /**
     * Feed id read from the "relateid" extra. It is the pid of every reply request and the
     * parameter of the feed and play requests.
     */
    protected String relateId;

    DetailTopBar topBar;
    FocusInfo focusInfo;
    public PinnedHeaderRefreshListView listView;
    ReplyListAdapter adapter;
    View loadingView;
    LinearLayout retryLayout;
    private TextView retryButton;
    private TextViewWithFont emptyErrorText;

    RelativeLayout replyLayout;
    EditFragment editFragment;

    View errorLayout;

    /**
     * Holds the loaded replies and the server's total. Its replies list is passed to the adapter,
     * and the list's last entry gives the paging offset.
     */
    ReplyInfo replyInfo = new ReplyInfo();

    /**
     * Draft of the outgoing reply, created in onCreate with relateId as pid. ActivityHandler fills
     * in content, qid and the quote fields before sendReply reads them.
     */
    ReplySendInfo sendInfo;

    String fromSource;

    /**
     * loadReplies clears loading whenever it cancels a stored replies task.
     */
    boolean loading = false;
    boolean pending = false;

    /**
     * One-shot flag from the "scroll" extra; scrollToInput reads it and clears it.
     */
    private boolean shouldScroll = false;

    /**
     * Set at the end of onCreate. onDestroy subtracts it from the current time to get how long the
     * screen was open, in milliseconds.
     */
    protected long startTime;

    protected DetailHeaderView headerView;
    private DetailGuideView guideView;
    /**
     * 146 dp converted to pixels with the application context when the activity object is
     * constructed.
     */
    int headerHeight = DensityUtil.dip2px(AppConfig.getAppContext(), 146.0F);

    CustomDialog dialog;
    /**
     * One DeleteCallback instance, which onCreate gives to the top bar's delete menu.
     */
    private DeleteMenu.DeleteListener deleteCallback = new DeleteCallback(this);

    // Accessors used by the helper classes of this package
    static void access$6600(DetailBaseActivity activity, ReplyBean bean) {
        activity.confirmDelete(bean);
    }

    static void access$6700(DetailBaseActivity activity, ReplySendInfo info) {
        activity.sendReply(info);
    }

    static void access$7100(DetailBaseActivity activity, ReplyBean bean) {
        activity.deleteReply(bean);
    }

    static void access$9200(DetailBaseActivity activity) {
        activity.scrollToInput();
    }

    static void access$9300(DetailBaseActivity activity) {
        activity.refreshList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hj_ui_detail_video_activity);
        // The activity stays registered until onDestroy. onEventMainThread ignores events that
        // arrive once the activity is finishing.
        EventBusManager.getEventBus().register(this);

        // Missing extras leave relateId and fromSource null and shouldScroll false. An exception
        // while reading them is ignored, so the fields keep those defaults and setup continues.
        try {
            relateId = getIntent().getStringExtra("relateid");
            shouldScroll = getIntent().getBooleanExtra("scroll", false);
            fromSource = getIntent().getStringExtra("from");
        } catch (Exception e) {

        }
        // Opened with "scroll", the screen moves to the input once the list is laid out.
        access$9200(this);

        emptyErrorText = (TextViewWithFont) findViewById(R.id.home_empty_error_tv);
        emptyErrorText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.hj_ui_hand, 0, 0);
        editFragment = (EditFragment) findViewById(R.id.frag_emojiedit);
        editFragment.setDetialMode();
        editFragment.setVisibility(View.GONE);

        errorLayout = findViewById(R.id.error_layout);
        errorLayout.setClickable(true);
        errorLayout.setVisibility(View.GONE);
        errorLayout.setOnClickListener(new ErrorClickListener(this));

        loadingView = findViewById(R.id.replay_comment_loading);
        loadingView.setVisibility(View.VISIBLE);

        topBar = (DetailTopBar) findViewById(R.id.action_bar);
        topBar.setDeleteListener(deleteCallback);
        topBar.commentButton.setOnClickListener(new CommentClickListener(this));

        // Built after relateId is read, so the draft's pid carries the feed id.
        sendInfo = new ReplySendInfo(relateId);

        replyLayout = (RelativeLayout) findViewById(R.id.replay_fragment);
        if (editFragment != null) {
            // Limits a reply to 140 characters in the edit fragment.
            editFragment.setInputLength(140);
            editFragment.setRLSibling(replyLayout);
            // Gives the fragment the ActivityHandler, so the fragment's messages, such as text to
            // send, reach handleMessage.
            editFragment.setReplyParas(handler, null);
            editFragment.showEditBar(true);

            editFragment.mDetailPraise.setOnClickListener(new PraiseClickListener(this));

            editFragment.mDetailShare.setOnClickListener(new ShareClickListener(this));

            // The share button stays visible only when the SDK's UI_SHOW_SHARE_BUTTON flag is set.
            if (!SDKCore.getInstance().isUIFlagSet(SDKCore.UI_SHOW_SHARE_BUTTON)) {
                editFragment.mDetailShare.setVisibility(View.GONE);
            }
        }
        adapter = new ReplyListAdapter(this, handler, replyInfo.replies);

        listView = (PinnedHeaderRefreshListView) findViewById(R.id.replay_comment_list);
        listView.setHeaderRefreshEnable(true);
        listView.setFooterRefreshEnable(true);
        // The subclass supplies the header, which is added above the replies as a list header.
        headerView = createHeaderView(this, handler);
        listView.addHeaderView(headerView);
        listView.setHeaderIsTranslucent(false);
        listView.setFootTextViewText(getString(R.string.hj_ui_liveplay_comment_no_more));
        listView.setShowFooterIgnoreAnyCase(true);
        listView.setFooterRefreshNoMore(true);
        listView.setOnRefreshListener(new ReplyRefreshListener(this));
        listView.setAdapter(adapter);
        listView.setPinned(true);

        retryLayout = (LinearLayout) findViewById(R.id.replay_comment_retry);
        retryButton = (TextView) findViewById(R.id.replay_comment_btn_retry);
        retryButton.setOnClickListener(this);

        // auto is true, so this queues the first page of replies from offset 0.
        loadReplies(this.relateId, true);
        replyLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ReplyLayoutListener(this));

        listView.setExterOnScorllListener(new ListScrollListener(this));
        guideView = (DetailGuideView) findViewById(R.id.detail_guide);
        // The guide shows while the "show_new_detail_guide" preference is false or unset. This
        // class only reads the preference.
        if (!PreferenceManager.getBoolean("show_new_detail_guide", false)) {
            guideView.setVisibility(View.VISIBLE);
        }
        // The first feed load passes auto false; reloadAfterError and onActivityResult pass true.
        loadFeed(relateId, false);
        startTime = System.currentTimeMillis();
    }

    final void loadFeed(final String relateid, final boolean auto) {
        // FocusInfoListener receives the feed response together with the auto flag.
        ModelRequestListener listener = new FocusInfoListener(this, auto);
        ModelRequest request = new ModelRequest(HttpConstant.FEED.getFeed, listener);
        request.addGetParameter("relateid", relateid);
        HttpClient.addRequest(request);
    }

    protected abstract void requestPlay(String relateid, boolean refresh);

    protected abstract String getTypeKey();

    protected abstract String getReplyType();

    protected abstract DetailHeaderView createHeaderView(Context context, Handler handler);

    public void bindFocusInfo(FocusInfo feed) {
        // The header receives the feed even when it is null. The praise button follows the real
        // feed's favorited flag only when the feed and its inner feed both exist.
        headerView.setData(feed);
        if (feed != null && feed.feed != null && editFragment != null) {
            editFragment.mDetailPraise.setSelected(feed.getRealFeed().favorited);
        }
    }

    public void retryReplies() {
        // Hides the retry row and ends the footer's refresh state, then reloads from the first
        // page.
        retryLayout.setVisibility(View.GONE);
        listView.setFooterRefreshFinish();
        loadReplies(relateId, true);
    }

    final void loadReplies(final String relateId, final boolean auto) {
        // auto true asks for the first page with offset "0" and direct "1". auto false pages on
        // from the last loaded reply's rid with direct "0". For example, loaded rids ending in
        // "r20" send offset "r20". The false case needs at least one loaded reply.
        ModelRequestListener listener = new ReplyInfoListener(this, auto);
        ModelRequest request = new ModelRequest(1, HttpConstant.REPLY.getReplies, listener);
        request.addPostParameter("pid", relateId);
        if (auto) {
            request.addPostParameter("offset", "0");
            request.addPostParameter("direct", "1");
        } else {
            request.addPostParameter("offset", replyInfo.replies.get(replyInfo.replies.size() - 1).rid);
            request.addPostParameter("direct", "0");
        }
        // Each call cancels the stored task and clears loading, and only the newest task is
        // stored.
        if (requestTask != null) {
            requestTask.cancel();
            loading = false;
        }
        requestTask = HttpClient.addRequest(request);
    }

    /**
     * Task of the latest replies request, kept so that the next loadReplies can cancel it.
     */
    private HttpTask requestTask;
    /**
     * Field initializers run before onCreate. The handler therefore already exists when onCreate
     * passes it to the fragment, the adapter and the header.
     */
    private Handler handler = new ActivityHandler(this);

    /**
     * SendReplyCallback sets replySent and clears sendPending when a send starts. ActivityHandler
     * copies facePanelShown from the edit fragment.
     */
    boolean replySent = false;
    boolean facePanelShown = false;
    boolean sendPending = false;

    /**
     * 跳转评论模块
     */
    private void scrollToInput() {
        // The flag is cleared before posting, so only the first call posts the message. The
        // message reaches ActivityHandler after 500 ms.
        if (shouldScroll) {
            shouldScroll = false;
            handler.sendEmptyMessageDelayed(messageScroll, 500);
        }
    }

    private void confirmDelete(final ReplyBean reply) {
        // The dialog is built on first use and reused after that. Its click listener is replaced
        // on every show, so confirming acts on the reply passed this time.
        if (dialog == null) {
            dialog = new CustomDialog(this);
            dialog.setTitle("\u786e\u5b9a\u5220\u9664\u8be5\u8bc4\u8bba\uff1f");
        }
        dialog.show();
        dialog.setOnClickListener(new DeleteConfirmListener(this, reply));
    }

    private void deleteReply(ReplyBean reply) {
        // DeleteReplyListener handles the result for this reply. The request names the reply by
        // the feed's pid and the reply's rid.
        ModelRequestListener listener = new DeleteReplyListener(this, reply);
        ModelRequest request = new ModelRequest(1, HttpConstant.REPLY.deleteReply, listener);
        request.addPostParameter("pid", relateId);
        request.addPostParameter("rid", reply.rid);
        HttpClient.addRequest(request);
    }

    private void sendReply(ReplySendInfo sendInfo) {
        // A qid left in sendInfo by a quoted reply goes out with this request. The reply type
        // comes from the subclass, and CommentSendListener handles the result.
        ModelRequestListener listener = new CommentSendListener(this);
        ModelRequest request = new ModelRequest(1, HttpConstant.REPLY.sendReply, listener);
        request.addPostParameter("pid", sendInfo.pid);
        request.addPostParameter("qid", sendInfo.qid);
        request.addPostParameter("content", sendInfo.content);
        request.addPostParameter("type", getReplyType());
        HttpClient.addRequest(request);
    }

    /**
     * Shows the replies' total, raised by each reply sent, in the list's section header and the
     * feed header.
     */
    void increaseReplyCount() {
        // Uses the server's total for the section header, and setReplyCount updates the feed
        // header.
        adapter.setReplyCount(replyInfo.total);
        adapter.notifyDataSetChanged();
        setReplyCount();
    }

    /**
     * Keeps the feed's reply count in the header in step with the replies' total.
     */
    void setReplyCount() {
        if (headerView != null) {
            headerView.setReplyCount(replyInfo.total);
        }
    }

    private void refreshList() {
        // Unlike increaseReplyCount, this counts the loaded replies, not the server total; with 3
        // of 40 replies loaded it sets 3.
        adapter.setReplyCount(replyInfo.replies.size());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // onCreate registers this listener only on the retry button.
        if (v.getId() == R.id.replay_comment_btn_retry) {
            retryReplies();
        }
    }

    final void reloadAfterError() {
        // Shows the loading view and hides the error layout, then reloads the feed with auto true.
        loadingView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        loadFeed(relateId, true);
    }

    public void refreshHeader() {
        if (headerView != null) {
            headerView.onForwardSuccess();
        }
    }

    public void onPraiseSuccess() {
        // Marks the feed favorited and mirrors that in the edit bar's praise button, the header
        // and the top bar. Each update is skipped when its target is null.
        if (focusInfo != null && focusInfo.feed != null) {
            focusInfo.feed.favorited = true;
            if (editFragment != null) {
                editFragment.mDetailPraise.setSelected(focusInfo.feed.favorited);
            }
        }

        if (headerView != null) {
            headerView.onPraiseSuccess();
        }

        if (topBar != null) {
            topBar.markFavorited();
        }

    }

    public void onFollowChanged(boolean success) {
        if (headerView != null) {
            headerView.setFollowed(success);
        }
    }

    @Override
    protected void onStart() {
        // These only call super; DetailVideoActivity overrides them to resume and pause playback.
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Example: startTime 10000 and destroy at 70000 give 60000, which is sent as the string
        // "60000".
        long watchTime = System.currentTimeMillis() - startTime;
        EventAgentWrapper.onEnterDetailEvent(this, getReplyType(), relateId, LiveStatsUtils.getEventSource(), String.valueOf(watchTime));
        // After this call the bus no longer delivers UserBean events to this activity.
        EventBusManager.getEventBus().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or result code leaves the screen unchanged.
        if (requestCode == REQUEST_CODE_REFRESH && resultCode == RESULT_OK) {
            loadFeed(relateId, true);
        }
    }

    public void favorite(FocusInfo tag) {
        // A null tag or null feed does nothing, and a deleted original gets a toast. Otherwise the
        // real feed's relateid is favorited, unless it is empty.
        if (tag != null && tag.feed != null) {
            if (tag.isOriginDeleted()) {
                ToastUtils.showShort(this, R.string.hj_ui_liveplay_detail_delete_already);
            } else {
                String relateId = tag.getRealFeed().relateid;
                if (!TextUtils.isEmpty(relateId)) {
                    HJSDK.Favorite.addFavorite(this, relateId);
                }
            }
        }
    }

    public void share(FocusInfo info) {
        ShareActionCallback shareCallback = SDKCore.getInstance().mShareActionCallback;
        // With no share callback set in SDKCore, share does nothing.
        if (shareCallback != null) {
            shareCallback.onCustomShare(this, buildShareBundle(info), new NoopResultCallback(this));
        }
    }

    /**
     * Expects info and info.feed to be non-null; author keys are left out when author is null.
     */
    private Bundle buildShareBundle(FocusInfo info) {
        Bundle bundle = new Bundle();
        bundle.putString("liveID", info.feed.relateid);
        bundle.putString("sn", info.feed.sn);
        bundle.putInt("type", info.type);
        bundle.putString("title", info.feed.title);
        bundle.putString("cover", info.feed.image);
        if (info.author != null) {
            bundle.putString("authorUID", info.author.uid);
            bundle.putString("authorNick", info.author.nickname);
        }
        bundle.putString("UID", HJSDK.User.getUserId());
        bundle.putString("videoUrl", info.feed.m3u8);
        return bundle;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean bean) {
        // Events are dropped once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        // bean.type selects the operation: 11 forward, 3 follow, 4 unfollow, 12 praise. errno 0
        // means success. Other errno values choose the toast; for example, type 3 with errno 1136
        // shows the server's errmsg as given.
        switch (bean.type) {
            case 11:
                if (bean.errno == 0) {
                    refreshHeader();
                    ToastUtils.showShort(this, R.string.hj_ui_farword_success);
                } else if (bean.errno == 1508) {
                    ToastUtils.showShort(this, R.string.hj_ui_farword_done);
                } else {
                    ToastUtils.showShort(this, R.string.hj_ui_forward_failed);
                }
                break;
            case 3:
                if (bean.errno == 0) {
                    ToastUtils.showShort(this, R.string.hj_ui_focus_success);
                    onFollowChanged(true);
                } else if (bean.errno == 1136) {
                    ToastUtils.showShort(this, bean.errmsg);
                } else {
                    ToastUtils.showShort(this, R.string.hj_ui_operate_failed);
                }
                break;
            case 4:
                if (bean.errno == 0) {
                    ToastUtils.showShort(this, R.string.hj_ui_focus_cancel_success);
                    onFollowChanged(false);
                } else {
                    ToastUtils.showShort(this, R.string.hj_ui_operate_failed);
                }
                break;
            case 12:
                if (bean.errno == 0) {
                    onPraiseSuccess();
                } else if (bean.errno == -1) {
                    ToastUtils.showShort(this, R.string.hj_ui_operate_failed);
                } else {
                    ToastUtils.showShort(this, R.string.hj_ui_praise_done);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Item type name used in the delete-failed toast.
     */
    protected abstract String getTypeName();

}
