package com.cysanix.adf.photopunch;

/**
 * Ends a load-more refresh after a parse or network failure, applying whatever mode was last set.
 */
class PhotoListErrorRunnable implements Runnable {
	final PhotoListAppendListener					parentListener;
	
	PhotoListErrorRunnable(PhotoListAppendListener pla) {
		this.parentListener = pla;
	}

	@Override
	public void run() {
		this.parentListener.galleryActivity.mListView.setMode(this.parentListener.galleryActivity.mListMode);
		this.parentListener.galleryActivity.mListView.onRefreshComplete();
	}

}
