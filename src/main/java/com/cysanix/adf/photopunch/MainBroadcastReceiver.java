/*
 * Dispatches MainActivity's broadcast actions. An image-download or scanner completion with
 * request code 1000 and a non-empty path opens the segmentation screen. A reload action reruns the
 * data loader, and force_update shows the exit popup. Login success, logout and login failure
 * refresh the My tab, but only while mCurrentMode is 2.
 */
package com.cysanix.adf.photopunch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

class MainBroadcastReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MainBroadcastReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.cysanix.adf.photopunch.imagedownload.finished".equals(action)) {
            // The extra defaults to 0 when it is absent, so a missing code never equals 1000 and
            // the broadcast is ignored.
            int requestCode = intent.getIntExtra("com.cysanix.adf.photopunch.scanner.requestcode", 0);
            if (requestCode == 1000) {
                String path = intent.getStringExtra("com.cysanix.adf.photopunch.scanner.path");
                // A null or empty path is skipped before Uri.parse, so no segmentation screen
                // opens for it.
                if (path != null && !path.equals("")) {
                    PhotoPunchActivityManager.getInstance().goSegmentationActivity(activity, Uri.parse(path));
                }
            }

        } else if ("com.cysanix.adf.photopunch.main.reload".equals(action)) {
            // A reload that arrives before dataLoader is set does nothing.
            if (activity.dataLoader != null) {
                activity.dataLoader.asyncLoadData();
            }

        } else if ("com.cysanix.adf.photopunch.scanner.finished".equals(action)) {
            // Same handling as the download branch: the code must be 1000 and the path must be
            // non-empty.
            int requestCode = intent.getIntExtra("com.cysanix.adf.photopunch.scanner.requestcode", 0);
            if (requestCode == 1000) {
                String path = intent.getStringExtra("com.cysanix.adf.photopunch.scanner.path");
                if (path != null && !path.equals("")) {
                    PhotoPunchActivityManager.getInstance().goSegmentationActivity(activity, Uri.parse(path));
                }
            }

        } else if ("com.cysanix.adf.photopunch.force_update".equals(action)) {
            // Passes this receiver so the popup callback can reach the activity and finish it when
            // OK is pressed.
            PhotoPunchActivityManager.getInstance().systemExit(activity, MainActivity.class, new ForceUpdatePopupCallback(this));
        } else if("com.cysanix.adf.photopunch.login.success".equals(action)) {
            // The refresh happens only when mCurrentMode equals 2; the logout and login-failure
            // branches below repeat the same check.
            if(activity.mCurrentMode == 2) {
                activity.refreshMyTab();
            }

        } else if("com.cysanix.adf.photopunch.logout.finish".equals(action)) {
            if(activity.mCurrentMode == 2) {
                activity.refreshMyTab();
            }

        } else if("com.cysanix.adf.photopunch.login.failed".equals(action)) {
            if(activity.mCurrentMode == 2) {
                activity.refreshMyTab();
            }
        }
    }
}
