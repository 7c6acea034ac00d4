/*
 * Closes the Facebook gallery when the attached view is clicked by finishing its activity; no
 * result is set here.
 */
package com.cysanix.adf.photopunch;

import android.view.View;

class FacebookGalleryCloseListener implements View.OnClickListener {
	final FacebookGalleryActivity		galleryActivity;
	
	FacebookGalleryCloseListener(FacebookGalleryActivity fa) {
		this.galleryActivity = fa;
	}

	@Override
	public void onClick(View v) {
		this.galleryActivity.finish();
	}

}
