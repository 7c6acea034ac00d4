package com.skplanet.beanstalk.support.jack;

import android.view.ViewTreeObserver;

/**
 * Registered by prepareEffect for one pre-draw: removes itself and starts the fade if an effect is
 * pending, so the new drawable fades in from its first frame.
 */
class LayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
    final MotionEffectImageView view;

    LayoutPreDrawListener(MotionEffectImageView effectView)
    {
        view = effectView;
    }

    @Override
    public boolean onPreDraw()
    {
        view.getViewTreeObserver().removeOnPreDrawListener(this);

        if (view.effectPending)
        {
            view.effectPending = false;
            view.startEffect();
        }

        return true;
    }
}
