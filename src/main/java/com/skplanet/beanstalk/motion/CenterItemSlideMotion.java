package com.skplanet.beanstalk.motion;

import android.view.View;

import com.skplanet.beanstalk.motion.animation.Motion;

/**
 * Item view motion of MotionRouletteView: slides the center item out of the wheel, away from its
 * center, by half an item width. Played in reverse it slides back in.
 */
class CenterItemSlideMotion extends Motion {
	final MotionRouletteView rouletteView;

	CenterItemSlideMotion(MotionRouletteView rouletteView, View target, long duration) {
		super(target, duration);
		this.rouletteView = rouletteView;
	}

	@Override
	public void onMakeAMotion(View target, float phase) {
		target.setTranslationX(-phase * (rouletteView.ITEM_WIDTH >> 1));
	}
}
