/*
 * Closes the given popup on any click, with no callback involved.
 */
package com.cysanix.adf.photopunch.view;

import android.view.View;

final class PopupDismissListener implements View.OnClickListener {
	final PhotoPunchPopup popup;

	PopupDismissListener(PhotoPunchPopup popup) {
		this.popup = popup;
	}
	@Override
	public void onClick(View v) {
		popup.dismiss();
	}
}
