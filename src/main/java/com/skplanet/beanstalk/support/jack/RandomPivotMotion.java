/*
 * Drives MODE_RANDOM_PIVOT, panning from the center toward the random pivot while zooming, and
 * fading in and out at both ends. On each repeat it has the view recompute its scale, which picks
 * a new random pivot, and it chooses a random direction.
 */
package com.skplanet.beanstalk.support.jack;

import android.view.View;

import java.util.Random;

class RandomPivotMotion extends KenBurnsMotion
{
    final KenBurnsImageView view;

    protected RandomPivotMotion(KenBurnsImageView kenBurnsView, View motionView, long duration)
    {
        super(kenBurnsView, motionView, duration);
        view = kenBurnsView;
    }

    @Override
    public void onMakeAMotion(View target, float weight)
    {
        if (view.playingBackward)
            weight = 1.0f - weight;

        float scale = view.scale + view.zoomAmount * weight;
        // Reversed from the parent: the pan position 0.5 + (pivot - 0.5) * weight goes from the
        // center at weight 0 to the pivot at weight 1.
        float moveX = (view.pivotX - 0.5f) * weight;
        float moveY = (view.pivotY - 0.5f) * weight;

        // Fades in over the first eighth and out over the last; weight 0.9 gives 8 * 0.1 = 0.8.
        if (weight < 0.125f)
        {
            alpha = 8.0f * weight;
        }
        else if (weight < 0.875f)
        {
            alpha = 1.0f;
        }
        else
        {
            alpha = 8.0f * (1.0f - weight);
        }

        matrix.reset();

        float tx = (view.drawableWidth * scale - view.viewWidth) * (0.5f + moveX);
        float ty = (view.drawableHeight * scale - view.viewHeight) * (0.5f + moveY);
        scaleMatrix.setScale(scale, scale);
        matrix.postConcat(scaleMatrix);
        translateMatrix.setTranslate(-tx, -ty);
        matrix.postConcat(translateMatrix);

        view.setAlpha(alpha);
        view.setImageMatrix(matrix);
    }

    @Override
    protected void onRepeat()
    {
        // In this mode updateScale draws a new random pivot and sets alpha to 0 before the next
        // pass; nextInt(2) then picks forward or backward.
        view.updateScale();

        Random ran = new Random();
        int rv = ran.nextInt(2);
        view.playingBackward = (rv == 1 ? true : false);
    }
}
