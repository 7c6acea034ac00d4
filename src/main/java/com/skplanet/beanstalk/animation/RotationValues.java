/*
 * Mutable holder of three rotation angles interpolated by RotationEvaluator.
 */
package com.skplanet.beanstalk.animation;

class RotationValues {
	public float rotationX;
	public float rotationY;
	public float rotationZ;

	public RotationValues(float x, float y, float z) {
		rotationX = x;
		rotationY = y;
		rotationZ = z;
	}
}
