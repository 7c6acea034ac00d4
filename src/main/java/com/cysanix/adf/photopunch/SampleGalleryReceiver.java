/*
 * Downloads a sample-gallery image on request and returns its saved path to the caller. A download
 * broadcast carries the image URL, and AsyncImageDownloadTask fetches the image into the media
 * image directory under the URL's file name, tagged with the sample-gallery request code. When a
 * download-finished broadcast with that code and a non-empty path arrives, the path goes into the
 * result intent and the activity finishes with RESULT_OK.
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

class SampleGalleryReceiver extends BroadcastReceiver {

  final SampleGalleryActivity activity;
  SampleGalleryReceiver(SampleGalleryActivity activity) {
    super();
    this.activity = activity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    
    if ("com.cysanix.adf.photopunch.samplegallery.download".equals(action)) {
      String originalUrl = intent.getStringExtra("com.cysanix.adf.photopunch.samplegallery.download.uri");
      // A null or empty URL starts no download.
      if (originalUrl != null && !originalUrl.equals("") == true) {
        // The saved file keeps the final name part of the URL's last path segment as its name, e.g.
        // a URL ending in /a/b.jpg is saved as b.jpg under the image path.
        String fileName = Uri.parse(originalUrl).getLastPathSegment();
        if (null != fileName) {
            fileName = new File(fileName).getName();
        }
        String path = MediaScannerUtils.getInstance().getImagePath() + File.separator + fileName;
        AsyncImageDownloadTask task = new AsyncImageDownloadTask(activity, PhotoPunchConstants.IMAGEDOWNLOAD_REQUESTCODE_SAMPLEGALLERY, false);
        task.execute(originalUrl, path);
      }
    } else  if ("com.cysanix.adf.photopunch.imagedownload.finished".equals(action)) {
      // Finished broadcasts from other screens carry other request codes and are skipped; a
      // missing code reads as 0.
      int requestCode = intent.getIntExtra("com.cysanix.adf.photopunch.scanner.requestcode", 0);
      if (requestCode == PhotoPunchConstants.IMAGEDOWNLOAD_REQUESTCODE_SAMPLEGALLERY) {
        String resultPath = intent.getStringExtra("com.cysanix.adf.photopunch.scanner.path");
        // A null or empty path leaves the screen open with no result set.
        if (resultPath != null && !resultPath.equals("") == true) {
          Intent intentBack = new Intent();
          intentBack.putExtra("com.cysanix.adf.photopunch.scanner.path", resultPath);
          activity.setResult(Activity.RESULT_OK, intentBack);
          activity.finish();
        }
      }
    }
  }
  
}
