/*
 * Crops the image shown in the activity's crop view to its frame, off the UI thread. The crop is
 * rotated and optionally resized, then written to a fixed PNG in app-private storage, and the
 * activity is told to return the result. The background step sets activity.filePath;
 * onCropFinished, on the UI thread, relies on that path being ready.
 */
package com.cysanix.adf.photopunch;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.view.View;

import com.skplanet.imgproc.utility.ImgProcUtil;

import java.io.File;

class CropTask extends AsyncTask<Integer, Integer, Integer>{
	
	final ImageCropActivity activity;
	
	CropTask(ImageCropActivity activity) {
		this.activity = activity;
	}

	Bitmap croppedBitmap;
	protected Integer cropImage(Integer... indices) {
			// Maps the drawable's own bounds to view coordinates through the image matrix, clips
			// them to the frame, then maps them back to bitmap pixels. For example, with scale 2
			// and translate (10,10), a 100x100 drawable maps to (10,10,210,210). A frame of
			// (50,50,150,150) clips it to that frame, which inverts to a 50x50 crop at (20,20). If
			// the rectangles do not overlap, RectF.intersect leaves image_bound unchanged, so the
			// whole image is cropped.
			RectF frame_bound = new RectF(activity.cropView.getFrameBound());
			RectF image_bound = new RectF(activity.cropView.getDrawable().getBounds());
			
			Matrix imgMatrix = activity.cropView.getImageMatrix();
			
			imgMatrix.mapRect(image_bound);
			image_bound.intersect(frame_bound);
			
			Matrix invert = new Matrix();
			imgMatrix.invert(invert);
			invert.mapRect(image_bound);
			
			Bitmap src = activity.cropView.getImageBitmap();
			
			croppedBitmap = Bitmap.createBitmap(src, (int) image_bound.left, (int) image_bound.top, (int) image_bound.width(), (int) image_bound.height());
			
			if(activity.cropView.getRotationAngle() != 0.0f) {
				croppedBitmap = ImgProcUtil.rotate(croppedBitmap, (int)activity.cropView.getRotationAngle());
			}

			if(activity.hasFixedSize) {
				croppedBitmap = Bitmap.createScaledBitmap(croppedBitmap, activity.imageWidth, activity.imageHeight, false);
			}
			
			String dirPath = activity.getFilesDir().getAbsolutePath();
			// The same file name is overwritten on every crop.
			activity.filePath = dirPath + File.separator + "skp_tmpcrop.png";
			ImgProcUtil.saveAlphaBitmapToFile(croppedBitmap, activity.filePath);
			
			// createBitmap can return the source itself when the crop covers all of it. In that
			// case the bitmap is still shown by the crop view, so it is not recycled.
			if(src != croppedBitmap)
				croppedBitmap.recycle();
		return 100;
	}
	
	protected void onCropProgress(Integer... values){
		
	}

	/**
	 * The result is always 100 when cropImage returns normally, so progress is hidden and
	 * returnResult reads the filePath set in the background.
	 */
	protected void onCropFinished(Integer result){
		if(result >= 100){
			activity.progressView.setVisibility(View.GONE);
			
			activity.returnResult();
		}
		super.onPostExecute(result);
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		onCropFinished(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		onCropProgress(values);
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		return cropImage(params);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
}
