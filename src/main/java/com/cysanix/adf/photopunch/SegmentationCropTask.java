/*
 * Runs the segmentation view's crop in the background and then refreshes the activity. Progress is
 * shown first and hidden afterwards. The undo button is left enabled exactly when the view has a
 * result.
 */
package com.cysanix.adf.photopunch;

import android.os.AsyncTask;

import com.cysanix.adf.utils.LogU;

class SegmentationCropTask extends AsyncTask<Void, Integer, Integer>{
	
	final ImageSegmentationActivity activity;
	
	SegmentationCropTask(ImageSegmentationActivity activity){
		this.activity = activity;
	}
	
	protected Integer doCrop(Void... params) {
		// Crop exceptions are only logged. 100 is always published and returned, so onCropDone
		// refreshes the view even after a failure.
		try {
			activity.segmentationView.doCrop();
		} catch (Exception e){
			LogU.e(ImageSegmentationActivity.TAG, e.getMessage());
		}
		publishProgress(100);
		return 100;
	}
	
	protected void onCropProgress(Integer... values){
		
	}

	protected void onCropDone(Integer result){
		if(result >= 100){
			activity.refreshView();
		}
		
		activity.showProgress(false);
		
		// The undo state follows hasResult, so a failed crop with no earlier result leaves undo
		// disabled.
		if(!activity.segmentationView.hasResult()) activity.undoButton.setEnabled(false);
		else activity.undoButton.setEnabled(true);
		
		super.onPostExecute(result);
	}
	
	@Override
	protected Integer doInBackground(Void... params) {
		return doCrop(params);
	}

	@Override
	protected void onPreExecute() {
		activity.showProgress(true);
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Integer result) {
		onCropDone(result);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		onCropProgress(values);
	}
}
