/*
 * TextView that draws a level badge: setLevel writes the text and picks one of three backgrounds
 * by level band.
 */
package com.bralefen.sdk.liveinteract.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.bralefen.sdk.base.R;

/**
 * Level badge shown beside a user's name: "Lv" and the level on a colour of its level band.
 */
public class UserLevelView extends TextView {

	public UserLevelView(Context context) {
		// Delegates so the text is centred whichever constructor is used.
		this(context, null);
	}

	public UserLevelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void setLevel(int level) {
		setText("Lv" + level);
		// Bands: 20 and up is high, 10 to 19 is middle, and everything below, zero and negatives
		// included, is low; level 15 gives "Lv15" on the middle background.
		if (level >= 20) {
			setBackgroundResource(R.drawable.hj_ui_user_level_bg_high);
		} else if (level >= 10) {
			setBackgroundResource(R.drawable.hj_ui_user_level_bg_middle);
		} else {
			setBackgroundResource(R.drawable.hj_ui_user_level_bg_low);
		}
	}
}
