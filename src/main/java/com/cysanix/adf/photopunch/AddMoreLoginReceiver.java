/*
 * Handles login broadcasts for the add-more screen. A success broadcast passes control to the
 * activity's handleLoginSuccess, and a failure shows a long toast.
 */
package com.cysanix.adf.photopunch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cysanix.adf.utils.AlertManager;

import com.cysanix.adf.photopunch.R;

class AddMoreLoginReceiver extends BroadcastReceiver {

  final AddMoreActivity activity;
  AddMoreLoginReceiver(AddMoreActivity activity) {
    super();
    this.activity = activity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    // Broadcasts that arrive while the activity's window lacks focus are dropped, so neither the
    // handler nor the toast fires behind another window.
    if (activity.hasWindowFocus() == true) {
      if ("com.cysanix.adf.photopunch.login.success".equals(action)) {
        activity.handleLoginSuccess();
      } else if ("com.cysanix.adf.photopunch.login.failed".equals(action)) {
        AlertManager.getInstance().showToast(R.string.loginfailed, Toast.LENGTH_LONG);
      }
    }
  }
  
}
