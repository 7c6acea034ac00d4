/*
 * Empties the web search input when the attached clear view is clicked. The current results stay
 * as they are.
 */
package com.cysanix.adf.photopunch;

import android.view.View;
import android.view.View.OnClickListener;

class WebSearchClearListener implements OnClickListener {


  final WebSearchActivity activity;
  WebSearchClearListener(WebSearchActivity activity) {
    super();
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v) {
    activity.searchInput.setText("");
  }
  
}
