/*
 * Closes the sample gallery screen when the attached view is clicked, setting no result here.
 */
package com.cysanix.adf.photopunch;

import android.view.View;
import android.view.View.OnClickListener;

class SampleGalleryCloseListener implements OnClickListener {

  final SampleGalleryActivity activity;
  
  SampleGalleryCloseListener(SampleGalleryActivity activity) {
    super();
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
