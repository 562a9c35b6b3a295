/*
 * A TextView subclass that only passes its constructors through, adding no emoji handling of its
 * own.
 */
package com.bralefen.sdk.liveinteract.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for user text that may hold emoji; emoji are shown as the font draws them.
 */
public class EmojiconTextView extends TextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    /**
     * The two-argument constructor is the one layout inflation calls, so the view can be declared
     * in XML.
     */
    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
