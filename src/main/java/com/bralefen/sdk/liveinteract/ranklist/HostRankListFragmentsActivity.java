/*
 * Hosts the three ranking pages for one user id in a tab strip over a ViewPager and keeps their
 * follow state in step with follow results. onCreate reads the uid extra, builds the views and
 * registers on the event bus, and onDestroy unregisters. UserBean events of types 3 and 4 arrive
 * on the main thread, may show a toast, and on success tell only the page currently shown to
 * update that user's follow state.
 */
package com.bralefen.sdk.liveinteract.ranklist;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;
import com.bralefen.sdk.user.bean.UserBean;
import com.bralefen.views.TopBarView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主播榜单容器
 */
public class HostRankListFragmentsActivity extends BaseFragmentActivity {

	private static final String TAG = HostRankListFragmentsActivity.class.getSimpleName();
	public TopBarView topBarView;
	public ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	public RankPagerAdapter pagerAdapter;
	int currentPage = 0;
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A failure reading the extra is swallowed, leaving uid null for the fragments.
		try {
			uid = getIntent().getStringExtra("uid");
		} catch (Exception e) {
		}
		setContentView(R.layout.hj_ui_live_interact_host_rank_list_layout);
		initViews();
		EventBusManager.getEventBus().register(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusManager.getEventBus().unregister(this);
	}

	private void initViews() {
		topBarView = (TopBarView) findViewById(R.id.topbar_view);
		topBarView.setText(PreferenceManager.getHostRankTitle());
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.home_tab);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		pagerAdapter = new RankPagerAdapter(getSupportFragmentManager(),uid);
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);

		viewPager.addOnPageChangeListener(new PageChangeListener(this));
		tabStrip.setOnPagerTabClickListener(new TabClickListener(this));
		// currentPage is 0, so the first tab is selected at start.
		viewPager.setCurrentItem(currentPage);
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserBean response) {
		if (isFinishing())
			return;

		// Type 3 is handled as a follow and type 4 as an unfollow; other types are ignored. For
		// type 3, the two listed error numbers show the server's message instead of the generic
		// result toast.
		switch (response.type) {
			case 3:
				if (response.errno == 1103 || response.errno == 1136) {
					if (!isInBackground) {
						ToastUtils.showShort(AppConfig.getAppContext(),response.errmsg);
					}
				} else {
					onFollowResult(response.errno, response.mUserId, true, true);
				}
				break;
			case 4:
				onFollowResult(response.errno, response.mUserId, false, true);
				break;
		}
	}

	/**
	 * Toasts appear only when showToast is true and isInBackground is false; both call sites pass
	 * true. The rank update runs only when errno is 0, and only for the page at the pager's
	 * current position.
	 */
	private void onFollowResult(int errno, String uid, boolean follow, boolean showToast) {
		if (errno != 0) {
			if (showToast) {
				if (!isInBackground) {
					ToastUtils.showShort(getApplicationContext(),R.string.hj_ui_operate_failed);
				}
			}
		} else {
			if (showToast) {
				if (!isInBackground) {
					if (follow) {
						ToastUtils.showShort(getApplicationContext(),R.string.hj_ui_focus_success);
					} else {
						ToastUtils.showShort(getApplicationContext(),R.string.hj_ui_focus_cancel_success);
					}
				}
			}
			pagerAdapter.updateRank(viewPager.getCurrentItem(), uid, follow);
		}
	}
}
