/*
 * Supplies three ranking fragments, created once for a given uid, to the host activity's ViewPager
 * and forwards follow updates to one of them. The fragment order, gift, share, duration, must
 * match the order of titles, since both are read by the same position.
 */
package com.bralefen.sdk.liveinteract.ranklist;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bralefen.sdk.liveinteract.ranklist.DurationRank.DurationRankFragment;
import com.bralefen.sdk.liveinteract.ranklist.GiftRank.GiftRankFragment;
import com.bralefen.sdk.liveinteract.ranklist.ShareRank.ShareRankFragment;

import java.util.ArrayList;
import java.util.List;

public class RankPagerAdapter extends FragmentPagerAdapter {

    private static final String[] titles = {"送礼榜", "分享榜", "时长榜"};
    private List<RankFragment> fragments = new ArrayList<RankFragment>();

    public RankPagerAdapter(FragmentManager fm,String uid) {
        super(fm);
        fragments.add(GiftRankFragment.newInstance(uid));
        fragments.add(ShareRankFragment.newInstance(uid));
        fragments.add(DurationRankFragment.newInstance(uid));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.isEmpty() ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        return titles != null ? titles.length : 0;
    }

    /**
     * Position must be 0 to 2, since it indexes the fragment list directly.
     */
    public void updateRank(int position, String uid, boolean follow) {
        fragments.get(position).updateFollow(uid, follow);
    }
}
