/*
 * Popup callback that flips the board's visibility on OK. publicType 0 sends a PRIVATE change
 * request and any other value sends PUBLIC; the base OK handling runs afterwards.
 */
package com.cysanix.adf.photopunch;

import com.cysanix.adf.photopunch.view.PhotoPunchPopup.PopupCallback;

class DetailLockCallback extends PopupCallback {

	final DetailClickListener clickListener;
	
	DetailLockCallback(final DetailClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	@Override
	public void ok() {
		if (clickListener.activity.publicType == 0) {
			// go to private
			DetailActivity.requestPublicTypeChange(clickListener.activity, clickListener.activity.boardId, "PRIVATE");
		} else {
			// go to public
			DetailActivity.requestPublicTypeChange(clickListener.activity, clickListener.activity.boardId, "PUBLIC");
		}
		super.ok();
	}

}
