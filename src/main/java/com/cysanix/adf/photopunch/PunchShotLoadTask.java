/*
 * Loads a punch-shot bitmap for the composition screen in the background, then adds it as a
 * punch-image layer. The data item is kept in a field because onBitmapLoaded, on the UI thread,
 * needs it after doInBackground returns.
 */
package com.cysanix.adf.photopunch;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.cysanix.adf.photopunch.adapter.PunchShotCompositionData;
import com.cysanix.adf.photopunch.view.ImageCompositionView;
import com.cysanix.adf.utils.AppUtils;
import com.skplanet.imgproc.utility.ImgProcUtil;

import java.io.File;

class PunchShotLoadTask extends AsyncTask<PunchShotCompositionData, Integer, Bitmap>{

	final ImageCompositionActivity activity;
	PunchShotCompositionData data = null;
	
	PunchShotLoadTask(ImageCompositionActivity activity) {
		this.activity = activity;
	}
	
	protected Bitmap loadPunchShot(PunchShotCompositionData... params) {
		this.data = params[0];
		
		// The source file's last-modified time is set to now before decoding.
		String filePath = ImgProcUtil.getFilePathByUri(activity, data.uri);
		File sourceFile = new File(filePath);
		AppUtils.updateLastModifiedTime(sourceFile, System.currentTimeMillis());
		return activity.loadBitmapFromFile(filePath);
	}
	
	protected void onBitmapLoaded(Bitmap result) {
		super.onPostExecute(result);
		// A null bitmap adds no view and no list entry. Edit buttons are disabled and progress is
		// hidden either way.
		if(result != null){
			activity.addPunchShotView(result, ImageCompositionView.Type.PunchImage, data);
			activity.punchShotDataList.add(data);
		}
		activity.setEditButtonsEnabled(false);
		activity.showProgress(false);
	}
	
	@Override
	protected Bitmap doInBackground(PunchShotCompositionData... params) {
		return loadPunchShot(params); 
	}

	@Override
	protected void onPreExecute() {
		activity.showProgress(true);
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		onBitmapLoaded(result);
	}
}
