/*
 * Plays a list of Motion steps one after another, using one ObjectAnimator that animates this
 * object's "interpolatedTime" property up to 1. Each frame calls setInterpolatedTime, which hands
 * the value to the current motion's onMakeAMotion and schedules a redraw. start() cancels any
 * running step, sets the index to 0 and starts the first step. When a step ends, onAnimationEnd
 * calls that step's onEnd, moves to the next index and posts the runner to that motion's view. The
 * runner then calls setMotion and startAnimator. The listener callbacks keep the state field and
 * forward start, repeat, end and cancel to the motion at the current index.
 */
package com.skplanet.beanstalk.motion.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v4.view.ViewCompat;
import android.view.View;

import java.util.ArrayList;

public class MotionPlayer implements Animator.AnimatorListener, IMotionPlayer {

	public static final int PLAYER_STATE_STOP = 1;
	public static final int PLAYER_STATE_PLAY = 2;
	public static final int PLAYER_STATE_PAUSE = 3;

	private ObjectAnimator animator = null;
	private int state = PLAYER_STATE_STOP;
	private Motion motion;
	private float interpolatedTime;
	private int motionIndex = -1;
	/**
	 * Stays true only while start() cancels the running step, so the end callback that follows
	 * that cancel does not move on to the next motion.
	 */
	private boolean restarting = false;
	private ArrayList motionList = new ArrayList();
	/**
	 * One shared Runnable: its motion field is overwritten before each post, so only the latest
	 * assignment is run.
	 */
	MotionPlayerRunner runner = new MotionPlayerRunner(this);

	public MotionPlayer() {
		// The animator sets the value by the property name, through setInterpolatedTime and
		// getInterpolatedTime; renaming those methods breaks the animation.
		animator = ObjectAnimator.ofFloat(this, "interpolatedTime", 0.0f);
		animator.addListener(this);
	}

	final void startAnimator(View view, long duration, long startDelay, boolean reverse, int repeatMode, int repeatCount) {
		ObjectAnimator objectAni = animator;
		objectAni.setDuration(duration);
		// With a single end value, the start value comes from getInterpolatedTime. onAnimationEnd
		// resets it to 0, so each step normally runs 0 to 1.
		objectAni.setFloatValues(1.0f);
		objectAni.setStartDelay(startDelay);
		objectAni.setInterpolator(motion.getInterpolator());

		objectAni.setRepeatCount(repeatCount);
		objectAni.setRepeatMode(repeatMode);

		// reverse() plays the value range backward instead of forward.
		if (reverse) {
			objectAni.reverse();
		} else {
			objectAni.start();
		}
	}

	public void addMotion(Motion motion) {
		motionList.add(motion);
	}

	public void addMotionListener(Animator.AnimatorListener listener) {
		animator.addListener(listener);
	}

	public void cancel() {
		if (animator != null) {
			animator.cancel();
		}
	}

	public void clearMotionList() {
		motionList.clear();
	}

	public void end() {
		if (animator != null) {
			animator.end();
		}
	}

	public ObjectAnimator getAnimator() {
		return animator;
	}

	public int getCurrentMotionIndex() {
		return motionIndex;
	}

	public long getCurrentPlayTime() {
		if (animator != null) {
			return animator.getCurrentPlayTime();
		}
		return 0;
	}

	public float getInterpolatedTime() {
		return interpolatedTime;
	}

	public Motion getMotion() {
		return motion;
	}

	public int getMotionListCount() {
		return motionList.size();
	}

	public int getState() {
		return state;
	}

	public boolean isRunning() {
		if (animator != null) {
			return animator.isRunning();
		}
		return false;
	}

	public void onAnimationCancel(Animator animation) {
		state = PLAYER_STATE_STOP;

		// Bounds check because setMotionList or clearMotionList may have changed the list while a
		// step was running.
		if (motionIndex != -1 && motionIndex < motionList.size())
			((Motion) motionList.get(motionIndex)).onCancel();

	}

	public void onAnimationEnd(Animator animation) {
		state = PLAYER_STATE_STOP;
		interpolatedTime = 0;

		// Example with three motions: when index 0 ends, index becomes 1 and step 1 is posted.
		// When index 2 ends, the size equals 2 + 1, so the index goes back to -1.
		if (motionIndex != -1) {
			if (motionIndex < motionList.size()) {
				((Motion) motionList.get(motionIndex)).onEnd();
			}

			if (!restarting && motionList.size() > (motionIndex + 1)) {
				motionIndex++;

				Motion stepMotion = (Motion) motionList.get(motionIndex);
				runner.motion = stepMotion;
				View view = stepMotion.getView();
				if (view != null) {
					// Posting runs the next step on the view's thread after this callback returns,
					// rather than restarting the animator inside its own end callback.
					view.post(runner);
					view.postInvalidate();
				}
			} else if (motionList.size() == (motionIndex + 1)) {
				motionIndex = -1;
			}
		}
	}

	public void onAnimationRepeat(Animator animation) {
		state = PLAYER_STATE_PLAY;

		if (motionIndex != -1) {
			((Motion) motionList.get(motionIndex)).onRepeat();
		}
	}

	public void onAnimationStart(Animator animation) {
		state = PLAYER_STATE_PLAY;

		if (motionIndex != -1) {
			((Motion) motionList.get(motionIndex)).onStart();
		}
	}

	public void pause() {

	}

	public void removeMotionListener(Animator.AnimatorListener listener) {
		animator.removeListener(listener);
	}

	public void setInterpolatedTime(float interpolatedTime) {
		this.interpolatedTime = interpolatedTime;
		// Runs on every animator frame; a motion whose view has been collected receives no
		// updates.
		if (motion != null) {

			View view = motion.getView();
			if (view != null) {
				motion.onMakeAMotion(view, interpolatedTime);
				View invalidateView = motion.getViewToInvalidate();

				// With no explicit view to invalidate, the parent is redrawn. A view without a
				// parent is not invalidated at all.
				if (invalidateView == null) {
					invalidateView = ((View) view.getParent());
					if (invalidateView != null) {
						ViewCompat.postInvalidateOnAnimation(invalidateView);
					}
				} else {
					ViewCompat.postInvalidateOnAnimation(invalidateView);
				}
			}
		}
	}

	public void setMotion(Motion motion) {
		// Setting the same motion again changes nothing. A different motion cancels the running
		// animator first, so the cancel callback goes to the old index.
		if (this.motion != motion) {
			cancel();
			this.motion = motion;
		}
	}

	public void setMotionList(ArrayList motionList) {
		// Keeps the caller's list itself, so later addMotion and clearMotionList calls change that
		// same list.
		this.motionList = motionList;
	}

	public void start() {
		// An empty list leaves the player untouched.
		if (motionList.size() > 0) {
			restarting = true;
			cancel();
			restarting = false;
			motionIndex = 0;
			Motion stepMotion = (Motion) motionList.get(motionIndex);
			View view = stepMotion.getView();
			// If the first step's view is gone, nothing starts, yet motionIndex stays 0.
			if (view != null) {
				setMotion(stepMotion);
				startAnimator(view, stepMotion.duration, stepMotion.startDelay, stepMotion.reverse, stepMotion.repeatMode, stepMotion.repeatCount);
			}
		}
	}

	public void startFrom(long startTimeMillis) {
		// start() resets to the first step, so the seek applies only within that step.
		start();
		if (animator != null)
			animator.setCurrentPlayTime(startTimeMillis);
	}

}
