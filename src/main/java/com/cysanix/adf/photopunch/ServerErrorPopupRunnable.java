/*
 * Shows an OK popup with the notice title and the server-error message array on the given
 * activity. It passes the caller's callback, so the caller decides what pressing OK does. All
 * three values are fixed at construction, and run only reads the callback and the activity.
 */
package com.cysanix.adf.photopunch;

import android.app.Activity;

import com.cysanix.adf.photopunch.view.PhotoPunchPopup;

import com.cysanix.adf.photopunch.R;

class ServerErrorPopupRunnable implements Runnable {
    final PhotoPunchActivityManager manager;
    final PhotoPunchPopup.PopupCallback callback;
    final Activity activity;

    ServerErrorPopupRunnable(PhotoPunchActivityManager manager, PhotoPunchPopup.PopupCallback callback, Activity activity) {
        this.manager = manager;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void run() {
        PhotoPunchPopup popup = PhotoPunchPopup.createOKPopup(R.string.notice_title, R.array.server_error_popup,
                callback);
        popup.show(activity);
    }
}
