/*
 * Applies the list mode computed by PhotoListRefreshListener and installs the activity's current
 * adapter, which is null after a failed load.
 */
package com.cysanix.adf.photopunch;

class PhotoAdapterUpdateRunnable implements Runnable {
	final PhotoListRefreshListener				parentListener;
	
	PhotoAdapterUpdateRunnable(PhotoListRefreshListener prl) {
		this.parentListener = prl;
	}

	@Override
	public void run() {
		this.parentListener.galleryActivity.mListView.setMode(this.parentListener.galleryActivity.mListMode);
		this.parentListener.galleryActivity.setAdapter(this.parentListener.galleryActivity.adapter);
	}

}
