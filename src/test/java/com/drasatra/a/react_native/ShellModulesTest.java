/*
 * Drives each native module of the shell the way JS would, through "js Module.method [args]" steps
 * after the launch in @Before. It checks what reaches the fake SDKs (ShareSDK, WXAPIFactory,
 * AuthTask, MobclickAgent, PushManager, Ntalker) and what comes back as toasts and JS events. SDK
 * outcomes are set ahead with their setNextOutcome calls. Results that arrive later are gathered
 * by step, which advances the main looper and drains JsLog. Push and chat methods are also called
 * directly as Java.
 */
package com.drasatra.a.react_native;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.xiaoneng.uiapi.Ntalker;

import com.alipay.sdk.app.AuthTask;
import com.drasatra.a.activity.MainActivity;
import com.drasatra.a.react_native.chat.ChatModule;
import com.drasatra.a.react_native.push.PushModules;
import com.drasatra.a.start.AppDriver;
import com.drasatra.a.start.AppRunner;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.JsLog;
import com.facebook.react.bridge.ReactApplicationContext;
import com.igexin.sdk.PushManager;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The shell's React Native modules, each driven from the app's start. */
@RunWith(AppRunner.class)
public class ShellModulesTest {

  /**
   * JUnit makes a new instance for each test, so each test gets its own driver and its own
   * launched app.
   */
  private final AppDriver driver = new AppDriver();

  @Before
  public void launch() throws Exception {
    driver.launch(null);
  }

  /** Runs a step, then lets the app's one-second delayed events go out. */
  private List<String> step(String line) throws Exception {
    List<String> out = new ArrayList<>(driver.step(line));
    // Advancing the paused main looper by one second runs the delayed posts. Their events land in
    // JsLog rather than in the step's own output, so they are appended after it and the list keeps
    // the step output first.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    out.addAll(JsLog.take());
    return out;
  }

  @Test
  public void shareReportsTheShareOutcome() throws Exception {
    // The nine arguments set up the Wechat platform. The fifth, "wxkey", is expected to end up as
    // its AppKey in ShareSDK.
    driver.step("js MyShareSdk.setShareSdk [\"Wechat\",\"key\",\"1\",\"1\",\"wxkey\",\"secret\",\"http://r\",\"true\",\"true\"]");
    assertEquals("wxkey", ShareSDK.getPlatformDevInfo("Wechat").get("AppKey"));
    // Only the next sheet uses this outcome: the stub clears it in show, so the later shares fall
    // back to cancel.
    OnekeyShare.setNextOutcome(OnekeyShare.Outcome.COMPLETE);
    List<String> out = step("js MyShareSdk.singleShare [\"http://u\",\"T\",\"C\",\"http://i\",\"Wechat\"]");
    assertTrue(out.toString(), out.contains("toast 分享成功"));
    assertTrue(out.toString(), out.contains("event shareStatus {\"code\":\"1\"}"));
    // a platform never set up fails; the user closing the sheet cancels
    out = step("js MyShareSdk.singleShareImg [\"/sdcard/a.png\",\"QQ\"]");
    assertTrue(out.toString(), out.contains("event shareStatus {\"code\":\"-1\"}"));
    // An empty platform must leave setPlatform uncalled, because the stub fails any named platform
    // it has no settings for, even "". With no outcome set, the sheet is cancelled and the code is
    // "0".
    out = step("js MyShareSdk.singleShareImg [\"/sdcard/a.png\",\"\"]");
    assertTrue(out.toString(), out.contains("event shareStatus {\"code\":\"0\"}"));
  }

  @Test
  public void weChatLoginSendsAuthRequest() throws Exception {
    driver.step("js MyWXLogin.registerApp [\"wx123\"]");
    driver.step("js MyWXLogin.login [\"snsapi_userinfo\",\"st9\"]");
    // Only the last request is checked, so anything sent before it does not matter.
    List<WXAPIFactory.Sent> sent = WXAPIFactory.sentRequests();
    WXAPIFactory.Sent last = sent.get(sent.size() - 1);
    assertEquals("wx123", last.appId);
    assertEquals("snsapi_userinfo", ((SendAuth.Req) last.req).scope);
    assertEquals("st9", ((SendAuth.Req) last.req).state);
  }

