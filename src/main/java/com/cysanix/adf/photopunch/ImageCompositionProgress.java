/*
 * Maps the show flag onto the activity's effectProgress view.
 */
package com.cysanix.adf.photopunch;

import android.view.View;

import com.cysanix.adf.widget.ADFProgressInterface;

class ImageCompositionProgress implements ADFProgressInterface {
	final ImageCompositionActivity activity;
	
	ImageCompositionProgress(ImageCompositionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void showProgress(boolean show) {
		// GONE, not INVISIBLE, so the hidden indicator takes no layout space.
		if(show)
			activity.effectProgress.setVisibility(View.VISIBLE);
		else
			activity.effectProgress.setVisibility(View.GONE);
	}

	@Override
	public void showProgressMore(boolean showSaving) {
		// The saving variant has no effect on this screen.
		return;
	}
}
