/*
 * Drives MODE_DEFAULT. Each frame it scales the image up from the base scale by zoomAmount times
 * weight and pans from the pivot toward the center, fading in over the first eighth. The matrices
 * and alpha are shared with its subclasses, and all geometry comes from the KenBurnsImageView
 * fields set by updateScale.
 */
package com.skplanet.beanstalk.support.jack;

import android.graphics.Matrix;
import android.view.View;

import com.skplanet.beanstalk.motion.animation.Motion;

class KenBurnsMotion extends Motion
{
    final KenBurnsImageView view2;

    Matrix matrix = new Matrix();
    Matrix translateMatrix = new Matrix();
    Matrix scaleMatrix = new Matrix();

    float alpha = 0.0f;

    protected KenBurnsMotion(KenBurnsImageView imageView, View target, long duration)
    {
        // Passes -1 as the last argument when the view repeats and 0 when it does not, so the
        // repeat setting is fixed at construction.
        super(target, duration, 0, false, 1, imageView.repeat ? -1 : 0);
        view2 = imageView;
    }

    void resetAlpha()
    {
        this.alpha = 0.0f;
    }

    @Override
    public void onMakeAMotion(View target, float weight)
    {
        if (view2.playingBackward)
            weight = 1.0f - weight;

        float scale = view2.scale + view2.zoomAmount * weight;
        // The pan position pivot + (0.5 - pivot) * weight moves from the pivot at weight 0 to 0.5
        // at weight 1.
        float moveX = (0.5f - view2.pivotX) * weight;
        float moveY = (0.5f - view2.pivotY) * weight;

        // Alpha follows 8 * weight until it reaches 1 (weight 0.0625 gives 0.5), and is then held
        // at 1 until resetAlpha.
        if (alpha < 1.0f)
        {
            alpha = weight * 8.0f;
        }
        else
        {
            alpha = 1.0f;
        }

        matrix.reset();

        // The offset is the scaled image's overflow times the pan position; a 1000 px drawable at
        // scale 2.56 in a 1080 px view overflows by 1480, so pivot 0.2 starts at 296.
        float offsetX = (view2.drawableWidth * scale - view2.viewWidth) * (view2.pivotX + moveX);
        float offsetY = (view2.drawableHeight * scale - view2.viewHeight) * (view2.pivotY + moveY);
        scaleMatrix.setScale(scale, scale);
        matrix.postConcat(scaleMatrix);
        translateMatrix.setTranslate(-offsetX, -offsetY);
        matrix.postConcat(translateMatrix);

        view2.setAlpha(alpha);
        view2.setImageMatrix(matrix);
    }

    @Override
    protected void onRepeat()
    {
        // Flipping the direction on each repeat makes a repeating run zoom in and out alternately.
        view2.playingBackward = !view2.playingBackward;
    }
}
