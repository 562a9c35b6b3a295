/*
 * Shared row binding for every rank page. Subclasses only supply formatScore, which both row kinds
 * use along with the level badge. Top rows take their images from two three-entry drawable tables
 * by position.
 */
package com.bralefen.sdk.liveinteract.ranklist;

import android.content.Context;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.imageloader.ImageHelper;

import java.util.ArrayList;

/**
 * Binds a RankItem into the rank rows: rank number (a medal for the top three), avatar, name,
 * level and the score as the page formats it.
 */
public abstract class RankItemAdapter extends RankListAdapter<RankItem> {

	/**
	 * Indexed by position in bindTopItem, so only positions 0 to 2 are valid there.
	 */
	private static final int[] TOP_NUM = {R.drawable.hj_ui_rank_num_1, R.drawable.hj_ui_rank_num_2,
			R.drawable.hj_ui_rank_num_3};
	private static final int[] TOP_HEADER_BOTTOM = {R.drawable.hj_ui_rank_header_bottom_1,
			R.drawable.hj_ui_rank_header_bottom_2, R.drawable.hj_ui_rank_header_bottom_3};

	public RankItemAdapter(Context context, String scoreTitle) {
		// Starts empty; RankFragment replaces the items when the reply arrives.
		super(context, new ArrayList<RankItem>(), scoreTitle);
	}

	protected abstract String formatScore(long score);

	@Override
	public void bindItem(RankItem item, ItemViewHolder mItemHolder, int position) {
		// Positions count from 0, so the row at position 4 is numbered 5.
		mItemHolder.rankNumView.setText(String.valueOf(position + 1));
		ImageHelper.displayImage(item.avatar, mItemHolder.headerView);
		mItemHolder.nameView.setText(item.nickname);
		mItemHolder.scoreView.setText(formatScore(item.score));
		mItemHolder.levelView.setLevel(item.level);
	}

	@Override
	public void bindTopItem(RankItem item, Top3ViewHolder mTop3Holder, int position) {
		// Position 0 takes the first medal and header base, and position 2 takes the third.
		mTop3Holder.rankNumView.setImageResource(TOP_NUM[position]);
		mTop3Holder.headerBottomView.setImageResource(TOP_HEADER_BOTTOM[position]);
		ImageHelper.displayImage(item.avatar, mTop3Holder.headerView);
		mTop3Holder.nameView.setText(item.nickname);
		mTop3Holder.scoreView.setText(formatScore(item.score));
		mTop3Holder.levelView.setLevel(item.level);
	}
}
