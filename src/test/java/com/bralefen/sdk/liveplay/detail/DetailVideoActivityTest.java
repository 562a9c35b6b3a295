/*
 * Checks the video feed's detail screen for one seeded clip with no replies. The header player
 * loads the clip's m3u8, starts playing, pauses and resumes on tap, replays after it completes,
 * and is released on back. Share hands a Bundle with the feed id to the host's
 * ShareActionCallback. Praise records "me" in the server's favorites and selects the praise
 * button. The main looper is run ahead by hand so playback can reach its end.
 */
package com.bralefen.sdk.liveplay.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.bralefen.server.ApiServer;
import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.env.ShareActionCallback;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.liveplay.record.play.BralefenPlayView;
import com.bralefen.sdk.shell.HJSDK;
import com.bralefen.sdk.user.bean.UserBean;
import com.drasatra.a.start.AppDriver;
import com.drasatra.a.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The video feed's detail screen: its header player, share and praise. */
@RunWith(AppRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class DetailVideoActivityTest {

    @Test
    public void drivesPlayerSharesAndPraises() throws Exception {
        ApiServer.start();
        // One type 4 feed with an empty replies map, so the list shows the 还没有评论 placeholder.
        ApiServer.seed("{\"feeds\":[{\"type\":4,\"feed\":{\"relateid\":\"v1\",\"title\":\"Clip\",\"m3u8\":\"http://127.0.0.1/v1.m3u8\"},"
                + "\"author\":{\"uid\":\"u2\",\"nickname\":\"Ann\"}}],\"replies\":{}}");
        AppDriver driver = new AppDriver();
        driver.launch(null);
        UserBean me = new UserBean();
        me.uid = "me";
        UserUtils.setUser(me);
        final List<Bundle> shared = new ArrayList<>();
        // Only the custom share is recorded. The H5 share callback is left empty because this
        // screen's share button is expected to use onCustomShare.
        HJSDK.UI.setShareActionCallback(new ShareActionCallback() {
            @Override
            public void onCustomShare(android.app.Activity activity, Bundle feedInfo, PartnerResultCallback<Object> result) {
                shared.add(feedInfo);
            }

            @Override
            public void onCustomH5Share(android.app.Activity activity, Bundle feedInfo, PartnerResultCallback<Object> result) {
            }
        });
        String shown = driver.step("start com.bralefen.sdk.liveplay.detail.DetailVideoActivity {\"relateid\":\"v1\",\"scroll\":false,\"from\":\"x\"}").toString();
        assertTrue(shown, shown.contains("Clip") && shown.contains("还没有评论，快来抢沙发吧"));
        DetailVideoActivity screen = (DetailVideoActivity) driver.current();
        BralefenPlayView player = (BralefenPlayView) screen.findViewById(com.bralefen.sdk.liveplay.R.id.detail_video_player);
        assertEquals("http://127.0.0.1/v1.m3u8", player.getDataSource());
        assertTrue(player.isPlaying());
        // Each tap on the player toggles it: the first pauses and the second resumes.
        driver.step("tap detail_video_player");
        assertEquals(BralefenPlayView.STATE_PAUSED, player.getState());
        driver.step("tap detail_video_player");
        assertTrue(player.isPlaying());
        // Runs the looper ahead 500 ms at a time, for at most 40 rounds or 20 s, until playback
        // stops. The clip must then have reached COMPLETED rather than stopping for another
        // reason.
        for (int i = 0; i < 40 && player.isPlaying(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(BralefenPlayView.STATE_COMPLETED, player.getState());
        // Two more 500 ms steps after completion, after which the player must be playing again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue("replayed", player.isPlaying());

        driver.step("tap detail_top_share");
        // The share bundle carries the feed's relateid under liveID.
        assertEquals("v1", shared.get(0).getString("liveID"));
        driver.step("tap emojiedit_detail_praise");
        // The praise is stored on the server as v1 mapped to ["me"], and the button shows it as
        // selected.
        assertTrue(ApiServer.state().getAsJsonObject("favorites").toString().contains("\"v1\":[\"me\"]"));
        assertTrue(screen.findViewById(com.bralefen.sdk.liveplay.R.id.emojiedit_detail_praise).isSelected());

        driver.step("back");
        // Leaving the screen releases the header player.
        assertEquals(BralefenPlayView.STATE_RELEASED, player.getState());
    }
}
