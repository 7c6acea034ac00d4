/*
 * When an animation on the composition activity ends, removes every child of the content layout
 * inside boardFrame; start and repeat events do nothing.
 */
package com.cysanix.adf.photopunch;

import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.cysanix.adf.photopunch.R;

class CompositionAnimationListener implements Animation.AnimationListener {
	final ImageCompositionActivity activity;
	
	CompositionAnimationListener(ImageCompositionActivity a) {
		this.activity = a;
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		LinearLayout contentLayout = (LinearLayout)this.activity.boardFrame.findViewById(R.id.content);
		contentLayout.removeAllViews();
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationStart(Animation arg0) {
	}

}
