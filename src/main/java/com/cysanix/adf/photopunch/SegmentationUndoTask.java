/*
 * Undoes the last segmentation step in the background and then refreshes the activity. Progress is
 * shown first and hidden afterwards.
 */
package com.cysanix.adf.photopunch;

import android.os.AsyncTask;

class SegmentationUndoTask extends AsyncTask<Void, Integer, Integer>{
	
	final ImageSegmentationActivity activity;
	
	SegmentationUndoTask(ImageSegmentationActivity activity){
		this.activity = activity;
	}
	
	protected Integer undo(Void... params) {
		// Undo exceptions are only printed. 100 is always published and returned, so refreshView
		// runs even after a failure.
		try {
			activity.segmentationView.undo();
		} catch (Exception e){
			e.printStackTrace();
		}
		publishProgress(100);
		return 100;
	}
	
	protected void onUndoProgress(Integer... values){
		
	}

	protected void onUndoDone(Integer result){
		
		if(result >= 100){
			activity.refreshView();
		}
		
		activity.showProgress(false);
		
		// The undo button is disabled once no result remains. This task never enables it.
		if(!activity.segmentationView.hasResult()) activity.undoButton.setEnabled(false);
		
		super.onPostExecute(result);
	}
	
	@Override
	protected Integer doInBackground(Void... params) {
		return undo(params);
	}

	@Override
	protected void onPreExecute() {
		activity.showProgress(true);
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Integer result) {
		onUndoDone(result);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		onUndoProgress(values);
	}
}
