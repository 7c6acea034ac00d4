/*
 * When the user presses OK on the forced-update popup, finishes the MainActivity held by the
 * MainBroadcastReceiver that created this callback for the force_update action.
 */
package com.cysanix.adf.photopunch;

import com.cysanix.adf.photopunch.view.PhotoPunchPopup;

class ForceUpdatePopupCallback extends PhotoPunchPopup.PopupCallback {
    final MainBroadcastReceiver receiver;

    ForceUpdatePopupCallback(MainBroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void ok() {
        receiver.activity.finish();
    }
}
