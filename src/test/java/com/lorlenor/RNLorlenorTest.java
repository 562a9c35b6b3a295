package com.lorlenor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralefen.sdk.hjbase.utils.UserUtils;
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
    ApiServer.start("stubs/seed.json");
    driver.launch(null);
  }

  private static void assertHas(List<String> out, String part) {
    assertTrue(part + " in " + out, out.toString().contains(part));
  }

  @Test
  public void titleBarAndSharePanelSendTheirActions() throws Exception {
    List<String> out = driver.step("js RNLorlenor.startLorleNor [\"10001\",\"YOUR_BRALEFEN_USER_ID\",\"tok\",\"领券\"]");
    assertHas(out, "started " + LIVE_ROOM);
    assertHas(out, "screen LivePlayActivity");
    assertHas(out, "领券");
    driver.step("tap iv_hj_title_bar_share");
    assertHas(driver.step("tap tv_hj_share_wechat"), "\"platform\":\"share_wechat\"");
    assertHas(driver.step("tap tv_hj_share_timeline"), "\"platform\":\"share_timeline\"");
    assertHas(driver.step("tap tv_hj_share_QQ"), "\"platform\":\"share_qq\"");
    out = driver.step("tap tv_hj_share_weibo");
    assertHas(out, "event action_from_live");
    assertHas(out, "\"action\":\"live_share\"");
    assertHas(out, "\"platform\":\"share_weibo\"");
    // the SDK's own share button hands the share to the app, which reports the result back
    driver.step("tap hj_ui_liveplay_share_btn");
    assertHas(driver.step("js RNLorlenor.setShareResult [1,\"done\"]"), "toast 分享成功");
    assertHas(driver.step("js RNLorlenor.setShareResult [-1,\"failed\"]"), "toast 分享失败");
    out = driver.step("tap tv_hj_title_bar_coupon");
    assertHas(out, "\"action\":\"live_coupon\"");
    assertHas(out, "started com.drasatra.a.activity.MainActivity");
  }

  @Test
  public void backAndLoginGoToJs() throws Exception {
    List<String> out = driver.step("js RNLorlenor.startLorleNor [\"10001\",\"\",\"\",null]");
    assertFalse(out.toString(), out.toString().contains("领券"));
    UserUtils.setUser(null);
    out = driver.step("tap hj_ui_liveplay_comment_btn");
    assertHas(out, "\"action\":\"live_login\"");
    assertHas(out, "started com.drasatra.a.activity.MainActivity");
    driver.step("js RNLorlenor.startLorleNor [\"10006\",\"\",\"\",null]");
    out = driver.step("tap iv_hj_title_bar_back");
    assertHas(out, "\"action\":\"live_close\"");
    assertHas(out, "started com.drasatra.a.activity.MainActivity");
  }

  @Test
  public void unknownFeedOpensNothing() throws Exception {
    List<String> out = driver.step("js RNLorlenor.startLorleNor [\"99999\",\"u\",\"t\",\"领券\"]");
    assertFalse(out.toString(), out.toString().contains(LIVE_ROOM));
    assertHas(out, "screen MainActivity");
  }
}
