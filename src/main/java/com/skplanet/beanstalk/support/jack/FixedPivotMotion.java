/*
 * Drives MODE_FIXED_PIVOT and MODE_PIVOT_TO_CENTER by rotating about the pivot, scaling, then
 * translating by the start-to-end point difference, with alpha fixed at 1 so there is no fade. In
 * MODE_PIVOT_TO_CENTER it reports each frame's offset to the progress listener. It calls the
 * completion listener when a run finishes on its own, but not when KenBurnsImageView ends or
 * cancels it.
 */
package com.skplanet.beanstalk.support.jack;

import android.graphics.Matrix;
import android.util.Log;
import android.view.View;

class FixedPivotMotion extends KenBurnsMotion
{
    final KenBurnsImageView view3;
    Matrix rotateMatrix = new Matrix();

    protected FixedPivotMotion(KenBurnsImageView kenBurnsView, View motionView, long duration)
    {
        super(kenBurnsView, motionView, duration);
        view3 = kenBurnsView;
    }

    /**
     * Empty because this motion always draws fully opaque.
     */
    @Override
    void resetAlpha()
    {
        ;
    }

    @Override
    protected void onEnd()
    {
        Log.d("KenBurnsImageView", "onEnd " + view3.ending);

        // ending is set only while the view ends or cancels the player, so only a natural finish
        // reaches the listener.
        if (!view3.ending)
        {
            if (view3.kenBurnsListener != null)
                view3.kenBurnsListener.onMotionCompleted(view3);
        }
    }

    @Override
    public void onMakeAMotion(View target, float weight)
    {
        if (view3.playingBackward)
            weight = 1.0f - weight;

        float s = view3.scale + view3.zoomAmount * weight;
        float tx = (view3.endPoint.x - view3.startPoint.x) * weight;
        float ty = (view3.endPoint.y - view3.startPoint.y) * weight;

        alpha = 1.0f;

        matrix.reset();

        // Rotation is applied before scaling, so the pivot is given in unscaled drawable pixels; a
        // 1000 px wide drawable with pivot 0.5 turns about x = 500.
        if (view3.rotation != 0.0f)
        {
            rotateMatrix.setRotate(view3.rotation * weight, view3.drawableWidth * view3.pivotX, view3.drawableHeight * view3.pivotY);
            matrix.postConcat(rotateMatrix);
        }

        scaleMatrix.setScale(s, s);
        matrix.postConcat(scaleMatrix);

        // Shifting left by the point difference keeps the pivot still on screen while the image
        // grows around it.
        translateMatrix.setTranslate(-tx, -ty);
        matrix.postConcat(translateMatrix);

        if (view3.progressListener != null && view3.mode ==
KenBurnsImageView.MODE_PIVOT_TO_CENTER)
            view3.progressListener.onKenBurnsProgress((view3.endOffset.x - view3.startOffset.x) * weight, (view3.endOffset.y - view3.startOffset.y) * weight);

        view3.setAlpha(alpha);
        view3.setImageMatrix(matrix);
    }

    @Override
    protected void onRepeat()
    {
        view3.playingBackward = !view3.playingBackward;
    }
}
