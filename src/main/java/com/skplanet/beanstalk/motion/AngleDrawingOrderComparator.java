package com.skplanet.beanstalk.motion;

import android.view.View;

import java.util.Comparator;

/**
 * Drawing order of MotionRouletteView's children: the farther a child's angle is from the center,
 * the earlier it is drawn, so the center item ends up on top.
 */
class AngleDrawingOrderComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		final float lhsAngle = Math.abs(((MotionRouletteView$LayoutParams) ((View) lhs).getLayoutParams()).angle);
		final float rhsAngle = Math.abs(((MotionRouletteView$LayoutParams) ((View) rhs).getLayoutParams()).angle);
		return Float.compare(rhsAngle, lhsAngle);
	}
}
