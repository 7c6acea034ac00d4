/*
 * Handles the response to a load-more photo request for FacebookGalleryActivity. It parses the
 * JSON into PhotoList and works out the next paging token and list mode on the activity. It then
 * posts a UI runnable: AppendPhotosRunnable when data is present, PhotoListEmptyRunnable plus the
 * shared error handler when data is missing, and PhotoListErrorRunnable on a parse or network
 * failure. Each runnable applies mListMode, so the mode is set before posting.
 */
package com.cysanix.adf.photopunch;

import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.FacebookError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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

class PhotoListAppendListener implements RequestListener {
	final FacebookGalleryActivity				galleryActivity;
	
	PhotoListAppendListener(FacebookGalleryActivity fa) {
		this.galleryActivity = fa;
	}

	@Override
	public void onComplete(String response, Object state) {
		LogU.d(FacebookGalleryActivity.tag, response);
		// load more photos
		try {
			PhotoList photoResponse = new PhotoList();
			JSONObject jsonResult = new JSONObject(response);
			JSONParser.parseElement(photoResponse, jsonResult);
			
			// Cleared first, so a response without a usable next link leaves no earlier token for
			// the next load.
			this.galleryActivity.pagingToken = null;
			ArrayList<Data> data = photoResponse.data;
			
			if(null != photoResponse.paging && null != photoResponse.paging.next && false == photoResponse.paging.next.equals("")) {
				// photo list records next paging available
				String imgPath = photoResponse.paging.next;
				this.galleryActivity.mListMode = PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY;
				
				try {
					// 'after=' findstring: 6
					int pos = imgPath.indexOf("after=");
					
					// The token is everything after "after=", skipping its six characters. A next
					// link ending "&after=abc" gives pos at "after=" and the token "abc"; any
					// later parameter would stay attached. A link without the marker turns paging
					// off.
					if(pos >= 0)
						this.galleryActivity.pagingToken = imgPath.substring(pos+6);
					else
						this.galleryActivity.mListMode = PullToRefreshBase.Mode.DISABLED;
				} catch (Exception e) {
					// ignore 
					this.galleryActivity.mListMode = PullToRefreshBase.Mode.DISABLED;
				}
			} else {
				// no more resultes
				this.galleryActivity.mListMode = PullToRefreshBase.Mode.DISABLED;
			}

			// Only a missing data field counts as an error; an empty list still takes the append
			// path.
			if(null != photoResponse.data) {
				// have some data, append into adapter
				this.galleryActivity.runOnUiThread(new AppendPhotosRunnable(this, data));
			}
			else {
				// something error, data is null
				this.galleryActivity.runOnUiThread(new PhotoListEmptyRunnable(this));
				FacebookUtils.handleFacebookError(this.galleryActivity, jsonResult, true, R.string.loginneed);
			}

		} catch (Exception e) {
			e.printStackTrace();
			this.galleryActivity.runOnUiThread(new PhotoListErrorRunnable(this));
		}
	}

	@Override
	public void onFacebookError(FacebookError e, Object state) {
		
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException e, Object state) {
		this.galleryActivity.runOnUiThread(new PhotoListErrorRunnable(this));
	}

	@Override
	public void onIOException(IOException e, Object state) {
		e.printStackTrace();
		this.galleryActivity.runOnUiThread(new PhotoListErrorRunnable(this));
		
	}

	@Override
	public void onMalformedURLException(MalformedURLException e, Object state) {
		this.galleryActivity.runOnUiThread(new PhotoListErrorRunnable(this));
	}
}
