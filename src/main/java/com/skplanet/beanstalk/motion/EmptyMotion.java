/*
 * Runs for a set duration on a target without changing it, so subclasses can add per-frame work to
 * the timing alone. getInterpolator returns null instead of an interpolator.
 */
package com.skplanet.beanstalk.motion;

import android.animation.TimeInterpolator;
import android.view.View;

import com.skplanet.beanstalk.motion.animation.Motion;

class EmptyMotion extends Motion {
    final MotionPopupWindow popupWindow;

    protected EmptyMotion(MotionPopupWindow popupWindow, View target, long durationMillis) {
        super(target, durationMillis);
        this.popupWindow = popupWindow;
    }

    @Override
    public TimeInterpolator getInterpolator() {
        return null;
    }

    @Override
    public void onMakeAMotion(View target, float phase) {
        // Do not transform.
    }
}
