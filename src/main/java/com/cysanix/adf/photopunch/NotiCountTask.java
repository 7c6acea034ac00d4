/*
 * Fetches the number of new notifications for the logged-in user and shows it on MainActivity.
 * onPreExecute shows progress. doInBackground runs fetchNotiCount on a worker thread, and
 * onPostExecute hands the result to applyNotiCount on the UI thread. applyNotiCount sets the badge
 * and hides progress.
 */
package com.cysanix.adf.photopunch;

import android.os.AsyncTask;

import com.cysanix.adf.photopunch.protocol.GetCountNewNotificationsResponse;
import com.cysanix.adf.photopunch.utils.LoginManager;
import com.cysanix.adf.photopunch.utils.PhotoPunchProtocolUtils;
import com.cysanix.adf.utils.http.ProtocolException;

class NotiCountTask extends AsyncTask<String, Integer, GetCountNewNotificationsResponse> {
    final MainActivity activity;

    NotiCountTask(MainActivity activity) {
        this.activity = activity;
    }

    protected GetCountNewNotificationsResponse fetchNotiCount(String... params) {
        GetCountNewNotificationsResponse response = null;

        try {
            // With no valid login no request is made and null is returned, which the UI step turns
            // into a count of 0.
            if (LoginManager.getInstance().isLoginValid()) {
                response = (GetCountNewNotificationsResponse) PhotoPunchProtocolUtils.getInstance().getCountNewNotifications(LoginManager.getInstance().userid);
            }
        } catch (ProtocolException e) {
            e.printStackTrace();
        }

        return response;
    }

    protected void applyNotiCount(GetCountNewNotificationsResponse response) {
        super.onPostExecute(response);

        if (response != null) {
            activity.setNotiNum(response.notificationsCount);
        } else {
            activity.setNotiNum(0);
        }

        // Progress is hidden on both branches, matching the show in onPreExecute.
        activity.showProgress(false);
    }

    @Override
    protected GetCountNewNotificationsResponse doInBackground(String... params) {
        return fetchNotiCount(params);
    }

    @Override
    protected void onPostExecute(GetCountNewNotificationsResponse response) {
        applyNotiCount(response);
    }

    @Override
    protected void onPreExecute() {
        activity.showProgress(true);
        super.onPreExecute();
    }
}
