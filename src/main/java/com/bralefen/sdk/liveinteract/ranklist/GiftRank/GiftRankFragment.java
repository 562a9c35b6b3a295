/*
 * Rank page for the gift ranking. The base class loads and lists it, and this class supplies the
 * method name rank.getGiftRank and an adapter titled with the gift score string.
 */
package com.bralefen.sdk.liveinteract.ranklist.GiftRank;

import android.content.Context;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.liveinteract.ranklist.RankFragment;
import com.bralefen.sdk.liveinteract.ranklist.RankItem;
import com.bralefen.sdk.liveinteract.ranklist.RankItemAdapter;
import com.bralefen.sdk.liveinteract.ranklist.RankListAdapter;

/**
 * The host's gift rank page.
 */
public class GiftRankFragment extends RankFragment {

	public static GiftRankFragment newInstance(String uid) {
		// Goes through withUid so the uid argument that onCreate reads is always set.
		return withUid(new GiftRankFragment(), uid);
	}

	@Override
	protected String getRankMethod() {
		return "rank.getGiftRank";
	}

	@Override
	protected RankListAdapter<RankItem> createAdapter() {
		return new GiftRankAdapter(getActivity(), getString(R.string.hj_ui_rank_score_gift));
	}

	static class GiftRankAdapter extends RankItemAdapter {

		GiftRankAdapter(Context context, String scoreTitle) {
			super(context, scoreTitle);
		}

		@Override
		protected String formatScore(long score) {
			// The score is shown as the raw number: 1200 reads "1200".
			return String.valueOf(score);
		}
	}
}
