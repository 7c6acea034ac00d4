package com.skplanet.beanstalk.motion;

import android.view.View;

/**
 * Internally used class to store header view info.
 */
public class MotionGridView$FixedViewInfo
{
    public View view;
    public Object data;
    public boolean isSelectable;
    /**
     * Back-reference to the owning grid. The other fields are filled in by the grid after
     * construction.
     */
    final MotionGridView grid;

    public MotionGridView$FixedViewInfo(MotionGridView motiongridview) {
    	grid = motiongridview;
    }
}
