/*
 * Loads new notifications into MainActivity. onPreExecute shows progress. fetchNotifications
 * requests the list on a worker thread with first argument 0 and LoginManager's stored userid.
 * applyNotifications then updates the badge and, when the activity's current adapter is a
 * NewNotificationAdapter, replaces its data and reinstalls it.
 */
package com.cysanix.adf.photopunch;

import android.os.AsyncTask;

import com.cysanix.adf.photopunch.adapter.NewNotificationAdapter;
import com.cysanix.adf.photopunch.adapter.PhotoPunchBaseAdapter;
import com.cysanix.adf.photopunch.protocol.GetNotificationsResponse;
import com.cysanix.adf.photopunch.utils.LoginManager;
import com.cysanix.adf.photopunch.utils.PhotoPunchProtocolUtils;
import com.cysanix.adf.utils.http.ProtocolException;

class NotificationsLoadTask extends AsyncTask<String, Integer, GetNotificationsResponse> {
    final MainActivity activity;

    NotificationsLoadTask(MainActivity activity) {
        this.activity = activity;
    }

    protected GetNotificationsResponse fetchNotifications(String... params) {
        GetNotificationsResponse response = null;
        try {
            // The stored userid is sent without a login check. A ProtocolException is logged and
            // leaves the response null.
            response = (GetNotificationsResponse) PhotoPunchProtocolUtils.getInstance().getNewNotifications(0, LoginManager.getInstance().userid);
        } catch (ProtocolException e) {
            e.printStackTrace();
        }

        return response;
    }

    protected void applyNotifications(GetNotificationsResponse response) {
        super.onPostExecute(response);

        if (response != null) {
            activity.setNotiNum(response.notificationsCount);
            // Data is applied only when createAdapter returns a NewNotificationAdapter. Any other
            // adapter, or null, leaves the view as it was, while the badge is still updated.
            PhotoPunchBaseAdapter adapter = activity.createAdapter();
            if(adapter != null && adapter instanceof NewNotificationAdapter) {
                adapter.setData(response.notifications);
                activity.setAdapter(adapter);
            }
        }

        // Progress is hidden even when the response is null, pairing with onPreExecute.
        activity.showProgress(false);
    }

    @Override
    protected GetNotificationsResponse doInBackground(String... urls) {
        return fetchNotifications(urls);
    }

    @Override
    protected void onPostExecute(GetNotificationsResponse response) {
        applyNotifications(response);
    }

    @Override
    protected void onPreExecute() {
        activity.showProgress(true);
        super.onPreExecute();
    }
}
