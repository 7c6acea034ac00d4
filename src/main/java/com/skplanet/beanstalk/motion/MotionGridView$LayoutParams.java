package com.skplanet.beanstalk.motion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * MotionGridView specific layout parameters used for child views.
 */
public class MotionGridView$LayoutParams extends ViewGroup.LayoutParams
{
    /**
     * Index of the item that is represented by the view.
     */
    public int position;

    /**
     * Type of adapter the represented item uses.
     */
    public int viewType;

    /**
     * Column the view is laid out on.
     */
    public int column;

    /**
     * Stable id of the represented item. Currently not used.
     */
    public long id;

    /**
     * Whether the view comes from the view recycler.
     */
    public boolean recycled;

    /**
     * By default the recycled flag will be false and position and viewType are
     * initialized with zero values.
     *
     * @see MotionGridView$LayoutParams
     */
    public MotionGridView$LayoutParams(int height)
    {
        // Width is always MATCH_PARENT. The real width comes from measureItemView, from the column
        // width or the full width for fixed views.
        super(ViewGroup.LayoutParams.MATCH_PARENT, height);

        position = 0;
        // View type -2 later marks header and footer views.
        viewType = 0;
        column = 0;
        id = 0;
        recycled = false;
    }

    /**
     * @see MotionGridView$LayoutParams
     */
    public MotionGridView$LayoutParams(Context c, AttributeSet attrs)
    {
        // Fields not set here keep Java defaults: 0 and false.
        super(c, attrs);
    }

    /**
     * @see MotionGridView$LayoutParams
     */
    public MotionGridView$LayoutParams(ViewGroup.LayoutParams source)
    {
        // Only the size is copied from the source. Grid-specific fields start at 0 and false.
        super(source);
    }
}
