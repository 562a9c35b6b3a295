/*
 * Module "MyShareSdk" lets JS drive ShareSDK. singleShare and singleShareImg each initialize the
 * SDK, build a OnekeyShare in the classic theme and show it. The shared callback turns the outcome
 * into a "shareStatus" event whose code is "1" on success, "-1" on error and "0" on cancel, and
 * also shows a toast. sendEvent holds each event back for one second and then emits it through
 * MainActivity.reactContext, but only if that context has an active instance. setShareSdk and
 * setShareSdkItemHide register platform settings through setPlatformDevInfo, which controls what
 * the share list shows.
 */
package com.drasatra.a.react_native.share;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.drasatra.a.R;
import com.drasatra.a.activity.MainActivity;
import com.drasatra.a.app.MyApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;

public class MyShareSdk extends ReactContextBaseJavaModule{

    /**
     * Static, and overwritten by every constructor call. Events do not go through this field;
     * sendEvent uses MainActivity.reactContext instead.
     */
    public static ReactApplicationContext reactContext;

    public MyShareSdk(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {return "MyShareSdk";}

    //分享文本、图文、图片公用类
    @ReactMethod
    public void singleShare(final String url, final String title, final String content, final String imgurl, final String platform) {
        ShareSDK.initSDK(MyApplication.getInstance()); //根据当前应用的 context 初始化 SDK 实例。
        OnekeyShare oks = new OnekeyShare(); //实例化一个 OnekeyShare 快捷分享引擎
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title); //分享标题
        oks.setTitleUrl(url); //分享内容的跳转连接
        // text是分享文本
        if ("SinaWeibo".equals(platform)) {
            oks.setText(content + " " + url); //新浪微博的文本附带链接
        } else {
            oks.setText(content);
        }
        //分享网络图片
        oks.setImageUrl(imgurl);
        //分享url
        oks.setUrl(url);
        //评论
        oks.setComment(title);
        // 设置分享消息在ShareSDK中显示时的网站名称
        oks.setSite(MyApplication.getInstance().getString(R.string.app_name));
        oks.setSiteUrl(url);
        //ShareSDK 提供本地化的主题风格让开发者可以快速地进行集成
        oks.setTheme(OnekeyShareTheme.CLASSIC);//分享列表的风格：经典
        // Only an empty string leaves the platform unset, which shows the full share list. Any
        // other value, null included, is passed to setPlatform.
        if (!"".equals(platform)) {
            //指定分享平台，将同时以快捷方式分享到对应平台
            oks.setPlatform(platform);
        }
        //指定回调接口
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // The code is sent as a string, not a number. JS sees "1" here, "-1" in onError
                // and "0" in onCancel.
                WritableMap paramsLogin = Arguments.createMap();
                paramsLogin.putString("code", "1");
                sendEvent("shareStatus", paramsLogin);
                Toast.makeText(MyApplication.getInstance(), "分享成功", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                WritableMap paramsLogin = Arguments.createMap();
                paramsLogin.putString("code", "-1");
                sendEvent("shareStatus", paramsLogin);
                Toast.makeText(MyApplication.getInstance(), "分享失败", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onCancel(Platform platform, int i) {
                WritableMap paramsLogin = Arguments.createMap();
                paramsLogin.putString("code", "0");
                sendEvent("shareStatus", paramsLogin);
                Toast.makeText(MyApplication.getInstance(), "分享取消", Toast.LENGTH_LONG).show();
            }
        });
        // 启动分享GUI
        oks.show(MyApplication.getInstance());
    }

    //分享图片公用类
    @ReactMethod
    public void singleShareImg(String sdcardImg, String platform) {
        // Sets the same defaults as singleShare, but shares a local image file and sets no title,
        // text or URL.
        ShareSDK.initSDK(MyApplication.getInstance());
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setImagePath(sdcardImg);//确保图片存在
        // 设置分享消息在ShareSDK中显示时的网站名称
        oks.setSite(MyApplication.getInstance().getString(R.string.app_name));
        oks.setTheme(OnekeyShareTheme.CLASSIC);//分享列表的风格：经典
        // Uses the same platform rule as singleShare: an empty string shows the full list.
        if (!"".equals(platform)) {
            //指定分享平台，将同时以快捷方式分享到对应平台
            oks.setPlatform(platform);
        }
        //指定回调接口
        oks.setCallback(new PlatformActionListener() {
            // These callbacks are identical to the ones in singleShare, so both methods report to
            // JS in the same way.
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                WritableMap paramsLogin = Arguments.createMap();
                paramsLogin.putString("code", "1");
                sendEvent("shareStatus", paramsLogin);
                Toast.makeText(MyApplication.getInstance(), "分享成功", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                WritableMap paramsLogin = Arguments.createMap();
                paramsLogin.putString("code", "-1");
                sendEvent("shareStatus", paramsLogin);
                Toast.makeText(MyApplication.getInstance(), "分享失败", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onCancel(Platform platform, int i) {
                WritableMap paramsLogin = Arguments.createMap();
                paramsLogin.putString("code", "0");
                sendEvent("shareStatus", paramsLogin);
                Toast.makeText(MyApplication.getInstance(), "分享取消", Toast.LENGTH_LONG).show();
            }
        });
        // 启动分享GUI
        oks.show(MyApplication.getInstance());
    }
    /**
     * Handler() attaches to the Looper of the thread that calls sendEvent, so that thread must
     * have one. The delayed Runnable then runs on that same thread.
     */
    private void sendEvent(final String act, final WritableMap wm) {

        //延迟一秒再把分享结果发给JS
        Handler ha = new Handler ();
        Runnable ru = new Runnable () {
            @Override
            public void run () {
                // The context is checked when the Runnable runs, after the delay, not when the
                // share finishes. If no instance is active by then, the event is only logged and
                // never reaches JS.
                if(MainActivity.reactContext !=null && MainActivity.reactContext.hasActiveCatalystInstance()) {
                    Log.d("tag", "emit成功 , 来源于"+this+"..."+act+"...");
                    MainActivity.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit(act,wm);
                } else{
                    Log.d("tag", "emit失败 , 来源于"+this+"..."+act+"...");
                }
            }
        };
        // Delay of 1000 ms. For example, a share completed at time t reaches JS as "shareStatus"
        // at about t plus one second.
        ha.postDelayed(ru,1000);

    }

    //分享框设置项
    @ReactMethod
    public void setShareSdk(String shareName,String appkey, String mId, String mSortId, String mAppKey, String mAppSecret, String mRedirectUrl, String mShareByAppClient, String mEnable) {
        // Initializes with the given appkey, then stores one settings map for the platform named
        // shareName. Every value, Enable included, is passed as a string.
        ShareSDK.initSDK(MyApplication.getInstance(), appkey);
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("Id", mId);
        hashMap.put("SortId", mSortId);
        hashMap.put("AppKey", mAppKey);
        hashMap.put("AppSecret", mAppSecret);
        hashMap.put("RedirectUrl", mRedirectUrl);
        hashMap.put("ShareByAppClient", mShareByAppClient);
        hashMap.put("Enable", mEnable);//false的时候下拉列表中，这一项的分享隐藏起来了
        ShareSDK.setPlatformDevInfo(shareName, hashMap);
    }

    // 隐藏某种类型的分享列表
    @ReactMethod
    public void setShareSdkItemHide(String shareName,String appkey) {
        // Only the Enable key is set, to the string "false", which hides this platform from the
        // share list.
        ShareSDK.initSDK(MyApplication.getInstance(), appkey);
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("Enable", "false");
        ShareSDK.setPlatformDevInfo(shareName, hashMap);
    }
}
