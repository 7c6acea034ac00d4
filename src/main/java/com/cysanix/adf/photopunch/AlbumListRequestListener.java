/*
 * Parses an album list response into AlbumList, stores its entries on FacebookGalleryActivity and
 * then takes one of three paths. An empty list clears the spinner and shows the no-result view. A
 * missing data field clears the spinner and passes the JSON to FacebookUtils.handleFacebookError.
 * Otherwise the spinner is filled and the first album's photos are requested through the
 * activity's refreshListener. Parse failures and every error callback only hide the progress
 * indicator.
 */
package com.cysanix.adf.photopunch;

import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.FacebookError;
import com.cysanix.adf.photopunch.adapter.FacebookGallerySpinnerAdapter;
import com.cysanix.adf.photopunch.utils.FacebookUtils;
import com.cysanix.adf.photopunch.utils.sns.facebook.AlbumList;
import com.cysanix.adf.photopunch.utils.sns.facebook.Data;
import com.cysanix.adf.utils.LogU;
import com.cysanix.adf.utils.jsonparser.JSONParser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import com.cysanix.adf.photopunch.R;

import org.json.JSONObject;

class AlbumListRequestListener implements RequestListener {
	/**
	 * Activity whose albums, spinner, selectedIndex and progress view are updated here;
	 * AlbumSpinnerSelectionListener reaches the same activity through this field.
	 */
	final FacebookGalleryActivity				galleryActivity;
	
	AlbumListRequestListener(FacebookGalleryActivity fa) {
		this.galleryActivity = fa;
	}

	@Override
	public void onComplete(String response, Object state) {
		LogU.d(FacebookGalleryActivity.tag, response);

		try {
			AlbumList albumsList = new AlbumList();
			JSONObject jsonResult = new JSONObject(response);
			JSONParser.parseElement(albumsList, jsonResult);
			
			// Stored before the checks, so it is null when the response has no data field; the
			// spinner listener bounds its positions against this list.
			this.galleryActivity.albums = albumsList.data;
			
			if(null == albumsList || null == albumsList.data || albumsList.data.size() == 0) {
				// no album
				if(null != albumsList.data) {
					// just got zero size
					this.galleryActivity.albumSpinner.setAdapter(null);
					this.galleryActivity.showNoResult(true);
					this.galleryActivity.showProgress(false);
				} else {
					// there is no data field, so just login error
					this.galleryActivity.albumSpinner.setAdapter(null);
					this.galleryActivity.showProgress(false);
					// A missing data field is treated as a failed request, and the JSON goes to
					// the shared error handler with the login-needed message.
					FacebookUtils.handleFacebookError(this.galleryActivity, jsonResult, true, R.string.loginneed);
				}
			} else {
				// have some albums, so get photo list using first album
				Data[] items = new Data[albumsList .data.size()];
				// The array is sized to the album count, so toArray fills it in place for the
				// spinner adapter.
				this.galleryActivity.albums.toArray(items);

				FacebookGallerySpinnerAdapter adapter = new FacebookGallerySpinnerAdapter(this.galleryActivity, R.layout.samplegallery_spinner_item, items);
				adapter .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				this.galleryActivity.albumSpinner.setAdapter(adapter );
				// The listener is attached after the adapter, and selectedIndex is set to 0 before
				// the first fetch. A later selection callback for position 0 is therefore not seen
				// as a change and does not request the first album again.
				this.galleryActivity.albumSpinner.setOnItemSelectedListener(new AlbumSpinnerSelectionListener(this));
				// initial state
				this.galleryActivity.selectedIndex = 0;
				// retrieve photo list from first album
				FacebookUtils.getInstance().getPhotos(this.galleryActivity.refreshListener, this.galleryActivity.albums.get(this.galleryActivity.selectedIndex).id, null);
			}

		} catch (Exception e) {
			e.printStackTrace();
			this.galleryActivity.showProgress(false);
		}
		
	}

	@Override
	public void onFacebookError(FacebookError e, Object state) {
		this.galleryActivity.showProgress(false);
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException e, Object state) {
		this.galleryActivity.showProgress(false);
	}

	@Override
	public void onIOException(IOException e, Object state) {
		this.galleryActivity.showProgress(false);
	}

	@Override
	public void onMalformedURLException(MalformedURLException e, Object state) {
		this.galleryActivity.showProgress(false);
	}

}
