/*
 * Closes the web search screen when the attached view is clicked.
 */
package com.cysanix.adf.photopunch;

import android.view.View;
import android.view.View.OnClickListener;

class WebSearchCloseListener implements OnClickListener {

  final WebSearchActivity activity;
  WebSearchCloseListener(WebSearchActivity activity) {
    super();
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
