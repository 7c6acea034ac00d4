/*
 * Per-child layout parameters for the roulette view, adding each item's current angle on the
 * wheel.
 */
package com.skplanet.beanstalk.motion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class MotionRouletteView$LayoutParams extends MotionAbsListView.LayoutParams {
	/**
	 * Angle in degrees; updateChildTransforms writes it, and recycling, filling and clamping read
	 * it.
	 */
	float angle = 0;

	public MotionRouletteView$LayoutParams(int width, int height) {
		super(width, height);
	}

	public MotionRouletteView$LayoutParams(Context c, AttributeSet attrs) {
		super(c, attrs);
	}

	public MotionRouletteView$LayoutParams(ViewGroup.LayoutParams source) {
		super(source);
	}
}
