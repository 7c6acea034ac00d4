/*
 * Passes each completed image response back to its ADFImageView, whose processResponse drops stale
 * ones.
 */
package com.cysanix.adf.widget;

import com.cysanix.adf.photopunch.fbimage.ImageRequest;
import com.cysanix.adf.photopunch.fbimage.ImageResponse;

class ImageViewCallback implements ImageRequest.Callback {
	final ADFImageView view;
	
	ImageViewCallback(ADFImageView view) {
		this.view = view;
	}

	@Override
	public void onCompleted(ImageResponse response) {
		view.processResponse(response);
	}
}
