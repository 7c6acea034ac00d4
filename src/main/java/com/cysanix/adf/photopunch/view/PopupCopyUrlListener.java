/*
 * Dismisses the popup on click, then calls copyUrl on the callback if one was given; with null it
 * only dismisses.
 */
package com.cysanix.adf.photopunch.view;

import android.view.View;

final class PopupCopyUrlListener implements View.OnClickListener {
	final PhotoPunchPopup popup;
	final PhotoPunchPopup.PopupCallback callback;

	PopupCopyUrlListener(PhotoPunchPopup popup,PhotoPunchPopup.PopupCallback callback) {
		this.popup = popup;
		this.callback = callback;
	}
	@Override
	public void onClick(View v) {
		popup.dismiss();
		if(callback!=null) callback.copyUrl();
	}
}
