package com.skplanet.beanstalk.motion;

import android.view.View;

/**
 * Supplies the pull-to-refresh view of a MotionGridView and reloads the data when the user pulls. The grid
 * calls {@link #refresh()} when loading starts; the delegate calls {@link #refreshComplete()} when the data is
 * there, and the grid then hides the pull-to-refresh view again.
 */
public abstract class PullToRefreshDelegate
{
    private PullToRefreshDelegate$IDataRefreshListener dataRefreshListener;

    // Set by MotionGridView.setPullToRefreshDelegate.
    void setDataRefreshListener(PullToRefreshDelegate$IDataRefreshListener listener)
    {
        dataRefreshListener = listener;
    }

    /**
     * Tell the grid that the refresh started by {@link #refresh()} has finished.
     */
    public void refreshComplete()
    {
        if (dataRefreshListener != null)
        {
            dataRefreshListener.onDataRefreshed();
        }
    }

    /**
     * @return View shown above the first item while pulling and loading.
     */
    public abstract View getView();

    /**
     * Called on every pull-to-refresh state change, with MotionGridView.PULL_TO_REFRESH_STATE_* values.
     */
    public abstract void onStateChange(int curState, int prevState);

    /**
     * Start loading the data; call {@link #refreshComplete()} when done.
     */
    public abstract void refresh();
}
