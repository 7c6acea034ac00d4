/*
 * Shows or hides the gallery's no-result view on the UI thread; hiding uses GONE, so the view also
 * gives up its layout space.
 */
package com.cysanix.adf.photopunch;

import android.view.View;

class NoResultVisibilityRunnable implements Runnable {
	final FacebookGalleryActivity			galleryActivity;
	final boolean							visible;
	
	NoResultVisibilityRunnable(FacebookGalleryActivity fa, boolean v) {
		this.galleryActivity = fa;
		this.visible = v;
	}

	@Override
	public void run() {
		if(this.visible)
			this.galleryActivity.mNoResult.setVisibility(View.VISIBLE);
		else
			this.galleryActivity.mNoResult.setVisibility(View.GONE);
	}
}
