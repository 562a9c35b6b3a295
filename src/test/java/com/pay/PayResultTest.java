/*
 * Drives the app through AppDriver text steps and checks the log lines each step returns for how
 * PayModule's payment promises settle. The WeChat test calls wxPay, checks the PayReq handed to
 * WXAPIFactory, then starts the pay entry screen with a cancel response. The union pay test makes
 * three payments, each answered by a broadcast; the last is registered under a pre-Android 13 SDK
 * level, with a competing broadcast from a second installed package.
 */
package com.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.drasatra.a.start.AppDriver;
import com.drasatra.a.start.AppRunner;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Pay results settle the pending PayModule promise: WeChat's through the entry screen, union pay's by broadcast. */
@RunWith(AppRunner.class)
public class PayResultTest {

  @Test
  public void weChatPayResponseSettlesPromise() throws Exception {
    AppDriver driver = new AppDriver();
    driver.launch(null);
    driver.step("js PayModule.wxPay [{\"appid\":\"wxA\",\"partnerid\":\"p1\",\"prepayid\":\"pre1\","
        + "\"noncestr\":\"n\",\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s\"}]");
    List<WXAPIFactory.Sent> sent = WXAPIFactory.sentRequests();
    // The prepayid from the call's JSON must be on the last request sent, so an earlier request
    // cannot satisfy this check.
    assertEquals("pre1", ((PayReq) sent.get(sent.size() - 1).req).prepayId);
    // The extras mimic a WeChat response with command type 5 and error code -2, and the rejection
    // must carry -2 as its code.
    List<String> out = driver.step("start com.drasatra.a.wxapi.WXPayEntryActivity "
        + "{\"_wxapi_command_type\":5,\"_wxapi_baseresp_errcode\":-2}");
    assertTrue(out.toString(), out.contains("PayModule.wxPay promise rejected -2 \"交易取消\""));
    assertTrue(out.toString(), out.contains("finished com.drasatra.a.wxapi.WXPayEntryActivity"));
  }

  @Test
  public void unionPayBroadcastResolvesOrRejectsEachPayment() throws Exception {
    AppDriver driver = new AppDriver();
    driver.launch(null);
    driver.step("js PayModule.ynPay");
    // The extra is itself a JSON string, and respCode 0000 resolves the promise with respDesc.
    List<String> out = driver.step("broadcast com.ds.pay.ynpay {\"upPay.Rsp\":\"{\\\"respCode\\\":\\\"0000\\\",\\\"respDesc\\\":\\\"paid\\\"}\"}");
    assertTrue(out.toString(), out.contains("PayModule.ynPay promise resolved \"paid\""));
    // the next payment's result is heard too
    driver.step("js PayModule.ynPay");
    out = driver.step("broadcast com.ds.pay.ynpay {\"upPay.Rsp\":\"{\\\"respCode\\\":\\\"1001\\\",\\\"respDesc\\\":\\\"refused\\\"}\"}");
    // A non-0000 code such as 1001 rejects with code 0, not the response code, and with respDesc
    // as the message.
    assertTrue(out.toString(), out.contains("PayModule.ynPay promise rejected 0 \"refused\""));
    // before Android 13, only the app's own result broadcast is heard
    int sdk = Build.VERSION.SDK_INT;
    // Only the receiver registration done by this ynPay call sees S_V2, and the finally block
    // restores the real level for later steps and tests.
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
    try {
      driver.step("js PayModule.ynPay");
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }
    // another installed app's broadcast is not heard; the app's own is
    PackageInfo other = new PackageInfo();
    other.packageName = "com.other.app";
    other.applicationInfo = new ApplicationInfo();
    other.applicationInfo.packageName = "com.other.app";
    Application app = RuntimeEnvironment.getApplication();
    // Robolectric must know the package before createPackageContext can build a context for it.
    shadowOf(app.getPackageManager()).installPackage(other);
    app.createPackageContext("com.other.app", 0).sendBroadcast(new Intent("com.ds.pay.ynpay")
        .putExtra("upPay.Rsp", "{\"respCode\":\"0000\",\"respDesc\":\"forged\"}"));
    // This lets the queued broadcast be delivered before the app's own broadcast is sent.
    driver.settle();
    out = driver.step("broadcast com.ds.pay.ynpay {\"upPay.Rsp\":\"{\\\"respCode\\\":\\\"0000\\\",\\\"respDesc\\\":\\\"paid\\\"}\"}");
    assertTrue(out.toString(), out.contains("PayModule.ynPay promise resolved \"paid\""));
  }
}
