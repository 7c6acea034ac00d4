package com.skplanet.beanstalk.motion;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.skplanet.beanstalk.motion.animation.Motion;

/**
 * Pops the target up from nothing to full scale, overshooting before it settles. Phase 0 shows it
 * at scale 0 and phase 1 at scale 1; played in reverse it shrinks away.
 */
class PopMotion extends Motion {
    private TimeInterpolator interpolator = new OvershootInterpolator();
    final MotionPopupWindow popupWindow;

    protected PopMotion(MotionPopupWindow popupWindow, View target, long durationMillis) {
        this(popupWindow, target, durationMillis, 0, false);
    }

    protected PopMotion(MotionPopupWindow popupWindow, View target, long durationMillis, long startDelayMillis, boolean isReverse) {
        super(target, durationMillis, startDelayMillis, isReverse);
        this.popupWindow = popupWindow;
    }

    @Override
    public TimeInterpolator getInterpolator() {
        return interpolator;
    }

    @Override
    public void onMakeAMotion(View target, float phase) {
        target.setTranslationX(0.0f);
        target.setTranslationY(0.0f);
        target.setRotationX(0.0f);
        target.setRotationY(0.0f);
        target.setRotation(0.0f);

        target.setScaleX(phase);
        target.setScaleY(phase);

        target.setAlpha(1.0f);
    }
}
