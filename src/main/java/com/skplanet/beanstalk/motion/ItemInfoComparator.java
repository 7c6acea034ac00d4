package com.skplanet.beanstalk.motion;

import java.util.Comparator;

/**
 * Orders MotionViewPager's items by adapter position.
 */
class ItemInfoComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		return ((ItemInfo) lhs).position - ((ItemInfo) rhs).position;
	}
}
