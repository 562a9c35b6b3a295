/*
 * A pull-to-refresh header whose height follows the user's drag. updateHeaderHeight clamps each
 * drag delta, resizes the container through setVisiableHeight, and switches between normal and
 * ready when the height crosses the normal height. The inherited state machine then calls the
 * action_* transitions, which show one of three stacked images, start or stop the frame animation
 * and set the status text. Every constructor runs initView before any other method can reach the
 * views.
 */
package com.bralefen.views.listview.header;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.sdk.base.R;

public class RefreshHeaderMum extends AbsRefreshHeader {
	private Context mContext = null;
	protected LinearLayout container = null;

	private ImageView mNormalImg = null;
	private ImageView mReadyImg = null;
	private ImageView mRefreshImg = null;
	private View bottomView = null;

	/**
	 * Direction of the latest height change: true when the new height is not larger than the old
	 * one, which lets the bottom spacer collapse on shrink.
	 */
	private boolean isReduceHeaderHeight = false;

	/**
	 * Fetched once from the views, then mutated and reapplied on each height change.
	 */
	private LinearLayout.LayoutParams containerParams = null;
	private LinearLayout.LayoutParams bottomParams = null;

	private LinearLayout tipsLayout = null;
	private TextView tipsStatusTv = null;
	private TextView tipsContentTv = null;

	private AnimationDrawable animationDrawable = null;

	public RefreshHeaderMum(Context context) {
		super(context);
		initView(context);
	}

