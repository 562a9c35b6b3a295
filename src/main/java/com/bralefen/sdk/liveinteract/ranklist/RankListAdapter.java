/*
 * Generic ListView adapter for ranking lists that owns row layouts and view recycling and leaves
 * data binding to subclasses. The first three positions use a top-three layout with an image rank
 * view and an extra image under the header, and all later positions use a plain layout with a text
 * rank. getView inflates or recycles the matching layout, caches its child views in a holder, then
 * calls bindTopItem or bindItem with the item and position. Items live in an internal list that
 * setItems replaces.
 */
package com.bralefen.sdk.liveinteract.ranklist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.liveinteract.chat.UserLevelView;
import com.makeramen.roundedimageview4hj.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public abstract class RankListAdapter<T> extends BaseAdapter{

	public Context context;
	private LayoutInflater inflater = null;
	private ArrayList<T> items = new ArrayList<T>();
	private String scoreTitle;
	private Animation addAnim = null;

	/**
	 * Copies the given list's elements into the internal list; list must not be null, since
	 * ArrayList.addAll throws on null.
	 */
	public RankListAdapter(Context context,List<T> list,String scoreTitle) {
		this.context = context;
		this.addAnim = AnimationUtils.loadAnimation(this.context, R.anim.hj_ui_add_follow_anim);
		this.inflater = LayoutInflater.from(context);
		this.scoreTitle = scoreTitle;

		if (this.items.size() > 0) {
			items.clear();
		}
		this.items.addAll(list);
	}

	/**
	 * Replaces all items with those of list and refreshes the list view; a null list throws.
	 */
	public void setItems(ArrayList<T> list) {
		if (this.items.size() > 0) {
			items.clear();
		}
		this.items.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Empty here, so the score title text in rows stays unchanged unless a subclass overrides
	 * this.
	 */
	public void onTitleUpdate(String scoreTitle) {
	}

	/**
	 * Returns the internal list itself, so changes made through it show in the adapter after
	 * notifyDataSetChanged.
	 */
	public ArrayList<T> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return (items == null) ? 0 : items.size();
	}

	@Override
	public Object getItem(int i) {
		return (items == null) ? null : items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
	
	/**
	 * Two row types give ListView separate recycle pools, so the convertView passed to getView
	 * matches its position's type and the tag cast is valid.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	@Override
	public int getItemViewType(int position) {
		// Positions 0, 1 and 2 get type 0; position 3 and later get type 1.
		return position < 3 ? 0 : 1;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int i, View convertView, ViewGroup viewgroup) {
		Top3ViewHolder mTop3Holder = null;
		ItemViewHolder mItemHolder = null;
		
		int type = getItemViewType(i);

		if (convertView == null) {
			if (type == 0) {
				mTop3Holder = new Top3ViewHolder();
				convertView = inflater.inflate(R.layout.hj_ui_live_interact_host_rank_top3_list_item_view, null);
				mTop3Holder.rootView =  convertView;
				mTop3Holder.rankNumView = (ImageView) convertView.findViewById(R.id.rank_num_iv);
				mTop3Holder.headerView = (RoundedImageView) convertView.findViewById(R.id.header_riv);
				mTop3Holder.headerBottomView = (ImageView) convertView.findViewById(R.id.header_bottom_iv);
				mTop3Holder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
				mTop3Holder.scoreView = (TextView) convertView.findViewById(R.id.score_tv);
				mTop3Holder.scoreTitleView = (TextView) convertView.findViewById(R.id.score_title);
				// The score title is written only when a row is inflated; recycled rows keep the
				// text they were created with.
				mTop3Holder.scoreTitleView.setText(scoreTitle);
				mTop3Holder.levelView = (UserLevelView) convertView.findViewById(R.id.user_level_view);
				convertView.setTag(mTop3Holder);
			} else {
				mItemHolder = new ItemViewHolder();
				convertView = inflater.inflate(R.layout.hj_ui_live_interact_host_rank_list_item_view, null);
				mItemHolder.rootView =  convertView;
				mItemHolder.rankNumView = (TextView) convertView.findViewById(R.id.rank_num_tv);
				mItemHolder.headerView = (RoundedImageView) convertView.findViewById(R.id.header_riv);
				mItemHolder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
				mItemHolder.scoreView = (TextView) convertView.findViewById(R.id.score_tv);
				mItemHolder.scoreTitleView = (TextView) convertView.findViewById(R.id.score_title);
				mItemHolder.scoreTitleView.setText(scoreTitle);
				mItemHolder.levelView = (UserLevelView) convertView.findViewById(R.id.user_level_view);
				convertView.setTag(mItemHolder);
			}
		} else {
			if (type == 0) {
				mTop3Holder = (Top3ViewHolder) convertView.getTag();
			} else {
				mItemHolder = (ItemViewHolder) convertView.getTag();
			}
		}
		// Exactly one holder is non-null here, the one matching type, and it goes to the matching
		// bind method.
		T item = items.get(i);
		if (type == 0) {
			bindTopItem(item, mTop3Holder, i);
		} else {
			bindItem(item, mItemHolder, i);
		}
		return convertView;
	}

	public abstract void bindItem(T item, ItemViewHolder mItemHolder, int position);

	public abstract void bindTopItem(T item, Top3ViewHolder mTop3Holder, int position);
	
	public static class Top3ViewHolder{
		public View rootView;
		public ImageView rankNumView;
		public RoundedImageView headerView;
		public ImageView headerBottomView;
		public TextView nameView;
		public TextView scoreView;
		public TextView scoreTitleView;
		public UserLevelView levelView;
	}
	
	public static class ItemViewHolder{
		public View rootView;
		public TextView rankNumView;
		public RoundedImageView headerView;
		public TextView nameView;
		public TextView scoreView;
		public TextView scoreTitleView;
		public UserLevelView levelView;
	}
}
