package com.skplanet.beanstalk.motion.animation;

import android.view.View;

/**
 * Posted to a step's view by MotionPlayer when the previous step ends. It makes the stored motion
 * current and starts the animator with that motion's timing, and skips the step if the view has
 * been collected.
 */
class MotionPlayerRunner implements Runnable {
	public Motion motion;
	final MotionPlayer player;

	MotionPlayerRunner(MotionPlayer player) {
		this.player = player;
	}

	public void run() {
		View view = motion.getView();
		if (view != null) {
			player.setMotion(motion);
			player.startAnimator(view, motion.duration, motion.startDelay, motion.reverse, motion.repeatMode, motion.repeatCount);
		}
	}
}
