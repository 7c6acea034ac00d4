/*
 * Grows a target from three quarters size to full size while fading it in with an accelerating
 * ease. The start delay and reverse flag are passed to the Motion base. Translation and rotation
 * are cleared on each frame.
 */
package com.skplanet.beanstalk.motion;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.skplanet.beanstalk.motion.animation.Motion;

class ZoomInMotion extends Motion {
    final MotionPopupWindow popupWindow;

    public ZoomInMotion(MotionPopupWindow popupWindow, View view, int duration, int delay, boolean isReverse) {
        super(view, duration, delay, isReverse);
        this.popupWindow = popupWindow;
    }

    @Override
    public TimeInterpolator getInterpolator() {
        return new AccelerateInterpolator();
    }

    @Override
    public void onMakeAMotion(View target, float phase) {
        target.setTranslationX(0.0f);
        target.setTranslationY(0.0f);
        target.setRotationX(0.0f);
        target.setRotationY(0.0f);
        target.setRotation(0.0f);

        // Phase 0 gives scale 0.75 and alpha 0; phase 0.5 gives scale 0.875 and alpha 0.5.
        target.setScaleX(0.75f + 0.25f * phase);
        target.setScaleY(0.75f + 0.25f * phase);

        target.setAlpha(phase);
    }
}
