/*
 * Keeps the settings screen in step with login broadcasts and does nothing once the activity is
 * finishing. Success sets the connected background, the logout label and the profile view.
 * Logout-finish and failure restore the connect background and login label, hide the progress bar
 * and clear the profile view. Failure also calls logoutWithoutListener on FacebookUtils.
 */
package com.cysanix.adf.photopunch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.cysanix.adf.photopunch.utils.FacebookUtils;
import com.cysanix.adf.utils.AlertManager;

import com.cysanix.adf.photopunch.R;

class SettingLoginReceiver extends BroadcastReceiver {

  final SettingActivity activity;
  SettingLoginReceiver(SettingActivity activity) {
    super();
    this.activity = activity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if (activity.isFinishing() == true) {
      return;
    }
    
    if ("com.cysanix.adf.photopunch.login.success".equals(action)) {
      activity.facebookButton.setBackgroundResource(R.drawable.setting_btn_connected_selector);
      activity.loginButton.setText(R.string.logouttitle);
      activity.updateProfileView(true);
      // Success leaves the progress bar as it is; only the other two cases hide it.
      AlertManager.getInstance().showToast(R.string.loginok, Toast.LENGTH_SHORT);
    } else if ("com.cysanix.adf.photopunch.logout.finish".equals(action)) {
      activity.facebookButton.setBackgroundResource(R.drawable.setting_btn_connect_selector);
      activity.loginButton.setText(R.string.logintitle);
      activity.progressBar.setVisibility(View.GONE);
      AlertManager.getInstance().showToast(R.string.loginoutok, Toast.LENGTH_SHORT);
      activity.updateProfileView(false);
    } else if ("com.cysanix.adf.photopunch.login.failed".equals(action)) {
      activity.facebookButton.setBackgroundResource(R.drawable.setting_btn_connect_selector);
      activity.loginButton.setText(R.string.logintitle);
      activity.progressBar.setVisibility(View.GONE);
      activity.updateProfileView(false);
      // Failure shows no toast, unlike success and logout-finish.
      FacebookUtils.getInstance().logoutWithoutListener();
    }
  }
  
}
