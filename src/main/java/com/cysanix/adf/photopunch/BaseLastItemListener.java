/*
 * Drives paging for PhotoPunchBaseActivity's pull-to-refresh list. When the last row becomes
 * visible and the list mode is not DISABLED, it shows the refreshing state, stamps the current
 * date and time as the last-updated label, and asks mLoader to fetch the next batch.
 */
package com.cysanix.adf.photopunch;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class BaseLastItemListener implements PullToRefreshBase.OnLastItemVisibleListener {
    final PhotoPunchBaseActivity activity;

    BaseLastItemListener(PhotoPunchBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLastItemVisible() {
        // While the mode is DISABLED, reaching the end neither loads more data nor changes the
        // label.
        if (activity.mListView.getMode() != PullToRefreshBase.Mode.DISABLED) {
            activity.mListView.setRefreshing(false);
            // Uses abbreviated date and time flags, so the label shows both parts in short form.
            activity.mListView.setLastUpdatedLabel(DateUtils.formatDateTime(activity.getApplicationContext(),
                    System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL));
            activity.mLoader.asyncMoreData();
        }
    }
}
