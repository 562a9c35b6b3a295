/*
 * Opens the live SDK's room through RNLorlenor.startLorleNor with a live id, a user id, a token
 * and an optional coupon label. ApiServer is seeded from stubs/seed.json. Taps on the room's title
 * bar, share panel or buttons are expected to reach JS as action_from_live events naming an action
 * such as live_share, live_coupon, live_login or live_close, several of which also start
 * MainActivity again. Level checks and sign-in depend on the seeded users and tokens.
 */
package com.lorlenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralefen.server.ApiCall;
import com.bralefen.server.ApiServer;
import com.drasatra.a.start.AppDriver;
import com.drasatra.a.start.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/** The live room opened from JS: RNLorlenor.startLorleNor on the seeded feeds. */
@RunWith(AppRunner.class)
public class RNLorlenorTest {

  private static final String LIVE_ROOM = "com.bralefen.sdk.liveplay.liveplay.LivePlayActivity";
  private final AppDriver driver = new AppDriver();

  @Before
  public void launch() throws Exception {
    // The server and its seed are set up anew before each launch; tests read its recorded calls
    // later.
    ApiServer.start("stubs/seed.json");
    driver.launch(null);
  }

  /**
   * Matches against the text of the whole list, so a part found in any line passes.
   */
  private static void assertHas(List<String> out, String part) {
    assertTrue(part + " in " + out, out.toString().contains(part));
  }

  @Test
  public void titleBarAndSharePanelSendTheirActions() throws Exception {
    // The fourth argument, the coupon label, is expected to show in the room's output.
    List<String> out = driver.step("js RNLorlenor.startLorleNor [\"10001\",\"YOUR_BRALEFEN_USER_ID\",\"YOUR_BRALEFEN_PARTNER_TOKEN\",\"领券\"]");
    assertHas(out, "started " + LIVE_ROOM);
    assertHas(out, "screen LivePlayActivity");
    assertHas(out, "领券");
    // The share panel is opened first. Each option tap then sends live_share with its platform, QQ
    // written as share_qq.
    driver.step("tap iv_hj_title_bar_share");
    assertHas(driver.step("tap tv_hj_share_wechat"), "\"platform\":\"share_wechat\"");
    assertHas(driver.step("tap tv_hj_share_timeline"), "\"platform\":\"share_timeline\"");
    assertHas(driver.step("tap tv_hj_share_QQ"), "\"platform\":\"share_qq\"");
    out = driver.step("tap tv_hj_share_weibo");
    assertHas(out, "event action_from_live");
    assertHas(out, "\"action\":\"live_share\"");
    assertHas(out, "\"platform\":\"share_weibo\"");
    // a share from the title bar has no SDK listener: JS's result is only shown
    assertHas(driver.step("js RNLorlenor.setShareResult [1,\"done\"]"), "toast done");
    // the SDK's own share button hands the share to the app, which reports the result back
    driver.step("tap hj_ui_liveplay_share_btn");
    // Once the SDK's button has handed a share over, code 1 shows the success toast and -1 the
    // failure toast, in place of JS's text.
    assertHas(driver.step("js RNLorlenor.setShareResult [1,\"done\"]"), "toast 分享成功");
    assertHas(driver.step("js RNLorlenor.setShareResult [-1,\"failed\"]"), "toast 分享失败");
    // The coupon tap sends live_coupon and starts MainActivity, bringing the app's screen back.
    out = driver.step("tap tv_hj_title_bar_coupon");
    assertHas(out, "\"action\":\"live_coupon\"");
    assertHas(out, "started com.drasatra.a.activity.MainActivity");
  }

  @Test
  public void jsUserIsSignedInBeforeTheRoomOpens() throws Exception {
    // live 10007 asks for level 20: user 2002 (level 5) is refused, user 2003 (level 30) let in
    List<String> out = driver.step("js RNLorlenor.startLorleNor [\"10007\",\"2002\",\"tok-2002\",null]");
    assertHas(out, "toast 权限不足");
    assertHas(out, "我的等级：5");
    driver.step("back");
    out = driver.step("js RNLorlenor.startLorleNor [\"10007\",\"2003\",\"tok-2003\",null]");
    assertHas(out, "screen LivePlayActivity");
    assertFalse(out.toString(), out.toString().contains("权限不足"));
    // The last recorded API call was made as user 2003, so the JS user was signed in before the
    // room loaded.
    List<ApiCall> calls = ApiServer.calls();
    assertEquals("2003", calls.get(calls.size() - 1).userId());
    // a wrong token signs nobody in: a praise asks JS to sign in
    driver.step("back");
    driver.step("js RNLorlenor.startLorleNor [\"10001\",\"2002\",\"wrong\",null]");
    // A picture detail for feed 10002 is opened directly, with its extras given as JSON.
    driver.step("start com.bralefen.sdk.liveplay.detail.DetailPicActivity {\"relateid\":\"10002\",\"scroll\":false,\"from\":\"feed\"}");
    out = driver.step("tap detail_top_praise");
    assertHas(out, "\"action\":\"live_login\"");
  }

  @Test
  public void backAndLoginGoToJs() throws Exception {
    // With a null coupon label, no coupon text appears.
    List<String> out = driver.step("js RNLorlenor.startLorleNor [\"10001\",\"2002\",\"wrong\",null]");
    assertFalse(out.toString(), out.toString().contains("领券"));
    out = driver.step("tap hj_ui_liveplay_comment_btn");
    assertHas(out, "\"action\":\"live_login\"");
    assertHas(out, "started com.drasatra.a.activity.MainActivity");
    // An empty user and token still open live 10006; its back button sends live_close.
    driver.step("js RNLorlenor.startLorleNor [\"10006\",\"\",\"\",null]");
    out = driver.step("tap iv_hj_title_bar_back");
    assertHas(out, "\"action\":\"live_close\"");
    assertHas(out, "started com.drasatra.a.activity.MainActivity");
  }

  @Test
  public void unknownFeedOpensNothing() throws Exception {
    // 99999 is not in the seed, so no live room starts and MainActivity stays on screen.
    List<String> out = driver.step("js RNLorlenor.startLorleNor [\"99999\",\"u\",\"t\",\"领券\"]");
    assertFalse(out.toString(), out.toString().contains(LIVE_ROOM));
    assertHas(out, "screen MainActivity");
  }
}
