/*
 * Opens the composition screen for a tapped punch-shot view. The view's tag must carry a
 * PunchShotData, whose data string is parsed as the image Uri. A view without a tag is ignored.
 */
package com.cysanix.adf.photopunch;

import android.net.Uri;
import android.view.View;

import com.cysanix.adf.photopunch.adapter.PunchShotData;

class PunchShotClickListener implements View.OnClickListener {
    final MainActivity activity;

    PunchShotClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PunchShotData data = (PunchShotData)v.getTag();
        if(data != null) {
            Uri imageUri = Uri.parse(data.data);
            if(imageUri != null) {
                // data.id + "" turns the id into its decimal string, so an id of 42 is passed as
                // "42".
                PhotoPunchActivityManager.getInstance().goCompositionActivity(activity, 0, data.id + "", imageUri, 0);
            }
        }
    }
}
