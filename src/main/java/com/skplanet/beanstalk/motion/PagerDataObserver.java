/*
 * Sends both adapter notifications, changed and invalidated, to the pager's dataSetChanged, so
 * either one brings its pages back in line with the data.
 */
package com.skplanet.beanstalk.motion;

import android.database.DataSetObserver;

/**
 * Updates MotionViewPager's pages when its adapter's data changes.
 */
class PagerDataObserver extends DataSetObserver {
	final MotionViewPager pager;

	PagerDataObserver(MotionViewPager pager) {
		this.pager = pager;
	}

	@Override
	public void onChanged() {
		pager.dataSetChanged();
	}

	@Override
	public void onInvalidated() {
		pager.dataSetChanged();
	}
}
