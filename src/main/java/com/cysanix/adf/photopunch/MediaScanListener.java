/*
 * Receives MediaScannerConnection completion callbacks for MainActivity. It only logs the scanned
 * path under the activity's TAG and changes no UI or state.
 */
package com.cysanix.adf.photopunch;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.cysanix.adf.utils.LogU;

class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final MainActivity activity;

    MediaScanListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        LogU.d(activity.TAG, path);
    }
}
