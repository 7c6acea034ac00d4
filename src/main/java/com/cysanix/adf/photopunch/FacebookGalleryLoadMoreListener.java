/*
 * Starts loading the next page of photos when the last list item becomes visible, as long as
 * paging is on and no refresh is running.
 */
package com.cysanix.adf.photopunch;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;

class FacebookGalleryLoadMoreListener implements OnLastItemVisibleListener {
	final FacebookGalleryActivity			galleryActivity;
	
	FacebookGalleryLoadMoreListener(FacebookGalleryActivity fa) {
		this.galleryActivity = fa;
	}

	@Override
	public void onLastItemVisible() {
		// The photo listeners set DISABLED when no next page exists.
		if(galleryActivity.mListMode != PullToRefreshBase.Mode.DISABLED) {
			// The refreshing check keeps repeated last-item events from starting overlapping
			// loads.
			if(!this.galleryActivity.mListView.isRefreshing()) {
				this.galleryActivity.mListView.setRefreshing();
				this.galleryActivity.mListView.setLastUpdatedLabel(DateUtils.formatDateTime(galleryActivity.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
				// load more photo items
				this.galleryActivity.loadPhotos();
			}
		}
	}

}
