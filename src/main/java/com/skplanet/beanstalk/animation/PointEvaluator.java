/*
 * Linearly interpolates two PointF values for ValueAnimator and returns a new PointF each call;
 * ViewValueAnimator.ofTranslation installs it.
 */
package com.skplanet.beanstalk.animation;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

@SuppressWarnings("rawtypes")
class PointEvaluator implements TypeEvaluator {
	public PointF interpolate(float fraction, PointF startValue, PointF endValue) {
		// A fraction of 0 yields the start point and 1 the end point; values outside that range
		// extrapolate.
		float x = startValue.x + (endValue.x - startValue.x) * fraction;
		float y = startValue.y + (endValue.y - startValue.y) * fraction;
		return new PointF(x, y);
	}

	@Override
	public Object evaluate(float fraction, Object startValue, Object endValue) {
		return interpolate(fraction, (PointF) startValue, (PointF) endValue);
	}
}
