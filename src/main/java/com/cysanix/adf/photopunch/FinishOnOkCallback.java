/*
 * Popup callback that closes the composition activity when the user confirms with OK.
 */
package com.cysanix.adf.photopunch;

import com.cysanix.adf.photopunch.view.PhotoPunchPopup.PopupCallback;

class FinishOnOkCallback extends PopupCallback {
	final ImageCompositionActivity activity;
	
	FinishOnOkCallback(ImageCompositionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void ok() {
		activity.finish();
	}
}
