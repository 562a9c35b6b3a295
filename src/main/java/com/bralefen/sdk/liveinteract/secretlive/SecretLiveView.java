/*
 * Renders the gate shown before a private live stream and drives the actions that unlock it.
 * setData passes in a FocusInfo. bindFocusInfo keeps its author and feed, then picks the password,
 * ticket or level panel from the feed's privacy info, and each panel looks up its views lazily.
 * Unlock attempts go out as HTTP requests guarded by the shared requesting flag. Their results are
 * handled by listener objects that receive this view and reach its package-visible members. While
 * registered, EventBus delivers charge results and chat message status; release unregisters and
 * drops the context.
 */
package com.bralefen.sdk.liveinteract.secretlive;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.base.BitmapUtils;
import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.NetworkUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.UserHttpManager;
import com.bralefen.sdk.hjbase.env.AppConstants;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpUtils;
import com.bralefen.sdk.hjbase.network.Request.JsonRequest;
import com.bralefen.sdk.hjbase.network.Request.SecurityPostJsonRequest;
import com.bralefen.sdk.hjbase.theme.ThemeManager;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.hjdata.bean.FeedInfo;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.bralefen.sdk.hjpay.bean.ChargeResult;
import com.bralefen.sdk.hjpay.utils.PayHelper;
import com.bralefen.sdk.hjpay.wallet.WalletPrefs;
import com.bralefen.sdk.imageloader.ImageHelper;
import com.bralefen.sdk.imchat.bean.MessageBean;
import com.bralefen.sdk.liveinteract.secretlive.bean.PrivacyInfo;
import com.bralefen.sdk.user.login.LoginHelper;
import com.makeramen.roundedimageview4hj.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * All gate panels live in one inflated layout, and this view is the click listener for every
 * button in them, dispatching on view id.
 */
public class SecretLiveView extends RelativeLayout implements View.OnClickListener {

    //密码相关
    private Button closeButton;
    private View passwordLayout;
    private EditText passwordEt;
    private TextView askForText;
    private RoundedImageView passwordHeadImage;
    private TextView passwordNameText;
    Button passwordWatchButton;
    private TextView noPasswordText;
    TextView passwordErrorText;

    //索要密码相关
    private View requestPasswordLayout;
    private TextView requestNameText;
    private EditText requestPasswordEt;
    TextView requestNumText;
    Button requestSendButton;
    private TextView requestBackText;
    private View beforeSendLayout;
    private View sendingLayout;
    private View sendSuccessLayout;
    private View sendFailureLayout;
    //门票相关
    private View ticketLayout;
    private TextView ticketPriceText;
    private TextView ticketRechargeText;
    private TextView ticketBalanceText;
    private RoundedImageView ticketHeadImage;
    private TextView ticketNameText;
    private Button ticketWatchButton;

    //等级相关
    private View levelLayout;
    private TextView levelLimitText;
    private TextView levelNumText;
    private Button levelBackButton;
    private RoundedImageView levelHeadImage;
    private TextView levelNameText;

    //上下文
    Context context;
    /**
     * Set by setData and read by the password panel, where a type of 1 or 2 decides whether asking
     * the host for the password is offered.
     */
    FocusInfo focusInfo;

    private AuthorBean author;
    private FeedInfo feedInfo;
    /**
     * Taken from the feed in bindFocusInfo. Its privacy_type selects the panel, and its price or
     * level fills the ticket or level panel.
     */
    PrivacyInfo privacyInfo;
    /**
     * Becomes true in release, after which isActivityGone reports true even if the activity is
     * still running.
     */
    private boolean released = false;
    //当前直播是否还在播
    boolean liveState = true;

    /**
     * notifyClose fires onClose for the close, back and level-back actions; this class itself
     * invokes none of the other methods.
     */
    public interface PrivacyLiveCallBack {
        void onClose();

        void onVerified(String qnUrl, String tuUrl, String rtmpUrl, String channelid);

        void onWatch();

        void onError(HttpError error, int errno, String errmsg);
    }

    /**
     * Public, so it can be assigned directly as well as through setPrivacyLiveCallBack;
     * notifyClose skips it when null.
     */
    public PrivacyLiveCallBack privacyCallBack = null;

