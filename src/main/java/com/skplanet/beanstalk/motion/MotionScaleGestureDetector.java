package com.skplanet.beanstalk.motion;

import android.content.Context;
import android.view.ScaleGestureDetector;

/**
 * Pinch detector of MotionImageView: the platform ScaleGestureDetector, whose listener receives
 * this detector as a MotionScaleGestureDetector.
 */
public class MotionScaleGestureDetector extends ScaleGestureDetector {

	public MotionScaleGestureDetector(Context context, SimpleOnScaleGestureListener listener) {
		super(context, listener);
	}

	/**
	 * Override the callbacks taking a MotionScaleGestureDetector. onScaleBegin always accepts the
	 * pinch.
	 */
	public static class SimpleOnScaleGestureListener implements OnScaleGestureListener {

		public boolean onScale(MotionScaleGestureDetector detector) {
			return false;
		}

		public void onScaleEnd(MotionScaleGestureDetector detector) {
		}

		@Override
		public final boolean onScale(ScaleGestureDetector detector) {
			return onScale((MotionScaleGestureDetector) detector);
		}

		@Override
		public final boolean onScaleBegin(ScaleGestureDetector detector) {
			return true;
		}

		@Override
		public final void onScaleEnd(ScaleGestureDetector detector) {
			onScaleEnd((MotionScaleGestureDetector) detector);
		}
	}
}
