/*
 * Checks the picture feed's detail screen against a seeded server. It shows the feed and a paged
 * reply list, quotes replies, honours a ban, deletes the user's own reply, and deletes or reports
 * the feed depending on its author. When a load fails it shows a retry. setUp seeds two feeds and
 * 25 replies and then makes "me" the current user, so which items count as the viewer's own
 * depends on it. screen() and open() give each test the activity and a start step with fixed
 * extras.
 */
package com.bralefen.sdk.liveplay.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralefen.server.ApiServer;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.user.bean.UserBean;
import com.drasatra.a.start.AppDriver;
import com.drasatra.a.start.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

/** The picture feed's detail screen against the API server stand-in. */
@RunWith(AppRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class DetailPicActivityTest {

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        StringBuilder replies = new StringBuilder();
        // Builds replies 25 down to 1, newest first. Only reply 25 is written by "me", so it is
        // the first row and the only one the user may delete.
        for (int i = 25; i >= 1; i--) {
            String writer = i == 25 ? "me" : "u2";
            replies.append(i == 25 ? "" : ",").append("{\"rid\":\"").append(i).append("\",\"pid\":\"f1\",\"content\":\"reply ")
                    .append(i).append("\",\"addtime\":\"1500000000\",\"user\":{\"uid\":\"").append(writer)
                    .append("\",\"nickname\":\"").append(writer).append("\"}}");
        }
        // Feed f1 belongs to u2, so "me" can only report it. Feed f2 belongs to "me", so its more
        // menu deletes it. Only f1 has replies.
        ApiServer.seed("{\"users\":{\"me\":{\"uid\":\"me\",\"nickname\":\"Me\"},\"u2\":{\"uid\":\"u2\",\"nickname\":\"Ann\"}},"
                + "\"feeds\":[{\"type\":3,\"feed\":{\"relateid\":\"f1\",\"title\":\"Sunset\",\"praises\":4},\"author\":{\"uid\":\"u2\",\"nickname\":\"Ann\"}},"
                + "{\"type\":3,\"feed\":{\"relateid\":\"f2\",\"title\":\"Mine\"},\"author\":{\"uid\":\"me\",\"nickname\":\"Me\"}}],"
                + "\"replies\":{\"f1\":[" + replies + "]}}");
        driver = new AppDriver();
        driver.launch(null);
        // Set after launch, so the screens opened later treat uid "me" as the viewer.
        UserBean me = new UserBean();
        me.uid = "me";
        UserUtils.setUser(me);
    }

    private DetailBaseActivity screen() {
        return (DetailBaseActivity) driver.current();
    }

    private List<String> open(String relateId) throws Exception {
        return driver.step("start com.bralefen.sdk.liveplay.detail.DetailPicActivity {\"relateid\":\"" + relateId
                + "\",\"scroll\":false,\"from\":\"x\"}");
    }

    @Test
    public void showsFeedAndRepliesAndPagesOn() throws Exception {
        String shown = open("f1").toString();
        assertTrue(shown, shown.contains("Sunset") && shown.contains("评论 25"));
        // The first page holds 20 of the 25 replies. The footer tap loads the last 5, ending with
        // reply 1 at index 24.
        assertEquals(20, screen().replyInfo.replies.size());
        driver.step("tap listview_footer");
        assertEquals(25, screen().replyInfo.replies.size());
        assertEquals("reply 1", screen().replyInfo.replies.get(24).content);
    }

    @Test
    public void sendsQuotesAndRefusesComments() throws Exception {
        open("f1");
        // An empty input is refused with a toast before any request is sent.
        assertTrue(driver.step("tap emojiedit_send").contains("toast 评论内容不能为空"));
        driver.step("tap replay_comment_reply");
        driver.step("type emojiedit_input hello");
        String sent = driver.step("tap emojiedit_send").toString();
        // Replying to reply 25 quotes it after the new text, as "回复@me:hello//@me:reply 25", and
        // the count goes from 25 to 26.
        assertTrue(sent, sent.contains("回复@me:hello//@me:reply 25") && sent.contains("评论 26"));
        synchronized (ApiServer.class) {
            // Adding "me" to the server's banned section makes the next send fail with the ban
            // toast.
            ApiServer.sectionArray("banned").add("me");
        }
        driver.step("type emojiedit_input again");
        assertTrue(driver.step("tap emojiedit_send").contains("toast 你已被禁言，暂时不能评论"));
    }

    @Test
    public void deletesOwnReplyAfterConfirm() throws Exception {
        open("f1");
        // The delete control on the first row, reply 25, asks for confirmation first.
        String asked = driver.step("tap replay_comment_delete").toString();
        assertTrue(asked, asked.contains("dialog com.bralefen.views.CustomDialog [确定删除该评论？"));
        assertTrue(driver.step("tap custom_dialog_ok").contains("toast 评论已删除"));
        // After the delete, reply 24 heads the list, and the server's f1 list is down from 25 to
        // 24.
        assertEquals("reply 24", screen().replyInfo.replies.get(0).content);
        assertTrue(ApiServer.state().getAsJsonObject("replies").getAsJsonArray("f1").size() == 24);
    }

    @Test
    public void ownerDeletesFeedOthersReportIt() throws Exception {
        open("f2");
        driver.step("tap detail_top_more");
        // On the user's own feed f2 the same action deletes the feed and finishes the activity.
        String deleted = driver.step("tap video_action_report").toString();
        assertTrue(deleted, deleted.contains("finished com.bralefen.sdk.liveplay.detail.DetailPicActivity"));
        open("f1");
        driver.step("tap detail_top_more");
        driver.step("tap video_action_report");
        // On someone else's feed the action opens the report options. report_2 sends the reason
        // 淫秽色情 with relateid f1.
        driver.step("tap report_2");
        String reports = ApiServer.state().getAsJsonArray("reports").toString();
        assertTrue(reports, reports.contains("\"relateid\":\"f1\"") && reports.contains("淫秽色情"));
    }

    @Test
    public void scrollExtraOpensTheInput() throws Exception {
        driver.step("start com.bralefen.sdk.liveplay.detail.DetailPicActivity {\"relateid\":\"f1\",\"scroll\":true,\"from\":\"x\"}");
        // The scroll extra opens the input after a delay, so the looper is run 600 ms ahead before
        // checking forceShow.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertTrue(screen().editFragment.forceShow);
    }

    @Test
    public void unknownFeedShowsErrorWithRetry() throws Exception {
        String shown = open("nope").toString();
        assertTrue(shown, shown.contains("加载失败，点击重试"));
        // The call count is taken before the tap, so the entry at that index is the first call the
        // retry made.
        int calls = ApiServer.calls().size();
        driver.step("tap error_layout");
        assertEquals("feed/feed.getFeed", ApiServer.calls().get(calls).key);
    }
}
