package com.skplanet.beanstalk.motion;

/**
 * A page of MotionViewPager: the adapter's object for a position and the page slot it is laid out
 * at (offset, in page sizes from slot 0).
 */
class ItemInfo {
	Object object;
	int position;
	int offset;
	// Set while a jump over more than the offscreen limit scrolls past this page, so it is not
	// destroyed until the scroll completes.
	boolean scrolling;
}
