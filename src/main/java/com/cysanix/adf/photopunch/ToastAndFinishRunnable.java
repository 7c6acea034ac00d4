/*
 * Final step after a Facebook post. It shows a long toast for resultCode through AlertManager,
 * hides the activity's progress and then finishes it. Progress is hidden before finish, so the
 * indicator is cleared before the activity closes.
 */
package com.cysanix.adf.photopunch;

import android.widget.Toast;

import com.cysanix.adf.utils.AlertManager;

class ToastAndFinishRunnable implements Runnable {
    final FacebookPostListener owner;
    final int resultCode;

    ToastAndFinishRunnable(FacebookPostListener owner, int resultCode) {
        this.owner = owner;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        AlertManager.getInstance().showToast(resultCode, Toast.LENGTH_LONG);
        owner.activity.showProgress(false);
        owner.activity.finish();
    }
}
