/*
 * Plays the flower gift effect: a body image carrying an arrow flies out along one arc and back
 * along another to rest near the lower left, the arrow then moves to the heart, smoke swells at
 * the heart's centre, and finally the flower fades and the content view is hidden. setup inflates
 * and sizes the images; start derives positions from the screen size, builds every animator and
 * plays them in one set. All animators in that set start together, so their start delays order the
 * stages, and the listener classes work through this object's package-private image fields.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.liveinteract.gift.animation.support.FloatArrayEvaluator;

public class FlowerGiftAnimation extends GiftAnimation {

	/**
	 * Body height at scale 1; initPositions subtracts the same 387 (times scale) when placing the
	 * body's resting height.
	 */
	private final int  designHeight = 387;
	
	ImageView       bodyImage;
	ImageView       arrowImage;
	private int     arrowWidth;

	ImageView       heartImage;
	private int     heartWidth;
	private int     heartHeight;
	private float   heartX;
	private float   heartY;

	ImageView       smokeImage;
	private int     smokeWidth;
	private int     smokeHeight;
	
	ImageView       flowerImage;
	private int     flowerWidth;
	private int     flowerHeight;

	private float   startX;
	private float   startY;
	private float   endX;
	private float   endY;
	private float   targetY = -1;
	
	/**
	 * Arrow offset inside the body, used both as layout margins and, in createArrowAnimator, added
	 * to the body's resting point (0, targetY).
	 */
	int          arrowTopMargin;
	int          arrowLeftMargin;
	
	private ValueAnimator pathAnimator;
	private ValueAnimator fadeAnimator;
	private ValueAnimator returnAnimator;
	private ValueAnimator arrowAnimator;
	private ValueAnimator scaleAnimator;
	private ValueAnimator bounceAnimator;
	private ValueAnimator flowerFadeAnimator;
	
	/**
	 * Heart fade keyframes; fadeAnimator lasts fadeEndTime - fadeStartTime = 1500 ms after a 3500
	 * ms delay.
	 */
	private final long fadeStartTime = 3500L;
	private final long fadeHoldTime = 1500L;
	private final long fadeHoldEnd = 2000L;
	private final long fadeEndTime = 5000L;
	private final long pathDuration = 1000L;
	private final long totalDuration = 14000L;
	private final int maxProgress = 10000;

	public FlowerGiftAnimation(float scale, int width, int height) {
		super(EffectGiftView.EffectType.FLOWER, scale, width, height);
	}

	/**
	 * Must run before start, which reads the views made here. Sizes are design pixels times scale,
	 * e.g. at scale 2 the body is 596 by 774.
	 */
	@Override
	public void setup(Context context, ViewGroup parent) {
		RelativeLayout rootView = (RelativeLayout) View.inflate(context,
				R.layout.hj_ui_live_interact_flower_anim, parent);

		bodyImage = (ImageView) rootView.findViewById(R.id.qiubite);
		GiftImageLoader.getInstance().displayImage(bodyImage, "live_interact_qiubite");
		int bodyWidth =(int) (298 * scale);
		int bodyHeight = (int) (designHeight * scale);
		setViewSize(bodyImage, bodyWidth, bodyHeight);
		startX = -bodyWidth;
		startY = 0;
		bodyImage.setX(startX);
		bodyImage.setY(startY);

		arrowImage = (ImageView) rootView.findViewById(R.id.arrow);
		GiftImageLoader.getInstance().displayImage(arrowImage, "live_interact_qiubite_arrow");
		arrowWidth = (int) (177 * scale);
		int arrowHeight = (int) (122 * scale);
		setViewSize(arrowImage, arrowWidth, arrowHeight);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) arrowImage.getLayoutParams();
		arrowTopMargin = (int) (157 * scale);
		layoutParams.topMargin = arrowTopMargin;
		arrowLeftMargin = (int) (166 * scale);
		layoutParams.leftMargin = arrowLeftMargin;
		arrowImage.setX(startX + arrowLeftMargin);
		arrowImage.setY(startY + arrowTopMargin);

		heartImage = (ImageView) rootView.findViewById(R.id.heart);
		GiftImageLoader.getInstance().displayImage(heartImage, "live_interact_qiubite_heart");
		heartWidth = (int) (381 * scale);
		heartHeight = (int) (302 * scale);
		setViewSize(heartImage, heartWidth, heartHeight);
		
		smokeImage = (ImageView) rootView.findViewById(R.id.smoke);
		GiftImageLoader.getInstance().displayImage(smokeImage, "live_interact_qiubite_smoke");
		smokeWidth = (int) (539 * scale);
		smokeHeight = (int) (533 * scale);
		setViewSize(smokeImage, smokeWidth, smokeHeight);
		
		flowerImage = (ImageView) rootView.findViewById(R.id.flower);
		GiftImageLoader.getInstance().displayImage(flowerImage, "live_interact_qiubite_flower");
		flowerWidth = (int) (706 * scale);
		flowerHeight = (int) (548 * scale);
		setViewSize(flowerImage, flowerWidth, flowerHeight);

		setContentView(rootView);
	}
	
	/**
	 * Must run before buildAnimatorSet, which plays the animators built here. Example at scale 1
	 * on 1080 by 1920: endX = 1080 - 298 = 782 (body's right edge at the screen edge), endY = 648,
	 * targetY = 1920 - 387 - 200 = 1333.
	 */
	private void initPositions(){
		endX = (float) (screenWidth + startX);
		endY = (float) (startY + 0.6f * screenWidth);
		targetY = screenHeight - 387 * scale - 200;

		heartImage.setY(endY + 200);
		// heartX, heartY is the heart's centre, e.g. 1080 - 190 = 890 and 848 + 151 = 999; the
		// smoke image is centred on it.
		heartX = screenWidth - heartWidth / 2;
		heartY = endY + 200 + heartHeight / 2;
		smokeImage.setY(heartY - smokeHeight / 2);
		smokeImage.setX(heartX - smokeWidth / 2);
		
		createPathAnimator();
		createFadeAnimator();
		createReturnAnimator();
		createArrowAnimator();
		createScaleAnimator();
		createTailAnimators();
		
	}
	
	/**
	 * Quadratic arc from the off-screen start to (endX, endY), pulled toward a control point at
	 * half of endX and 100 px above startY.
	 */
	private void createPathAnimator() {
		Path path = new Path();
		path.moveTo(startX, startY);
		float[] point =  { (endX) * 0.5f ,startY - 100 };
		float[] end = { endX , endY};
		path.quadTo(point[0], point[1], end[0], end[1]);

		PathMeasure pathMeasure = new PathMeasure(path, false);
		float pathLength = pathMeasure.getLength();
		// Arc length per progress step, so 0..maxProgress steps span the whole curve.
		final float lengthPerTime = pathLength / maxProgress;

		pathAnimator = ValueAnimator.ofInt(0, maxProgress);
		pathAnimator.setDuration(pathDuration * 3);
		pathAnimator.setInterpolator(new DecelerateInterpolator());
		pathAnimator.addUpdateListener(new FlowerPathUpdateListener(this,lengthPerTime,pathMeasure));
		pathAnimator.addListener(new FlowerPathAnimatorListener(this));

	}



	private void createFadeAnimator() {
		
		// Keyframes 0, 1500, 2000, 5000 sit at equal thirds of the fraction, so the short hold
		// range lasts as long as the wide fade-out range.
		fadeAnimator = ValueAnimator.ofInt(0, (int) fadeHoldTime,  (int) fadeHoldEnd, (int) fadeEndTime);
		fadeAnimator.setDuration(fadeEndTime - fadeStartTime);
		// Delays count from the shared set's start; at 3500 ms the body is on its return arc (3200
		// to 4200 ms).
		fadeAnimator.setStartDelay(fadeStartTime);
		fadeAnimator.addUpdateListener(new FlowerFadeUpdateListener(this));
		fadeAnimator.addListener(new FlowerFadeAnimatorListener(this));
	}

	/**
	 * Return arc from the outbound end to (0, targetY), run for 1000 ms and speeding up.
	 */
	private void createReturnAnimator() {
		float[] tempStartPoint = { (float) (endX), endY };
	  	float[] tempEndPoint = { 0, targetY };

		Path path = new Path();
		path.moveTo(tempStartPoint[0], tempStartPoint[1]);
		float[] point = { tempStartPoint[0] - 100.0f, tempStartPoint[0] + (tempEndPoint[1] - tempStartPoint[0]) * 0.8f };
		float[] end = { 0, targetY};
		path.quadTo(point[0], point[1], end[0], end[1]);

		PathMeasure pathMeasure = new PathMeasure(path, false);
		float pathLength = pathMeasure.getLength();
		final float lengthPerTime = pathLength / maxProgress;
		returnAnimator = ValueAnimator.ofInt(0, maxProgress);
		returnAnimator.setDuration(pathDuration );
		returnAnimator.setInterpolator(new AccelerateInterpolator());
		returnAnimator.addUpdateListener(new FlowerReturnUpdateListener(this,lengthPerTime,pathMeasure));
	}

	/**
	 * Ends with the arrow's right edge at heartX and its top at heartY, e.g. (166, 1490) to (713,
	 * 999); the 4400 ms delay falls after the flight ends at 200 + 3000 + 1000 = 4200 ms.
	 */
	private void createArrowAnimator() {
		float[] from = { arrowLeftMargin,arrowTopMargin + targetY};
		float[] to = { heartX - arrowWidth, heartY};

		arrowAnimator = ValueAnimator.ofObject(new FloatArrayEvaluator(), from, to);
		arrowAnimator.setInterpolator(new AccelerateInterpolator(2.0f));
		arrowAnimator.setDuration(100);
		arrowAnimator.setStartDelay(4400);
		
		arrowAnimator.addUpdateListener(new FlowerArrowUpdateListener(this));
		arrowAnimator.addListener(new FlowerArrowAnimatorListener(this));
	}

	/**
	 * Pairs of smoke alpha and scale: alpha 1 to 0.2 and scale 0.6 to 1.4, starting at 4500 ms as
	 * the arrow arrives.
	 */
	private void createScaleAnimator() {
		float[] from = { 1f,0.6f};
		float[] to = { 0.2f,1.4f};

		scaleAnimator = ValueAnimator.ofObject(new FloatArrayEvaluator(), from, to);
		scaleAnimator.setInterpolator(new AccelerateInterpolator());
		scaleAnimator.setStartDelay(4500);
		scaleAnimator.setDuration(1000);
		
		scaleAnimator.addUpdateListener(new FlowerSmokeUpdateListener(this));
		scaleAnimator.addListener(new FlowerSmokeAnimatorListener(this));
	}
	
	private void createTailAnimators(){
		createBounceAnimator();
		createFlowerFadeAnimator();
	}
	
	private void createBounceAnimator() {
		bounceAnimator = ValueAnimator.ofFloat(0, 1);
		
		bounceAnimator.setDuration(1000);
		// Starts at 5000 ms, when the heart fade has ended.
		bounceAnimator.setStartDelay(5000);
		bounceAnimator.setInterpolator(new BounceInterpolator());
		bounceAnimator.addUpdateListener(new FlowerBounceUpdateListener(this));
		bounceAnimator.addListener(new FlowerBounceAnimatorListener(this));
	}
	
	private void createFlowerFadeAnimator() {
		flowerImage.setPivotY(flowerHeight/2);
		flowerImage.setPivotX(flowerWidth/2);
		flowerFadeAnimator = ObjectAnimator.ofFloat(flowerImage, "alpha", 1.0f, 0.0f);
		flowerFadeAnimator.setStartDelay(14000);
		flowerFadeAnimator.setDuration(1000);
		flowerFadeAnimator.addListener(new FlowerFadeOutListener(this));
	}
	
	/**
	 * The fly set chains slide-in (200 ms), outbound arc and return arc; everything else runs
	 * beside it, ordered only by start delays.
	 */
	private void buildAnimatorSet() {
		ValueAnimator loadIn = createHeartAnimator();
		ValueAnimator endAnimator = createSmokeFadeAnimator();

		AnimatorSet flySet = new AnimatorSet();
		flySet.playSequentially(loadIn, pathAnimator, returnAnimator);

		if (animatorSet == null) { animatorSet = new AnimatorSet(); }
		animatorSet.playTogether(flySet, fadeAnimator, arrowAnimator, scaleAnimator, bounceAnimator, flowerFadeAnimator, endAnimator);
		animatorSet.addListener(new FlowerEndListener(this));
	}
	
	private ValueAnimator createHeartAnimator() {
		// Runs from screenWidth to the x that centres contentWidth, e.g. 1080 to 0 when both are
		// 1080.
		ValueAnimator loadInAnimator = ValueAnimator.ofFloat(screenWidth, (screenWidth - contentWidth) / 2f);
		loadInAnimator.setDuration(200);
		loadInAnimator.addUpdateListener(new FlowerEnterUpdateListener(this));
		loadInAnimator.addListener(new FlowerEnterListener(this));
		return loadInAnimator;
	}
	
	private ValueAnimator createSmokeFadeAnimator() {
		// Counts 1 down to 0 from 14000 to 15000 ms, beside the flower fade; at its end the
		// content view is hidden.
		ValueAnimator endAnimator = ValueAnimator.ofFloat(1f, 0);
		endAnimator.setStartDelay(14000);
		endAnimator.setDuration(1000);
		endAnimator.addUpdateListener(new FlowerExitUpdateListener(this));
		endAnimator.addListener(new FlowerHideOnEndListener(this));
		return endAnimator;
	}

	/**
	 * Ignored while running; otherwise positions and all animators are rebuilt from the current
	 * screen size before the set plays.
	 */
	@Override
	public void start() {
		if (!running) {
			running = true;
			initPositions();
			buildAnimatorSet();
			animatorSet.start();
		}
	}

}
