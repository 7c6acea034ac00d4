/*
 * Loads an image into the segmentation screen in the background from the given data's uri. It
 * reports success as a boolean. Progress is always hidden afterwards.
 */
package com.cysanix.adf.photopunch;

import android.os.AsyncTask;
import android.view.View;

import com.cysanix.adf.photopunch.adapter.PunchShotCompositionData;
import com.cysanix.adf.utils.LogU;

class SegmentationLoadTask extends AsyncTask<PunchShotCompositionData, Integer, Boolean>{
	
	final ImageSegmentationActivity activity;
	
	PunchShotCompositionData data = null;
	
	SegmentationLoadTask(ImageSegmentationActivity activity){
		this.activity = activity;
	}
	
	protected Boolean segment(PunchShotCompositionData... params) {
		this.data = params[0];
		// Any exception during loading is logged and turned into false rather than thrown.
		try {
			activity.loadImage(data.uri);
		} catch(Exception e){
			LogU.e(ImageSegmentationActivity.TAG, e.getMessage());
			return false;
		}
		return true;
	}

	protected void onSegmentFinished(Boolean result) {
		super.onPostExecute(result);
		
		activity.showProgress(false);
		
		// The source-selection view is hidden only on success, so after a failure the user can
		// pick again.
		if(result) {
			activity.selectionView.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected Boolean doInBackground(PunchShotCompositionData... params) {
		return segment(params);
	}

	@Override
	protected void onPreExecute() {
		activity.showProgress(true);
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onSegmentFinished(result);
	}
}
