/*
 * Confirms the load-failed popup by finishing the segmentation activity reached through the
 * runnable's receiver.
 */
package com.cysanix.adf.photopunch;

import com.cysanix.adf.photopunch.view.PhotoPunchPopup;

class LoadFailedCallback extends PhotoPunchPopup.PopupCallback{
	
	final LoadFailedRunnable runnable;
	
	LoadFailedCallback(LoadFailedRunnable runnable){
		this.runnable = runnable;
	}
	
	@Override
	public void ok() {
		runnable.receiver.activity.finish();
	}
}
