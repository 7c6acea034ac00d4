package com.skplanet.beanstalk.motion;

/**
 * Told by a PullToRefreshDelegate when the refresh it started has finished.
 */
public interface PullToRefreshDelegate$IDataRefreshListener
{
    void onDataRefreshed();
}
