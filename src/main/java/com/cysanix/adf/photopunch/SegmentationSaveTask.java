/*
 * Saves the segmentation result in the background and passes the saved path on. It either returns
 * the path to the calling screen or opens the composition screen with it.
 */
package com.cysanix.adf.photopunch;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.cysanix.adf.utils.AnalyticsUtils;
import com.cysanix.adf.utils.AppUtils;
import com.cysanix.adf.utils.LogU;

class SegmentationSaveTask extends AsyncTask<Float, Integer, String>{
	
	final ImageSegmentationActivity activity;
	
	SegmentationSaveTask(ImageSegmentationActivity activity){
		this.activity = activity;
	}
	
	protected String saveResult(Float... pers) {
		String savedPath = null;
		try{
			// Returns null if saving throws. onResultSaved then stops without passing it on.
			savedPath = activity.segmentationView.saveResult(activity.pendingImagePath);
			AnalyticsUtils.getInstance().track("punchshot");
		} catch (Exception e) {
			LogU.e("ImageSegmentationActivity", "ImageSegmentationActivity:fileSave error : " + e.getMessage());
		}
		return savedPath;
	}

	protected void onSaveProgress(Integer... progresses){
	}
	
	protected void onResultSaved(String savedPath){
		activity.showProgress(false);
		if(savedPath == null) {
			return;
		}
		// In punch mode, the activity's own launch intent is reused, with the path added, as the
		// RESULT_OK data, and the screen closes.
		if(activity.goSegmentationForPunch) {
			Intent data = activity.getIntent();
			activity.putFilePathExtras(data, savedPath);
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
		} else {			
			Intent intent = new Intent(AppUtils.getApplicationContext(), ImageCompositionActivity.class);
			activity.putFilePathExtras(intent, savedPath);
			
			// PUNCH action으로 composition activity가 시작됨.
			if("com.cysanix.adf.photopunch.action.PUNCHIMAGE".equals(activity.action)){
				intent.setAction("com.cysanix.adf.photopunch.action.PUNCHIMAGE");
				// Started for result with code 2000, so the composition screen can report back to
				// this activity.
				activity.startActivityForResult(intent, 2000);
			} else {
				activity.startActivity(intent);
			}
			
			// The next save passes this path to saveResult as the pending image path.
			activity.pendingImagePath = savedPath;
		}
		
        super.onPostExecute(savedPath);
	}

	@Override
	protected void onPreExecute() {
		activity.showProgress(true);
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Float... params) {
		return saveResult(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onResultSaved(result);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		onSaveProgress(values);
	}
}
