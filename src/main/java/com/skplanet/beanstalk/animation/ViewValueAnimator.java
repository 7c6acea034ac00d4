/*
 * A ValueAnimator meant to be built through its static factories. Each factory sets the start and
 * end values, installs an evaluator where the value type needs one, and records one type bit. The
 * typed getters check that bit before casting getAnimatedValue, so reading the wrong kind throws a
 * RuntimeException naming the type instead of failing in a cast. Alpha and scale use
 * ValueAnimator's own float values, while translation and rotation use PointF and RotationValues.
 * The pivot fields are only stored here for callers to apply.
 */
package com.skplanet.beanstalk.animation;

import android.animation.ValueAnimator;
import android.graphics.PointF;

public class ViewValueAnimator extends ValueAnimator {

	public static final String TAG = "ViewAnimator";

	/**
	 * Bit flags held in type; each factory sets exactly one.
	 */
	public static final int TRANSLATION = 1;
	public static final int ROTATION = 2;
	public static final int SCALE = 4;
	public static final int ALPHA = 8;

	/**
	 * Stays 0 for an instance made with the default constructor, so every typed getter throws on
	 * it.
	 */
	private int type = 0;
	public float pivotX;
	public float pivotY;

	public static ViewValueAnimator ofAlpha(float from, float to) {
		ViewValueAnimator alphaAnimator = new ViewValueAnimator();
		alphaAnimator.setFloatValues(from, to);
		alphaAnimator.type |= ALPHA;
		return alphaAnimator;
	}

	public static ViewValueAnimator ofRotation(float fromX, float fromY,
			float fromZ, float toX, float toY, float toZ) {
		RotationValues from = new RotationValues(fromX, fromY, fromZ);
		RotationValues to = new RotationValues(toX, toY, toZ);

		ViewValueAnimator rotationAnimator = new ViewValueAnimator();
		rotationAnimator.setObjectValues(from, to);
		rotationAnimator.setEvaluator(new RotationEvaluator());
		// Both pivots are stored as 0.5; nothing in this class reads them.
		rotationAnimator.pivotX = 0.5f;
		rotationAnimator.pivotY = 0.5f;
		rotationAnimator.type |= ROTATION;
		return rotationAnimator;
	}

	public static ViewValueAnimator ofScale(float from, float to) {
		ViewValueAnimator scaleAnimator = new ViewValueAnimator();
		scaleAnimator.setFloatValues(from, to);
		scaleAnimator.pivotX = 0.5f;
		scaleAnimator.pivotY = 0.5f;
		scaleAnimator.type |= SCALE;
		return scaleAnimator;
	}

	public static ViewValueAnimator ofTranslation(float fromX, float fromY,
			float toX, float toY) {
		PointF from = new PointF(fromX, fromY);
		PointF to = new PointF(toX, toY);

		ViewValueAnimator translationAnimator = new ViewValueAnimator();
		translationAnimator.setObjectValues(from, to);
		translationAnimator.setEvaluator(new PointEvaluator());
		translationAnimator.type |= TRANSLATION;
		return translationAnimator;
	}

	public float getAnimatedAlpha() {
		if ((type & ALPHA) != ALPHA) {
			throw new RuntimeException("NO ALPHA. ViewAnimator Type is " + type
					+ ".");
		}
		// The cast holds because setFloatValues makes the animated value a Float.
		return (Float) getAnimatedValue();
	}

	public float getAnimatedRotationX() {
		if ((type & ROTATION) != ROTATION) {
			throw new RuntimeException("NO ROTATION. ViewAnimator Type is "
					+ type + ".");
		}
		return ((RotationValues) getAnimatedValue()).rotationX;
	}

	public float getAnimatedRotationY() {
		if ((type & ROTATION) != ROTATION) {
			throw new RuntimeException("NO ROTATION. ViewAnimator Type is "
					+ type + ".");
		}
		return ((RotationValues) getAnimatedValue()).rotationY;
	}

	public float getAnimatedRotationZ() {
		// Since each factory sets only one bit, this equality test passes in the same cases as the
		// mask tests in the other getters.
		if (type != ROTATION) {
			throw new RuntimeException("ViewAnimator Type is " + type + ".");
		}
		return ((RotationValues) getAnimatedValue()).rotationZ;
	}

	public float getAnimatedScale() {
		if ((type & SCALE) != SCALE) {
			throw new RuntimeException("NO SCALE. ViewAnimator Type is " + type
					+ ".");
		}
		return (Float) getAnimatedValue();
	}

	public float getAnimatedX() {
		if ((type & TRANSLATION) != TRANSLATION) {
			throw new RuntimeException("NO TRANSLATION. ViewAnimator Type is "
					+ type + ".");
		}
		// The animated value is a PointF produced by PointEvaluator.
		return ((PointF) getAnimatedValue()).x;
	}

	public float getAnimatedY() {
		if ((type & TRANSLATION) != TRANSLATION) {
			throw new RuntimeException("NO TRANSLATION. ViewAnimator Type is "
					+ type + ".");
		}
		return ((PointF) getAnimatedValue()).y;
	}

	public int getType() {
		return type;
	}
}
