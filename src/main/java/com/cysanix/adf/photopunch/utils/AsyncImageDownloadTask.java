/*
 * Downloads one image off the UI thread through ImageFileCache.imageDownload while a progress
 * indicator is shown. The caller passes the source and the save directory as the two execute
 * arguments. An empty result string marks failure. On success the saved path is either handed to
 * MediaScannerUtils or broadcast with the request code, and on failure a toast is shown.
 */
package com.cysanix.adf.photopunch.utils;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cysanix.adf.utils.AlertManager;
import com.cysanix.adf.utils.AppUtils;
import com.cysanix.adf.utils.LogU;
import com.cysanix.adf.utils.images.ImageFileCache;
import com.cysanix.adf.widget.ADFProgressInterface;

/**
 * Async image download task
 *
 */
public class AsyncImageDownloadTask extends AsyncTask<String, Void, String>{
  private static final String TAG = AsyncImageDownloadTask.class.getSimpleName();
  private int requestCode = 0;
  private boolean scanMedia;
  private ADFProgressInterface progressInterface = null;

  /**
   * The progress interface must not be null: the pre-execute, cancel and post-execute callbacks
   * all call it without a check.
   */
  public AsyncImageDownloadTask(ADFProgressInterface interfaceObj, int requestCode, boolean scanMedia) {
    progressInterface = interfaceObj;
    this.requestCode = requestCode;
    this.scanMedia = scanMedia;
  }

  @Override
  protected void onPreExecute() {
    progressInterface.showProgress(true);
    super.onPreExecute();
  }

  @Override
  protected String doInBackground(String... params) {
    // Expects at least two arguments; with fewer, the array access throws before any download
    // starts.
    String filePath = params[0];
    String saveDirectory = params[1];

    LogU.d(TAG, "image download start, " + filePath + " --> " + saveDirectory);

    // The empty string is the failure marker that onPostExecute tests, so a successful download
    // returns the save directory as given.
    String returnPath = "";
    if (ImageFileCache.imageDownload(filePath, saveDirectory)) {
      LogU.d(TAG, "image download success");
      returnPath = saveDirectory;
    } else {
      LogU.d(TAG, "image download failed");
    }

    return returnPath;
  }

  @Override
  protected void onCancelled() {
    // AsyncTask does not run onPostExecute after a cancel, so the progress must be hidden here
    // too.
    progressInterface.showProgress(false);
    super.onCancelled();
  }

  @Override
  protected void onPostExecute(String result) {
    progressInterface.showProgress(false);

    if (!result.equals("")) {
      if (scanMedia) {
        LogU.d(TAG, "media scanning request " + result);
        // The request code goes along with the path so the scan result can be matched to the
        // screen that asked for it.
        MediaScannerUtils.getInstance().scanfile(result, requestCode);
  
      }
      // scan media 요청이 아니면 download 한다는 broadcast 를 보냄.
      else {
        // Receivers for this action read the saved path and the request code under the two extra
        // keys below.
        Intent intent = new Intent("com.cysanix.adf.photopunch.imagedownload.finished");
        intent.putExtra("com.cysanix.adf.photopunch.scanner.path", result);
        intent.putExtra("com.cysanix.adf.photopunch.scanner.requestcode", requestCode);
        AppUtils.getApplicationContext().sendBroadcast(intent);
      }
    } else {
      AlertManager.getInstance().showToast("Failed to download image", Toast.LENGTH_SHORT);
    }
    super.onPostExecute(result);
  }

}
