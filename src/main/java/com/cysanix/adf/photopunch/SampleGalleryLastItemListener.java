/*
 * Loads the next page of the sample gallery when the list scrolls to its last item. It shows the
 * refreshing state and stamps the current date and time as the last-updated label, then asks the
 * loader for more data.
 */
package com.cysanix.adf.photopunch;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;

class SampleGalleryLastItemListener implements OnLastItemVisibleListener {

  final SampleGalleryActivity activity;
  SampleGalleryLastItemListener(SampleGalleryActivity activity) {
    super();
    this.activity = activity;
  }
  
  @Override
  public void onLastItemVisible() {
    // While pull-to-refresh is disabled, reaching the end does nothing: the label is not updated
    // and no request is made.
    if (activity.mListView.getMode() != Mode.DISABLED) {
      activity.mListView.setRefreshing();
      // Do work to refresh the list here.
      String label = DateUtils.formatDateTime(activity.getApplicationContext(), 
            System.currentTimeMillis(), 
            DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);

      // Update the LastUpdatedLabel
      activity.mListView.setLastUpdatedLabel(label);
      
      activity.mLoader.asyncMoreData();
    }
  }
}
