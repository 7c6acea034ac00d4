/*
 * Run on the UI thread by WindowFocusWaiter once MainActivity has window focus. It builds an OK
 * popup from the notice title and the network-error message array, with no callback, and shows it
 * on that activity.
 */
package com.cysanix.adf.photopunch;

import com.cysanix.adf.photopunch.view.PhotoPunchPopup;

import com.cysanix.adf.photopunch.R;

class NetworkErrorPopupRunnable implements Runnable {
    final WindowFocusWaiter waiter;

    NetworkErrorPopupRunnable(WindowFocusWaiter waiter) {
        this.waiter = waiter;
    }

    @Override
    public void run() {
        PhotoPunchPopup popup = PhotoPunchPopup.createOKPopup(R.string.notice_title, R.array.networkerror_message_array, null);
        popup.show(waiter.activity);
    }
}
