/*
 * Receives two broadcasts for FacebookGalleryActivity. A download action with a non-empty URI
 * starts AsyncImageDownloadTask, which saves that image into the media image directory under the
 * Facebook gallery request code. A finished action with that same request code and a non-empty
 * path returns the path as the activity's RESULT_OK result and finishes the activity. Other
 * actions and request codes are ignored.
 */
package com.cysanix.adf.photopunch;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cysanix.adf.photopunch.utils.AsyncImageDownloadTask;
import com.cysanix.adf.photopunch.utils.MediaScannerUtils;
import com.cysanix.adf.photopunch.utils.PhotoPunchConstants;

import java.io.File;

class FacebookDownloadReceiver extends BroadcastReceiver {
	final FacebookGalleryActivity		galleryActivity;
	
	FacebookDownloadReceiver(FacebookGalleryActivity fa) {
		super();
		this.galleryActivity = fa;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.cysanix.adf.photopunch.facebook.download".equals(action)) {
			// start single image download
			String uri = intent.getStringExtra("com.cysanix.adf.photopunch.facebook.download.uri");
			if(null != uri && false==uri.equals("")) {
				Uri imgUri = Uri.parse(uri);
				String filename = imgUri.getLastPathSegment() ;
				if (null != filename) {
					// Keeps only the final name part, so a decoded segment such as "x/y.jpg"
					// becomes "y.jpg" and stays inside the image directory.
					filename = new File(filename).getName();
				}
				// The local file keeps the final name part of the URI's last path segment as its
				// name, inside the image directory.
				String downloadPath = MediaScannerUtils.getInstance().getImagePath()  + File.separator + filename;
				new AsyncImageDownloadTask(this.galleryActivity, PhotoPunchConstants.IMAGEDOWNLOAD_REQUESTCODE_FACEBOOKGALLERY, false).execute(uri, downloadPath);
			}
		} else if ("com.cysanix.adf.photopunch.imagedownload.finished".equals(action)) {
			// A missing request code extra reads as 0.
			int requestCode = intent.getIntExtra("com.cysanix.adf.photopunch.scanner.requestcode", 0);
			if(requestCode == PhotoPunchConstants.IMAGEDOWNLOAD_REQUESTCODE_FACEBOOKGALLERY) {
				// image downloaded, so pass path to parent activity
				String path= intent.getStringExtra("com.cysanix.adf.photopunch.scanner.path");
				if(null != path && false==path.equals("")) {
					Intent resultIntent = new Intent();
					resultIntent.putExtra("com.cysanix.adf.photopunch.scanner.path", path);
					// The path goes back under the same extra key it arrived with.
					this.galleryActivity.setResult(Activity.RESULT_OK, resultIntent);
					this.galleryActivity.finish();
				}
			}
		}
	}

}
