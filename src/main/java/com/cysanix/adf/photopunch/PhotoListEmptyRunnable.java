/*
 * Ends the load-more refresh when the response had no data, reapplying the list mode so paging
 * stays as the listener set it.
 */
package com.cysanix.adf.photopunch;

class PhotoListEmptyRunnable implements Runnable {
	final PhotoListAppendListener					parentListener;
	
	PhotoListEmptyRunnable(PhotoListAppendListener pla) {
		this.parentListener = pla;
	}

	@Override
	public void run() {
		this.parentListener.galleryActivity.mListView.setMode(this.parentListener.galleryActivity.mListMode);
		this.parentListener.galleryActivity.mListView.onRefreshComplete();
	}

}
