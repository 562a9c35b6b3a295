/*
 * Sets up the app process. onCreate stores the static instance first, then calls SDKInitializer,
 * Session.setAutoSession, the WeChat API setup, the HJSDK setup, SoLoader and the chat SDK, in
 * that order. The same object acts as the ReactApplication and hands out one ReactNativeHost. That
 * host takes its bundle path from UpdateContext, and its package list decides which native modules
 * JS can reach. getInstance gives other classes this Application as a Context, and isSurportWxPay
 * relies on api having been set by initWXAPI during onCreate.
 */
package com.drasatra.a.app;

import android.app.Application;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.reactnativejpush.JPushPackage;
import cn.veltelio.Session;

import com.baidu.mapapi.SDKInitializer;
import com.beefe.picker.PickerViewPackage;
import com.cboy.rn.splashscreen.SplashScreenReactPackage;
import com.drasatra.a.react_native.alilogin.MyALiLoginReactPackage;
import com.drasatra.a.react_native.device.DeviceInfoPackage;
import com.drasatra.a.react_native.scheme.SchemeReactPackage;
import com.drasatra.a.react_native.share.ShareReactPackage;
import com.drasatra.a.react_native.umeng.UMengReactNativePackage;
import com.drasatra.a.react_native.wxlogin.MyWXLoginReactPackage;
import com.example.com68xgrnwebview29.ReactNativePackageMain;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.futurice.rctaudiotoolkit.AudioPackage;
import com.github.yamill.orientation.OrientationPackage;
import com.lorlenor.RNLorlenorPackage;
import com.bralefen.sdk.liveplay.LorleNorPlaySDK;
import com.bralefen.sdk.shell.HJSDK;
import com.imagepicker.ImagePickerPackage;
import com.quavenia.im.chat.manager.JXImManager;
import com.quavenia.ui.JXUiHelper;
import com.quavenia.ui.JiaxinReactPackage;
import com.lwansbrough.RCTCamera.RCTCameraPackage;
import com.oblongmana.webviewfileuploadandroid.AndroidWebViewPackage;
import com.ocetnik.timer.BackgroundTimerPackage;
import com.drasatra.a.wxapi.Constants;
import com.pay.module.PayReactPackage;
import com.reactlibrary.RNAutoupgradePackage;
import com.reactlibrary.RNDatastatisticsPackage;
import com.reactlibrary.UpdateContext;
import com.reactnative.ivpusic.imagepicker.PickerPackage;
import com.rnfs.RNFSPackage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yiyang.reactnativebaidumap.ReactMapPackage;

import fr.greweb.reactnativeviewshot.RNViewShotPackage;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

public class MyApplication extends Application implements ReactApplication {

  /**
   * Set only by initWXAPI. It stays null if createWXAPI throws, because the catch block leaves it
   * untouched.
   */
  public IWXAPI api;

  private static MyApplication instance;

  @Override
  public void onCreate() {
    super.onCreate();
    MultiDex.install(this);//分包
    // Set before the SDK calls below, because initBralefen reads it back through getInstance().
    instance = this;
    SDKInitializer.initialize(this);
    Session.setAutoSession(this);

    //第三方微信支付初始化
    initWXAPI();
    //花椒直播sdk初始化
    initBralefen();
    // Loads React Native's native libraries. The bridge that mReactNativeHost builds needs them
    // before it starts.
    SoLoader.init(this, false);
    initJiaxinChat();
  }
  /**
   * Configures the chat SDK with debug mode off and auto-login off. Both the manager config and
   * the UI helper are told not to read messages from the local database, so each of them has to be
   * set.
   */
  private void initJiaxinChat() {
    String appKey = "YOUR_JIAXIN_APP_KEY";
    JXImManager.getInstance().init(getApplicationContext(), appKey);
    JXImManager.getInstance().setDebugMode(false);
    JXImManager.Login.getInstance().setAutoLogin(false);
    JXImManager.Config.getInstance().setGetMessageFromLocalDb(false);
    JXUiHelper.getInstance().setGetMessageFromDb(false);
  }

