/*
 * Abstract base for one animation step: it holds the target view and the timing and repeat
 * settings that a player copies into its animator. Subclasses implement onMakeAMotion to apply a
 * progress value to the view. Views are held through weak references, so getters return null once
 * a view is collected or if none was given. The lifecycle hooks do nothing by default, and the
 * players call them from their animator callbacks.
 */
package com.skplanet.beanstalk.motion.animation;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;

public abstract class Motion {

	private WeakReference view = null;
	private WeakReference viewToInvalidate = null;

	public long duration = 0;
	public long startDelay = 0;
	public boolean reverse = false;
	public int repeatMode = ValueAnimator.RESTART;
	public int repeatCount = 0;

	public Motion(View view, long duration) {
		this(view, duration, 0, false);
	}

	public Motion(View view, long duration, long startDelay, boolean reverse) {
		this(view, duration, startDelay, reverse, ValueAnimator.RESTART, 0);
	}

	public Motion(View view, long duration, long startDelay, boolean reverse, int repeatMode, int repeatCount) {
		// A null view leaves the reference null, and the players then skip this step because
		// getView returns null.
		if (view != null) {
			this.view = new WeakReference(view);
		}
		this.duration = duration;
		this.startDelay = startDelay;
		this.reverse = reverse;
		this.repeatMode = repeatMode;
		this.repeatCount = repeatCount;
	}

	public abstract void onMakeAMotion(View view, float interpolatedTime);

	/**
	 * Read only by MotionPlayer; MotionPlayerGB reads getInterpolatorGB instead.
	 */
	protected TimeInterpolator getInterpolator() {
		return null;
	}
	
	protected Interpolator getInterpolatorGB() {
		return null;
	}
	protected void onCancel() {
	}

	protected void onEnd() {
	}

	protected void onRepeat() {
	}

	protected void onStart() {
	}

	public View getView() {
		return (view == null) ? null : (View) view.get();
	}

	public View getViewToInvalidate() {
		return (viewToInvalidate == null) ? null : (View) viewToInvalidate.get();
	}

	/**
	 * A null argument keeps the previous view instead of clearing it.
	 */
	public void setView(View view) {
		if (view != null) {
			this.view = new WeakReference(view);
		}
	}

	public void setViewToInvalidate(View viewToInvalidate) {
		if (viewToInvalidate != null) {
			this.viewToInvalidate = new WeakReference(viewToInvalidate);
		}
	}
}
