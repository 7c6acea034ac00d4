package com.skplanet.beanstalk.motion;

import android.view.View;

/**
 * A leave transform implementation which rotates items around the X axis, from no rotation up to the given angle,
 * as they leave the viewport.
 */
public class MotionGridView$HandsDownLeaveTransform implements MotionGridView$IMotionGridViewTransform
{
    private float angle;

    /**
     * Construct a leave transform.
     *
     * @param snappingOutAngle Angle in degree of items when they are leaved out of viewport; usually this
     *                          should be positive.
     */
    public MotionGridView$HandsDownLeaveTransform(float snappingOutAngle)
    {
        angle = snappingOutAngle;
    }

    @Override
    public void transformGridView(MotionGridView view, int refreshOffset, int maxScrollOffset, int scrollOffset)
    {
        // No op.
    }

    @Override
    public void transformItemView(MotionGridView view, View child, int refreshOffset, int maxScrollOffset, int scrollOffset)
    {
        // Progress from start to end. For example, start 0, end 1000 and current 250 give 0.25, so
        // a quarter of the angle.
        float diff = Math.abs((float)(scrollOffset - refreshOffset) / (float) (maxScrollOffset - refreshOffset));
        float degree = diff * angle;

        // The exact end snaps to the full angle, so float rounding leaves no residue.
        if (scrollOffset == maxScrollOffset)
        {
            child.setRotationX(angle);
        }
        else
        {
            child.setRotationX(degree);
        }
    }
}
