package com.skplanet.beanstalk.motion;

import android.view.animation.Interpolator;

/**
 * Default settle curve of MotionViewPager: quintic ease-out.
 */
class ScrollInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float t) {
		t -= 1.0f;
		return t * t * t * t * t + 1.0f;
	}
}
