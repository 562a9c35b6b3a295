/*
 * Adds a badge driven by state to the rounded image view. setVerified stores two ints and
 * invalidates the view. onDraw paints the normal rounded image first, then a filled circle whose
 * color follows the stored values.
 */
package com.makeramen.roundedimageview4hj;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Rounded avatar (com.makeramen:roundedimageview) that also marks verified users and wealth
 * medal holders with a small badge in its lower right corner.
 */
public class RoundedImageView extends com.makeramen.roundedimageview.RoundedImageView {

    /**
     * 0 means no verified badge; it is checked before medal, so it wins whenever both are above 0.
     */
    private int verifiedType = 0;
    private int medal = 0;
    /**
     * Reused on every draw, with only its color changed each time; anti-aliasing keeps the
     * circle's edge smooth.
     */
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A verified type above 0 shows the verified badge; otherwise a medal above 0 shows the medal
     * badge; with neither no badge is drawn.
     */
    public void setVerified(int verifiedType, int medal) {
        this.verifiedType = verifiedType;
        this.medal = medal;
        invalidate();
    }

    public int getVerifiedType() {
        return verifiedType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The badge is drawn after the image so that it lies on top of it.
        super.onDraw(canvas);
        int color;
        if (verifiedType > 0) {
            // Type 1 gets one color and every other positive type shares a second.
            color = verifiedType == 1 ? Color.rgb(255, 170, 0) : Color.rgb(0, 150, 255);
        } else if (medal > 0) {
            color = Color.rgb(220, 60, 60);
        } else {
            return;
        }
        // The radius is a sixth of the shorter side, and the center sits one radius in from the
        // right and bottom edges, so the circle touches both. For example, a 120 by 90 view gives
        // radius 15 and center (105, 75).
        float radius = Math.min(getWidth(), getHeight()) / 6f;
        badgePaint.setColor(color);
        canvas.drawCircle(getWidth() - radius, getHeight() - radius, radius, badgePaint);
    }
}
