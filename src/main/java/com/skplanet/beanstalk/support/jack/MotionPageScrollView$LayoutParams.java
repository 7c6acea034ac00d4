/*
 * Per-page layout data that MotionPageScrollView reads and writes: a matrix applied when drawing
 * the child, the slot and target position set by relayout, a motion state that stops relayout from
 * overwriting animated properties, and a hardware-layer flag.
 */
package com.skplanet.beanstalk.support.jack;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class MotionPageScrollView$LayoutParams extends ViewGroup.LayoutParams {

	final Matrix matrix = new Matrix();
	int pageOffset = 0;
	float scaleFactor = 0;
	int targetX = 0;
	int targetY = 0;
	int slotIndex = -1;
	// 0: none, 1: moved by a motion, 2: scaled for a mode change, 3: being added or removed
	int motionState = 0;
	boolean hardwareLayer = true;

	public MotionPageScrollView$LayoutParams() {
		super(MATCH_PARENT, MATCH_PARENT);
	}

	public MotionPageScrollView$LayoutParams(int width, int height) {
		super(width, height);
	}

	public MotionPageScrollView$LayoutParams(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
