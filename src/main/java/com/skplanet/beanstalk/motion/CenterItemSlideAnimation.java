package com.skplanet.beanstalk.motion;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Item view animation of MotionRouletteView below API 14, where children are drawn from their
 * drawing cache: moves the center item out of the wheel like CenterItemSlideMotion does, by offsetting
 * its layout position.
 */
class CenterItemSlideAnimation extends Animation {
	final MotionRouletteView rouletteView;
	private boolean reverse = false;
	// Offset already applied to the center item.
	private int offset = 0;

	CenterItemSlideAnimation(MotionRouletteView rouletteView) {
		this.rouletteView = rouletteView;
	}

	void setReverse(boolean reverse) {
		this.reverse = reverse;
		offset = reverse ? -(rouletteView.ITEM_WIDTH >> 1) : 0;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final View child = rouletteView.getChildAt(rouletteView.centerItemIndex);
		if (child != null) {
			final float phase = reverse ? 1.0f - interpolatedTime : interpolatedTime;
			final int newOffset = (int) (-phase * (rouletteView.ITEM_WIDTH >> 1));
			child.offsetLeftAndRight(newOffset - offset);
			offset = newOffset;
			rouletteView.invalidate();
		}
	}
}
