/*
 * Fades an ImageView in by copying animation progress into its alpha until alpha reaches 1, then
 * holds it at 1 until resetAlpha sets it back to 0; MotionEffectImageView calls resetAlpha before
 * each start.
 */
package com.skplanet.beanstalk.support.jack;

import android.view.View;
import android.widget.ImageView;

import com.skplanet.beanstalk.motion.animation.Motion;

class FadeMotion extends Motion
{
    final MotionEffectImageView effectView;
    float alpha = 0.0f;

    protected FadeMotion(MotionEffectImageView imageView, View target, long duration)
    {
        super(target, duration, 0, false, 2, 0);
        effectView = imageView;
    }

    void resetAlpha()
    {
        alpha = 0.0f;
    }

    @Override
    public void onMakeAMotion(View target, float weight)
    {
        ImageView view = (ImageView)target;

        if (alpha < 1.0)
            alpha = weight;

        view.setAlpha(alpha);
    }
}
