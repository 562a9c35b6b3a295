/*
 * Adds three behaviours to a ListView: a pull-down refresh header sized in onTouchEvent, a
 * load-more footer started from onScroll or a tap, and a pinned section header painted in
 * dispatchDraw. The list stays registered as its own scroll listener and passes both callbacks on
 * to the one external listener it keeps. The footer is refused while the header refreshes. Loads
 * are reported to OnRefreshListener. The caller must end them with setHeaderRefreshFinish or
 * setFooterRefreshFinish; until setFooterRefreshFinish runs, footerRefreshing blocks every new
 * footer load.
 */
package com.bralefen.views.listview.pinned;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.sdk.base.R;
import com.bralefen.views.listview.header.AbsRefreshHeader;
import com.bralefen.views.listview.header.RefreshHeaderMum;

/**
 * ListView with a pull-down refresh header, a load-more footer (started when the footer comes into
 * view or is tapped) and an optional pinned section header drawn on top of the rows.
 */
public class PinnedHeaderRefreshListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

    /**
     * Finger travel is divided by this before it resizes the header: an 18 px drag changes the
     * header height by 10 px.
     */
    private static final float PULL_RATIO = 1.8f;

    private AbsRefreshHeader refreshHeader;
    private View footerView;
    private TextView footerText;
    private View footerProgress;

    private boolean headerRefreshEnable = false;
    private boolean footerRefreshEnable = false;
    private boolean headerTranslucent = true;
    /**
     * When true, the footer shows even while the adapter has no data rows, provided footer loading
     * is enabled.
     */
    private boolean showFooterIgnoreAnyCase = false;
    /**
     * Set by the caller at the end of the data; it blocks startFooterRefresh and switches the
     * footer text to noMoreText.
     */
    private boolean footerNoMore = false;
    private boolean footerRefreshing = false;
    private boolean pinned = false;

    private String noMoreText;
    private String footerLoadingText;

    /**
     * Raw Y of the previous touch event, or -1 between gestures.
     */
    private float lastY = -1;
    private OnRefreshListener refreshListener;
    private OnScrollListener exterScrollListener;

    /**
     * The header view last drawn pinned and its section. It is offered back to getSectionViewCache
     * while the section stays the same, and cleared by setAdapter.
     */
    private View pinnedView;
    private int pinnedSection = -1;

    public PinnedHeaderRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PinnedHeaderRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PinnedHeaderRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The header starts at height 0, so it stays hidden until pulled. Both header and footer
        // are added as non-selectable rows with no data object.
        refreshHeader = new RefreshHeaderMum(context);
        refreshHeader.setVisiableHeight(0);
        addHeaderView(refreshHeader, null, false);

        footerView = LayoutInflater.from(context).inflate(R.layout.hj_ui_listview_footer, this, false);
        footerText = (TextView) footerView.findViewById(R.id.listview_footer_text);
        footerProgress = footerView.findViewById(R.id.listview_footer_progress);
        footerView.setOnClickListener(this);
        addFooterView(footerView, null, false);
        footerLoadingText = context.getString(R.string.hj_ui_listview_footer_loading);
        noMoreText = context.getString(R.string.hj_ui_listview_footer_no_more);
        // footerRefreshEnable starts false, so this first call leaves the footer hidden.
        updateFooter();

        // Registered through super because this class's setOnScrollListener only stores the
        // external listener. The list itself must stay the registered listener or onScroll would
        // no longer start footer loads.
        super.setOnScrollListener(this);
    }

    public interface OnRefreshListener {
        void onHeaderRefresh();

        void onFooterRefresh();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setExterOnScorllListener(OnScrollListener listener) {
        this.exterScrollListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stores the listener instead of registering it; onScrollStateChanged and onScroll forward
        // every event to it.
        this.exterScrollListener = l;
    }

    public void setHeaderRefreshEnable(boolean enable) {
        headerRefreshEnable = enable;
    }

    public void setFooterRefreshEnable(boolean enable) {
        footerRefreshEnable = enable;
        updateFooter();
    }

    public void setHeaderIsTranslucent(boolean translucent) {
        headerTranslucent = translucent;
        // A colour of 0 is fully transparent, so the rows behind the header show through.
        refreshHeader.setBackgroundColor(translucent ? 0 : 0xFFF2F2F2);
    }

    public void setShowFooterIgnoreAnyCase(boolean show) {
        showFooterIgnoreAnyCase = show;
        updateFooter();
    }

    /** Text shown in the footer once there is nothing more to load. */
    public void setFootTextViewText(String text) {
        noMoreText = text;
        updateFooter();
    }

    /** Text shown in the footer right now, until its state changes. */
    public void setFootLoadingText(String text) {
        footerText.setText(text);
    }

    public void setFooterRefreshNoMore(boolean noMore) {
        footerNoMore = noMore;
        updateFooter();
    }

    public void setFooterRefreshFinish() {
        footerRefreshing = false;
        updateFooter();
    }

    /**
     * The header collapses to height 0 whether or not a refresh was running. success reaches
     * setStateFinish only when one was.
     */
    public void setHeaderRefreshFinish(boolean success) {
        if (refreshHeader.isStateRefresh()) {
            refreshHeader.setStateFinish(success);
        }
        refreshHeader.setVisiableHeight(0);
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
        invalidate();
    }

    /**
     * The footer shows only when footer loading is enabled and either it is forced or there is at
     * least one data row. Its text is chosen by priority: loading first, then no-more, then the
     * default prompt.
     */
    private void updateFooter() {
        // Covers calls that arrive before init has inflated the footer.
        if (footerView == null) {
            return;
        }
        boolean show = footerRefreshEnable && (showFooterIgnoreAnyCase || getAdapterItemCount() > 0);
        footerView.setVisibility(show ? View.VISIBLE : View.GONE);
        footerProgress.setVisibility(footerRefreshing ? View.VISIBLE : View.GONE);
        if (footerRefreshing) {
            footerText.setText(footerLoadingText);
        } else if (footerNoMore) {
            footerText.setText(noMoreText);
        } else {
            footerText.setText(R.string.hj_ui_listview_footer_more);
        }
    }

    private int getAdapterItemCount() {
        ListAdapter adapter = getAdapter();
        if (adapter == null) {
            return 0;
        }
        // A header view is always added in init, so getAdapter returns the wrapper, whose count
        // includes header and footer rows. With 5 data rows, one header and one footer: 7 - 1 - 1
        // = 5.
        return adapter.getCount() - getHeaderViewsCount() - getFooterViewsCount();
    }

    /**
     * Starts a footer load when enabled, not already loading and not at the end of the data.
     */
    public void startFooterRefresh() {
        // Also refused while the header is refreshing, so the two loads never overlap from this
        // side.
        if (!footerRefreshEnable || footerNoMore || footerRefreshing || refreshHeader.isStateRefresh()) {
            return;
        }
        // Set before the listener is called, so a scroll event raised during the callback cannot
        // start a second load.
        footerRefreshing = true;
        updateFooter();
        if (refreshListener != null) {
            refreshListener.onFooterRefresh();
        }
    }

    /**
     * Opens the header to its normal height in the refreshing state and calls the listener once.
     * Repeated calls during a refresh return at once.
     */
    public void startHeaderRefresh() {
        if (!headerRefreshEnable || refreshHeader.isStateRefresh()) {
            return;
        }
        refreshHeader.setStateRefresh();
        refreshHeader.setVisiableHeight(refreshHeader.getHeaderNormalHeight());
        if (refreshListener != null) {
            refreshListener.onHeaderRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == footerView) {
            startFooterRefresh();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!headerRefreshEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A MOVE with no DOWN seen before it starts from its own position, so its delta is
                // 0.
                if (lastY < 0) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Only at the top of the list does a downward pull, or any move while the header
                // is partly open, resize the header; an upward move shrinks it again.
                // setSelection(0) keeps the rows at the top, and returning true stops ListView
                // from scrolling them as well.
                if (getFirstVisiblePosition() == 0 && (refreshHeader.getVisiableHeight() > 0 || deltaY > 0)) {
                    refreshHeader.updateHeaderHeight((int) (deltaY / PULL_RATIO));
                    setSelection(0);
                    return true;
                }
                break;
            default:
                // Every action other than DOWN and MOVE ends the gesture. A header pulled into its
                // ready state starts a refresh, one already refreshing settles at its normal
                // height, and any other header collapses.
                lastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    if (refreshHeader.isStateReady()) {
                        startHeaderRefresh();
                    } else if (refreshHeader.isStateRefresh()) {
                        refreshHeader.setVisiableHeight(refreshHeader.getHeaderNormalHeight());
                    } else {
                        refreshHeader.setVisiableHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (exterScrollListener != null) {
            exterScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The footer coming into view starts loading the next page.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && getAdapterItemCount() > 0) {
            // startFooterRefresh's own checks stop this from firing again on every scroll while a
            // load runs or after the end of the data.
            startFooterRefresh();
        }
        if (exterScrollListener != null) {
            exterScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A new adapter makes the cached pinned view stale and may change the row count that
        // footer visibility depends on.
        super.setAdapter(adapter);
        pinnedView = null;
        pinnedSection = -1;
        updateFooter();
    }

    /**
     * Looks through the header/footer wrapper. Returns null when the adapter does not implement
     * PinnedHeader, and dispatchDraw then pins nothing.
     */
    private PinnedHeader getPinnedAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedHeader ? (PinnedHeader) adapter : null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rows are drawn first so that the pinned header is painted over them.
        super.dispatchDraw(canvas);
        if (!pinned) {
            return;
        }
        PinnedHeader adapter = getPinnedAdapter();
        // The result is a data-row position. It is negative while the refresh header is the first
        // visible row, and then nothing is pinned.
        int position = getFirstVisiblePosition() - getHeaderViewsCount();
        if (adapter == null || position < 0 || position >= getAdapterItemCount()) {
            return;
        }
        // Once the rows above a section have scrolled away, its header is drawn at the top.
        if (position == 0 && getChildAt(0) != null && getChildAt(0).getTop() >= 0) {
            // While the first data row sits fully in place at the top, its own header row is
            // visible, so no copy is drawn over it.
            return;
        }
        int section = adapter.getSectionPosition(position);
        // The previous pinned view is offered for reuse only when the section has not changed.
        View view = adapter.getSectionViewCache(section, section == pinnedSection ? pinnedView : null, this);
        pinnedView = view;
        pinnedSection = section;
        // The pinned view is never attached to the list, so it needs its own measure and layout
        // pass. It is measured to the list's inner width and to whatever height it asks for, then
        // laid out at the origin.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, view.getMeasuredHeight());
        int offset = 0;
        // The next section's header pushes the pinned one up as it arrives.
        int next = position + 1;
        if (next < getAdapterItemCount() && adapter.isSectionHeader(next) && getChildAt(1) != null) {
            int top = getChildAt(1).getTop();
            // With a pinned height of 40 and the next header's top at 25, offset is 25 - 40 = -15,
            // so the pinned header is drawn 15 px higher. At a top of 40 or more it stays at 0.
            if (top < view.getMeasuredHeight()) {
                offset = top - view.getMeasuredHeight();
            }
        }
        canvas.save();
        // The left padding is added here because the width excluded both paddings. The vertical
        // offset is measured from the list's top edge.
        canvas.translate(getPaddingLeft(), offset);
        view.draw(canvas);
        canvas.restore();
    }
}
