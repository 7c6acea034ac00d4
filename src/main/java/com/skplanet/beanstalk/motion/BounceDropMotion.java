/*
 * Drops a popup's target view into place from above with a bouncing ease, while fading in the
 * popup's shadow view when there is one. On each frame the rotation, scale, alpha and horizontal
 * offset are reset to rest, so only the vertical offset and the shadow's alpha depend on phase.
 */
package com.skplanet.beanstalk.motion;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.BounceInterpolator;

import com.skplanet.beanstalk.motion.animation.Motion;

class BounceDropMotion extends Motion {
    private TimeInterpolator interpolator = new BounceInterpolator();
    final MotionPopupWindow popupWindow;

    /**
     * Creates a motion without target and with zero duration.
     * @param popupWindow
     * @see BounceDropMotion#BounceDropMotion(MotionPopupWindow, View, long)
     */
    protected BounceDropMotion(MotionPopupWindow popupWindow) {
        this(popupWindow, null, 0);
    }

    protected BounceDropMotion(MotionPopupWindow popupWindow, View target, long durationMillis) {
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
        // At phase 0 the offset is minus half the root view height plus the target height. A
        // 1000-pixel root and a 200-pixel target give -600, which shrinks to 0 at phase 1.
        target.setTranslationY(-0.5f * (1.0f - phase) * (popupWindow.getRootView().getMeasuredHeight() + target.getMeasuredHeight()));
        target.setRotationX(0.0f);
        target.setRotationY(0.0f);
        target.setRotation(0.0f);

        target.setScaleX(1.0f);
        target.setScaleY(1.0f);

        target.setAlpha(1.0f);

        View shadowView = popupWindow.getShadowView();
        if(shadowView != null)
            shadowView.setAlpha(phase);
    }
}
