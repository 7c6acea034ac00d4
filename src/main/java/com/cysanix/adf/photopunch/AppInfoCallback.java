/*
 * Handles the reply to the app-info HTTP request. A GetAppInfoResponse clears the search hint and
 * stores the latest app version in PhotoPunchConstants. When the reply's forcedUpdate flag is set,
 * it also logs the installed version code and broadcasts the force_update action, which
 * MainBroadcastReceiver turns into an exit popup. Errors and cancellation produce no action.
 */
package com.cysanix.adf.photopunch;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.cysanix.adf.photopunch.protocol.GetAppInfoResponse;
import com.cysanix.adf.photopunch.utils.PhotoPunchConstants;
import com.cysanix.adf.utils.http.HttpCallback;
import com.cysanix.adf.utils.http.ProtocolException;
import com.cysanix.adf.utils.http.ProtocolResponse;

class AppInfoCallback implements HttpCallback {
    final PhotoPunchActivityManager manager;
    final Activity activity;

    AppInfoCallback(PhotoPunchActivityManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void httpResponse(ProtocolResponse response) {

        try {
            // Any other ProtocolResponse type is ignored entirely, so neither the hint nor the
            // version is touched.
            if (response instanceof GetAppInfoResponse) {
                GetAppInfoResponse appResponse = (GetAppInfoResponse) response;
                PhotoPunchConstants.setSearchHint("");
                try {
                    // A value that is null or not a plain integer makes parseInt throw, and the
                    // version is then stored as 0. For example, "12" stores 12, while "1.2" stores
                    // 0.
                    PhotoPunchConstants.setLatestAppVersion(Integer.parseInt(appResponse.appversion));
                } catch (Exception e) {
                    PhotoPunchConstants.setLatestAppVersion(0);
                }

                // The literal is the receiver of equalsIgnoreCase, so a null flag is simply false;
                // "TRUE" and "true" match, and "1" does not.
                if ("true".equalsIgnoreCase(appResponse.forcedUpdate)) {
                    // getPackageInfo can throw NameNotFoundException, which the outer catch
                    // swallows; in that case the force_update broadcast is not sent.
                    PackageInfo pinfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                    int versionCode = pinfo.versionCode;
                    Log.e("PhotoPunch", "[ForcedUpdate] latestVerCode=" + appResponse.appversion + ", curVerCode=" + versionCode);
                    Intent intent = new Intent("com.cysanix.adf.photopunch.force_update");
                    activity.sendBroadcast(intent);
                }
            }
        } catch (PackageManager.NameNotFoundException ne) {
        }
    }

    @Override
    public void httpException(ProtocolException e) {
    }

    @Override
    public void httpCancel() {
    }
}
