/*
 * Opens private lives 10005, 10004 and 10007 through the JS bridge with the seed data. It checks
 * each gate: a password, a paid ticket and a viewer level. The player stays stopped until its gate
 * lets the viewer through. player() searches the current window's view tree for the
 * BralefenPlayView so each gate can be checked by whether the player is playing. Step outputs are
 * searched with assertHas.
 */
package com.bralefen.sdk.liveinteract.secretlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.bralefen.sdk.liveplay.record.play.BralefenPlayView;
import com.bralefen.server.ApiServer;
import com.drasatra.a.start.AppDriver;
import com.drasatra.a.start.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/** Private lives opened from JS: the password, ticket and level gates. */
@RunWith(AppRunner.class)
public class SecretLiveTest {

  /**
   * One driver per test instance, launched in launch() after the server is seeded.
   */
  private final AppDriver driver = new AppDriver();

  @Before
  public void launch() throws Exception {
    ApiServer.start("stubs/seed.json");
    driver.launch(null);
  }

  private static void assertHas(List<String> out, String part) {
    // Matches against the joined output, so a part can fall inside any one line of it.
    assertTrue(part + " in " + out, out.toString().contains(part));
  }

  private BralefenPlayView player() {
    return find((ViewGroup) driver.current().getWindow().getDecorView());
  }

  /**
   * Searches depth first in child order and returns the first BralefenPlayView found, or null when
   * the tree holds none.
   */
  private static BralefenPlayView find(ViewGroup group) {
    for (int i = 0; i < group.getChildCount(); i++) {
      View child = group.getChildAt(i);
      if (child instanceof BralefenPlayView) {
        return (BralefenPlayView) child;
      }
      if (child instanceof ViewGroup && find((ViewGroup) child) != null) {
        return find((ViewGroup) child);
      }
    }
    return null;
  }

  @Test
  public void passwordLiveLetsTheRightPasswordIn() throws Exception {
    List<String> out = driver.step("js RNLorlenor.startLorleNor [\"10005\",\"YOUR_BRALEFEN_USER_ID\",\"YOUR_BRALEFEN_PARTNER_TOKEN\",null]");
    // Live 10005 opens behind the password gate, so the player is not playing.
    assertHas(out, "这是一场密码直播");
    assertFalse(player().isPlaying());
    // An empty password gets the wrong-password prompt.
    out = driver.step("tap password_watch_live_btn");
    assertHas(out, "密码错误，请重新输入");
    driver.step("type password_et 1234");
    out = driver.step("tap password_watch_live_btn");
    // The wrong password 1234 gets the 权限不足 toast, and the screen stays on LivePlayActivity.
    assertHas(out, "toast 权限不足");
    assertHas(out, "screen LivePlayActivity");
    driver.step("type password_et 8888");
    // 8888 opens the live: the gate text is gone and the player plays stream_10005.
    out = driver.step("tap password_watch_live_btn");
    assertFalse(out.toString(), out.toString().contains("这是一场密码直播"));
    assertTrue(player().isPlaying());
    assertEquals("stream_10005", player().getDataSource());
  }

  @Test
  public void ticketLiveIsNotPaidAndRechargeOpensPayment() throws Exception {
    List<String> out = driver.step("js RNLorlenor.startLorleNor [\"10004\",\"YOUR_BRALEFEN_USER_ID\",\"YOUR_BRALEFEN_PARTNER_TOKEN\",null]");
    // Live 10004 shows its ticket price of 10 and the seeded balance of 100.
    assertHas(out, "10");
    assertHas(out, "星光豆余额：100");
    out = driver.step("tap ticket_watch_live_btn");
    // Buying fails here. The balance text and the server-side balance both stay 100, and the
    // player does not start.
    assertHas(out, "toast 门票购买失败，请重试");
    assertHas(out, "星光豆余额：100");
    assertFalse(player().isPlaying());
    // Locks on ApiServer.class, as the other tests do, while reading the shared server state.
    synchronized (ApiServer.class) {
      assertEquals(100, ApiServer.state().getAsJsonObject("wallets").getAsJsonObject("YOUR_BRALEFEN_USER_ID")
          .getAsJsonObject("account").get("balance").getAsLong());
    }
    out = driver.step("tap ticket_recharge_tv");
    assertHas(out, "started com.bralefen.sdk.hjpay.PartnerPaymentActivity");
    // The payment screen opens and offers a 60星光豆 option.
    assertHas(out, "60星光豆");
    driver.step("type charge_value 50");
    // Paying 50 does not complete, and the screen reports 支付未完成.
    assertHas(driver.step("tap hj_ui_pay_btn"), "toast 支付未完成");
  }

  @Test
  public void levelLiveShowsTheLevelLimit() throws Exception {
    List<String> out = driver.step("js RNLorlenor.startLorleNor [\"10007\",\"YOUR_BRALEFEN_USER_ID\",\"YOUR_BRALEFEN_PARTNER_TOKEN\",null]");
    // Live 10007 is refused at once with 权限不足. It shows the required level 20 and the 等级不够
    // message, and the player stays stopped.
    assertHas(out, "toast 权限不足");
    assertHas(out, "观看等级：");
    assertHas(out, "20");
    assertHas(out, "等级不够，去逛逛别的");
    assertFalse(player().isPlaying());
  }
}
