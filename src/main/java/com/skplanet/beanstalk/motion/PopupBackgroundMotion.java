package com.skplanet.beanstalk.motion;

import android.animation.TimeInterpolator;
import android.view.View;

import com.skplanet.beanstalk.motion.animation.Motion;

/**
 * Fades the popup background in to three quarters opacity. The target view itself is not
 * transformed.
 */
class PopupBackgroundMotion extends Motion {
    final MotionPopupWindow popupWindow;

    /**
     * Creates a motion without start delay that is not reversed.
     * @param popupWindow
     * @param view
     * @param duration
     * @see PopupBackgroundMotion#PopupBackgroundMotion(MotionPopupWindow, View, int, int, boolean)
     */
    public PopupBackgroundMotion(MotionPopupWindow popupWindow, View view, int duration) {
        this(popupWindow, view, duration, 0, false);
    }

    public PopupBackgroundMotion(MotionPopupWindow popupWindow, View view, int duration, int delay, boolean isReverse) {
        super(view, duration, delay, isReverse);
        this.popupWindow = popupWindow;
    }

    @Override
    public TimeInterpolator getInterpolator() {
        return null;
    }

    @Override
    public void onMakeAMotion(View target, float phase) {
        // Alpha = 0.75f
        // The alpha value should be integer type.
        popupWindow.setBackgroundAlpha((int) (phase * 0.75f * 255.0f));
    }
}
