package com.skplanet.beanstalk.support.jack;

/**
 *    Listener for Motion done which occurs only when repeat value is false.
 *
 */
public abstract interface KenBurnsImageView$KenBurnsListener
{
    /**
    *    Called when Motion has done.
    */
    public abstract void onMotionCompleted(KenBurnsImageView target);
}
