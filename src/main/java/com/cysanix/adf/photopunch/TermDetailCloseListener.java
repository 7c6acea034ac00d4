/*
 * Closes the terms detail screen when the attached view is clicked.
 */
package com.cysanix.adf.photopunch;

import android.view.View;
import android.view.View.OnClickListener;

class TermDetailCloseListener implements OnClickListener {

  final TermDetailActivity activity;
  TermDetailCloseListener(TermDetailActivity activity) {
    super();
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view) {
    activity.finish();
  }
}
