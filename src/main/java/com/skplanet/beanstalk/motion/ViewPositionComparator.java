package com.skplanet.beanstalk.motion;

import android.view.View;

import java.util.Comparator;

/**
 * Orders MotionViewPager's children for drawing by the child index populate recorded.
 */
class ViewPositionComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		final MotionViewPager.LayoutParams llp = (MotionViewPager.LayoutParams) ((View) lhs).getLayoutParams();
		final MotionViewPager.LayoutParams rlp = (MotionViewPager.LayoutParams) ((View) rhs).getLayoutParams();
		return llp.childIndex - rlp.childIndex;
	}
}
