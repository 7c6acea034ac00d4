/*
 * Shows an OK popup reporting a failed image load. It is posted to a view so it runs on the UI
 * thread, and confirming it finishes the activity.
 */
package com.cysanix.adf.photopunch;

import com.cysanix.adf.photopunch.view.PhotoPunchPopup;

import com.cysanix.adf.photopunch.R;

class LoadFailedRunnable implements Runnable{
	
	final SegmentationReceiver receiver;
	
	LoadFailedRunnable(SegmentationReceiver receiver){
		this.receiver = receiver;
	}
	
	@Override
	public void run() {
		PhotoPunchPopup popup = PhotoPunchPopup.createOKPopup(R.string.load_title, R.array.load_msg_array, new LoadFailedCallback(this));
		popup.show(receiver.activity);
	}
}
