/*
 * Runs on the UI thread after a load-more response: appends the new photos to the gallery adapter,
 * applies the list mode the listener just computed, ends the refresh and asks the list view for a
 * new layout.
 */
package com.cysanix.adf.photopunch;

import java.util.ArrayList;

class AppendPhotosRunnable implements Runnable {
	final PhotoListAppendListener					parentListener;
	final ArrayList									photos;
	
	AppendPhotosRunnable(PhotoListAppendListener pla, ArrayList p) {
		this.parentListener = pla;
		this.photos = p;
	}

	@Override
	public void run() {
		this.parentListener.galleryActivity.adapter.appendData(photos);
		this.parentListener.galleryActivity.mListView.setMode(this.parentListener.galleryActivity.mListMode);
		this.parentListener.galleryActivity.mListView.onRefreshComplete();
		// update list view, layout
		this.parentListener.galleryActivity.mListView.getRefreshableView().requestLayout();
	}
}
