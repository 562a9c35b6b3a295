/*
 * Plays the plane gift effect as one sequence: the content slides in, planeOne grows from a small
 * scale while crossing up and to the right, two timed slides of planeTwo run, and the content
 * slides out and is hidden. setup inflates and sizes both planes; start measures planeOne once and
 * builds the set once, replaying it later. PlaneEndListener clears running when the set ends,
 * which lets start run again.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.liveinteract.gift.animation.support.FloatArrayEvaluator;

public class PlaneGiftAnimation extends GiftAnimation {

    ImageView       planeOne;
    ImageView       planeTwo;

    /**
     * Integer.MIN_VALUE means not yet measured; start calls initPlaneSize only while it holds.
     */
    float           startOffsetX = Integer.MIN_VALUE;
    float           startOffsetY = Integer.MIN_VALUE;
    float           offsetX;
    
    private final float initialScale = 0.35f;
    int scaledWidth = 0;
    
    private final int flyDuration = 4000;
    private final long fadeDuration = 2000l;
    private final int shortDuration = 2000;
    /**
     * Delay before the second slide: 4000 + 3000 = 7000 ms.
     */
    private final int delayDuration = flyDuration + 3000;


	public PlaneGiftAnimation(float scale, int width, int height) {
        super(EffectGiftView.EffectType.PLANE, scale, width, height);
	}

    @Override
    public void setup(Context context, ViewGroup parent) {
        View rootView = View.inflate(context, R.layout.hj_ui_live_interact_plane_anim_view, parent);

        planeOne = (ImageView) rootView.findViewById(R.id.plane_1);
        GiftImageLoader.getInstance().displayImage(planeOne, "live_interact_airplain_1");
    	// planeOne follows a 750-unit design width stretched to the screen, e.g. 1080 px gives
    	// 1.44 and 849 by 535; planeTwo uses scale instead.
    	scaledWidth = screenWidth;
    	float px = (float)scaledWidth / (float)750;
    	int width = (int) (590f * px);
		int height = (int) (372f * px);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) planeOne.getLayoutParams();
		if (layoutParams != null) {
			layoutParams.width = width;
			layoutParams.height = height;
			planeOne.setLayoutParams(layoutParams);
		}
        
        planeTwo = (ImageView) rootView.findViewById(R.id.plane_2);
        GiftImageLoader.getInstance().displayImage(planeTwo, "live_interact_airplain_2");
    	width = (int) (420f * scale);
		height = (int) (226f * scale);
        layoutParams = (RelativeLayout.LayoutParams) planeTwo.getLayoutParams();
		if (layoutParams != null) {
			layoutParams.width = width;
			layoutParams.height = height;
			planeTwo.setLayoutParams(layoutParams);
		}
        
        setContentView(rootView);
    }

    @Override
    public void start() {
        // The animators capture widths read on the first run, and later starts replay that same
        // set.
        if (!running) {
            running = true;

            if (startOffsetX == Integer.MIN_VALUE) {
            	initPlaneSize();
            }

            if (animatorSet == null) {
                createAnimatorSet();
            }

            animatorSet.start();
        }
    }
    
    /**
     * Needs a laid-out view, since getWidth is 0 before layout. With the default centre pivot at
     * scale 0.35, x = -width * 1.35 / 2 puts the visible right edge at 0: for width 849, x is
     * about -573 and the visible span about -297 to 0.
     */
    private void initPlaneSize() {
    	float width = planeOne.getWidth();
    	startOffsetX = -width * (initialScale + 1.0f)/2.0f;
    	startOffsetY = planeOne.getY();
    }
    
    private void createAnimatorSet() {
    	ValueAnimator enterAnimator = createEnterAnimator();
    	AnimatorSet flyInSet = createFlyInSet();
    	AnimatorSet endAnimator = createFlyOutSet();
    	ValueAnimator exitAnimator = createExitAnimator();

    	animatorSet  = new AnimatorSet();
    	// Total run: 200 + 4500 + 11500 + 200 = 16400 ms.
    	animatorSet.playSequentially(enterAnimator, flyInSet, endAnimator, exitAnimator);
		animatorSet.addListener(new PlaneEndListener(this));
	}
	
	private ValueAnimator createEnterAnimator() {
		ValueAnimator loadInAnimator = ValueAnimator.ofFloat(screenWidth,
				(screenWidth - contentWidth) / 2f);
		loadInAnimator.setDuration(200);
		loadInAnimator.addUpdateListener(new PlaneEnterUpdateListener(this));
		loadInAnimator.addListener(new PlaneEnterListener(this));
		return loadInAnimator;
	}
	
	/**
	 * Mirror of the entry: from the centring x to -contentWidth, then the content view is hidden.
	 */
	private ValueAnimator createExitAnimator() {
		ValueAnimator loadInAnimator = ValueAnimator.ofFloat(
				(screenWidth - contentWidth) / 2f, -contentWidth);
		loadInAnimator.setDuration(200);
		loadInAnimator.addUpdateListener(new PlaneExitUpdateListener(this));
		loadInAnimator.addListener(new PlaneHideOnEndListener(this));
		return loadInAnimator;
	}
	
	/**
	 * The 4000 ms cross runs beside a 4000 ms animator and a 500 ms one follows, so this stage
	 * takes 4500 ms.
	 */
	private AnimatorSet createFlyInSet() {
		AnimatorSet flyInSet = new AnimatorSet();

		AnimatorSet longFlySet = new AnimatorSet();
		longFlySet.playTogether(createScaleAnimator(), createTailFadeAnimator());
		flyInSet.playSequentially(longFlySet, createHeadFadeAnimator());

		return flyInSet;
	}
	
	/**
	 * The slides take 2000 + 7000 delay + 2000 = 11000 ms, matching the 11000 ms animator beside
	 * them, before a final 500 ms.
	 */
	private AnimatorSet createFlyOutSet() {
		
		
		AnimatorSet firstOut = new AnimatorSet();
		firstOut.playSequentially(createFirstSlideAnimator(), createSlideAnimator());

		AnimatorSet scaleAnimator = new AnimatorSet();
		scaleAnimator.playTogether(firstOut, createLongFadeInAnimator());

		ValueAnimator fadeAnimator = createFadeInAnimator();

		AnimatorSet endAnimator = new AnimatorSet();
		endAnimator.playSequentially(scaleAnimator, fadeAnimator);

		return endAnimator;
	}
	
	private ValueAnimator createFadeInAnimator() {
		ValueAnimator fadeAnimator = ValueAnimator.ofFloat(1f, 0);
		fadeAnimator.setDuration(500);

		return fadeAnimator;
}
	
	private ValueAnimator createHeadFadeAnimator() {
		ValueAnimator endAnimator = ValueAnimator.ofFloat(1f, 0);
		endAnimator.setDuration(500);
		return endAnimator;
	}
	
	private ValueAnimator createTailFadeAnimator() {
		ValueAnimator tailFadeAnimator = ValueAnimator.ofFloat(0, 1);
		tailFadeAnimator.setDuration(4000);
		return tailFadeAnimator;
	}
	
	private ValueAnimator createLongFadeInAnimator() {
		ValueAnimator endAnimator = ValueAnimator.ofFloat(0, 1);
		endAnimator.setDuration(11000);
		return endAnimator;
	}
	
	/**
	 * Distance is half of planeTwo's width plus half the screen in integer halves, e.g. a 420 px
	 * plane on a 1080 px screen gives 210 + 540 = 750.
	 */
	private ValueAnimator createSlideAnimator() {
		ValueAnimator slideAnimator = ValueAnimator.ofFloat(0, planeTwo.getWidth() / 2
				+ scaledWidth / 2);
		slideAnimator.setDuration(shortDuration);
		slideAnimator.setStartDelay(delayDuration);
		slideAnimator
				.setInterpolator(new AccelerateInterpolator(2.0f));
		slideAnimator.addUpdateListener(new PlaneSlideOutUpdateListener(this, slideAnimator));
		slideAnimator.addListener(new PlaneSlideOutListener(this));

		return slideAnimator;
	}
	
	private ValueAnimator createFirstSlideAnimator() {
        ValueAnimator slideAnimator = ValueAnimator.ofFloat(0, planeTwo.getWidth() / 2 + scaledWidth / 2);
        slideAnimator.setDuration(shortDuration);
        slideAnimator.addUpdateListener(new PlaneSlideInUpdateListener(this));
        slideAnimator.addListener(new PlaneSlideInListener(this));

        return slideAnimator;
	}
	
	/**
	 * planeOne grows from 0.35 to 1 while moving right by its width plus the screen width and up a
	 * fifth of that, e.g. 1929 right and about 386 up for width 849 on 1080, ending near x = 1356,
	 * past the right edge.
	 */
	private ValueAnimator createScaleAnimator() {
		int width = planeOne.getWidth();
		float[] from = { initialScale, 0f, 0f };
		float[] to = { 1f, width + scaledWidth, (float) (-0.2 * (width + scaledWidth)) };

		ValueAnimator scaleAnimator = ValueAnimator.ofObject(new FloatArrayEvaluator(), from, to);
		scaleAnimator.setDuration(4000);
		scaleAnimator.setInterpolator(new AccelerateInterpolator());
		scaleAnimator.addUpdateListener(new PlaneUpdateListener(this));
		scaleAnimator.addListener(new PlaneScaleListener(this));

		return scaleAnimator;
	}
    
}
