/*
 * Spins a popup's target through one full turn about its vertical axis. At the same time it scales
 * the popup's shadow view horizontally, when one exists, to follow the flip.
 */
package com.skplanet.beanstalk.motion;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.skplanet.beanstalk.motion.animation.Motion;

class FlipMotion extends Motion {
    private TimeInterpolator interpolator = new DecelerateInterpolator();
    final MotionPopupWindow popupWindow;

    protected FlipMotion(MotionPopupWindow popupWindow, View target, long durationMillis) {
        super(target, durationMillis);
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
        target.setRotationX(0);
        // 360 times phase turns the view from 0 to 360 degrees, so it ends facing the same way it
        // started.
        target.setRotationY(360 * phase);
        target.setRotation(0.0f);

        target.setScaleX(1.0f);
        target.setScaleY(1.0f);

        target.setAlpha(1.0f);

        View shadowView = popupWindow.getShadowView();
        if(shadowView != null) {
            // The shadow's horizontal scale traces a V: phase 0 gives 1, phase 0.5 gives 0 and
            // phase 1 gives 1 again. For example, phase 0.25 makes scale 0.5, and 1 - 0.5 sets
            // 0.5.
            float scale = 2.0f * phase;
            if(scale > 1.0f) {
                shadowView.setScaleX(scale - 1.0f);
            } else {
                shadowView.setScaleX(-scale + 1.0f);
            }
        }
    }
}
