/*
 * Deletes a list of punch shots off the UI thread through MediaScannerUtils. The library's
 * progress indicator shows before the work and hides when it ends or is cancelled.
 */
package com.cysanix.adf.photopunch;

import android.os.AsyncTask;

import com.cysanix.adf.photopunch.adapter.PunchShotData;
import com.cysanix.adf.photopunch.utils.MediaScannerUtils;

import java.util.ArrayList;

class RemovePunchShotTask extends AsyncTask<ArrayList<PunchShotData>, Void, Boolean> {

  final PunchLibraryActivity activity;
  RemovePunchShotTask(PunchLibraryActivity activity) {
    super();
    this.activity = activity;
  }
  
  @Override
  protected Boolean doInBackground(ArrayList<PunchShotData>... params) {
    // Only the first list passed to execute is used, and its returned flag decides whether the
    // library reloads.
    return MediaScannerUtils.getInstance().removePunchShotList(params[0]);
  }
  @Override
  protected void onCancelled() {
    activity.showProgress(false);
    super.onCancelled();
  }
  
  @Override
  protected void onPostExecute(Boolean result) {
    super.onPostExecute(result);
    
    activity.showProgress(false);
    // The library reloads only after removal reports success, so a failed delete leaves the shown
    // list unchanged.
    if (result == true) {
      activity.loadData();
    }
  }
  @Override
  protected void onPreExecute() {
    activity.showProgress(true);
    super.onPreExecute();
  }
}
