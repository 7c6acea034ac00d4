/*
 * Asks the list to refresh once scrolling stops with its last item in view; onScroll does nothing.
 */
package com.cysanix.adf.photopunch.view;

import android.widget.AbsListView;

class PhotoPunchScrollListener implements AbsListView.OnScrollListener {

	final PhotoPunchListView listView;
	
	PhotoPunchScrollListener(PhotoPunchListView listView) {
		this.listView = listView;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == SCROLL_STATE_IDLE){
			int pos = listView.getLastVisiblePosition();
			int count = listView.getCount();
			// Example: with 20 items and last visible position 19, 20 >= 20 triggers the refresh.
			if(pos + 1 >= count){
				listView.notifyRefresh();
			}
			
		}
	}
}
