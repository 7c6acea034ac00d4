/*
 * A background thread that waits up to about three seconds for MainActivity to gain window focus,
 * checking once a second. It then posts the network-error popup to the UI thread. If focus never
 * arrives, no popup is shown.
 */
package com.cysanix.adf.photopunch;

import com.cysanix.adf.utils.LogU;

class WindowFocusWaiter extends Thread {
    final MainActivity activity;

    WindowFocusWaiter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int count = 0;
        // Trace without focus: count goes 1, 2, 3 with a one-second sleep each, then 4 breaks the
        // loop, so there are at most three sleeps.
        while (!activity.hasWindowFocus()) {
            count ++;
            if (count > 3) {
                break;
            } else {
                try {
                    LogU.d(activity.TAG, "waiting until get a window focus....");
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
        }

        // Focus is checked again after the loop, so the popup appears only if the activity is
        // focused at that moment.
        if (activity.hasWindowFocus()) {
            // The popup is created and shown through runOnUiThread because Android views must be
            // touched on the UI thread, not on this worker thread.
            activity.runOnUiThread(new NetworkErrorPopupRunnable(this));
        }
    }
}
