package com.skplanet.beanstalk.motion;

/**
 * Ends the grid's pull-to-refresh when its delegate reports the data refreshed.
 */
class GridDataRefreshListener implements PullToRefreshDelegate$IDataRefreshListener
{
    final MotionGridView gridView;

    GridDataRefreshListener(MotionGridView gridView)
    {
        this.gridView = gridView;
    }

    @Override
    public void onDataRefreshed()
    {
        gridView.setPullToRefreshState(MotionGridView.PULL_TO_REFRESH_STATE_COMPLETE_OR_CANCEL);
    }
}
