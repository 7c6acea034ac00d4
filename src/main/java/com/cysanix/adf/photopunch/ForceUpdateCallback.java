package com.cysanix.adf.photopunch;

import com.cysanix.adf.photopunch.view.PhotoPunchPopup;

/**
 * Confirms the force-update popup by finishing the segmentation activity the receiver belongs to.
 */
class ForceUpdateCallback extends PhotoPunchPopup.PopupCallback{
	
	final SegmentationReceiver receiver;
	
	ForceUpdateCallback(SegmentationReceiver receiver){
		this.receiver = receiver;
	}
	
	@Override
	public void ok() {
		receiver.activity.finish();
	}
}
