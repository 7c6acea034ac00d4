/*
 * Popup callback for board deletion. On OK it asks DetailActivity to delete the current board,
 * then runs the base class's own OK handling.
 */
package com.cysanix.adf.photopunch;

import com.cysanix.adf.photopunch.view.PhotoPunchPopup.PopupCallback;

class DetailDeleteCallback extends PopupCallback {
	final DetailClickListener clickListener;
	
	DetailDeleteCallback(final DetailClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	@Override
	public void ok() {
		DetailActivity.requestBoardDelete(clickListener.activity, clickListener.activity.boardId);
		super.ok();
	}
}
