/*
 * Pops a target in by growing it and fading it in with an OvershootInterpolator ease. Translation
 * and rotation are reset on each frame, so only scale and alpha vary.
 */
package com.skplanet.beanstalk.motion;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.skplanet.beanstalk.motion.animation.Motion;

class OvershootZoomMotion extends Motion {
    private TimeInterpolator interpolator = new OvershootInterpolator();
    final MotionPopupWindow popupWindow;

    protected OvershootZoomMotion(MotionPopupWindow popupWindow, View target, long durationMillis) {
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
        target.setRotationX(0.0f);
        target.setRotationY(0.0f);
        target.setRotation(0.0f);

        // Scale runs from 0.75 at phase 0 to 1.0 at phase 1; phase 0.4 gives 0.85.
        target.setScaleX(0.75f + 0.25f * phase);
        target.setScaleY(0.75f + 0.25f * phase);

        target.setAlpha(phase);
    }
}
