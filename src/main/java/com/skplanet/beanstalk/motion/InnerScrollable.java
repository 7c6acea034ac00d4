/*
 * Declares a single query, canScroll, over event, direction, point and distance.
 */
package com.skplanet.beanstalk.motion;

import android.view.MotionEvent;

public interface InnerScrollable
{
    public boolean canScroll(MotionEvent ev, int direction, int x, int y, int distance);
}
