package com.skplanet.beanstalk.motion;

import android.view.View;

/**
 * An enter transform implementation which rotates items around the X axis, from the given angle down to no
 * rotation, as they enter the viewport.
 */
public class MotionGridView$HandsUpEnterTransform implements MotionGridView$IMotionGridViewTransform
{
    private float angle;

    /**
     * Construct a enter transform.
     *
     * @param snappingInAngle Angle in degree of items when they start entering the viewport; usually this
     *                          should be positive.
     */
    public MotionGridView$HandsUpEnterTransform(float snappingInAngle)
    {
        angle = snappingInAngle;
    }

    @Override
    public void transformGridView(MotionGridView view, int refreshOffset, int maxScrollOffset, int scrollOffset)
    {
        // No op.
    }

    @Override
    public void transformItemView(MotionGridView view, View child, int refreshOffset, int maxScrollOffset, int scrollOffset)
    {
        // Progress from start to end. For example, start 1000, end 0 and current 750 give 0.25, so
        // three quarters of the angle.
        float diff = Math.abs((float)(scrollOffset - refreshOffset) / (float) (maxScrollOffset - refreshOffset));
        float degree = (1.0f - diff) * angle;

        // The exact end snaps to no rotation, so float rounding leaves no tilt.
        if (scrollOffset == maxScrollOffset)
        {
            child.setRotationX(0.0f);
        }
        else
        {
            child.setRotationX(degree);
        }
    }
}
