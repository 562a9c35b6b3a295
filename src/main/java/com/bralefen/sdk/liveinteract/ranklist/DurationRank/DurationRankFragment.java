/*
 * Rank page for the duration ranking. It names the rank method and supplies an adapter whose
 * scores, taken as seconds, read as hours and minutes.
 */
package com.bralefen.sdk.liveinteract.ranklist.DurationRank;

import android.content.Context;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.liveinteract.ranklist.RankFragment;
import com.bralefen.sdk.liveinteract.ranklist.RankItem;
import com.bralefen.sdk.liveinteract.ranklist.RankItemAdapter;
import com.bralefen.sdk.liveinteract.ranklist.RankListAdapter;

/**
 * The host's duration rank page.
 */
public class DurationRankFragment extends RankFragment {

	public static DurationRankFragment newInstance(String uid) {
		return withUid(new DurationRankFragment(), uid);
	}

	@Override
	protected String getRankMethod() {
		return "rank.getDurationRank";
	}

	@Override
	protected RankListAdapter<RankItem> createAdapter() {
		return new DurationRankAdapter(getActivity(), getString(R.string.hj_ui_rank_score_duration));
	}

	static class DurationRankAdapter extends RankItemAdapter {

		DurationRankAdapter(Context context, String scoreTitle) {
			super(context, scoreTitle);
		}

		@Override
		protected String formatScore(long score) {
			// seconds watched, shown in hours and minutes
			long minutes = score / 60;
			// Integer division drops leftover seconds: 3725 gives 62 minutes, shown as 1 hour and
			// 2 minutes with the hour and minute suffixes. 59 gives 0 minutes, and under an hour
			// no hour part is shown.
			return minutes >= 60 ? (minutes / 60) + "小时" + (minutes % 60) + "分钟" : minutes + "分钟";
		}
	}
}
