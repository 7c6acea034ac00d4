/*
 * Switches the user screen between its two tabs, or closes it on back. Each tab click selects its
 * own button and deselects the other, sets tabIndex to 0 for photos or 1 for funs, clears the
 * adapter and reloads.
 */
package com.cysanix.adf.photopunch;

import android.view.View;
import android.view.View.OnClickListener;

import com.cysanix.adf.photopunch.R;

class UserTabClickListener implements OnClickListener {

  final UserActivity activity;
  UserTabClickListener(UserActivity activity) {
    super();
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v) {
    switch ( (v.getId()) ) {
    case R.id.backbutton:
      activity.finish();
      break;
    
    case R.id.photoButton:
      activity.photoButton.setSelected(true);
      activity.funButton.setSelected(false);
      activity.tabIndex = 0;
      activity.setAdapter(null);
      activity.mLoader.asyncLoadData();
      break;
  
    case R.id.funButton:
      activity.funButton.setSelected(true);
      activity.photoButton.setSelected(false);
      activity.tabIndex = 1;
      activity.setAdapter(null);
      activity.mLoader.asyncLoadData();
      break;
    }
  }

}