    public void setPrivacyLiveCallBack(PrivacyLiveCallBack callBack) {
        this.privacyCallBack = callBack;
    }

    public SecretLiveView(Context context) {
        super(context);
        initView(context);
    }

    public SecretLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SecretLiveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Shared by all three constructors. It registers on EventBus only when not already registered,
     * so this view is never subscribed twice.
     */
    private void initView(Context context) {
        if (!EventBusManager.isRegistered(this)) {
            EventBusManager.register(this);
        }

        this.context = context;
        // Inflates the gate layout into this RelativeLayout itself, so the later findViewById
        // calls search this view's own children.
        inflate(context, R.layout.hj_ui_live_interact_secret_live_view, this);
        released = false;
    }

    /**
     * Stored and sent as the live parameter of the ticket purchase in buyTicket; it defaults to
     * true.
     */
    public void setLiveState(boolean state) {
        liveState = state;
    }

    public void setData(FocusInfo focusInfo) {
        this.focusInfo = focusInfo;
        bindFocusInfo(focusInfo);
    }

    private void bindFocusInfo(FocusInfo focusInfo) {
        // Checks the field, not the argument. setData assigns both first, and a null FocusInfo
        // leaves the view and its visibility untouched.
        if (this.focusInfo == null) {
            return;
        }
        // Author and feed are replaced only by non-null values, so a FocusInfo missing one of them
        // keeps the value from an earlier call.
        if (focusInfo != null && focusInfo.author != null) {
            this.author = focusInfo.author;
        }
        if (focusInfo != null && focusInfo.feed != null) {
            this.feedInfo = focusInfo.feed;
        }
        // The view becomes visible before the author and feed checks, so it can stay on screen
        // with no panel filled in while either is missing.
        setVisibility(View.VISIBLE);

        if (this.author == null || this.feedInfo == null) {
            return;
        }

        // A null privacy_info returns before the close button is wired. An unrecognised
        // privacy_type still wires the close button but shows no panel.
        privacyInfo = feedInfo.privacy_info;

        if (privacyInfo != null) {
            if (privacyInfo.privacy_type == PrivacyInfo.PrivacyType.PASSWORD) {
                showPasswordLayout();
            } else if (privacyInfo.privacy_type == PrivacyInfo.PrivacyType.TICKET) {
                showTicketLayout();
            } else if (privacyInfo.privacy_type == PrivacyInfo.PrivacyType.LEVEL) {
                showLevelLayout();
            }
        } else {
            return;
        }

        // Looked up on every bind; repeated binds only reassign the same listener.
        closeButton = (Button) findViewById(R.id.layout_close);
        closeButton.setOnClickListener(this);

    }

    //密码直播
    private void showPasswordLayout() {
        // The views are found once and cached, while the listener and text setup below runs on
        // every bind.
        if (passwordLayout == null) {
            passwordLayout = findViewById(R.id.password_layout);
            passwordEt = (EditText) findViewById(R.id.password_et);
            passwordErrorText = (TextView) findViewById(R.id.password_error_tv);
            noPasswordText = (TextView) findViewById(R.id.password_no_pwd_tv);
            askForText = (TextView) findViewById(R.id.password_ask_for_tv);
            passwordWatchButton = (Button) findViewById(R.id.password_watch_live_btn);
            passwordHeadImage = (RoundedImageView) findViewById(R.id.password_head_iv);
            passwordNameText = (TextView) findViewById(R.id.password_name_tv);
        }
        askForText.setOnClickListener(this);
        passwordEt.addTextChangedListener(passwordWatcher);
        passwordWatchButton.setOnClickListener(this);
        passwordHeadImage.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);

