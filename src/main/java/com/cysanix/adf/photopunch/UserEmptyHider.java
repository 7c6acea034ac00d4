/*
 * Hides the user screen's empty_my view when run, using View.GONE so it takes no layout space.
 */
package com.cysanix.adf.photopunch;

import android.view.View;

import com.cysanix.adf.photopunch.R;

class UserEmptyHider implements Runnable {

  final UserActivity activity;
  UserEmptyHider(UserActivity activity) {
    super();
    this.activity = activity;
  }
  
  @Override
  public void run() {
    activity.findViewById(R.id.empty_my).setVisibility(View.GONE);
  }
  
}