  @Test
  public void aliLoginEmitsParsedResultAndCloses() throws Exception {
    // Only the next login takes this outcome; the second login below runs without one.
    AuthTask.setNextOutcome("9000", "auth_code=A1");
    List<String> out = step("js MyALiLogin.loginWithPlatformInfo [\"apiname=auth\"]");
    // The login context is expected to finish itself once the result is out.
    assertTrue(out.toString(), out.contains("finished com.drasatra.a.react_native.alilogin.MyALiLoginContext"));
    assertTrue(out.toString(), out.contains("event myAliLogin {\"code\":\"9000\",\"result\":\"auth_code=A1\"}"));
    // not signed in
    out = step("js MyALiLogin.loginWithPlatformInfo [\"apiname=auth\"]");
    // With no outcome set, the code is "0000" and the result is empty.
    assertTrue(out.toString(), out.contains("event myAliLogin {\"code\":\"0000\",\"result\":\"\"}"));
  }

  @Test
  public void deepLinkReachesJsOnce() throws Exception {
    // The deep link arrives as the data of a start intent for MainActivity.
    driver.step("start com.drasatra.a.activity.MainActivity drasatra://goods?id=7");
    // These calls use driver.step without idling, so the event must be in the step's own output.
    // The second call emits no event, because the link is handed over only once.
    assertTrue(driver.step("js MyScheme.getMessage").contains("event schemeMessage \"drasatra://goods?id=7\""));
    assertTrue(driver.step("js MyScheme.getMessage").stream().noneMatch(l -> l.startsWith("event")));
  }

  @Test
  public void umengMethodsReachMobclickAgent() throws Exception {
    // Clears whatever the launch recorded, so the list below holds only these calls.
    MobclickAgent.take();
    for (String call : Arrays.asList("onProfileSignIn [\"u1\"]", "onProfileSignInForChannel [\"qq\",\"u2\"]",
        "setMobClickAgent [\"open\"]", "setMobClickAgentValue [\"buy\",\"t\",\"3\"]", "onNewUserRegister [\"u3\"]",
        "onReceiveCoupon [\"5\"]", "onItemCollected [\"i1\"]", "onItemAddCart [\"i2\",\"2\"]",
        "onSubmitPayment [\"u\",\"o1\",\"i3\",\"9\"]", "onFinishPayment [\"u\",\"o1\",\"i3\",\"9\"]")) {
      driver.step("js UmengAgnet." + call);
    }
    // Each profile sign-in also records a __login event. Arguments are read by position:
    // onItemAddCart ["i2","2"] gives item=i2 and amount=2, and onSubmitPayment ["u","o1","i3","9"]
    // gives userid=u, orderid=o1, item=i3 and amount=9. The expected text lists the keys in name
    // order.
    assertEquals(Arrays.asList("onProfileSignIn u1", "onEvent __login {userid=u1}", "onProfileSignIn qq u2",
        "onEvent __login {userid=u2}", "onEvent open", "onEvent buy {quantity=3, type=t}",
        "onEvent __register {userid=u3}", "onEvent __receive_coupon {amount=5}", "onEvent __collect {item=i1}",
        "onEvent __add_cart {amount=2, item=i2}", "onEvent __submit_payment {amount=9, item=i3, orderid=o1, userid=u}",
        "onEvent __finish_payment {amount=9, item=i3, orderid=o1, userid=u}"), MobclickAgent.take());
  }

