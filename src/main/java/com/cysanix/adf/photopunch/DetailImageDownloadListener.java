/*
 * Runs when the detail image finishes downloading and clears the separate loading placeholder. The
 * step is skipped when that view is null.
 */
package com.cysanix.adf.photopunch;

import com.cysanix.adf.widget.ADFImageView.OnDownloadCompleteListener;

class DetailImageDownloadListener implements OnDownloadCompleteListener {
	
	final DetailActivity activity;
	
	DetailImageDownloadListener(final DetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDownloadComplete() {
		// reset loading image
		if(activity.contentLoadImage != null) {
			activity.contentLoadImage.setImageDrawable(null);
		}
	}
}
