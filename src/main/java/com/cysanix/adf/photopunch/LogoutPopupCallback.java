/*
 * Confirms logout from the settings screen's yes/no popup by showing the progress bar and logging
 * out through LoginManager.
 */
package com.cysanix.adf.photopunch;

import android.view.View;

import com.cysanix.adf.photopunch.utils.LoginManager;
import com.cysanix.adf.photopunch.view.PhotoPunchPopup.PopupCallback;

class LogoutPopupCallback extends PopupCallback {

  final SettingClickListener parent;
  LogoutPopupCallback(SettingClickListener parent) {
    super();
    this.parent = parent;
  }

  @Override
  public void ok() {
    super.ok();

    // SettingLoginReceiver hides this bar again when the logout-finish broadcast arrives.
    parent.activity.progressBar.setVisibility(View.VISIBLE);
    LoginManager.getInstance().logout();
  }
}
