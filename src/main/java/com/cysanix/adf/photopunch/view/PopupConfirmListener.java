/*
 * Dismisses the popup on click, then calls ok on the callback if one was given; a null callback
 * only dismisses.
 */
package com.cysanix.adf.photopunch.view;

import android.view.View;

final class PopupConfirmListener implements View.OnClickListener {
	final PhotoPunchPopup popup;
	final PhotoPunchPopup.PopupCallback callback;

	PopupConfirmListener(PhotoPunchPopup popup,PhotoPunchPopup.PopupCallback callback) {
		this.popup = popup;
		this.callback = callback;
	}
	@Override
	public void onClick(View v) {
		popup.dismiss();
		if(callback!=null) callback.ok();
	}
}
