/*
 * Forwards each completed image response to the ADFImageSwitcher that issued the request, which
 * decides whether it is still current.
 */
package com.cysanix.adf.widget;

import com.cysanix.adf.photopunch.fbimage.ImageRequest;
import com.cysanix.adf.photopunch.fbimage.ImageResponse;

class ImageSwitcherCallback implements ImageRequest.Callback {
	final ADFImageSwitcher switcher;
	
	ImageSwitcherCallback(ADFImageSwitcher switcher) {
		this.switcher = switcher;
	}

	@Override
	public void onCompleted(ImageResponse response) {
		switcher.processResponse(response);
	}
}
