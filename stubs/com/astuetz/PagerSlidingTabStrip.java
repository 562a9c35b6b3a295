/* Stand-in for the forked tab strip com.astuetz.PagerSlidingTabStrip (no registry serves the fork): one text tab per pager page, the page shown marked, a tab tap handed to the tab click listener. */
package com.astuetz;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerSlidingTabStrip extends HorizontalScrollView {

  /** Tab click listener of the fork: a(position) is called with the tapped tab's index. */
  public interface b {
    void a(int position);
  }

  private static final int SELECTED_COLOR = Color.parseColor("#FF5A8C");
  private static final int NORMAL_COLOR = Color.parseColor("#666666");

  private final LinearLayout tabsContainer;
  private ViewPager pager;
  private b tabClickListener;

  public PagerSlidingTabStrip(Context context) {
    this(context, null);
  }

  public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
    super(context, attrs);
    setFillViewport(true);
    tabsContainer = new LinearLayout(context);
    tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
    addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  public void setOnPagerTabClickListener(b listener) {
    this.tabClickListener = listener;
  }

  public void setViewPager(ViewPager pager) {
    this.pager = pager;
    pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        updateTabStyles();
      }
    });
    notifyDataSetChanged();
  }

  public void notifyDataSetChanged() {
    tabsContainer.removeAllViews();
    PagerAdapter adapter = pager.getAdapter();
    int count = adapter == null ? 0 : adapter.getCount();
    for (int i = 0; i < count; i++) {
      final int position = i;
      TextView tab = new TextView(getContext());
      tab.setText(adapter.getPageTitle(i));
      tab.setGravity(Gravity.CENTER);
      tab.setFocusable(true);
      tab.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          if (tabClickListener != null) {
            tabClickListener.a(position);
          } else {
            pager.setCurrentItem(position);
          }
        }
      });
      tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }
    updateTabStyles();
  }

  private void updateTabStyles() {
    int current = pager.getCurrentItem();
    for (int i = 0; i < tabsContainer.getChildCount(); i++) {
      TextView tab = (TextView) tabsContainer.getChildAt(i);
      tab.setSelected(i == current);
      tab.setTextColor(i == current ? SELECTED_COLOR : NORMAL_COLOR);
    }
  }
}
