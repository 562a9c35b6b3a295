/*
 * Holds one page of the feed list; more tells whether another page can be asked for.
 */
package com.bralefen.sdk.hjdata.bean;

import com.bralefen.sdk.hjbase.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of feed items; offset is what the next page's request sends.
 */
public class FocusData extends BaseBean {

    public List<FocusInfo> list = new ArrayList<>();
    public String offset;
    public boolean more;
    public int total;
}
