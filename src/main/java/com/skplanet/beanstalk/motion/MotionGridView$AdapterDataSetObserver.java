package com.skplanet.beanstalk.motion;

import android.database.DataSetObserver;

/**
 * Observer class to detect changes in adapter; on any change the item counts are updated and a re-layout is
 * requested.
 */
public class MotionGridView$AdapterDataSetObserver extends DataSetObserver
{
    final MotionGridView gridView;

    public MotionGridView$AdapterDataSetObserver(MotionGridView motiongridview)
    {
        gridView = motiongridview;
    }

    @Override
    public void onChanged()
    {
        // The old count is kept so onLayout can tell growth from shrinkage.
        gridView.previousItemCount = gridView.itemCount;
        gridView.itemCount = gridView.getAdapter().getCount();
        // Scrolling is suspended until the next layout processes the change.
        gridView.adapterChanged = true;
        gridView.requestLayout();
    }

    @Override
    public void onInvalidated()
    {
        gridView.previousItemCount = gridView.itemCount;
        // An invalidated adapter counts as empty.
        gridView.itemCount = 0;
        gridView.adapterChanged = true;
        gridView.requestLayout();
    }
}
