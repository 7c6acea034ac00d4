/*
 * Grid counterpart of the list paging listener. When the last cell of mGridView is visible and its
 * mode is not DISABLED, it shows the refreshing state and calls mLoader.asyncMoreData(). Unlike
 * the list version, it sets no last-updated label.
 */
package com.cysanix.adf.photopunch;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class GridLastItemListener implements PullToRefreshBase.OnLastItemVisibleListener {
    final PhotoPunchGridActivity activity;

    GridLastItemListener(PhotoPunchGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLastItemVisible() {
        if (activity.mGridView.getMode() != PullToRefreshBase.Mode.DISABLED) {
            activity.mGridView.setRefreshing(false);
            activity.mLoader.asyncMoreData();
        }
    }
}
