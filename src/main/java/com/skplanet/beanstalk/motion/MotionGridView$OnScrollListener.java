package com.skplanet.beanstalk.motion;

/**
 * Interface used to notify scroll events, i.e. scroll and scroll state changes.
 *
 */
public interface MotionGridView$OnScrollListener
{
    /**
     * Callback method to be invoked when the list or grid has been scrolled. This will be called after the scroll
     * has completed.
     *
     * @param view              The view whose scroll state is being reported.
     * @param firstVisibleItem  The index of the first visible cell (ignore if visibleItemCount == 0)
     * @param visibleItemCount  The number of visible cells.
     * @param totalItemCount    The number of items in the list adapter.
     */
    void onScroll(MotionGridView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

    /**
     * Callback method to be invoked when the list or grid view scroll state changes.
     *
     * @param view        The view whose scroll state is being reported.
     * @param scrollState The current scroll state; one of SCROLL_STATE_IDLE, SCROLL_STATE_TOUCH_SCROLL or
     *                    SCROLL_STATE_FLING.
     */
    void onScrollStateChange(MotionGridView view, int scrollState);
}
