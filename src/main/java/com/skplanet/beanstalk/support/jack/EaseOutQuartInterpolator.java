/*
 * Eases animation progress by returning (input - 1)^5 + 1, so 0 maps to 0, 1 maps to 1 and 0.5
 * maps to 0.96875.
 */
package com.skplanet.beanstalk.support.jack;

import android.view.animation.Interpolator;

final class EaseOutQuartInterpolator implements Interpolator
{
    @Override
    public float getInterpolation(float input)
    {
        float weight = input - 1.0f;
        return weight * (weight * weight * weight * weight) + 1.0f;
    }
}
