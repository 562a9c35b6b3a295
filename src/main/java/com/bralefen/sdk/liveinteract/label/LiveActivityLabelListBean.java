/*
 * Reply model of the label request: a BaseBean wrapping the label list.
 */
package com.bralefen.sdk.liveinteract.label;

import com.bralefen.sdk.hjbase.base.BaseBean;

import java.util.List;

/**
 * The activity labels of one live, as the label request returns them.
 */
public class LiveActivityLabelListBean extends BaseBean {

    public List<LiveActivityLabelBean> list;

    public LiveActivityLabelListBean() {
    }

    @Override
    public String toString() {
        // Prints "null" for the list when it was never set.
        return "LiveActivityLabelListBean{list=" + list + '}';
    }
}
