/*
 * Lays out every adapter view in two columns, each item going below the shortest column, and
 * scrolls them by vertical dragging; onMeasure records contentHeight, which onTouchEvent then uses
 * to limit the scroll.
 */
package com.origamilabs.library.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Small working replacement for the StaggeredGridView library (not served by any registry): it shows
 * every view of its adapter in columns of equal width, each item going to the shortest column with
 * the height its view measures, scrolls vertically by dragging, and reports item clicks.
 */
public class StaggeredGridView extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(StaggeredGridView parent, View view, int position, long id);
    }

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }
    };

    /**
     * The column count is fixed at two and never read from the layout's attributes, unlike the
     * library, whose column count can be set in XML or in code.
     */
    private final int columnCount = 2;
    private ListAdapter adapter;
    private OnItemClickListener itemClickListener;
    private int contentHeight;
    private float lastTouchY;

    /** Made only by inflating a layout (main_gallery.xml). */
    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        scrollTo(0, 0);
        populate();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private void populate() {
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                final int position = i;
                // A view is made for every item at once and no old view is passed in for reuse,
                // unlike the library, which makes views only for the items on screen and recycles
                // them.
                final View child = adapter.getView(i, null, this);
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(StaggeredGridView.this, v, position, adapter.getItemId(position));
                        }
                    }
                });
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                }
                addViewInLayout(child, -1, params, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int columnWidth = (width - getPaddingLeft() - getPaddingRight()) / columnCount;
        int[] bottoms = new int[columnCount];
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            int heightSpec = params.height >= 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY), heightSpec);
            bottoms[shortest(bottoms)] += child.getMeasuredHeight();
        }
        contentHeight = 0;
        for (int bottom : bottoms) {
            contentHeight = Math.max(contentHeight, bottom);
        }
        contentHeight += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(contentHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columnWidth = (r - l - getPaddingLeft() - getPaddingRight()) / columnCount;
        int[] bottoms = new int[columnCount];
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int column = shortest(bottoms);
            int left = getPaddingLeft() + column * columnWidth;
            int top = getPaddingTop() + bottoms[column];
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            bottoms[column] += child.getMeasuredHeight();
        }
    }

    private static int shortest(int[] bottoms) {
        int column = 0;
        for (int i = 1; i < bottoms.length; i++) {
            if (bottoms[i] < bottoms[column]) {
                column = i;
            }
        }
        return column;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastTouchY = event.getY();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - lastTouchY) > 16;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int maxScroll = Math.max(0, contentHeight - getHeight());
            int y = (int) (getScrollY() + lastTouchY - event.getY());
            scrollTo(0, Math.max(0, Math.min(maxScroll, y)));
            lastTouchY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastTouchY = event.getY();
        }
        return true;
    }
}