	public RefreshHeaderMum(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public RefreshHeaderMum(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	@Override
	public void setShowTips(boolean isShow) {
		if (isShow) {
			tipsLayout.setVisibility(View.VISIBLE);
		} else {
			tipsLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public TextView getTipsStatusTv() {
		return tipsStatusTv;
	}

	@Override
	public TextView getTipsContentTv() {
		return tipsContentTv;
	}

	private void initView(Context context) {
		mContext = context;
		// Inflated without a parent, so no layout params come from the XML root; they are set on
		// the next line, and setVisiableHeight later casts and reuses them.
		container = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.hj_ui_listview_header, null);
		container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		mNormalImg = (ImageView) container.findViewById(R.id.img_normal);
		mRefreshImg = (ImageView) container.findViewById(R.id.img_refresh);
		mReadyImg = (ImageView) container.findViewById(R.id.img_ready);

		bottomView = container.findViewById(R.id.view_bottom);

		tipsLayout = (LinearLayout) container.findViewById(R.id.layout_tips);
		tipsStatusTv = (TextView) container.findViewById(R.id.tv_status);
		tipsContentTv = (TextView) container.findViewById(R.id.tv_tips);

		tipsLayout.setVisibility(View.GONE);

		mNormalImg.setBackgroundResource(R.drawable.hj_ui_refresh_loading_11);
		mReadyImg.setBackgroundResource(R.drawable.hj_ui_refresh_loading_12);
		mRefreshImg.setBackgroundResource(R.drawable.hj_ui_refresh_loading_anim);

		// The cast requires the refresh background resource to be an animation list; keeping the
		// reference lets transitions start and stop it directly.
		animationDrawable = (AnimationDrawable) mRefreshImg.getBackground();

		addView(container);

		setGravity(Gravity.BOTTOM);
	}

	@Override
	public void updateHeaderHeight(int deltaY) {
		// A zero delta changes nothing, and drags are ignored while the state is finished.
		if (deltaY == 0 || isStateFinish()) {
			return;
		}
		if (isStateRefresh()) {
			// While refreshing, the height moves only between the normal height and twice it: with
			// normal 100 and visible 170, a delta of 50 gives 200 and a delta of -90 gives 100.
			if (deltaY > 0) { // 向下
				setVisiableHeight(Math.min(getHeaderNormalHeight() * 2, getVisiableHeight() + deltaY));
			} else { // 向上
				setVisiableHeight(Math.max(getHeaderNormalHeight(), getVisiableHeight() + deltaY));
			}
		} else {
			// Outside refresh the delta is trimmed to keep the height in 0..2×normal: with normal
			// 100, visible 180 and delta 50, the delta becomes 20.
			if (getVisiableHeight() + deltaY >= getHeaderNormalHeight() * 2) { // 限制高度
				deltaY = getHeaderNormalHeight() * 2 - getVisiableHeight();
			} else if (getVisiableHeight() + deltaY <= 0) {
				deltaY = -getVisiableHeight();
			}

			setVisiableHeight(getVisiableHeight() + deltaY);

			// Crossing the normal height switches state either way: with normal 100, growing from
			// 80 to 110 enters ready, and shrinking to 95 returns to normal.
			if (isStateNormal()) {
				if (getVisiableHeight() >= getHeaderNormalHeight()) {
					setStateReady();
				}
			} else if (isStateReady()) {
				if (getVisiableHeight() < getHeaderNormalHeight()) {
					setStateNormal();
				}
			}
		}
	}

	@Override
	public void setVisiableHeight(int height) {
		// Negative heights are rejected, and an unchanged height skips all layout work.
		if (height < 0 || container == null || this.height == height) {
			return;
		}

		if (getVisiableHeight() < height) {
			isReduceHeaderHeight = false;
		} else {
			isReduceHeaderHeight = true;
		}

		this.height = height;

		if (containerParams == null) {
			containerParams = (LinearLayout.LayoutParams) container.getLayoutParams();
		}
		containerParams.height = this.height;
		container.setLayoutParams(containerParams);

		// The spacer takes the part above the normal height, so at 150 with normal 100 it is 50
		// tall.
		if (this.height >= getHeaderNormalHeight()) { // 仅在高度大于等于默认高度的时候更新
			if (bottomParams == null) {
				bottomParams = (LinearLayout.LayoutParams) bottomView.getLayoutParams();
			}
			bottomParams.height = this.height - getHeaderNormalHeight();
			bottomView.setLayoutParams(bottomParams);
		}

		// The block above runs only at or above the normal height, so a jump from 150 to 80 would
		// leave the spacer at 50; this resets it to 0 on any shrink ending at or below normal.
		if (isReduceHeaderHeight && this.height <= getHeaderNormalHeight()) {
			if (bottomParams == null) {
				bottomParams = (LinearLayout.LayoutParams) bottomView.getLayoutParams();
			}

			if (bottomParams.height > 0) {
				bottomParams.height = 0;
				bottomView.setLayoutParams(bottomParams);
			}
		}
	}

	@Override
	public void action_normal_to_ready() {
		mNormalImg.setVisibility(View.INVISIBLE);
		mReadyImg.setVisibility(View.VISIBLE);
		mRefreshImg.setVisibility(View.INVISIBLE);
		animationDrawable.stop();
		tipsStatusTv.setText("松开刷新");
	}

	@Override
	public void action_normal_to_refresh() {
		// Records in the inherited beginMillis when refreshing started.
		beginMillis = System.currentTimeMillis();

		mNormalImg.setVisibility(View.INVISIBLE);
		mReadyImg.setVisibility(View.INVISIBLE);
		mRefreshImg.setVisibility(View.VISIBLE);
		animationDrawable.start();
		tipsStatusTv.setText("刷新中");
	}

	@Override
	public void action_ready_to_refresh() {
		beginMillis = System.currentTimeMillis();

		mNormalImg.setVisibility(View.INVISIBLE);
		mReadyImg.setVisibility(View.INVISIBLE);
		mRefreshImg.setVisibility(View.VISIBLE);
		animationDrawable.start();
		tipsStatusTv.setText("刷新中");
	}

	@Override
	public void action_ready_to_normal() {
		// Unlike the other returns to normal, this leaves the animation untouched.
		mNormalImg.setVisibility(View.VISIBLE);
		mReadyImg.setVisibility(View.INVISIBLE);
		mRefreshImg.setVisibility(View.INVISIBLE);
		tipsStatusTv.setText("下拉刷新");
	}

	@Override
	public void action_refresh_to_success() {
		mNormalImg.setVisibility(View.INVISIBLE);
		mReadyImg.setVisibility(View.INVISIBLE);
		mRefreshImg.setVisibility(View.VISIBLE);
		animationDrawable.stop();
		tipsStatusTv.setText("刷新中");
	}

	@Override
	public void action_refresh_to_failed() {
		mNormalImg.setVisibility(View.INVISIBLE);
		mReadyImg.setVisibility(View.INVISIBLE);
		mRefreshImg.setVisibility(View.VISIBLE);
		animationDrawable.stop();
		tipsStatusTv.setText("刷新中");
	}

	@Override
	public void action_refresh_to_normal() {
		mNormalImg.setVisibility(View.VISIBLE);
		mReadyImg.setVisibility(View.INVISIBLE);
		mRefreshImg.setVisibility(View.INVISIBLE);
		animationDrawable.stop();
	}

	@Override
	public void action_success_to_normal() {
		mNormalImg.setVisibility(View.VISIBLE);
		mReadyImg.setVisibility(View.INVISIBLE);
		mRefreshImg.setVisibility(View.INVISIBLE);
		animationDrawable.stop();
		tipsStatusTv.setText("下拉刷新");
	}

	@Override
	public void action_failed_to_normal() {
		mNormalImg.setVisibility(View.VISIBLE);
		mReadyImg.setVisibility(View.INVISIBLE);
		mRefreshImg.setVisibility(View.INVISIBLE);
		animationDrawable.stop();
		tipsStatusTv.setText("下拉刷新");
	}

}
