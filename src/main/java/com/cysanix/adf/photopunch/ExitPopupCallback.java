/*
 * Confirms the exit popup of the segmentation screen by closing it and marking its result as
 * cancelled.
 */
package com.cysanix.adf.photopunch;

import android.app.Activity;

import com.cysanix.adf.photopunch.view.PhotoPunchPopup;

class ExitPopupCallback extends PhotoPunchPopup.PopupCallback{
	
	final ImageSegmentationActivity activity;
	
	ExitPopupCallback(ImageSegmentationActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void ok() {
		activity.finish();
		activity.setResult(Activity.RESULT_CANCELED);
	}
}