  @Test
  public void pushPayloadShowsNotificationAndPushModuleWorks() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    // The push broadcast carries the action extra 10001, a task id, a message id and a UTF-8 JSON
    // payload. The payload's title and content become the notification, and its url is kept for
    // JS.
    Intent intent = new Intent("com.igexin.sdk.action.YOUR_GETUI_APP_ID").putExtra("action", 10001)
        .putExtra("taskid", "t1").putExtra("messageid", "m1")
        .putExtra("payload", new JSONObject().put("img", "http://i").put("title", "Sale")
            .put("content", "Half price").put("url", "drasatra://sale").toString().getBytes("UTF-8"));
    app.sendBroadcast(intent);
    // The broadcast reaches the receiver only once the main looper runs.
    shadowOf(Looper.getMainLooper()).idle();
    List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    assertEquals("Sale", shown.get(shown.size() - 1).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    assertEquals("Half price", shown.get(shown.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    // Drops earlier events so the next check sees only what getPushMessage emits.
    JsLog.take();
    PushModules.getPushMessage();
    // The repeated call adds nothing: the payload url reaches JS once.
    PushModules.getPushMessage();
    assertEquals(Arrays.asList("event pushMessage \"drasatra://sale\""), JsLog.take());

    // This first setTag runs before any client id is registered and is expected to fail with
    // 20008. After setRegisteredClientid the same call succeeds with 0, and the tags are split on
    // the comma into a and b.
    PushModules.setTag("a,b", JsLog.callback("tag"));
    PushManager.getInstance().setRegisteredClientid("cid-1");
    PushModules.getCid(JsLog.callback("cid"));
    PushModules.setTag("a,b", JsLog.callback("tag"));
    PushModules.setAlias("al", JsLog.callback("alias"));
    PushModules.unBindAlias("al", true, JsLog.callback("unbind"));
    assertEquals(Arrays.asList("tag [20008,\"还未登陆成功\"]", "cid [\"cid-1\"]", "tag [0,\"设置标签成功\"]",
        "alias [true]", "unbind [true]"), JsLog.take());
    assertEquals(Arrays.asList("a", "b"), PushManager.getInstance().getTags());
  }

  @Test
  public void chatMethodsReachNtalkerWithGoods() throws Exception {
    // Built directly on the React context the launch left in MainActivity.reactContext, so JS is
    // bypassed.
    ChatModule chat = new ChatModule((ReactApplicationContext) MainActivity.reactContext);
    chat.login("u1", "Ann", "2");
    chat.openChatWithGoodId("g1", "kf_1", "p=1");
    JavaOnlyMap goods = JavaOnlyMap.fromJson(new JSONObject().put("goodsTitle", "Tea").put("goodsPrice", "9.9")
        .put("goods_imageURL", "http://img").put("goods_URL", "http://goods"));
    chat.openChatWithGoodInfo(goods, "");
    chat.openChatWithGoodUrl("http://img/g2.jpg", "");
    // The work of the open calls runs only once the main looper is idled.
    shadowOf(Looper.getMainLooper()).idle();
    List<String> chats = Ntalker.getInstance().getChats();
    // The last three chats are checked in call order. A goods id opens with appgoodsinfo_type 1. A
    // goods map opens with type 3, its goodsTitle, goodsPrice, goods_imageURL and goods_URL copied
    // to goods_name, goods_price, goods_image and goods_url. An image URL opens with type 2 as
    // goods_showurl. Only the first record is checked for its settingId and the user from login.
    assertTrue(chats.get(chats.size() - 3), chats.get(chats.size() - 3).startsWith(
        "settingId=kf_1 user=u1/Ann/2 appgoodsinfo_type=1 clicktoshow_type=1 itemparam=p=1 goods_id=g1"));
    assertTrue(chats.get(chats.size() - 2), chats.get(chats.size() - 2).contains(
        "appgoodsinfo_type=3 clicktoshow_type=1 itemparam=null goods_id=null goods_showurl=null goods_name=Tea"
            + " goods_price=9.9 goods_image=http://img goods_url=http://goods"));
    assertTrue(chats.get(chats.size() - 1), chats.get(chats.size() - 1).contains(
        "appgoodsinfo_type=2 clicktoshow_type=1 itemparam=null goods_id=null goods_showurl=http://img/g2.jpg"));
  }
}
