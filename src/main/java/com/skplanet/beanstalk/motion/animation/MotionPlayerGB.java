/*
 * Same sequencing player as MotionPlayer, built on the NineOldAndroids animator for older API
 * levels, and it takes each step's interpolator from getInterpolatorGB. One animator animates
 * "interpolatedTime" up to 1, and each frame goes through setInterpolatedTime to the current
 * motion. onAnimationEnd moves to the next step by posting the runner to that motion's view.
 * Unlike MotionPlayer it has no restarting flag: onAnimationCancel resets the index to -1, so a
 * cancel never leads on to a next step.
 */
package com.skplanet.beanstalk.motion.animation;

import android.support.v4.view.ViewCompat;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

public class MotionPlayerGB implements Animator.AnimatorListener, IMotionPlayer {

	public static final int PLAYER_STATE_STOP = 1;
	public static final int PLAYER_STATE_PLAY = 2;
	public static final int PLAYER_STATE_PAUSE = 3;

	private ObjectAnimator animator = null;
	private int state = PLAYER_STATE_STOP;
	private Motion motion;
	private float interpolatedTime;
	private int motionIndex = -1;
	private ArrayList motionList = new ArrayList();

	MotionPlayerGBRunner runner = new MotionPlayerGBRunner(this);

	public MotionPlayerGB() {
		animator = ObjectAnimator.ofFloat(this, "interpolatedTime", 0.0f);
		animator.addListener(this);
	}

	/**
	 * Method description 애니메이션을 설정하고 시작한다.
	 * 
	 * @param duration long
	 * @return void
	 */
	final void startAnimator(View view, long duration, long startDelay, boolean reverse, int repeatMode, int repeatCount) {
		// Uses the current motion field, so setMotion must run before this call; a null motion
		// fails on the interpolator line.
		ObjectAnimator objectAni = animator;
		objectAni.setDuration(duration);
		// A single end value makes the start value come from getInterpolatedTime, which
		// onAnimationEnd resets to 0.
		objectAni.setFloatValues(1.0f);
		objectAni.setStartDelay(startDelay);
		objectAni.setInterpolator(motion.getInterpolatorGB());

		objectAni.setRepeatCount(repeatCount);
		objectAni.setRepeatMode(repeatMode);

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

		if (motionIndex != -1 && motionIndex < motionList.size())
			((Motion) motionList.get(motionIndex)).onCancel();
		// With the index at -1, any end callback that follows neither calls onEnd nor moves to the
		// next step. This is why start() can cancel without extra guarding.
		motionIndex = -1;

	}

	public void onAnimationEnd(Animator animation) {
		state = PLAYER_STATE_STOP;
		interpolatedTime = 0;

		if (motionIndex != -1) {
			if (motionIndex < motionList.size()) {
				((Motion) motionList.get(motionIndex)).onEnd();
			}

			// Example with two motions: when index 0 ends, the size 2 is greater than 1, so step 1
			// is posted. When step 1 ends, the size equals 1 + 1 and the index goes back to -1.
			if (motionList.size() > (motionIndex + 1)) {
				motionIndex++;

				Motion stepMotion = (Motion) motionList.get(motionIndex);
				runner.motion = stepMotion;
				View view = stepMotion.getView();
				if (view != null) {
					// Starting the next step by posting keeps it out of the animator's own end
					// callback.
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
		if (motion != null) {

			View view = motion.getView();
			if (view != null) {
				motion.onMakeAMotion(view, interpolatedTime);
				View invalidateView = motion.getViewToInvalidate();

				// Falls back to redrawing the parent. A view without a parent and without an
				// explicit view to invalidate triggers no redraw.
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
		// A different motion cancels the running animator first; through onAnimationCancel this
		// also resets motionIndex to -1.
		if (this.motion != motion) {
			cancel();
			this.motion = motion;
		}
	}

	public void setMotionList(ArrayList motionList) {
		// Keeps the caller's list itself; the player makes no copy.
		this.motionList = motionList;
	}

	public void start() {
		if (motionList.size() > 0) {
			// The cancel resets motionIndex to -1 through onAnimationCancel, and the next line
			// sets it to 0.
			cancel();
			motionIndex = 0;
			Motion stepMotion = (Motion) motionList.get(motionIndex);
			View view = stepMotion.getView();
			if (view != null) {
				setMotion(stepMotion);
				startAnimator(view, stepMotion.duration, stepMotion.startDelay, stepMotion.reverse, stepMotion.repeatMode, stepMotion.repeatCount);
			}
		}
	}

	public void startFrom(long startTimeMillis) {
		// Seeks only within the first step, since start() always begins at index 0.
		start();
		if (animator != null)
			animator.setCurrentPlayTime(startTimeMillis);
	}

}
