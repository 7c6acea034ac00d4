/*
 * Interpolates the X, Y and Z rotation angles of two RotationValues independently and linearly,
 * returning a new object each call; ViewValueAnimator.ofRotation installs it.
 */
package com.skplanet.beanstalk.animation;

import android.animation.TypeEvaluator;

@SuppressWarnings("rawtypes")
class RotationEvaluator implements TypeEvaluator {

	public RotationValues interpolate(float fraction, RotationValues startValue, RotationValues endValue) {
		// Example: start 0, end 90, fraction 0.5 gives 45.
		float x = startValue.rotationX + (endValue.rotationX - startValue.rotationX) * fraction;
		float y = startValue.rotationY + (endValue.rotationY - startValue.rotationY) * fraction;
		float z = startValue.rotationZ + (endValue.rotationZ - startValue.rotationZ) * fraction;
		return new RotationValues(x, y, z);
	}

	@Override
	public Object evaluate(float fraction, Object startValue, Object endValue) {
		return interpolate(fraction, (RotationValues) startValue, (RotationValues) endValue);
	}

}
