/*
 * Starts a web image search from the input's editor action and stores the query on the activity so
 * paging can reuse it.
 */
package com.cysanix.adf.photopunch;

import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.cysanix.adf.photopunch.utils.PhotoPunchConstants;

class WebSearchEditorListener implements OnEditorActionListener {

  final WebSearchActivity activity;
  WebSearchEditorListener(WebSearchActivity activity) {
    super();
    this.activity = activity;
  }
  
  @Override
  public boolean onEditorAction(TextView v, int arg1, KeyEvent event) {
    // Only key-down events run the search, so a null event, as IME actions may deliver, does
    // nothing.
    if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
      String query = v.getText().toString();
      // An empty field searches for the configured hint text instead.
      if (query == null || query.equals("") == true) {
        query = PhotoPunchConstants.getSearchHint();
      }
      activity.query = query;
      activity.search(query);
    }
    // Returning false lets the default handling of the action continue.
    return false;
  }

}
