/*
 * Fades a target out while enlarging it. The optional start delay and reverse flag are passed to
 * the Motion base constructor. On each frame translation and rotation are cleared, so only alpha
 * and scale follow phase.
 */
package com.skplanet.beanstalk.motion;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.skplanet.beanstalk.motion.animation.Motion;

class FadeZoomMotion extends Motion {
    final MotionPopupWindow popupWindow;

    /**
     * Creates a motion without start delay that is not reversed.
     * @param popupWindow
     * @param target
     * @param durationMillis
     * @see FadeZoomMotion#FadeZoomMotion(MotionPopupWindow, View, long, long, boolean)
     */
    protected FadeZoomMotion(MotionPopupWindow popupWindow, View target, long durationMillis) {
        this(popupWindow, target, durationMillis, 0, false);
    }

    protected FadeZoomMotion(MotionPopupWindow popupWindow, View target, long durationMillis, long startDelayMillis, boolean isReverse) {
        super(target, durationMillis, startDelayMillis, isReverse);
        this.popupWindow = popupWindow;
    }

    @Override
    public TimeInterpolator getInterpolator() {
        // A new DecelerateInterpolator is built on each call instead of being kept in a field.
        return new DecelerateInterpolator();
    }

    @Override
    public void onMakeAMotion(View target, float phase) {
        target.setAlpha(1.0f - phase);
        target.setTranslationX(0.0f);
        target.setTranslationY(0.0f);
        target.setRotationX(0.0f);
        target.setRotationY(0.0f);
        target.setRotation(0.0f);

        // Scale grows linearly by up to a quarter: phase 0 gives 1.0, 0.5 gives 1.125 and 1 gives
        // 1.25. Over the same range alpha falls from 1 to 0.
        target.setScaleX(1.0f + 0.25f * phase);
        target.setScaleY(1.0f + 0.25f * phase);
    }
}
