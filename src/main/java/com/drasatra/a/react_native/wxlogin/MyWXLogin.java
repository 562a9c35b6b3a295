/*
 * Lets JavaScript start a WeChat authorization through the module "MyWXLogin". registerApp must
 * run first: it stores the app id in Constants.APP_ID, registers it, and creates the api client.
 * login then sends a SendAuth request carrying the caller's scope and state through that client.
 */
package com.drasatra.a.react_native.wxlogin;

import com.drasatra.a.wxapi.Constants;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信
 */
public class MyWXLogin extends ReactContextBaseJavaModule {
    /**
     * Public and static so that other classes can reach the context. Each construction overwrites
     * it.
     */
    public static ReactApplicationContext reactContext = null;
    private IWXAPI api;

    public MyWXLogin(ReactApplicationContext reactContext) {
        super(reactContext);
        MyWXLogin.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "MyWXLogin";
    }


    @ReactMethod
    public void login(String scope, String state) {
        try {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = scope;
            req.state = state;
            // api stays null until registerApp has run. The resulting exception, like any other
            // here, is caught and dropped, so JavaScript gets no result.
            api.sendReq(req);
        } catch (Exception e) {
        }
    }

    @ReactMethod
    public void registerApp(String WXAppID) {
        Constants.APP_ID = WXAppID;
        // Registration uses a client created without an app id. A second client, bound to WXAppID,
        // is kept in api for login.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(getCurrentActivity(), null);
        msgApi.registerApp(WXAppID);
        api = WXAPIFactory.createWXAPI(getCurrentActivity(), WXAppID);
    }
}
