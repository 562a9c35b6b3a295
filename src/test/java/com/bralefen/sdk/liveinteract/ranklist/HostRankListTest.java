/*
 * Checks the host's ranking screen: a pager of RankFragment pages under a tab strip, filled from
 * the seeded ranks of host h1. page and row reach into the activity's pager adapter and render
 * single rows to text, so tests can check order and formatting directly. Tab taps and pager swipes
 * must keep activity.currentPage, the pager and the tab selection in step. Follow results posted
 * on the event bus mark rows and show toasts.
 */
package com.bralefen.sdk.liveinteract.ranklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.user.bean.UserBean;
import com.bralefen.server.ApiServer;
import com.drasatra.a.start.AppDriver;
import com.drasatra.a.start.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(AppRunner.class)
public class HostRankListTest {

    /**
     * A driver step of the form "start <activity> <json extras>". The tests append the host uid as
     * extras.
     */
    private static final String START = "start com.bralefen.sdk.liveinteract.ranklist.HostRankListFragmentsActivity ";

    private AppDriver driver;

    @Before
    public void launch() throws Exception {
        ApiServer.start();
        // Gift scores are u1 300, u2 500, u3 100 and u4 50, so the gift page orders them Bo, Ann,
        // Cy, Di. Share has only Cy with 7, and duration has only Di with 3900 seconds. Host h2
        // has no ranks at all.
        ApiServer.seed("{\"users\":{\"u1\":{\"nickname\":\"Ann\",\"level\":12},\"u2\":{\"nickname\":\"Bo\",\"level\":3},"
                + "\"u3\":{\"nickname\":\"Cy\",\"level\":21},\"u4\":{\"nickname\":\"Di\",\"level\":5}},"
                + "\"ranks\":{\"h1\":{\"gift\":[{\"uid\":\"u1\",\"score\":300},{\"uid\":\"u2\",\"score\":500},"
                + "{\"uid\":\"u3\",\"score\":100},{\"uid\":\"u4\",\"score\":50}],"
                + "\"share\":[{\"uid\":\"u3\",\"score\":7}],\"duration\":[{\"uid\":\"u4\",\"score\":3900}]}}}");
        driver = new AppDriver();
        driver.launch(null);
    }

    private static ListAdapter page(HostRankListFragmentsActivity activity, int position) {
        // Takes the fragment the pager adapter holds at that position and returns its list's
        // adapter. The fragment's list must already be created, which the settled start step
        // ensures.
        return ((RankFragment) activity.pagerAdapter.getItem(position)).listView.getAdapter();
    }

    private static List<String> row(ListAdapter adapter, int position) {
        // Renders a fresh row view with no convert view and no parent, and returns the texts it
        // shows in view order.
        return AppDriver.texts(adapter.getView(position, null, null));
    }

    @Test
    public void showsEachTabsRankingAndSwitchesByTapAndSwipe() throws Exception {
        List<String> out = driver.step(START + "{\"uid\":\"h1\"}");
        String screen = out.get(out.size() - 1);
        // Output ends with the screen line. It starts with the header 粉丝贡献 and then the three tab
        // titles.
        assertTrue(screen, screen.startsWith("screen HostRankListFragmentsActivity [粉丝贡献, 送礼榜, 分享榜, 时长榜"));
        HostRankListFragmentsActivity activity = (HostRankListFragmentsActivity) driver.current();

        ListAdapter gift = page(activity, 0);
        assertEquals(4, gift.getCount());
        // The highest score comes first: Bo with 500 and level 3. Rows one to three show a medal,
        // so their texts start at the name.
        assertEquals("[Bo, Lv3, 500, 贡献值]", row(gift, 0).toString());
        assertEquals("[Cy, Lv21, 100, 贡献值]", row(gift, 2).toString());
        // from the fourth on, rows carry their number instead of a medal
        assertEquals("[4, Di, Lv5, 50, 贡献值]", row(gift, 3).toString());

        // The tab buttons sit inside the first child of home_tab. The index of each child matches
        // its pager page.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(com.bralefen.sdk.base.R.id.home_tab)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        driver.settle();
        assertEquals(2, activity.viewPager.getCurrentItem());
        // Duration is shown as hours and minutes: 3900 s is 65 min, which is 1小时5分钟.
        assertEquals("[Di, Lv5, 1小时5分钟, 观看时长]", row(page(activity, 2), 0).toString());
        assertTrue(tabs.getChildAt(2).isSelected());

        // a swipe ends in the pager selecting the page: tabs and the activity follow it
        activity.viewPager.setCurrentItem(1);
        driver.settle();
        assertEquals(1, activity.currentPage);
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(2).isSelected());
        assertEquals("[Cy, Lv21, 7, 分享次数]", row(page(activity, 1), 0).toString());
    }

    @Test
    public void followEventUpdatesCurrentTab() throws Exception {
        driver.step(START + "{\"uid\":\"h1\"}");
        HostRankListFragmentsActivity activity = (HostRankListFragmentsActivity) driver.current();
        // u1 sits at index 1 of the gift page, after Bo. An errno of 0 means success: a toast
        // appears and the row is marked followed.
        EventBusManager.post(new UserBean(UserBean.TYPE_FOLLOW, "u1", 0, ""));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(((RankItem) page(activity, 0).getItem(1)).followed);

        // A nonzero errno shows the event's message as the toast and leaves u2's row at index 0
        // unfollowed.
        EventBusManager.post(new UserBean(UserBean.TYPE_FOLLOW, "u2", 1103, "关注太频繁"));
        assertEquals("关注太频繁", ShadowToast.getTextOfLatestToast());
        assertFalse(((RankItem) page(activity, 0).getItem(0)).followed);

        EventBusManager.post(new UserBean(UserBean.TYPE_UNFOLLOW, "u1", 0, ""));
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        assertFalse(((RankItem) page(activity, 0).getItem(1)).followed);
    }

    @Test
    public void emptyRankingShowsEmptyList() throws Exception {
        // Host h2 is absent from the seed, so every page loads an empty list rather than failing.
        driver.step(START + "{\"uid\":\"h2\"}");
        HostRankListFragmentsActivity activity = (HostRankListFragmentsActivity) driver.current();
        assertEquals(0, page(activity, 0).getCount());
        assertEquals(0, page(activity, 1).getCount());
    }
}
