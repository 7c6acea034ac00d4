/*
 * Reacts to album spinner selections by recording the new index on the gallery activity, showing
 * progress and requesting that album's photos through the activity's refreshListener.
 */
package com.cysanix.adf.photopunch;

import android.view.View;
import android.widget.AdapterView;

import com.cysanix.adf.photopunch.utils.FacebookUtils;

class AlbumSpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
	/**
	 * Used only to reach its galleryActivity, which holds the albums and selectedIndex set by the
	 * album listener.
	 */
	final AlbumListRequestListener					parentListener;
	
	AlbumSpinnerSelectionListener(AlbumListRequestListener arl) {
		this.parentListener = arl;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		// A null album list or a position past its end is ignored, and reselecting the current
		// index starts no request.
		if(null != this.parentListener.galleryActivity.albums && this.parentListener.galleryActivity.albums.size() > pos) {
			if(this.parentListener.galleryActivity.selectedIndex != pos) {
				// changed
				this.parentListener.galleryActivity.selectedIndex = pos;
				this.parentListener.galleryActivity.showProgress(true);
				// retrieve photos from selected album
				FacebookUtils.getInstance().getPhotos(this.parentListener.galleryActivity.refreshListener, 
						this.parentListener.galleryActivity.albums.get(this.parentListener.galleryActivity.selectedIndex).id, null);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// nothing to do
	}

}
