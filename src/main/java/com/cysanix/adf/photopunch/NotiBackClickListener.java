/*
 * Click handler for NotiActivity that finishes the activity only when the clicked view is
 * backbutton. Every other view id falls through to default and is ignored.
 */
package com.cysanix.adf.photopunch;

import android.view.View;

import com.cysanix.adf.photopunch.R;

class NotiBackClickListener implements View.OnClickListener {
    final NotiActivity activity;

    NotiBackClickListener(NotiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.backbutton:
                activity.finish();
                break;
            default:
                break;
        }
    }
}
