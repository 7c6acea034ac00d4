package com.skplanet.beanstalk.motion.animation;

import android.view.animation.Interpolator;

/**
 * An interpolator where the rate of change starts out quickly and and then decelerates.
 * An optional factor can be provided to affect the ease of interpolation. The default
 * factor is 1.0.
 */
public class DecelerateInterpolator implements Interpolator {

    private float factor = 1.0f;

    public DecelerateInterpolator() {
    }

    /**
     * Constructor
     * 
     * @param factor Degree to which the animation should be eased. Seting factor to 1.0f produces
     *            a y=x^2 parabola. Increasing factor above 1.0f exaggerates the
     *            ease-out effect (i.e., it starts even faster and ends evens slower)
     */
    public DecelerateInterpolator(float factor) {
        this.factor = factor;
    }

    /**
     * Returns 1 - (1 - input)^(2 * factor). With factor 1, input 0.5 gives 0.75. Inputs 0 and 1
     * map to 0 and 1 for any positive factor.
     */
    public float getInterpolation(float input) {
        // With the default factor, the square is computed directly instead of through Math.pow.
        if (factor == 1.0f) {
            return 1.0f - (1.0f - input) * (1.0f - input);
        } else {
            return (float) (1.0f - Math.pow((1.0f - input), 2 * factor));
        }
    }
}
