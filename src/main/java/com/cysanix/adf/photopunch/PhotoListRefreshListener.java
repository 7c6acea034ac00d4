/*
 * Handles the first page of photos for the selected album. It hides the no-result view, parses the
 * JSON into PhotoList and sets the list mode and paging token from the next link. It then builds a
 * new FacebookGalleryAdapter on the activity, which PhotoAdapterUpdateRunnable installs on the UI
 * thread. A missing data field or a parse failure leaves the adapter null. Progress is hidden at
 * the end of every completed response, and the error callbacks only hide progress.
 */
package com.cysanix.adf.photopunch;

import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.FacebookError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.cysanix.adf.photopunch.adapter.FacebookGalleryAdapter;
import com.cysanix.adf.photopunch.utils.FacebookUtils;
import com.cysanix.adf.photopunch.utils.sns.facebook.Data;
import com.cysanix.adf.photopunch.utils.sns.facebook.PhotoList;
import com.cysanix.adf.utils.LogU;
import com.cysanix.adf.utils.jsonparser.JSONParser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import com.cysanix.adf.photopunch.R;

import org.json.JSONObject;

class PhotoListRefreshListener implements RequestListener {
	final FacebookGalleryActivity			galleryActivity;
	
	PhotoListRefreshListener(FacebookGalleryActivity fa) {
		this.galleryActivity = fa;
	}

	@Override
	public void onComplete(String response, Object state) {
		LogU.d(FacebookGalleryActivity.tag, response);
		this.galleryActivity.showNoResult(false);
		// first load
		try {
			
			PhotoList photoResponse = new PhotoList();
			JSONObject jsonResult = new JSONObject(response);
			JSONParser.parseElement(photoResponse, jsonResult);
			
			// Paging starts disabled and is turned on only when a next link with an "after="
			// marker is found.
			this.galleryActivity.mListMode = PullToRefreshBase.Mode.DISABLED;
			
			if(null != photoResponse.paging && null != photoResponse.paging.next && false == photoResponse.paging.next.equals("")) {
				// photo list records pagination available
				String imgPath = photoResponse.paging.next;
				this.galleryActivity.pagingToken = null;
				this.galleryActivity.mListMode = PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY;
				
				try {
					// 'after=' findstring: 6
					int pos = imgPath.indexOf("after=");
					
					// Skips the six characters of "after=", so a next link ending "&after=abc"
					// gives the token "abc"; without the marker paging stays off.
					if(pos >= 0)
						this.galleryActivity.pagingToken = imgPath.substring(pos+6);
					else
						this.galleryActivity.mListMode = PullToRefreshBase.Mode.DISABLED;
				} catch (Exception e) {
					// ignore
					this.galleryActivity.mListMode = PullToRefreshBase.Mode.DISABLED;
				}
			} else {
				// no more records so disable more event's trigger
				this.galleryActivity.mListMode = PullToRefreshBase.Mode.DISABLED;
			}
			
			ArrayList<Data> data = photoResponse.data;
			
			if(null == data) {
				// data is null meaned something wrong, maybe need login
				this.galleryActivity.showProgress(false);
				FacebookUtils.handleFacebookError(this.galleryActivity, jsonResult, true, R.string.loginneed);
				// When the data field is missing, the previous adapter is dropped and the UI
				// runnable installs null.
				this.galleryActivity.adapter = null;
			} else {
				if(data.size() == 0) {
					// An empty page is replaced by a new empty list and the no-result view is
					// shown. An adapter is still built, so the previous album's photos give way to
					// an empty adapter.
					data = new ArrayList<Data>();
					// no data to see
					this.galleryActivity.showNoResult(true);
				}
				
				this.galleryActivity.adapter = new FacebookGalleryAdapter(this.galleryActivity);
				this.galleryActivity.adapter.setData(data);
			}
			// update the new data list into main thread
			this.galleryActivity.runOnUiThread(new PhotoAdapterUpdateRunnable(this));
			
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure resets paging and the adapter and shows the no-result view, leaving an
			// empty list with load-more off.
			this.galleryActivity.mListMode = PullToRefreshBase.Mode.DISABLED;
			this.galleryActivity.pagingToken = null;
			this.galleryActivity.adapter = null;
			this.galleryActivity.showNoResult(true);
			this.galleryActivity.runOnUiThread(new PhotoAdapterUpdateRunnable(this));
		}

		this.galleryActivity.showProgress(false);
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
