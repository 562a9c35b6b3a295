/*
 * Runs an Alipay authorization from a short-lived activity and reports the outcome to React Native
 * JavaScript. onCreate takes authInfo from the launching intent, and AliLogin runs the blocking
 * auth call on a new thread. mHandler parses the raw result, emits a myAliLogin event through the
 * static MainActivity.reactContext, and finishes the activity. That static context must therefore
 * be set before a result arrives.
 */
package com.drasatra.a.react_native.alilogin;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.drasatra.a.activity.MainActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class MyALiLoginContext extends Activity {

    // 支付宝授权回调标识
    private static final int SDK_AUTH_FLAG = 1;

    // 支付宝授权结果Handler处理
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 支付宝授权回调
                case SDK_AUTH_FLAG: {
                    String result[] = msg.obj.toString().split(";");
                    String resultStatus="";
                    String resultJson="";
                    // The result is a semicolon-separated list of key-prefixed segments. A segment
                    // starting with resultStatus also passes the result prefix test, so resultJson
                    // holds the value from whichever matching segment comes last.
                    for (String aResult : result) {
                        if (aResult.startsWith("resultStatus")) {
                            resultStatus = AuthResult.getResultParam(aResult, "resultStatus");
                        }
                        if (aResult.startsWith("result")) {
                            resultJson = AuthResult.getResultParam(aResult, "result");
                        }
                        if (aResult.startsWith("memo")) {
                            AuthResult.getResultParam(aResult, "memo");
                        }
                    }
                    // Only status 9000 is reported as code 9000. Every other status, including an
                    // empty one when no resultStatus segment exists, becomes code 0000 with
                    // whatever result was parsed.
                    if ("9000".equals(resultStatus)) {
                        WritableMap paramsLogin = Arguments.createMap();
                        paramsLogin.putString("code", "9000");
                        paramsLogin.putString("result", resultJson);
                        sendEvent("myAliLogin", paramsLogin);
                    } else {
                        WritableMap paramsLogin = Arguments.createMap();
                        paramsLogin.putString("code", "0000");
                        paramsLogin.putString("result", resultJson);
                        sendEvent("myAliLogin", paramsLogin);
                    }
                    break;
                }
                default:
                    break;
            }
            //关闭该页面
            finish();
        }
    };
    private  void sendEvent(final String eventName, final WritableMap params) {
        Handler mainHandler = new Handler();
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                MainActivity.reactContext
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(eventName, params);
            }
        };
        // The emit runs one second later on the main thread's looper, because sendEvent is called
        // from handleMessage.
        mainHandler.postDelayed(myRunnable, 1000);
    }

    private void AliLogin(final String authInfo) {
        // auth blocks until the user finishes in Alipay, so it runs off the main thread and passes
        // its raw string back through mHandler.
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(MyALiLoginContext.this);
                // 调用授权接口，获取授权结果
                String result = authTask.auth(authInfo);
                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread authThread = new Thread(authRunnable);
        authThread.start();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String MyALiLogin = getIntent().getStringExtra("authInfo");
        // With no authInfo there is nothing to authorize, so the activity closes and no event is
        // emitted.
        if (TextUtils.isEmpty(MyALiLogin)) {
            this.finish();
            return;
        }
        AliLogin(MyALiLogin);
    }
}
