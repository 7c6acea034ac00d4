/*
 * Detects horizontal flicks from raw touch events. onTouchEvent stores the position and time on
 * ACTION_DOWN, and on ACTION_UP flickCheck reports left or right to the Gesture listener. A flick
 * needs under 400 ms, more than 120 px horizontally and under 250 px vertically. For example, a
 * touch down at x=300 and up 200 ms later at x=150, with 30 px of vertical drift, calls
 * gestureLeft.
 */
package com.cysanix.adf.widget;

import android.view.MotionEvent;

public class LeftRightFlickingDetector {
	private float downX;
	private float downY;
	private long downTime;
	private Gesture gestureListener;
	 
	private static final int SWIPE_TOLERANCE = 250;
	private static final int SWIPE_DISTANCE = 120;
	private static final int SWIPE_TIMEOUT = 400;

	
	public LeftRightFlickingDetector (Gesture gestureListener) {
		this.gestureListener = gestureListener;
	}
	
	public boolean flickCheck (float fromX, float fromY, long time, MotionEvent ev) {
		if ((System.currentTimeMillis() - time) < SWIPE_TIMEOUT)
		{
			if ((fromX - ev.getX()) > SWIPE_DISTANCE	&& Math.abs(fromY - ev.getY()) < SWIPE_TOLERANCE){
				gestureListener.gestureLeft();
				return true;
				
			}
			else if ((ev.getX() - fromX) > SWIPE_DISTANCE && Math.abs(fromY - ev.getY()) < SWIPE_TOLERANCE){
				gestureListener.gestureRight();
				return true;
			}
		 }
		return false;
	
	}
	
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				downTime = System.currentTimeMillis();
				
				break;
				
			case MotionEvent.ACTION_UP:
				// Returns true only for a recognised flick, so callers can consume just those
				// events.
				if (flickCheck(downX, downY, downTime, ev))
					return true;
					
				break;
				
				
		}
		return false;
	} 

	public interface Gesture {
		public void gestureLeft();
		public void gestureRight();
		public void gestureClick();
		public void gestureTouchDown();
	}

}
