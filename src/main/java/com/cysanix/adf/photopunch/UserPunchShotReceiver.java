/*
 * Opens a punch shot chosen on the user screen in the composition screen. A select broadcast turns
 * the shot's data into a large-size image server URL and downloads that image into the media image
 * directory under the URL's last path segment. The finished broadcast with the open-shot code
 * passes the saved file as a file URI to goCompositionActivity. Broadcasts are ignored while the
 * screen lacks window focus.
 */
package com.cysanix.adf.photopunch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cysanix.adf.photopunch.utils.AsyncImageDownloadTask;
import com.cysanix.adf.photopunch.utils.MediaScannerUtils;
import com.cysanix.adf.photopunch.utils.PhotoPunchAppUtils;
import com.cysanix.adf.photopunch.utils.PhotoPunchConstants;
import com.skplanet.rol.CropMethod;

import java.io.File;

class UserPunchShotReceiver extends BroadcastReceiver {

  final UserActivity activity;
  UserPunchShotReceiver(UserActivity activity) {
    super();
    this.activity = activity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if (activity.hasWindowFocus() == false) {
      return;
    }
    
    if ("com.cysanix.adf.photopunch.punchshot_select".equals(action)) {
      String original = intent.getStringExtra("com.cysanix.photopunch.punchshot.data");
      String url = PhotoPunchAppUtils.generateLSizeImageServerURL(original, CropMethod.FIT);
      String fileName = Uri.parse(url).getLastPathSegment();
      String path = MediaScannerUtils.getInstance().getImagePath()+ File.separator+ fileName;
      // userName carries the shot id across the two broadcasts, since the finished broadcast
      // brings only the path.
      activity.userName = intent.getStringExtra("com.cysanix.photopunch.punchshot.id");
      AsyncImageDownloadTask task = new AsyncImageDownloadTask(activity, PhotoPunchConstants.IMAGEDOWNLOAD_REQUESTCODE_OPENSHOT, false);
      task.execute(url, path);
    } else if ("com.cysanix.adf.photopunch.imagedownload.finished".equals(action)) {
      int requestCode = intent.getIntExtra("com.cysanix.adf.photopunch.scanner.requestcode", 0);
      // Only downloads started with the open-shot code continue; a missing code reads as 0.
      if (requestCode == PhotoPunchConstants.IMAGEDOWNLOAD_REQUESTCODE_OPENSHOT) {
        String resultPath = intent.getStringExtra("com.cysanix.adf.photopunch.scanner.path");
        Uri resultUri = Uri.parse("file://"+resultPath);
        PhotoPunchActivityManager.getInstance().goCompositionActivity(
            activity, 2, activity.userName, resultUri, 0);
      }
    } 
    
  }
  
}
