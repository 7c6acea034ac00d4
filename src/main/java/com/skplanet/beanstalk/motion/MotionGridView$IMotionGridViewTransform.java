package com.skplanet.beanstalk.motion;

import android.view.View;

/**
 * Transform interface used to animate grid view and view items during a stage enter / leave motion.<br/>
 * <br/>
 * After of an animation is started through {@link MotionGridView#playEnterMotion(int)} or
 * {@link MotionGridView#playLeaveMotion(int)}, {@link #transformGridView} and {@link #transformItemView}
 * are called in sequence for every frames, until values given to the callback indicates the animation is done.
 * The callback gets called for every view children as well as the grid view itself for a frame. Desired animation
 * should be implemented through these two callbacks.
 */
public interface MotionGridView$IMotionGridViewTransform
{
    /**
     * Called for every frames after animation starts; indicating current transform progress.
     *
     * @param gridView MotionGridView to be transformed.
     * @param refreshOffset The Y-coordinate of the MotionGridView before stage animation.
     * @param maxScrollOffset The Y-coordinate of the MotionGridView after stage animation.
     * @param scrollOffset Current Y-coordinate of the MotionGridView.
     */
    void transformGridView(MotionGridView gridView, int refreshOffset, int maxScrollOffset, int scrollOffset);

    /**
     * Called for per item view for every frames after animation starts; indicating current transform
     * progress.
     *
     * @param gridView MotionGridView contained child itemView
     * @param itemView Child itemView of the MotionGridView.
     * @param refreshOffset The Y-coordinate of the itemView before stage animation.
     * @param maxScrollOffset The Y-coordinate of the itemView after stage animation.
     * @param scrollOffset Current Y-coordinate of the itemView.
     */
    void transformItemView(MotionGridView gridView, View itemView, int refreshOffset, int maxScrollOffset, int scrollOffset);
}
