/*
 * Shows or hides the gallery's progress bar on the UI thread; hiding uses GONE, so the bar gives
 * up its layout space.
 */
package com.cysanix.adf.photopunch;

import android.view.View;

class ProgressVisibilityRunnable implements Runnable {
	final FacebookGalleryActivity			galleryActivity;
	final boolean							visible;
	
	ProgressVisibilityRunnable(FacebookGalleryActivity fa, boolean v) {
		this.galleryActivity = fa;
		this.visible = v;
	}

	@Override
	public void run() {
		if(this.visible)
			this.galleryActivity.mProgressBar.setVisibility(View.VISIBLE);
		else
			this.galleryActivity.mProgressBar.setVisibility(View.GONE);
	}
}
