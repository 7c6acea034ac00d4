package com.skplanet.beanstalk.support.jack;

/**
 *	Listener for KenBurns progress which occurs only when View used MODE_PIVOT_TO_CENTER.
 *
 */
public interface KenBurnsImageView$OnKenBurnsProgressListener
{
    /**
    *	Called on every frame of the kenburns animation.
    *
    *	@param	offsetX	offset of x which normaly goes plus.
    *	@param	offsetY	offset of y which normaly goes plus.
    */
    public abstract void onKenBurnsProgress(float offsetX, float offsetY);
}
