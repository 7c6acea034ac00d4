/*
 * Marks one notification as done on the server for the current user. Execute it with the
 * notification id as the first parameter. Progress is shown on NotiActivity before the request and
 * hidden afterwards, whether or not the call succeeded.
 */
package com.cysanix.adf.photopunch;

import android.os.AsyncTask;

import com.cysanix.adf.photopunch.utils.LoginManager;
import com.cysanix.adf.photopunch.utils.PhotoPunchProtocolUtils;
import com.cysanix.adf.utils.http.ProtocolException;

class NotiMarkDoneTask extends AsyncTask<Integer, Integer, Void> {
    final NotiActivity activity;

    NotiMarkDoneTask(NotiActivity activity) {
        this.activity = activity;
    }

    protected Void markNotiDone(Integer... params) {
        // Unboxes the first argument. Executing with no arguments throws
        // ArrayIndexOutOfBoundsException, and a null id throws NullPointerException on the worker
        // thread.
        int notificationId = params[0];
        try {
            PhotoPunchProtocolUtils.getInstance().updateNotiDone(notificationId, LoginManager.getInstance().userid);
        } catch (ProtocolException e) {
            e.printStackTrace();
        }

        return null;
    }

    protected void onMarkDonePostExecute() {
        super.onPostExecute(null);
        activity.showProgress(false);
    }

    @Override
    protected void onPostExecute(Void result) {
        onMarkDonePostExecute();
    }

    @Override
    protected Void doInBackground(Integer... params) {
        return markNotiDone(params);
    }

    @Override
    protected void onPreExecute() {
        activity.showProgress(true);
        super.onPreExecute();
    }
}
