/*
 * Rank page for the share ranking. RankFragment does the loading and listing; this class only
 * fixes the method rank.getShareRank and the adapter with the share score title.
 */
package com.bralefen.sdk.liveinteract.ranklist.ShareRank;

import android.content.Context;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.liveinteract.ranklist.RankFragment;
import com.bralefen.sdk.liveinteract.ranklist.RankItem;
import com.bralefen.sdk.liveinteract.ranklist.RankItemAdapter;
import com.bralefen.sdk.liveinteract.ranklist.RankListAdapter;

/**
 * The host's share rank page.
 */
public class ShareRankFragment extends RankFragment {

	public static ShareRankFragment newInstance(String uid) {
		// Built through withUid so onCreate finds the uid argument.
		return withUid(new ShareRankFragment(), uid);
	}

	@Override
	protected String getRankMethod() {
		return "rank.getShareRank";
	}

	@Override
	protected RankListAdapter<RankItem> createAdapter() {
		return new ShareRankAdapter(getActivity(), getString(R.string.hj_ui_rank_score_share));
	}

	static class ShareRankAdapter extends RankItemAdapter {

		ShareRankAdapter(Context context, String scoreTitle) {
			super(context, scoreTitle);
		}

		@Override
		protected String formatScore(long score) {
			// Shares are shown as the plain count: 37 reads "37".
			return String.valueOf(score);
		}
	}
}
