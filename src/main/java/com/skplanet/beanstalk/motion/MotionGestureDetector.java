package com.skplanet.beanstalk.motion;

import android.content.Context;
import android.view.GestureDetector;

/**
 * Gesture detector of MotionImageView. It is the platform GestureDetector, so its nested
 * OnGestureListener and OnDoubleTapListener are the platform ones.
 */
public class MotionGestureDetector extends GestureDetector {

	public MotionGestureDetector(Context context, OnGestureListener listener) {
		super(context, listener);
	}
}
