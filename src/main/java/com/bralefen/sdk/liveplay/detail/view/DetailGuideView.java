/*
 * Overlay built entirely in code: a masked background with a centered white 16sp hint, and the
 * whole view listening for clicks. A tap hides it and writes true under PREF_GUIDE_SHOWN through
 * PreferenceManager. The view never reads that key, so the code that adds the overlay decides from
 * it whether to show it.
 */
package com.bralefen.sdk.liveplay.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralefen.sdk.hjbase.utils.PreferenceManager;
import com.bralefen.sdk.liveplay.R;

/**
 * First-visit hint over the detail screen; a tap hides it and records that it was seen, so it is
 * not shown again.
 */
public class DetailGuideView extends FrameLayout implements View.OnClickListener {

    /**
     * Preference key written when the hint is dismissed; public, so it can be read outside this
     * view.
     */
    public static final String PREF_GUIDE_SHOWN = "show_new_detail_guide";

    public DetailGuideView(Context context) {
        super(context);
        init(context);
    }

    public DetailGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(getResources().getColor(R.color.hj_ui_detail_mask));
        TextView text = new TextView(context);
        text.setText(R.string.hj_ui_liveplay_detail_guide);
        // Opaque white, in ARGB.
        text.setTextColor(0xFFFFFFFF);
        text.setTextSize(16);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The listener is on the whole overlay, so a tap anywhere dismisses it, not only a tap on
        // the text.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        setVisibility(View.GONE);
        PreferenceManager.setBoolean(PREF_GUIDE_SHOWN, true);
    }
}
