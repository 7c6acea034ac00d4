/*
 * Forwards a finished image-download broadcast to the crop screen. Only broadcasts whose request
 * code marks them as meant for cropping reach the activity, which then loads the downloaded file.
 */
package com.cysanix.adf.photopunch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cysanix.adf.photopunch.utils.PhotoPunchConstants;

class CropImageReceiver extends BroadcastReceiver{
	
	final ImageCropActivity activity;
	
	CropImageReceiver(ImageCropActivity activity){
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("com.cysanix.adf.photopunch.imagedownload.finished".equals(action)){
			// A missing request-code extra reads as 0. Any exception from the load is caught and
			// dropped, so it never reaches the broadcast dispatcher.
			int requestCode = intent.getIntExtra("com.cysanix.adf.photopunch.scanner.requestcode", 0);
			if(requestCode == PhotoPunchConstants.IMAGEDOWNLOAD_REQUESTCODE_IMAGECROP) {
				String imgUrl = intent.getStringExtra("com.cysanix.adf.photopunch.scanner.path");
				
				try {
					activity.loadImageFromLocalFileSystem(imgUrl);
				} catch (Exception e){
				}
			}
		}
	}
}
