package com.skplanet.beanstalk.motion;

import android.view.View;

import java.util.ArrayList;

/**
 * Holds detached child views of the grid for reuse, one last-in-first-out list per view type. Call
 * setViewTypeCount before adding or taking views.
 */
class GridViewRecycler {
    /** This gridview. */
    final MotionGridView grid;

    /** All views which have been recycled. */
    private ArrayList[] scrapLists;

    /** The view in scarp lists when viewTypeCount = 1. */
    private ArrayList singleScrapList;

    /** The total number of view types. */
    private int viewTypeCount;

    /** The recycle listener. */
    private ViewRecycleListener listener;

    /** The empty views. */
    private View[] emptyViews;

    GridViewRecycler(MotionGridView grid) {
        this.grid = grid;
        emptyViews = new View[0];
    }

    /**************************** Information Setting Functions ****************************/
    void clearScrapViews() {
        if (viewTypeCount == 1) {
            final ArrayList scrap = singleScrapList;
            final int length = scrap.size();

            // Removing from the tail each time avoids shifting the list. After the loop the list
            // is empty.
            for (int i = 0; i < length; i++) {
                final View view = (View) scrap.remove(length - 1 - i);
                grid.removeDetachedView(view, false);
            }
        } else {
            final int count = viewTypeCount;
            for (int i = 0; i < count; i++) {
                final ArrayList scrap = scrapLists[i];
                final int length = scrap.size();

                for (int j = 0; j < length; j++) {
                    final View view = (View) scrap.remove(length - 1 - j);
                    grid.removeDetachedView(view, false);
                }
            }
        }
    }

    /**
     * Configure the RecycleBin so that it can handle view of several type.
     *
     * @param count the number of different type of views in your grid view.
     */
    @SuppressWarnings("unchecked")
    public void setViewTypeCount(int count) {
        // Counts below 1 are rejected before any field changes, so the previous lists stay in
        // place.
        if (count < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        // Only can create a new array.
        ArrayList[] tempList = new ArrayList[count];
        for (int i = 0; i < count; i++) {
            tempList[i] = new ArrayList<View>();
        }

        viewTypeCount = count;
        // singleScrapList is the same list as scrapLists[0], so the single-type path and the array
        // path see the same views.
        singleScrapList = tempList[0];
        scrapLists = tempList;
    }

    /**************************** Basic Functions ****************************/
    /**
     * Adds a view to the recycled views.
     */
    void addScrapView(View scrap) {
        final MotionGridView$LayoutParams lp = ((MotionGridView$LayoutParams) scrap
                .getLayoutParams());

        // Views without grid layout params are not recycled.
        if (lp == null) {
            return;
        }

        int type = lp.viewType;
        if (!isValidViewType(type)) {
            return;
        }

        // The flag is set before the view is stored, so the listener already sees it marked.
        lp.recycled = true;
        if (viewTypeCount == 1) {
            // With one type, the stored type is ignored and every view shares this list.
            singleScrapList.add(scrap);
        } else {
            scrapLists[type].add(scrap);
        }
        if (listener != null) {
            listener.onViewRecycled(scrap);
        }
    }

    /**************************** Utilities ****************************/
    /**
     * Returns whether the given view type is not negative.
     */
    public boolean isValidViewType(int viewType) {
        return viewType >= 0;
    }

    /**
     * Get a view that can be reused for displaying the specified position in the grid.
     *
     * @param position The position in the grid.
     * @return A view previously created, or null if none was found
     */
    View getScrapView(int position) {
        // With one type the position is not consulted, and the most recently scrapped view comes
        // back first.
        if (viewTypeCount == 1) {
            final ArrayList scrap = singleScrapList;
            final int length = scrap.size();

            if (length > 0) {
                return (View) scrap.remove(length - 1);
            } else {
                return null;
            }
        } else {
            final int viewType = grid.adapter.getItemViewType(position);
            // A type outside 0 to viewTypeCount - 1 gets no view, and so does an empty list.
            if (viewType >= 0 && viewType < scrapLists.length) {
                final ArrayList scrap = scrapLists[viewType];
                final int length = scrap.size();

                if (length > 0) {
                    return (View) scrap.remove(length - 1);
                } else {
                    return null;
                }

            }

            return null;
        }
    }
}
