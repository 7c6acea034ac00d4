package com.skplanet.beanstalk.motion;

import android.view.View;

/**
 * Transforms MotionViewPager's pages while it scrolls. Before each call the pager sets
 * scrollDirection (SCROLL_HORIZONTAL or SCROLL_VERTICAL) and scrollOffset (its scroll position in
 * pixels).
 */
public abstract class MotionPageTransformer {
	public int scrollDirection;
	public int scrollOffset;

	/**
	 * @param page     a child page of the pager.
	 * @param position the page's distance from the current scroll position, in page widths: 0 is
	 *                 in view, -1 one page to the left (or above), 1 one page to the right.
	 */
	public abstract void transformPage(View page, float position);
}
