package com.skplanet.beanstalk.motion;

/**
 * Run when a settle ends: the pager goes idle and populates around the page it landed on.
 */
class EndScrollRunnable implements Runnable {
	final MotionViewPager pager;

	EndScrollRunnable(MotionViewPager pager) {
		this.pager = pager;
	}

	@Override
	public void run() {
		pager.setScrollState(MotionViewPager.SCROLL_STATE_IDLE);
		pager.populate();
	}
}
