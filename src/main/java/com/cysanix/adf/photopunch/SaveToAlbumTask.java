/*
 * Copies an exported image to a new file named by MediaScannerUtils and reports the result on
 * ExportActivity. Progress is shown before the background copy and hidden on completion or
 * cancellation. On success the export option is marked complete, a toast appears, the file goes to
 * the media scanner and analytics are tracked. On failure a save-failure toast is shown.
 */
package com.cysanix.adf.photopunch;

import android.os.AsyncTask;
import android.widget.Toast;

import com.cysanix.adf.photopunch.utils.MediaScannerUtils;
import com.cysanix.adf.photopunch.utils.PhotoPunchConstants;
import com.cysanix.adf.utils.AlertManager;
import com.cysanix.adf.utils.AnalyticsUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import com.cysanix.adf.photopunch.R;

class SaveToAlbumTask extends AsyncTask {
	final ExportActivity			exportActivity;
	
	SaveToAlbumTask(ExportActivity ea) {
		exportActivity = ea;
	}
	
	/**
	 * Returns the new file's path, or null when the source is missing or the copy fails. The bytes
	 * are copied unchanged in 1024-byte chunks; "png" is passed only when asking for the target
	 * name.
	 */
	protected String copyToPngFile(String... fileName) {
		String target = null;
		File srcFile = new File(fileName[0]);
		String targetFile = MediaScannerUtils.getInstance().generateFinalImageFileName("png");
		
		if(null != srcFile && true==srcFile.exists()) {
			FileInputStream fi = null;
			FileOutputStream fStream = null;

			try {
				fi = new FileInputStream(srcFile);

				fStream = new FileOutputStream(targetFile);
				byte buffer[] = new byte[1024];
				int len;
				while ((len = fi.read(buffer, 0, buffer.length)) != -1) { 
					fStream.write(buffer, 0, len); 
				}
				fStream.close();
				fi.close();
				target = targetFile;
			} catch (Exception e) {
				e.printStackTrace();
				closeQuietly(fStream);
				closeQuietly(fi);
				// A non-null output stream means the target file was created, so the partial copy
				// is deleted.
				if(null != fStream) {
					new File(targetFile).delete();
				}
			}
		}

		return target;
	}

	private static void closeQuietly(Closeable c) {
		if(null == c) return;
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		// Only the first argument, the source path, is used.
		return this.copyToPngFile((String[]) arg0);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		this.exportActivity.showProgress(false);
	}

	@Override
	protected void onPostExecute(Object result) {
		showSaveResult((String)result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.exportActivity.showProgress(true);
	}
	
	protected void showSaveResult(String result) {
		super.onPostExecute(result);
		this.exportActivity.showProgress(false);

		if(null != result) {
			this.exportActivity.adapter.setComplete("com.skplanet.adf.photopunch.export.save_my_phone_album");
			AlertManager.getInstance().showToast(R.string.image_save_alert, Toast.LENGTH_SHORT);
			// scan file to make media item 
			MediaScannerUtils.getInstance().scanfile(result, PhotoPunchConstants.MEDIA_SCANNER_REQUESTCODE_SAVE_LOCAL_PUNCH);
			AnalyticsUtils.getInstance().track(this.exportActivity.pageName + ".SaveGallery");
		} else {
			AlertManager.getInstance().showToast(R.string.file_save_fail_alert, Toast.LENGTH_SHORT);
		}
	}

}
