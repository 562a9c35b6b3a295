/*
 * Shared state machine for pull-to-refresh headers, where subclasses supply the views and the
 * animation in the action_* hooks. The state moves from normal to ready, from normal or ready to
 * refresh, from refresh to success or failed, and then back to normal. Each setState method calls
 * the hook for the move it makes and ignores moves it does not allow.
 */
package com.bralefen.views.listview.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base of the pull-to-refresh headers: keeps the refresh state and the visible height, and calls
 * the matching action_* hook on each state change.
 */
public abstract class AbsRefreshHeader extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESH = 2;
    public static final int STATE_SUCCESS = 3;
    public static final int STATE_FAILED = 4;
    public static final int STATE_FINISH = 5;

    /** Visible height in pixels; -1 until the first setVisiableHeight. */
    protected int height = -1;
    /** When the current refresh began. */
    protected long beginMillis = 0;

    private int state = STATE_NORMAL;
    private int normalHeight;

    public AbsRefreshHeader(Context context) {
        super(context);
        init(context);
    }

    public AbsRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbsRefreshHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Sixty density-independent pixels, rounded to the nearest pixel: at density 2.0 that is
        // 120.5, truncated to 120, and at 1.5 it is 90.
        normalHeight = (int) (60 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public abstract void setShowTips(boolean isShow);

    public abstract TextView getTipsStatusTv();

    public abstract TextView getTipsContentTv();

    public abstract void updateHeaderHeight(int deltaY);

    /**
     * getVisiableHeight reads the protected height field, so implementations keep it in step with
     * what they show.
     */
    public abstract void setVisiableHeight(int height);

    public abstract void action_normal_to_ready();

    public abstract void action_normal_to_refresh();

    public abstract void action_ready_to_refresh();

    public abstract void action_ready_to_normal();

    public abstract void action_refresh_to_success();

    public abstract void action_refresh_to_failed();

    public abstract void action_refresh_to_normal();

    public abstract void action_success_to_normal();

    public abstract void action_failed_to_normal();

    public int getVisiableHeight() {
        return height;
    }

    public int getHeaderNormalHeight() {
        return normalHeight;
    }

    public int getState() {
        return state;
    }

    public boolean isStateNormal() {
        return state == STATE_NORMAL;
    }

    public boolean isStateReady() {
        return state == STATE_READY;
    }

    public boolean isStateRefresh() {
        return state == STATE_REFRESH;
    }

    public boolean isStateFinish() {
        return state == STATE_FINISH;
    }

    /**
     * From normal no hook runs; the state becomes normal in every case.
     */
    public void setStateNormal() {
        if (state == STATE_READY) {
            action_ready_to_normal();
        } else if (state == STATE_REFRESH) {
            action_refresh_to_normal();
        } else if (state == STATE_SUCCESS) {
            action_success_to_normal();
        } else if (state == STATE_FAILED) {
            action_failed_to_normal();
        }
        state = STATE_NORMAL;
    }

    public void setStateReady() {
        // Only a header at rest can become ready; a pull during a refresh leaves the state alone.
        if (state == STATE_NORMAL) {
            action_normal_to_ready();
            state = STATE_READY;
        }
    }

    public void setStateRefresh() {
        if (state == STATE_NORMAL) {
            action_normal_to_refresh();
        } else if (state == STATE_READY) {
            action_ready_to_refresh();
        } else {
            // Refresh, success or failed stays as it is and no hook fires, so a second call during
            // a refresh does nothing.
            return;
        }
        state = STATE_REFRESH;
    }

    /**
     * Ends a refresh with success or failure; the header then returns to normal.
     */
    public void setStateFinish(boolean success) {
        // Trace: from refresh with success true, action_refresh_to_success runs and the state
        // becomes success, then setStateNormal runs action_success_to_normal within the same call.
        // From ready, no result hook runs, but action_ready_to_normal does.
        if (state == STATE_REFRESH) {
            if (success) {
                action_refresh_to_success();
                state = STATE_SUCCESS;
            } else {
                action_refresh_to_failed();
                state = STATE_FAILED;
            }
        }
        setStateNormal();
    }
}
