/*
 * Paging for MainActivity's pullToRefreshGrid. When the last cell becomes visible and the mode is
 * not DISABLED, it shows the refreshing state and calls dataLoader.asyncMoreData() to append the
 * next batch.
 */
package com.cysanix.adf.photopunch;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class MainLastItemListener implements PullToRefreshBase.OnLastItemVisibleListener {
    final MainActivity activity;

    MainLastItemListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLastItemVisible() {
        if (activity.pullToRefreshGrid.getMode() != PullToRefreshBase.Mode.DISABLED) {
            activity.pullToRefreshGrid.setRefreshing(false);
            activity.dataLoader.asyncMoreData();
        }
    }
}
