/*
 * Bridges a live streaming SDK into React Native under the name RNLorlenor. Constructing the
 * module registers the share and live-room callbacks with the SDK. JavaScript then calls
 * startLorleNor, which stores the credentials for the SDK's login callback, fetches feed info and
 * opens the live room. When the SDK builds the room, the module injects a title bar and a share
 * panel. Clicks on either go through onClick, which emits "action_from_live" events carrying an
 * action string back to JavaScript. A share the SDK starts keeps its listener in shareResult until
 * JavaScript reports the outcome through setShareResult.
 */
package com.lorlenor;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.bralefen.sdk.hjbase.env.PartnerLoginCallback;
import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.env.ShareActionCallback;
import com.bralefen.sdk.hjbase.partner.PartnerInitInfo;
import com.bralefen.sdk.hjbase.partner.PartnerLivePlayMessageCallback;
import com.bralefen.sdk.hjbase.partner.PartnerMessage;
import com.bralefen.sdk.hjbase.partner.PartnerMsgChannel;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.bralefen.sdk.liveplay.LorleNorPlaySDK;
import com.bralefen.sdk.liveplay.liveplay.DecoratorViewPager;
import com.bralefen.sdk.shell.HJSDK;

class RNLorlenorModule extends ReactContextBaseJavaModule implements View.OnClickListener, PartnerLoginCallback {
  private static final String REACT_CLASS = "RNLorlenor";
  /**
   * Title bar height in dp; initCustomizedView converts it to pixels with the live activity's
   * metrics.
   */
  private static final int LIVE_TOP = 38;

  private final ReactApplicationContext reactContext;

  /**
   * Listener from the latest SDK share request. Each request replaces it and this class never
   * clears it, so setShareResult reports to the most recent one.
   */
  private PartnerResultCallback<Object> shareResult;

  /**
   * The live-room activity handed over by the SDK, used as the start point for back and coupon
   * navigation.
   */
  private Activity activity;
  private View shareView;
  private String userId;
  private String token;
  private String couponButton;

  private final float density;

  /**
   * Screen size captured at construction; the height sizes the live content below the title bar.
   */
  private final int deviceWidth;
  private final int deviceHeight;

  RNLorlenorModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
    Resources resources = reactContext.getResources();
    DisplayMetrics dm = resources.getDisplayMetrics();
    this.density = dm.density;
    this.deviceWidth = dm.widthPixels;
    this.deviceHeight = dm.heightPixels;
    initHJ();
  }

  private void initHJ(){
    // Both SDK hooks are registered once, when the module is created, not on each startLorleNor
    // call.
    HJSDK.enableDebugMode(false);

    // 自定义分享：显示分享面板并保存结果回调
    HJSDK.UI.setShareActionCallback(new ShareActionCallback() {

      @Override
      public void onCustomShare(Activity activity, Bundle feedInfo, PartnerResultCallback<Object> shareResultListener) {
        // The panel may not exist yet if the room view has not been built, but the listener is
        // kept either way.
        if (shareView != null) {
          shareView.setVisibility(View.VISIBLE);
        }
        shareResult = shareResultListener;
      }

      @Override
      public void onCustomH5Share(Activity activity, Bundle feedInfo, PartnerResultCallback<Object> shareResultListener) {
      }
    });

    // 直播页消息回调，并在此注入自定义标题栏和分享面板
    LorleNorPlaySDK.setPartnerMessageCallback(new PartnerLivePlayMessageCallback() {

      private PartnerMsgChannel msgChannel;

      @Override
      public void onCreateLivePlayChannel(PartnerInitInfo info, PartnerMsgChannel channel) {
        msgChannel = channel;
      }

      @Override
      public void onCreateReplayChannel(PartnerInitInfo info, PartnerMsgChannel channel) {
      }

      @Override
      public void onDestroyChannel() {
        // JavaScript is told to close whenever the SDK tears the channel down.
        sendMessage(Consts.ACTION_CLOSE);
        msgChannel = null;
      }

      @Override
      public void onGetSDKMessage(PartnerMessage message) {
      }

      @Override
      public View onGetPartnerCustomizedView(Activity entrance, ViewGroup statusContainer) {
        // The title bar is added first, then the share panel is returned to the SDK as the
        // customized view.
        activity = entrance;
        initCustomizedView(activity, statusContainer);
        return initAttachView(activity, statusContainer);
      }
    });
  }

  private View initAttachView(Activity entrance, ViewGroup attachView) {

    // The container is passed only for layout params; with attachToRoot false the panel is not
    // added here.
    shareView = LayoutInflater.from(entrance).inflate(R.layout.layout_live_share, attachView, false);
    LinearLayout shareWechat = (LinearLayout) shareView.findViewById(R.id.tv_hj_share_wechat);
    LinearLayout shareTimeline = (LinearLayout) shareView.findViewById(R.id.tv_hj_share_timeline);
    LinearLayout shareTQQ = (LinearLayout) shareView.findViewById(R.id.tv_hj_share_QQ);
    LinearLayout shareTWeibo = (LinearLayout) shareView.findViewById(R.id.tv_hj_share_weibo);
    // Tapping the panel background dismisses it, while the option rows and the cancel text route
    // to onClick.
    shareView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        shareView.setVisibility(View.GONE);
      }
    });
    shareWechat.setOnClickListener(this);
    shareTimeline.setOnClickListener(this);
    shareTQQ.setOnClickListener(this);
    shareTWeibo.setOnClickListener(this);
    TextView shareCancel = (TextView) shareView.findViewById(R.id.tv_hj_share_cancel);
    shareCancel.setOnClickListener(this);

    return shareView;
  }

  private void initCustomizedView(Activity entrance, ViewGroup statusContainer) {
    // For example, 38 dp at density 2.0 gives 76 px.
    int topLiveSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LIVE_TOP, entrance.getResources().getDisplayMetrics());
    ViewGroup viewParent = (ViewGroup)entrance.findViewById(android.R.id.content);
    // The content root's first child must be a RelativeLayout, or this cast throws.
    RelativeLayout parentLayout = (RelativeLayout) viewParent.getChildAt(0);

    // 顶部标题栏
    RelativeLayout lvTopView = (RelativeLayout) LayoutInflater.from(entrance).inflate(R.layout.layout_live_top, null);
    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
            deviceWidth,
            topLiveSize);
    lvTopView.setLayoutParams(rlp);
    parentLayout.addView(lvTopView);
    ImageView ivTitleBarBack = (ImageView) parentLayout.findViewById(R.id.iv_hj_title_bar_back);
    ivTitleBarBack.setOnClickListener(this);
    ImageView ivTitleBarShare = (ImageView) parentLayout.findViewById(R.id.iv_hj_title_bar_share);
    ivTitleBarShare.setOnClickListener(this);

    // The coupon button stays hidden unless startLorleNor was given a non-null label.
    if (null != couponButton) {
      Button tvTitleBarCoupon = (Button) parentLayout.findViewById(R.id.tv_hj_title_bar_coupon);
      tvTitleBarCoupon.setText(couponButton);
      tvTitleBarCoupon.setVisibility(View.VISIBLE);
      tvTitleBarCoupon.setOnClickListener(this);
    }

    // 直播内容区域下移，给标题栏留出位置
    FrameLayout topLive = (FrameLayout) parentLayout.findViewById(R.id.fg_liveinteract);
    RelativeLayout.LayoutParams topLiveLayoutParams = (RelativeLayout.LayoutParams) topLive.getLayoutParams();
    // For example, a 1920 px tall screen with a 76 px bar gives a 1844 px height and a 76 px top
    // margin, so the content still ends at the screen bottom.
    topLiveLayoutParams.height = deviceHeight - topLiveSize;
    topLiveLayoutParams.setMargins(0, topLiveSize, 0, 0);
    topLive.setLayoutParams(topLiveLayoutParams);

    // The view pager gets the same height and margin so it lines up with the live content.
    DecoratorViewPager vpAttach = (DecoratorViewPager) parentLayout.findViewById(R.id.viewpager);
    RelativeLayout.LayoutParams vpAttachLayoutParams = (RelativeLayout.LayoutParams) vpAttach.getLayoutParams();
    vpAttachLayoutParams.height = deviceHeight - topLiveSize;
    vpAttachLayoutParams.setMargins(0, topLiveSize, 0, 0);
    vpAttach.setLayoutParams(vpAttachLayoutParams);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // If the id matches no branch, action stays null and the code falls through to emit a share
    // event with a null platform.
    String action = null;
    if (R.id.tv_hj_share_wechat == id) {
      action = Consts.ACTION_SHARE_WECHAT;
    } else if (R.id.tv_hj_share_timeline == id) {
      action = Consts.ACTION_SHARE_TIMELINE;
    } else if (R.id.tv_hj_share_QQ == id) {
      action = Consts.ACTION_SHARE_QQ;
    } else if (R.id.tv_hj_share_weibo == id) {
      action = Consts.ACTION_SHARE_WEIBO;
    } else if (R.id.tv_hj_share_cancel == id) {
      shareView.setVisibility(View.GONE);
      return;
    } else if (R.id.iv_hj_title_bar_back == id) {
      // Starts the class of React's current activity to return to the React Native screen, then
      // tells JavaScript the room closed.
      activity.startActivity(new Intent(activity, reactContext.getCurrentActivity().getClass()));
      sendMessage(Consts.ACTION_CLOSE);
      return;
    } else if (R.id.tv_hj_title_bar_coupon == id) {
      activity.startActivity(new Intent(activity, reactContext.getCurrentActivity().getClass()));
      sendMessage(Consts.ACTION_COUPON);
      return;
    } else if (R.id.iv_hj_title_bar_share == id) {
      if (shareView != null) {
        shareView.setVisibility(View.VISIBLE);
      }
      return;
    }
    // A platform was picked: the panel hides and JavaScript gets {platform, action: "live_share"},
    // then reports back through setShareResult.
    shareView.setVisibility(View.GONE);
    WritableMap params = Arguments.createMap();
    params.putString("platform",action);
    sendMessage(Consts.ACTION_SHARE, params);
  }

  private void sendMessage(String action) {
    WritableMap params = Arguments.createMap();
    params.putString("action", action);
    reactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit(Consts.ACTION, params);
  }
  /**
   * Null params fall back to the one-argument form. Otherwise "action" is written into the
   * caller's map, overwriting any key of that name.
   */
  private void sendMessage(String action, WritableMap params) {
    if(params == null) {
      sendMessage(action);
    }else{
      params.putString("action", action);
      reactContext
              .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
              .emit(Consts.ACTION, params);
    }
  }

  @Override
  public String getName() {
    return REACT_CLASS;
  }

  @Override
  public void onPartnerLoginRequest(Activity entrance, PartnerResultCallback<Boolean> loginResult) {
    // 返回RN页面并通知JS进行登录
    entrance.startActivity(new Intent(entrance, reactContext.getCurrentActivity().getClass()));
    // JavaScript is expected to log in; the loginResult callback is not kept.
    sendMessage(Consts.ACTION_LOGIN);
  }

  @Override
  public void onPartnerLoginSuccess(String uid, String cookie, String pid) {
  }

  @Override
  public void onPartnerLoginFail(String code, String message) {
  }

  @Override
  public String getPartnerId(){
    // The SDK reads these; both are null until startLorleNor has run.
    return this.userId;
  }

  @Override
  public String getPartnerToken(){
    return this.token;
  }

  @ReactMethod
  public void startLorleNor(String feedIndex, String userId, String token, String couponButton) {
    this.userId = userId;
    this.token = token;
    // Must be set before the SDK builds the room, because initCustomizedView reads it then.
    this.couponButton = couponButton;
    Log.d("LiveProtocol",feedIndex + "..." + this.userId  + "..." + this.couponButton);
    // This module is re-registered as the login callback on every start.
    HJSDK.Login.setPartnerLoginCallback(this);
    // 先获取直播信息，成功后进入直播间
    HJSDK.Square.getFeedInfo(feedIndex, new PartnerResultCallback<FocusInfo>() {
      @Override
      public void onSuccess(FocusInfo feedInfo) {
        // Opens the room from whatever activity React has current when the feed info arrives.
        HJSDK.LivePlay.watchLive(reactContext.getCurrentActivity(),feedInfo.getContentBundle());
      }
      // On failure nothing is sent to JavaScript and no room opens.
      @Override
      public void onFailure(int errcode, String errmsg) {
      }
    });
  }


  @ReactMethod
  public void setShareResult(int shareLivePage ,String qqCallBack) {
    if (shareResult == null) {
      // Opened from the title bar button: no SDK listener to report to.
    } else if (Consts.SHARE_RESULT_SUCCESS == shareLivePage) {
      shareResult.onSuccess(null);
    } else {
      shareResult.onFailure(shareLivePage, qqCallBack);
    }
    // The toast shows on every call, including when there is no listener.
    Toast.makeText(reactContext, qqCallBack, Toast.LENGTH_LONG).show();
  }
}
