/*
 * Routes clicks from AddMoreActivity's buttons by comparing the clicked view with the activity's
 * own button fields. Close finishes the screen and hides the keyboard. The sharing and Facebook
 * buttons only flip their selected state. Post either posts at once or, without a valid login,
 * starts a login.
 */
package com.cysanix.adf.photopunch;

import android.view.View;

import com.cysanix.adf.photopunch.utils.LoginManager;
import com.cysanix.adf.photopunch.utils.PhotoPunchConstants;

class AddMoreClickListener implements View.OnClickListener {
    final AddMoreActivity activity;

    AddMoreClickListener(AddMoreActivity activityParam) {
        activity = activityParam;
    }

    @Override
    public void onClick(View v) {

        if (v == activity.closeButton) {
            activity.finish();
            activity.hideKeyboard();
        } else if (v == activity.sharingButton) {
            v.setSelected(!v.isSelected());
        } else if (v == activity.facebookButton) {
            v.setSelected(!v.isSelected());
        } else if (v == activity.postButton) {

            if (LoginManager.getInstance().isLoginValid()) {
                activity.post();
            } else {
                // Nothing is posted on this path; the login is started with FACEBOOK_ACTIVITY_CODE
                // as its request code.
                LoginManager.getInstance().login(activity, PhotoPunchConstants.FACEBOOK_ACTIVITY_CODE);
            }
            activity.hideKeyboard();

        }
    }
}
