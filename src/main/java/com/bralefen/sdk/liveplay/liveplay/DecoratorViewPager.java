/*
 * ViewPager subclass that passes the two standard constructors through to ViewPager so it can be
 * declared in a layout; it adds no behaviour of its own.
 */
package com.bralefen.sdk.liveplay.liveplay;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The live room's pager over the video: its pages are the cleared screen and the interaction
 * layer.
 */
public class DecoratorViewPager extends ViewPager {

    public DecoratorViewPager(Context context) {
        super(context);
    }

    public DecoratorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