        // Type 1 restores the ask-for label from a stored flag that is written when a request
        // message is delivered. Type 2 hides and disables the label, and any other type leaves it
        // as the layout defines it.
        if (focusInfo.type == 1) {
            // The key is plain concatenation: user id 42 and relateid "100" give
            // REQUEST_PASSWORD_42100. onEventMainThread(MessageBean) sets the same key to true
            // after a successful send.
            boolean hasSendPassword = PreferenceManager.getBoolean("REQUEST_PASSWORD_" + UserUtils.getUserId() + feedInfo.relateid, false);
            if (hasSendPassword) {
                setRequestState(2);
            } else {
                setRequestState(3);
            }
        } else if (focusInfo.type == 2) {
            // INVISIBLE rather than GONE keeps the space these labels take in the layout.
            askForText.setVisibility(View.INVISIBLE);
            noPasswordText.setVisibility(View.INVISIBLE);
            askForText.setEnabled(false);
        }

        passwordNameText.setText(author.getVerifiedName());
        ImageHelper.displayImage(author.avatar, passwordHeadImage, BitmapUtils.getHeaderImageOptions());
        passwordLayout.setVisibility(View.VISIBLE);

        if (requestPasswordLayout == null) {
            requestPasswordLayout = findViewById(R.id.request_password_layout);
            requestNameText = (TextView) findViewById(R.id.request_password_name_tv);
            requestPasswordEt = (EditText) findViewById(R.id.request_password_et);
            requestSendButton = (Button) findViewById(R.id.request_password_send_btn);
            requestNumText = (TextView) findViewById(R.id.request_password_et_num_tv);
            requestBackText = (TextView) findViewById(R.id.request_password_back_tv);
            beforeSendLayout = findViewById(R.id.request_password_before_send_layout);
            sendingLayout = findViewById(R.id.request_password_sending_layout);
            sendSuccessLayout = findViewById(R.id.request_password_send_success_layout);
            sendFailureLayout = findViewById(R.id.request_password_send_failure_layout);
        }

        // Both the title and the prefilled request message are format strings filled with the
        // author's verified name.
        requestNameText.setText(String.format(context.getString(R.string.hj_ui_secret_setting), author.getVerifiedName()));

