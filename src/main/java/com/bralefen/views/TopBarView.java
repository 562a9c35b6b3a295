/*
 * Title bar view that inflates its layout into itself and finishes the hosting activity when the
 * back view is tapped.
 */
package com.bralefen.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.sdk.base.R;

/**
 * Title bar of the SDK's screens: a back button that closes the screen and a centred title.
 */
public class TopBarView extends RelativeLayout {

	private TextView titleView;

	public TopBarView(Context context) {
		this(context, null);
	}

	public TopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot true makes the inflated views children of this layout, so findViewById
		// below finds them.
		LayoutInflater.from(context).inflate(R.layout.hj_ui_top_bar_view, this, true);
		titleView = (TextView) findViewById(R.id.top_bar_title);
		findViewById(R.id.top_bar_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the context is not an Activity, such as a wrapped one, the back button does
				// nothing.
				if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});
	}

	public void setText(String title) {
		titleView.setText(title);
	}
}
