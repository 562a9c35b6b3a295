/*
 * TextView subclass whose three standard constructors pass straight to TextView, so layouts can
 * inflate it; it adds no font or drawing code.
 */
package com.bralefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView of the SDK's screens; text is drawn in the system font.
 */
public class TextViewWithFont extends TextView {

    public TextViewWithFont(Context context) {
        super(context);
    }

    public TextViewWithFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewWithFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
