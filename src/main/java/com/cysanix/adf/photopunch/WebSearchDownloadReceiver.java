/*
 * Handles image downloads from web search results through two broadcasts. A download broadcast
 * with a URI starts an AsyncImageDownloadTask that writes to a newly generated jpg file name. A
 * download-finished broadcast with the web search request code returns the saved path to the
 * caller and closes the activity.
 */
package com.cysanix.adf.photopunch;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cysanix.adf.photopunch.utils.AsyncImageDownloadTask;
import com.cysanix.adf.photopunch.utils.MediaScannerUtils;
import com.cysanix.adf.photopunch.utils.PhotoPunchConstants;

class WebSearchDownloadReceiver extends BroadcastReceiver {

	final WebSearchActivity activity;
	
	WebSearchDownloadReceiver(final WebSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.cysanix.adf.photopunch.websearch.download".equals(action)) {
			String uri = intent.getStringExtra("com.cysanix.adf.photopunch.websearch.download.uri");
			// A null or empty URI is ignored, so no file name is generated and no task runs.
			if (uri != null && !uri.equals("")) {
				String to = MediaScannerUtils.getInstance().generateDownloadImageFileName("jpg");
				AsyncImageDownloadTask t = new AsyncImageDownloadTask(activity, PhotoPunchConstants.IMAGEDOWNLOAD_REQUESTCODE_WEBSEARCH, false);
				t.execute(uri, to);
			}
		} else if ("com.cysanix.adf.photopunch.imagedownload.finished".equals(action)) {
			int requestCode = intent.getIntExtra("com.cysanix.adf.photopunch.scanner.requestcode", 0);
			// Comparing the request code skips finished broadcasts from downloads started with
			// other codes.
			if (requestCode == PhotoPunchConstants.IMAGEDOWNLOAD_REQUESTCODE_WEBSEARCH) {
				String newFile = intent.getStringExtra("com.cysanix.adf.photopunch.scanner.path");
				// A missing or empty path leaves the activity open with no result set.
				if (newFile != null && !newFile.equals("")) {
					Intent retIntent = new Intent();
					// The path goes back to the caller under the same key it arrived with.
					retIntent.putExtra("com.cysanix.adf.photopunch.scanner.path", newFile);
					activity.setResult(Activity.RESULT_OK, retIntent);
					activity.finish();
				}
			}
		}
	}
}
