/*
 * Exposes Umeng analytics to React Native JavaScript under the module name "UmengAgnet". Each
 * bridge method puts its string arguments into a map and passes it through startUmeng to
 * MobclickAgent.onEvent with a fixed event id such as "__register" or "__finish_payment". The two
 * sign-in methods record the profile and then also send a "__login" event. Every method reads the
 * static reactContext set by the constructor, so a module instance must be built before any event
 * is sent.
 */
package com.drasatra.a.react_native.umeng;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟
 */
public class UMengReactModule extends ReactContextBaseJavaModule {

    /**
     * Shared by all the static bridge methods. It is null until the first instance is constructed,
     * and each later construction replaces it.
     */
    private static ReactApplicationContext reactContext;//声明封装方法上下文

    public UMengReactModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Although written through this, the assignment goes to the static field, so the most
        // recently built module's context is used for all events.
        this.reactContext = reactContext;
    }

    /**
     * JavaScript finds the module by this exact string, so changing it also changes the name
     * callers must use.
     */
    @Override
    public String getName() {
        // 与JS交互组件名称
        return "UmengAgnet";
    }

    /**
     * 账号登录统计，同时上报登录事件。
     * userID ：开发者自定义的用户身份ID
     */
    @ReactMethod
    public static void onProfileSignIn(String userID) {
        MobclickAgent.onProfileSignIn(userID);
        // A sign-in is reported twice: once as a profile sign-in and once as a "__login" event
        // carrying the same userid.
        onUserLogin(userID);
    }

    /**
     * 带第三方登录渠道的账号登录统计，同时上报登录事件。
     * channel       ：第三方登录渠道名称
     * userID      ：开发者自定义的用户ID
     */
    @ReactMethod
    public static void onProfileSignInForChannel(String channel, String userID) {
        MobclickAgent.onProfileSignIn(channel, userID);
        onUserLogin(userID);
    }

    /**
     * Sends an event named by the caller with no attributes, unlike the other methods, which all
     * attach a map.
     */
    @ReactMethod
    public static void setMobClickAgent(String KeyName) {
        MobclickAgent.onEvent(reactContext, KeyName);
    }

    @ReactMethod
    public static void setMobClickAgentValue(String KeyName, String type, String quantity) {
        // Both values stay strings. For example, ("buy", "vip", "3") sends event "buy" with
        // {type=vip, quantity=3}.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("quantity", quantity);
        startUmeng(KeyName, map);
    }

    //用户注册
    @ReactMethod
    public static void onNewUserRegister(String userid) {
        Map<String, String> regMap = new HashMap<>();
        regMap.put("userid", userid);
        startUmeng("__register", regMap);
    }

    //用户登录
    private static void onUserLogin(String userid) {
        Map<String, String> regMap = new HashMap<>();
        regMap.put("userid", userid);
        startUmeng("__login", regMap);
    }

    //领取优惠券
    @ReactMethod
    public static void onReceiveCoupon(String amount) {
        Map<String, String> mReveiveCouponMap = new HashMap<>();
        mReveiveCouponMap.put("amount", amount);
        startUmeng("__receive_coupon", mReveiveCouponMap);
    }

    /**
     * 收藏
     *
     * @param item 收藏ID
     */
    @ReactMethod
    public static void onItemCollected(String item) {
        Map<String, String> mCollectMap = new HashMap<>();
        mCollectMap.put("item", item);
        startUmeng("__collect", mCollectMap);
    }

    /**
     * 添加到购物车
     *
     * @param item 商品ID
     */
    @ReactMethod
    public static void onItemAddCart(String item, String amount) {
        Map<String, String> mAddCartMap = new HashMap<>();
        mAddCartMap.put("item", item);
        mAddCartMap.put("amount", amount);
        startUmeng("__add_cart", mAddCartMap);
    }

    /**
     * 开始下单统计
     *
     * @param userid  用户ID
     * @param orderid 订单ID
     * @param item    商品ID
     * @param amount  订单金额
     */
    @ReactMethod
    public static void onSubmitPayment(String userid, String orderid, String item, String amount) {
        Map<String, String> beginPayMap = new HashMap<>();
        beginPayMap.put("userid", userid);
        beginPayMap.put("orderid", orderid);
        beginPayMap.put("item", item);
        beginPayMap.put("amount", amount);
        startUmeng("__submit_payment", beginPayMap);
    }

    /**
     * 订单成功统计
     *
     * @param userid  用户ID
     * @param orderid 订单ID
     * @param item    商品ID
     * @param amount  订单金额
     */
    @ReactMethod
    public static void onFinishPayment(String userid, String orderid, String item, String amount) {
        Map<String, String> successPayMap = new HashMap<>();
        successPayMap.put("userid", userid);
        successPayMap.put("orderid", orderid);
        successPayMap.put("item", item);
        successPayMap.put("amount", amount);
        startUmeng("__finish_payment", successPayMap);

    }

    /**
     * This is the single path by which attribute maps reach MobclickAgent, and it always uses the
     * shared static context.
     */
    private static void startUmeng(String id, Map<String, String> map) {
        MobclickAgent.onEvent(reactContext, id, map);
    }
}
