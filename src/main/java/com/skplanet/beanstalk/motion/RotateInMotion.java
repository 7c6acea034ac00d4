/*
 * Rolls a target in from the left of its parent, turning it one full clockwise revolution as it
 * slides to rest. Alpha and scale stay at 1.
 */
package com.skplanet.beanstalk.motion;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.skplanet.beanstalk.motion.animation.Motion;

class RotateInMotion extends Motion {
    final MotionPopupWindow popupWindow;

    protected RotateInMotion(MotionPopupWindow popupWindow, View target, long durationMillis) {
        this(popupWindow, target, durationMillis, 0, false);
    }

    protected RotateInMotion(MotionPopupWindow popupWindow, View target, long durationMillis, long startDelayMillis, boolean isReverse) {
        super(target, durationMillis, startDelayMillis, isReverse);
        this.popupWindow = popupWindow;
    }

    @Override
    public TimeInterpolator getInterpolator() {
        return new DecelerateInterpolator();
    }

    @Override
    public void onMakeAMotion(View target, float phase) {
        target.setRotation(360.0f * phase);
        // The offset is half the parent's measured width times (phase minus 1). A 400-wide parent
        // gives -200 at phase 0 and 0 at phase 1. The cast requires the parent to be a View.
        target.setTranslationX((((View)target.getParent()).getMeasuredWidth() >> 1) * (phase - 1.0f));
        target.setTranslationY(0.0f);
        target.setAlpha(1.0f);
        target.setScaleX(1.0f);
        target.setScaleY(1.0f);
    }
}
