/*
 * Opens live 10001 through the JS bridge with the seeded data. It checks that the label strip and
 * both labels are visible and that tapping the second label starts the in-app H5 screen. The
 * screen's URL is the label's link with the author, live and user ids appended.
 */
package com.bralefen.sdk.liveinteract.label;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bralefen.server.ApiServer;
import com.drasatra.a.start.AppDriver;
import com.drasatra.a.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/** The live room's activity labels, from the seeded labels of live 10001. */
@RunWith(AppRunner.class)
public class LiveActivityLabelTest {

  @Test
  public void labelsShowAndATapOpensTheirLink() throws Exception {
    ApiServer.start("stubs/seed.json");
    AppDriver driver = new AppDriver();
    driver.launch(null);
    // The bridge arguments are the live id, the user id, the partner token and a null last
    // argument, the same shape the other live tests use.
    driver.step("js RNLorlenor.startLorleNor [\"10001\",\"YOUR_BRALEFEN_USER_ID\",\"YOUR_BRALEFEN_PARTNER_TOKEN\",null]");
    assertEquals(View.VISIBLE, driver.find("hj_ui_liveplay_label_view").getVisibility());
    assertEquals(View.VISIBLE, driver.find("name_live_label_one").getVisibility());
    assertEquals(View.VISIBLE, driver.find("name_live_label_two").getVisibility());
    List<String> out = driver.step("tap name_live_label_two");
    // The URL is the label's link followed by authorId, liveId and userId taken from the live
    // being watched and the user passed to the bridge.
    assertTrue(out.toString(), out.toString().contains("started com.bralefen.sdk.hjbaseui.dispatch.ActivityH5Inner"
        + " {url=http://h5.livesdk.example/activity/rank?&authorId=2001&liveId=10001&userId=YOUR_BRALEFEN_USER_ID"));
    assertTrue(out.toString(), out.toString().contains("screen ActivityH5Inner"));
  }
}