        // The watcher is added before setText, so the prefilled message already passes through it.
        requestPasswordEt.addTextChangedListener(requestWatcher);
        requestPasswordEt.setText(String.format(context.getString(R.string.hj_ui_secret_pwd_content), author.getVerifiedName()));
        requestSendButton.setOnClickListener(this);
        requestBackText.setOnClickListener(this);
        requestPasswordLayout.setOnClickListener(this);
        // The request page starts hidden; setRequestPage switches between it and the password
        // panel.
        requestPasswordLayout.setVisibility(View.GONE);
    }

    //门票直播
    private void showTicketLayout() {
        if (ticketLayout == null) {
            ticketLayout = findViewById(R.id.ticket_layout);
            ticketPriceText = (TextView) findViewById(R.id.ticket_price_tv);
            ticketRechargeText = (TextView) findViewById(R.id.ticket_recharge_tv);
            ticketBalanceText = (TextView) findViewById(R.id.ticket_hjd_balance_tv);
            ticketWatchButton = (Button) findViewById(R.id.ticket_watch_live_btn);
            ticketHeadImage = (RoundedImageView) findViewById(R.id.ticket_head_iv);
            ticketNameText = (TextView) findViewById(R.id.ticket_name_tv);
        }
        ticketRechargeText.setOnClickListener(this);
        ticketWatchButton.setOnClickListener(this);
        ticketHeadImage.setOnClickListener(this);

        // Shows String.valueOf of the same price that updateBalanceColor and updateWatchButton
        // compare against the balance.
        ticketPriceText.setText(String.valueOf(privacyInfo.price));
        ticketNameText.setText(author.getVerifiedName());
        ImageHelper.displayImage(author.avatar, ticketHeadImage, BitmapUtils.getHeaderImageOptions());
        // Shows the locally stored balance at once, then starts a wallet request answered through
        // WalletBalanceListener.
        refreshTicketState();
        ticketLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the main thread for each ChargeResult posted while registered. It re-reads the
     * balance and requests the wallet even when no ticket panel is shown; the view updates then do
     * nothing because the ticket views are still null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChargeResult event) {
        refreshTicketState();
    }

    private void refreshTicketState() {
        refreshBalance();
        getAccount();
    }

    //余额
    private void getAccount() {
        UserHttpManager.getInstance().getWallet(new WalletBalanceListener(this));
    }

    /**
     * True once release has run, when the context is null, or when the activity is finishing. The
     * cast assumes the view was created with an Activity context and throws ClassCastException
     * otherwise.
     */
    final boolean isActivityGone() {
        return !(!released && context != null && !((Activity) context).isFinishing());
    }

    /**
     * Unregisters from EventBus and clears the context. After this, isActivityGone is true, and
     * hideKeyboard, which needs a non-null context, cannot be used.
     */
    public void release() {
        if (EventBusManager.isRegistered(this)) {
            EventBusManager.unregister(this);
        }

        context = null;
        released = true;
    }

    //等级直播
    private void showLevelLayout() {
        // Hides this whole view while the level panel is filled in, so the gate stays off screen
        // during the automatic check below.
        setVisibility(View.GONE);
        if (levelLayout == null) {
            levelLayout = findViewById(R.id.level_layout);
            levelLimitText = (TextView) findViewById(R.id.level_limit_tv);
            levelNumText = (TextView) findViewById(R.id.level_num_tv);
            levelBackButton = (Button) findViewById(R.id.level_back_btn);
            levelHeadImage = (RoundedImageView) findViewById(R.id.level_head_iv);
            levelNameText = (TextView) findViewById(R.id.level_name_tv);
        }

        levelHeadImage.setOnClickListener(this);
        levelBackButton.setOnClickListener(this);


        levelNameText.setText(author.getVerifiedName());
        levelLimitText.setText(String.valueOf(privacyInfo.level));
        levelNumText.setText(String.format(context.getString(R.string.hj_ui_secret_level), UserUtils.getUserLevel()));
        ImageHelper.displayImage(author.avatar, levelHeadImage, BitmapUtils.getHeaderImageOptions());
        levelLayout.setVisibility(View.VISIBLE);
        // A level gate needs no user input, so the access check starts as soon as the panel is
        // bound.
        checkPrivacyAndWatch();

    }

    /**
     * 根据余额刷新余额字体颜色和门票按钮状态
     */
    private void refreshBalanceViews() {
        // Both helpers compare the locally stored balance with privacyInfo.price, and they do
        // nothing until showTicketLayout has found their views.
        updateBalanceColor();
        updateWatchButton();
    }

    private void updateBalanceColor() {
        if (ticketBalanceText != null) {
            // The test is strictly less than: a balance of 99 against a price of 100 takes the
            // first color, while 100 against 100 takes the second.
            if (WalletPrefs.getBalance(UserUtils.getUserId()) < privacyInfo.price) {
                ticketBalanceText.setTextColor(Color.parseColor("#ff6969"));
            } else {
                ticketBalanceText.setTextColor(Color.parseColor("#7fffffff"));
            }
        }
    }

    private void updateWatchButton() {
        if (ticketWatchButton != null) {
            // Same comparison as updateBalanceColor: a balance of 50 against a price of 100
            // disables the watch button, and a balance equal to the price enables it.
            if (WalletPrefs.getBalance(UserUtils.getUserId()) < privacyInfo.price) {
                ticketWatchButton.setEnabled(false);
            } else {
                ticketWatchButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Avatar clicks and the ask-for label fall through with no action. Taps on a panel
        // background hide the keyboard of that panel's text field.
        int id = v.getId();

        if (id == R.id.layout_close) {
            notifyClose();
        } else if (id == R.id.password_ask_for_tv) {
            //不处理
        } else if (id == R.id.password_watch_live_btn) {
            checkPrivacyAndWatch();
        } else if (id == R.id.ticket_watch_live_btn) {
            buyTicket();
        } else if (id == R.id.ticket_recharge_tv) {
            gotoPayment();
        } else if (id == R.id.password_head_iv || id == R.id.ticket_head_iv || id == R.id.level_head_iv) {
            //头像点击不处理
        } else if (id == R.id.password_layout) {
            hideKeyboard(passwordEt);
        } else if (id == R.id.request_password_layout) {
            hideKeyboard(requestPasswordEt);
        } else if (id == R.id.request_password_send_btn) {
            // Login, and anything that follows it, starts only when the success panel is showing
            // and the before-send and failure panels are not.
            if (!beforeSendLayout.isShown() && !sendFailureLayout.isShown() && sendSuccessLayout.isShown()) {
                loginUser();
            }
        } else if (id == R.id.request_password_back_tv) {//取消返回
            // isShown also requires every ancestor to be visible, so none of these branches runs
            // while the request page is hidden.
            if (beforeSendLayout.isShown()) {
                setRequestPage(1);
            } else if (sendSuccessLayout.isShown()) {
                notifyClose();
            } else if (sendFailureLayout.isShown()) {
                notifyClose();
            }
        } else if (id == R.id.level_back_btn) {
            notifyClose();
        }

    }

    private void gotoPayment() {
        // Opens the payment screen with this view's stored context.
        PayHelper.gotoPaymentActivity(context);
    }

    /**
     * Writes the balance from WalletPrefs into the formatted label, then recolors the label and
     * updates the watch button from the same stored balance.
     */
    final void refreshBalance() {
        if (ticketBalanceText != null) {
            ticketBalanceText.setText(
                    ThemeManager.getInstance()
                            .getString(getContext(), R.string.hj_ui_secret_hjd_balance,
                                    WalletPrefs.getBalance(UserUtils.getUserId())));
        }
        refreshBalanceViews();
    }

    /**
     * Set to true before each buy or check request, and while it is true neither method starts
     * another. It is package-visible, and nothing in this class sets it back to false.
     */
    boolean requesting;

    /**
     * Without a network only a toast is shown and requesting stays unchanged, so the user can try
     * again.
     */
    private void buyTicket() {
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.showShort(context, R.string.hj_ui_network_disabled);
        } else if (!requesting) {
            requesting = true;
            BuyTicketListener listener = new BuyTicketListener(this);

            Map<String, String> params = new HashMap<String, String>();
            params.put("f", AppConstants.ES_FROM);
            String url1 = "http://api.open.livesdk.example/api/?sdk_module=payment&sdk_method=ticket.buy";
            String realurl = HttpUtils.formatUrlByMethod(url1, params);
            LogUtils.d("SecretLiveView", "refreshTicketPage:url:", realurl);

            SecurityPostJsonRequest request = new SecurityPostJsonRequest(realurl, listener);
            request.addSecurityPostParameter("create_time", feedInfo.publishtime);
            // relateid and author.uid are parsed as int, so a non-numeric value throws
            // NumberFormatException after requesting is already true.
            request.addSecurityPostParameter("feedid", Integer.parseInt(feedInfo.relateid));
            request.addSecurityPostParameter("receiver", Integer.parseInt(author.uid));
            request.addSecurityPostParameter("giftid", 1194);
            // String concatenation of the buyer id, the author uid and the current time in
            // milliseconds, so each purchase attempt carries a different value.
            request.addSecurityPostParameter("dcsn", UserUtils.getUserId() + author.uid + System.currentTimeMillis());
            // Sends the liveState value set through setLiveState.
            request.addSecurityPostParameter("live", liveState);
            HttpClient.addRequest(request);
        }
    }

    /**
     * Runs from the password watch button, and automatically when the level gate is bound. The
     * query always carries relateid and adds the typed password only for password gates.
     */
    final void checkPrivacyAndWatch() {
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.showShort(context, R.string.hj_ui_network_disabled);
        } else if (!requesting) {
            requesting = true;
            WatchLiveCheckListener listener = new WatchLiveCheckListener(this);
            Map<String, String> params = new HashMap<String, String>();
            params.put("relateid", feedInfo.relateid);
            if (privacyInfo.privacy_type == PrivacyInfo.PrivacyType.PASSWORD) {
                params.put("ticket", passwordEt.getText().toString());
            }
            String url = "http://api.open.livesdk.example/api/?sdk_module=live&sdk_method=privacy.check";
            String realurl = HttpUtils.formatUrlByMethod(url, params);
            // The result goes to WatchLiveCheckListener, which holds this view.
            JsonRequest request = new JsonRequest(0, realurl, listener);
            HttpClient.addRequest(request);
            LogUtils.d("SecretLiveView", "gotoWatchLiveByCheck:realurl:", request.getUrl());
        }
    }

    /**
     * Shows the error label; nothing in this class hides it again.
     */
    final void showPasswordError() {
        passwordErrorText.setVisibility(View.VISIBLE);
    }

    /**
     * 密码索要消息广播（只处理与当前主播的、自己发出的消息）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final MessageBean msgBean) {
        // Only messages whose uid equals the author's uid count, and only outgoing ones, so just
        // what this user sent to the current author. getUid must not return null here.
        if (msgBean != null && author != null && msgBean.getUid().equals(author.uid)) {
            LogUtils.d("qwe_chat", "消息广播--收到自己消息状态-- msgBean---" + msgBean);
            if (msgBean.isOutgoing()) {
                // Status maps to the ask-for state: 0 (sending) gives state 1, 1 (delivered) gives
                // state 2, 2 (failed) gives state 3, and 3 is only logged.
                switch (msgBean.getStatus()) {
                    case 0:
                        LogUtils.d("chat", "消息广播--收到自己消息状态--发送中---" + msgBean.getId());
                        setRequestState(1);
                        break;
                    case 1:
                        LogUtils.d("chat", "消息广播--收到自己消息状态--发送成功---" + msgBean.getId());
                        setRequestState(2);
                        // Persists that a request was sent, so the next type 1 password bind for
                        // this user and feed starts in state 2.
                        PreferenceManager.setBoolean("REQUEST_PASSWORD_" + UserUtils.getUserId() + feedInfo.relateid, true);
                        break;
                    case 2:
                        LogUtils.d("chat", "消息广播--收到自己消息状态--发送失败---getId==" + msgBean.getId());
                        LogUtils.d("chat", "消息广播--收到自己消息状态--发送失败---errorcode==" + msgBean.getErrorcode());
                        setRequestState(3);
                        // Error code 1615 gets its own toast; every other failure code shows the
                        // generic retry toast.
                        if (msgBean.getErrorcode() == 1615) {
                            ToastUtils.showShort(context, "您已被主播拉黑");
                        } else {
                            ToastUtils.showShort(context, "密码请求发送失败，请重试");
                        }

                        break;
                    case 3:
                        LogUtils.d("chat", "消息广播--收到自己消息状态--已撤回msgid=" + msgBean.getId());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 发送请求前先走登录流程
     */
    private void loginUser() {
        // The login check receives a LoginEmptyListener holding this view; no request is sent from
        // this method itself.
        LoginHelper.checkLogin(context, new LoginEmptyListener(this));
    }

    /**
     * The only place in this class that calls PrivacyLiveCallBack; it is skipped when no callback
     * is set.
     */
    private void notifyClose() {
        if (privacyCallBack != null) {
            privacyCallBack.onClose();
        }
    }

    /**
     * Field initializers run after the superclass constructor but before initView, so both
     * watchers exist by the time showPasswordLayout attaches them.
     */
    TextWatcher passwordWatcher = new PasswordTextWatcher(this);

    TextWatcher requestWatcher = new DescriptionTextWatcher(this);

    /**
     * Uses the stored context, so it works only while release has not run.
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * 1 = 发送中   2 = 已发送   3 = 未发送或发送失败
     */
    private void setRequestState(int state) {
        // Does nothing before showPasswordLayout has found the label. The tag records state 2 or 3
        // on the label, and any other value changes nothing.
        if (askForText != null) {
            if (state == 1) {
                askForText.setText("密码请求发送中...");
                // Disabled while sending, so the label cannot be tapped while a request is under
                // way.
                askForText.setEnabled(false);
            } else if (state == 2) {
                askForText.setText("密码请求已发送,去私信查看");
                askForText.setEnabled(true);
                askForText.setTag(2);
            } else if (state == 3) {
                askForText.setText("向主播求密码");
                askForText.setEnabled(true);
                askForText.setTag(3);
            }
        }
    }

    /**
     * 1 = 密码页   2 = 发送前   3 = 发送中   4 = 发送成功   5 = 发送失败
     */
    private void setRequestPage(int page) {
        // Every view is null-checked because only showPasswordLayout looks them up; a page outside
        // 1 to 5 changes nothing.
        if (page == 1) {
            if (passwordLayout != null) {
                passwordLayout.setVisibility(View.VISIBLE);
            }
            if (requestPasswordLayout != null) {
                requestPasswordLayout.setVisibility(View.GONE);
            }
        } else if (page == 2) {
            // Page 2 shows the message editor before sending, with the back label visible and no
            // result panel.
            if (passwordLayout != null) {
                passwordLayout.setVisibility(View.GONE);
            }
            if (requestPasswordLayout != null) {
                requestPasswordLayout.setVisibility(View.VISIBLE);
            }
            if (beforeSendLayout != null) {
                beforeSendLayout.setVisibility(View.VISIBLE);
            }
            if (sendingLayout != null) {
                sendingLayout.setVisibility(View.GONE);
            }
            if (requestBackText != null) {
                requestBackText.setVisibility(View.VISIBLE);
            }
            if (sendSuccessLayout != null) {
                sendSuccessLayout.setVisibility(View.GONE);
            }
            if (sendFailureLayout != null) {
                sendFailureLayout.setVisibility(View.GONE);
            }
        } else if (page == 3) {
            // Page 3 hides the editor and the back label and disables the send button while the
            // message is on its way.
            if (passwordLayout != null) {
                passwordLayout.setVisibility(View.GONE);
            }
            if (requestPasswordLayout != null) {
                requestPasswordLayout.setVisibility(View.VISIBLE);
            }
            if (beforeSendLayout != null) {
                beforeSendLayout.setVisibility(View.GONE);
            }
            if (sendingLayout != null) {
                sendingLayout.setVisibility(View.VISIBLE);
            }
            if (requestBackText != null) {
                requestBackText.setVisibility(View.GONE);
            }
            if (requestSendButton != null) {
                requestSendButton.setEnabled(false);
                requestSendButton.setText("发送请求");
            }
            if (sendSuccessLayout != null) {
                sendSuccessLayout.setVisibility(View.GONE);
            }
            if (sendFailureLayout != null) {
                sendFailureLayout.setVisibility(View.GONE);
            }
        } else if (page == 4) {
            // Pages 4 and 5 differ only in which result panel shows and in the send button text;
            // both re-enable the button and restyle the back label.
            if (passwordLayout != null) {
                passwordLayout.setVisibility(View.GONE);
            }
            if (requestPasswordLayout != null) {
                requestPasswordLayout.setVisibility(View.VISIBLE);
            }
            if (beforeSendLayout != null) {
                beforeSendLayout.setVisibility(View.GONE);
            }
            if (sendingLayout != null) {
                sendingLayout.setVisibility(View.GONE);
            }
            if (requestBackText != null) {
                requestBackText.setVisibility(View.VISIBLE);
                requestBackText.setText("去逛逛别的");
                requestBackText.setTextColor(Color.parseColor("#ffd600"));
            }
            if (requestSendButton != null) {
                requestSendButton.setEnabled(true);
                requestSendButton.setText("前往私信");
            }
            if (sendSuccessLayout != null) {
                sendSuccessLayout.setVisibility(View.VISIBLE);
            }
            if (sendFailureLayout != null) {
                sendFailureLayout.setVisibility(View.GONE);
            }
        } else if (page == 5) {
            if (passwordLayout != null) {
                passwordLayout.setVisibility(View.GONE);
            }
            if (requestPasswordLayout != null) {
                requestPasswordLayout.setVisibility(View.VISIBLE);
            }
            if (beforeSendLayout != null) {
                beforeSendLayout.setVisibility(View.GONE);
            }
            if (sendingLayout != null) {
                sendingLayout.setVisibility(View.GONE);
            }
            if (requestBackText != null) {
                requestBackText.setVisibility(View.VISIBLE);
                requestBackText.setText("去逛逛别的");
                requestBackText.setTextColor(Color.parseColor("#ffd600"));
            }
            if (requestSendButton != null) {
                requestSendButton.setEnabled(true);
                requestSendButton.setText("重新发送");
            }
            if (sendSuccessLayout != null) {
                sendSuccessLayout.setVisibility(View.GONE);
            }
            if (sendFailureLayout != null) {
                sendFailureLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
