/*
 * Builds layout animation controllers that make a container's children slide in from one edge
 * while fading in, with each child starting a little after the one before. The four-argument
 * factory picks a translation by direction constant and pairs it with a 0-to-1 alpha fade of the
 * same duration in one AnimationSet. It wraps the set with children started in normal order. Any
 * type other than the four constants yields null, not an exception.
 */
package com.skplanet.beanstalk.motion.animation;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

public class LayoutMotionController extends LayoutAnimationController {

	/**
	 * Package-private, so callers get instances only through the static factories, which build the
	 * animation set first.
	 */
	LayoutMotionController(Animation animation, float delay) {
		super(animation, delay);
	}

	public static final int LAYOUTMOTION_FROM_TOP_TO_BOTTOM = 1;
	public static final int LAYOUTMOTION_FROM_BOTTOM_TO_TOP = 2;
	public static final int LAYOUTMOTION_FROM_LEFT_TO_RIGHT = 3;
	public static final int LAYOUTMOTION_FROM_RIGHT_TO_LEFT = 4;

	public static LayoutMotionController createLayoutMotionController(int type, long duration, float delay) {
		// The accelerate-decelerate default applies to the slide only; the fade always uses its
		// own interpolator below.
		return createLayoutMotionController(type, duration, delay, new AccelerateDecelerateInterpolator());
	}

	public static LayoutMotionController createLayoutMotionController(int type, long duration, float delay, Interpolator interpolator) {
		Animation translateAnim = null;
		switch (type) {
			case LAYOUTMOTION_FROM_TOP_TO_BOTTOM:
				// Arguments are fromX, toX, fromY, toY. Here the child starts one full parent
				// height above (-1.0 relative to parent) and ends at its own laid-out position (0
				// relative to self).
				translateAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
				break;
			case LAYOUTMOTION_FROM_BOTTOM_TO_TOP:
				translateAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
				break;
			case LAYOUTMOTION_FROM_LEFT_TO_RIGHT:
				translateAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
				break;
			case LAYOUTMOTION_FROM_RIGHT_TO_LEFT:
				translateAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
				break;
		}
		// Reached for any unknown type, since the switch has no default.
		if (translateAnim == null) {
			return null;
		}
		translateAnim.setDuration(duration);
		translateAnim.setInterpolator(interpolator);
		// false keeps each child's own interpolator instead of forcing one shared interpolator on
		// both.
		AnimationSet aniSet = new AnimationSet(false);
		AlphaAnimation inAlpha = new AlphaAnimation(0, 1);
		// Fully qualified to pick the platform class, not the same-named class in this package; a
		// factor of 0.25 gives only a slight ease-out to the fade.
		android.view.animation.DecelerateInterpolator di = new android.view.animation.DecelerateInterpolator(0.25f);
		inAlpha.setInterpolator(di);
		inAlpha.setDuration(duration);
		aniSet.addAnimation(translateAnim);
		aniSet.addAnimation(inAlpha);
		// The delay is read by LayoutAnimationController as a fraction of the animation duration
		// between successive children.
		LayoutMotionController lam = new LayoutMotionController(aniSet, delay);
		lam.setOrder(LayoutAnimationController.ORDER_NORMAL);
		return lam;
	}

}
