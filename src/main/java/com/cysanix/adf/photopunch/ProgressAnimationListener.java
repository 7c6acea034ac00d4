/*
 * Ties MainActivity's progress indicator to an animation's lifetime. On start it sets inProgress
 * and shows progress; on end it clears the flag and hides progress. Repeats change nothing.
 */
package com.cysanix.adf.photopunch;

import android.view.animation.Animation;

class ProgressAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;

    ProgressAnimationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.inProgress = false;
        activity.showProgress(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.inProgress = true;
        activity.showProgress(true);
    }
}
