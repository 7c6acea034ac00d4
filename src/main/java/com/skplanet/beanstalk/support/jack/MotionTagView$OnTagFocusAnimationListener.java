/*
 * Receives focus animation start and stop events for a tag, identified by its index among
 * MotionTagView's tags.
 */
package com.skplanet.beanstalk.support.jack;

public abstract interface MotionTagView$OnTagFocusAnimationListener
{
    public abstract void onTagFocusAnimationStart(int position);

    public abstract void onTagFocusAnimationStop(int position, boolean focusd);
}
