/*
 * Loads the background image of the composition screen off the UI thread. On success it installs
 * the bitmap centered and fitted in the background view. Progress is shown in onPreExecute and
 * hidden after the result is applied.
 */
package com.cysanix.adf.photopunch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

class ImageLoadTask extends AsyncTask<String, Integer, Bitmap>{
	
	final ImageCompositionActivity activity;
	
	ImageLoadTask(ImageCompositionActivity activity) {
		this.activity = activity;
	}
	
	protected Bitmap loadBitmap(String... paths) {
		String path = paths[0];

		Bitmap bitmap = null;
		try{
			// With a known image size, the file is decoded at full size. Otherwise the activity's
			// own loader is used.
			if (activity.hasImageSize)
				bitmap = BitmapFactory.decodeFile(path);
			else{
				bitmap = activity.loadBitmapFromFile(path);
			}
		} catch (OutOfMemoryError error) {
		}
		
		// An OutOfMemoryError is swallowed and yields null, which showBitmap treats as a failed
		// load.
		return bitmap;
	}
	
	protected void showBitmap(Bitmap bitmap) {
		super.onPostExecute(bitmap);
		// A null bitmap leaves the background view as it was; progress is hidden either way.
		if(bitmap != null){
			activity.backgroundView.setSelected(false);
			activity.backgroundView.setImageBitmap(bitmap);
			activity.backgroundView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The background view fills its parent and is centered, so FIT_CENTER letterboxes the
			// image inside the whole frame.
			activity.backgroundView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER));
			activity.backgroundView.setFocusable(false);
			activity.updateBgGuides();
			activity.setEditButtonsEnabled(false);
		}
		activity.showProgress(false);
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		return loadBitmap(params); 
	}

	@Override
	protected void onPreExecute() {
		activity.showProgress(true);
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		showBitmap(result);
	}
}
