/*
 * Fetches the next page of image search results when the list scrolls to its last item, unless
 * pull-to-refresh is disabled. It records a page view for each attempt.
 */
package com.cysanix.adf.photopunch;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.cysanix.adf.photopunch.utils.GoogleImageSearch;
import com.cysanix.adf.utils.AnalyticsUtils;

class WebSearchLastItemListener implements OnLastItemVisibleListener {

  final WebSearchActivity activity;
  WebSearchLastItemListener(WebSearchActivity activity) {
    super();
    this.activity = activity;
  }
  
  @Override
  public void onLastItemVisible() {
    if (activity.mListView.getMode() != Mode.DISABLED) {
      activity.mListView.setRefreshing();
      // Do work to refresh the list here.
      AnalyticsUtils.getInstance().trackPage("websearch");
      
      // With no adapter there is nothing to page from, so refreshing ends at once. Otherwise the
      // query resumes at the number of items already loaded, and the activity receives the
      // results.
      if (activity.adapter == null) {
        activity.mListView.onRefreshComplete();
      } else {
        GoogleImageSearch.getInstance().query(activity.query, 1, activity.adapter.getDataCount(), activity, activity);
      }
    }

  }

}