  private void initBralefen() {
    //花椒直播sdk初始化
    String key="YOUR_BRALEFEN_APP_KEY";
    String Secret="YOUR_BRALEFEN_APP_SECRET";
    String userId="YOUR_BRALEFEN_USER_ID";
    String userName="YOUR_BRALEFEN_USER_NAME";
    String partnerToken="YOUR_BRALEFEN_PARTNER_TOKEN";
    String pUid = "partnerChannel";
    HJSDK.init(MyApplication.getInstance(),key, Secret, userId, userName, partnerToken,pUid);

    // After init, hides the clear-screen button in the HJSDK UI and turns off recording in
    // LorleNorPlaySDK.
    HJSDK.UI.setViewShow(HJSDK.UI.UI_ClEAR_SCREEN_BTN,false);
    LorleNorPlaySDK.Record.showRecord(false);

  }

  /**
   * One host for the whole process, created with the Application object. getReactNativeHost
   * returns this same instance every time.
   */
  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    @Nullable
    protected  String getJSBundleFile() {
      // ReactNativeHost loads from this file path instead of the packaged asset. Returning null
      // (hence @Nullable) makes it fall back to the asset bundle.
      return UpdateContext.getBundleUrl(MyApplication.this.getApplicationContext(),null);
    }
    @Override
    public boolean getUseDeveloperSupport() {
      // Always false, so the developer menu and packager loading stay off no matter what
      // BuildConfig.DEBUG says.
      return false;
    }
    @Override
    protected List<ReactPackage> getPackages() {
      // Both flags are passed to JPushPackage below to switch off its toasts and logging.
      boolean SHUTDOWN_TOAST = true;
      boolean SHUTDOWN_LOG = true;

      // Every package listed here adds its native modules to the bridge. A module only becomes
      // callable from JS once its package is in this list, and two packages must not register the
      // same module name.
      return Arrays.<ReactPackage>asList(
          new MainReactPackage(),
          new ShareReactPackage(),
          new DeviceInfoPackage(),//获取手机设备信息
          new ReactMapPackage(),//百度地图
          new PayReactPackage(), //第三方支付js封装接口
          new ReactNativePackageMain(),//react-native-main
          new MyWXLoginReactPackage(),
          new MyALiLoginReactPackage(),
          new SchemeReactPackage(),
          new UMengReactNativePackage(),
          new ImagePickerPackage(),//image-picker选择图片
          new JPushPackage(SHUTDOWN_TOAST,SHUTDOWN_LOG),//极光推送
          new RNFSPackage(),
          new BackgroundTimerPackage(), //计时器
          new SplashScreenReactPackage(),
          new PickerViewPackage(),  //picker选择器
          new AudioPackage(),//声音播放与录制
          new RNAutoupgradePackage(),//RN自动升级包react-native-autoupgrade
          new OrientationPackage(),//屏幕旋转：react-native-orientation
          new RNLorlenorPackage(),//hujiao_live
          new RNDatastatisticsPackage(),
          new RCTCameraPackage(),//摄像头
          new PickerPackage(),
          new AndroidWebViewPackage(),//WebView上传文件
          new JiaxinReactPackage(),//jiaxin——chat
          new RNViewShotPackage()

      );

    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  /**
   * Returns null until onCreate has run, so callers that run earlier get nothing.
   */
  public static MyApplication getInstance() {
    return instance;
  }


  /*微信支付专用*/
  public boolean isSurportWxPay() {//是否支持微信
    // Asks the WeChat API whether the app is installed on the device.
    return (api.isWXAppInstalled());
  };

  public void initWXAPI() {
    try {
      // The final argument false creates the API without signature checking. registerApp must
      // follow with the same APP_ID before any request is sent.
      api =  WXAPIFactory.createWXAPI(this, Constants.APP_ID,false);
      api.registerApp(Constants.APP_ID);
      Log.i("WxPay","initWXAPI："+Constants.APP_ID);
    }catch (Exception e) {
      e.printStackTrace();
    }
  }
}
