/*
 * Renders the composition frame into one bitmap: the background drawable first, then every
 * punch-shot layer through its own matrix. It then crops to the background's displayed area,
 * enlarges small results, and writes a PNG. The path saved in the background is read on the UI
 * thread, which either media-scans and alerts for the punch action or opens the export screen.
 * Progress is shown before the work and hidden when it finishes or is cancelled.
 */
package com.cysanix.adf.photopunch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.cysanix.adf.photopunch.utils.MediaScannerUtils;
import com.cysanix.adf.photopunch.view.ImageCompositionView;
import com.cysanix.adf.utils.AnalyticsUtils;
import com.cysanix.adf.utils.DeviceUtils;
import com.cysanix.adf.utils.LogU;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class SaveImageTask extends AsyncTask<Float, Integer, Integer>{
	
	final ImageCompositionActivity activity;
	
	SaveImageTask(ImageCompositionActivity activity) {
		this.activity = activity;
	}
	
	String savedPath;
	private Bitmap composeBitmap(){
		Paint paint = new Paint();
		paint.setFilterBitmap(true);
		
		int frameWidth = activity.compositionFrame.getWidth();
		int frameHeight = activity.compositionFrame.getHeight();
		
		Bitmap bitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888); 
		bitmap.eraseColor(Color.TRANSPARENT);
		
		Canvas canvas = new Canvas(bitmap);
		
		BitmapDrawable d = (BitmapDrawable)activity.backgroundView.getDrawable();
		
		// By default the crop area is the whole frame.
		RectF rect = new RectF(0, 0, frameWidth, frameHeight);
		if(d != null){
			// With a background drawable, the crop area is its bounds mapped through the view's
			// image matrix, which is where it appears in the frame.
			rect = new RectF(d.getBounds());
			Matrix imgMatrix = activity.backgroundView.getImageMatrix();
			
			imgMatrix.mapRect(rect);
			
			canvas.drawBitmap(d.getBitmap(), imgMatrix, paint);
		} else if(activity.hasImageSize){
			activity.getWindowManager().getDefaultDisplay().getMetrics(activity.displayMetrics);
			
			int scaledWidth = activity.displayMetrics.widthPixels;
			int scaledHeight = scaledWidth * activity.imageHeight / activity.imageWidth;
			
			int reservedHeight = DeviceUtils.getInstance().convertDIPtoPixel(131.5F);
			
			final int displayHeight = activity.displayMetrics.heightPixels - reservedHeight;
			if(scaledHeight >= displayHeight){
				scaledHeight = displayHeight;
				scaledWidth = scaledHeight * activity.imageWidth / activity.imageHeight;
			}
			
			rect = new RectF( 	(int) ((activity.displayMetrics.widthPixels - scaledWidth) / 2.0f), 
					(displayHeight - scaledHeight) / 2.0f, 
					(int) ((activity.displayMetrics.widthPixels - scaledWidth) / 2.0f) + scaledWidth, 
					(displayHeight + scaledHeight) / 2.0f);
			
			// If the area runs past the bitmap's bottom, it is shifted up by the overflow. Top is
			// clamped at 0, which then shortens the area.
			if(rect.bottom > bitmap.getHeight()) {
				int diff = (int)(rect.bottom - bitmap.getHeight());
				if(rect.top - diff < 0) rect.top = 0;
				else rect.top -= diff;
				rect.bottom -= diff;
			}
		}
	
		int childCount = activity.compositionFrame.getChildCount();

		// Child 0 is skipped. Every later child is cast to ImageCompositionView and drawn with its
		// own matrix in stacking order.
		for (int i = 1; i < childCount; i++) {
			ImageCompositionView view = (ImageCompositionView) activity.compositionFrame.getChildAt(i);
			Bitmap punchBitmap = view.getImageBitmap();
			if(punchBitmap != null) {
				Matrix punchMatrix = view.getImageMatrix();
				canvas.drawBitmap(punchBitmap, punchMatrix, paint);
			}
		}
		
		LogU.d("test", "background width = " + bitmap.getWidth() + ", " + bitmap.getHeight());
		
		// The crop position and size are truncated to ints, and the area must lie inside the frame
		// bitmap.
		Bitmap cropped = Bitmap.createBitmap(bitmap, (int) rect.left, (int) rect.top, (int) rect.width(), (int) rect.height());
		
		final int MAX_SIZE = 1200;
		// scale brings the longer side to 1200, but it is applied only when above 1. For example,
		// 600x400 gives min(2,3)=2, so 1200x800, while 2400x1600 stays as it is.
		float scale = Math.min((float)MAX_SIZE / (float)cropped.getWidth(), (float)MAX_SIZE / (float)cropped.getHeight());

		if(scale > 1.0f) {
			Bitmap scaled = Bitmap.createScaledBitmap(cropped, (int) (cropped.getWidth() * scale), (int) (cropped.getHeight() * scale), true);
			cropped = scaled;
		}
		
		return cropped;
	}
	
	protected Integer saveFinalImage(Float... quality) {
		try{
			Bitmap resultImg = composeBitmap();
			if(resultImg == null) throw new IOException("resultImg is not found");
			
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			
			File file;
			// With a known image size, the result is resized exactly to it, ignoring aspect, and
			// named as a final image. Otherwise it keeps its size and gets a download-image name.
			if(activity.hasImageSize){
				Bitmap resizedImg = Bitmap.createScaledBitmap(resultImg, activity.imageWidth, activity.imageHeight, false);
				file = new File(MediaScannerUtils.getInstance().generateFinalImageFileName("png"));
				
				resizedImg.compress(Bitmap.CompressFormat.PNG, 100, out);
			} else {
				resultImg.compress(Bitmap.CompressFormat.PNG, 100, out);
				file = new File(MediaScannerUtils.getInstance().generateDownloadImageFileName("png"));
			}
			
			// The PNG is encoded into memory first, and the stream is closed in finally even if
			// write fails.
			FileOutputStream fOut = new FileOutputStream(file);
			try {
				fOut.write(out.toByteArray());
			} finally {
				fOut.close();
			}

			// savedPath is set only after a successful write. Any failure is logged, leaves it
			// null, and the task still returns 100.
			savedPath = file.getPath();
			
			AnalyticsUtils.getInstance().track("finalimage");
		} catch (Exception e) {
			LogU.e("ImageCompositionActivity", "ImageCompositionActivity:fileSave error : " + e.getMessage());
		}
		return 100;
	}

	
	protected void onSaveFinished(Integer result){
		super.onPostExecute(result);
		
		// A null path skips both follow-ups and only hides progress.
		if(savedPath != null){
			if("com.cysanix.adf.photopunch.action.PUNCHIMAGE".equals(activity.action)){
				MediaScannerUtils.getInstance().scanfile(savedPath, 1008);
				activity.showImageSaveAlert();
			} else {
				PhotoPunchActivityManager.getInstance().goExportActivity(activity, savedPath, 0);
			}
			activity.showProgress(false);
		}
		
		activity.showProgress(false);
	}

	@Override
	protected void onPreExecute() {
		activity.showProgress(true);
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(Float... params) {
		return saveFinalImage(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		onSaveFinished(result);
	}

	@Override
	protected void onCancelled() {
		activity.showProgress(false);
		super.onCancelled();
	}
}
