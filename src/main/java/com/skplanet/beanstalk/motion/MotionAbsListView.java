/*
 * Abstract AdapterView base that holds the adapter, a list of scrap views for reuse,
 * visible-position bounds and touch thresholds for subclasses that lay out children. Each child
 * carries LayoutParams with its own Matrix. drawChild concatenates that matrix before drawing, and
 * performClickAt maps each child's hit rect through the same matrix, so taps follow transformed
 * children. When child drawing order is enabled, sortChildrenByDrawingOrder must run first: it
 * records each child's index and sorts a list of the children, which both getChildDrawingOrder and
 * performClickAt read.
 */
package com.skplanet.beanstalk.motion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public abstract class MotionAbsListView extends AdapterView
{
	/**
	 * Scroll-state values meant for onScrollStateChanged; nothing in this class reports them.
	 */
	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
    public static final int SCROLL_STATE_FLING = 2;
	
    /**
     * Used to determine when the user is moving a touch around and it is not
     * a fling.    
     */
    static int touchSlop;

    /**
     * Used to measure the fastest fling possible on this particular
     * hardware configuration.
     */
    static int maximumFlingVelocity;
    
    /**
     * Slowest speed to maintain a fling.
     */

    static int minimumFlingVelocity;
	
    public MotionAbsListView(Context context)
    {
        super(context);
        onInitThis();
    }

    public MotionAbsListView(Context context, AttributeSet attrs,
            int defStyle)
    {
        super(context, attrs, defStyle);
        onInitThis();
    }
    
    protected void onInitThis()
    {
        // The thresholds are static, so each instance's init overwrites the values shared by all
        // instances.
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        
    	firstVisiblePosition = 0;
        // First 0 and last -1 mark an empty visible range before any layout.
        lastVisiblePosition = -1;    	
    }    
    
    /** for reserve views */
    ArrayList scrapViews = new ArrayList();
    
    /**
     * Hands out scrap views oldest first (index 0), and returns null when none are stored, so the
     * caller then needs a new view.
     */
    View getCachedView()
    {
    	if(scrapViews.size() != 0)
    	{
    		View rv = (View) scrapViews.remove(0);
    		return rv;
    	}
    	
    	return null;
    }
    
    Adapter adapter = null;
    
	int firstVisiblePosition;
	int lastVisiblePosition;

	protected int getFirstVisibleItemPosition() {
		return firstVisiblePosition;
	}

	protected int getLastVisibleItemPosition() {
		return lastVisiblePosition;
	}

	
	/**
	 * Selection is not supported: no view is reported as selected, and setSelection does nothing.
	 */
	@Override
	public View getSelectedView()
	{
		return null;
	}
	
	@Override
	public void setSelection(int i)
	{		
	}
	
    
	/**
	 * Only this class's LayoutParams pass. ViewGroup converts other params through
	 * generateLayoutParams(ViewGroup.LayoutParams), so the casts in drawChild and performClickAt
	 * find a matrix.
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p)
    {
    	return p==null?false:(p instanceof MotionAbsListView.LayoutParams);
    }

	@Override
    protected MotionAbsListView.LayoutParams generateDefaultLayoutParams() {
		return new MotionAbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
	
	@Override
	public MotionAbsListView.LayoutParams generateLayoutParams(AttributeSet attrs) {
	    return new MotionAbsListView.LayoutParams(getContext(), attrs);
	}	

	@Override
	protected MotionAbsListView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new MotionAbsListView.LayoutParams(p);
	}
	
    /**
     * Per-child state: the transform used for drawing and hit testing, a paint for cache drawing,
     * the index before sorting, and the adapter position and id.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams 
    {
        /**
         * 'matrix' is a matrix that will be applied to this view.
         */
        final Matrix matrix = new Matrix();
        
        /**
         * Temporary rect for matrix calculation (only used on main thread)
         */
        final RectF rect = new RectF();
        
        /**
         * 'paint' is used for the temporary bitmap drawing.
         */
        final Paint paint = new Paint();
        
        /**
         * index of this view among the children before sorting by drawing order
         */
        int childIndex = -1;    
        
        /**
        * 'position' and 'itemId' are filled in by the parent when it adds
        * this view (and are irrelevant for fixed views)
        */
        /** index of this view within the adapter */
        int position = -1;        
        /** id of this view as given by the adapter */
        long itemId = -1;   
        
        public LayoutParams(int w, int h)
        {
            super(w, h);
        }

        public LayoutParams(Context c, AttributeSet attrs) 
        {
            super(c, attrs);
        }

        /**
         * Copies only width and height from source. The matrix starts as identity, and position
         * and itemId start at -1.
         */
        public LayoutParams(ViewGroup.LayoutParams source)
        {
            super(source);
        }
    }
    
    public static interface OnScrollListener
    {	    
    	void onScroll(MotionAbsListView view, int firstVisibleItem, int visibleItemCount);
    	void onScrollStateChanged(MotionAbsListView view, int scrollState);
    }
    
    MotionAbsListView.OnScrollListener onScrollListener = null;
    public void setOnScrollListener(MotionAbsListView.OnScrollListener listener)
    {
    	onScrollListener = listener;
    }
    
	/**
	 * Scrap views are dropped so that views made by the old adapter are not reused. Children are
	 * removed without an immediate redraw, and a new layout is requested. No data-set observer is
	 * registered here.
	 */
	@Override
	public void setAdapter(Adapter adapter)
	{
		scrapViews.clear();
        this.adapter = adapter;

        removeAllViewsInLayout();
        requestLayout();
	}
    
	@Override
	public Adapter getAdapter()
	{
		return adapter;
	}
	
	/**
	 * Tests children from last to first, so the child drawn last, which is on top, wins. Each hit
	 * rect is in parent coordinates and is mapped through the child's matrix, the same one
	 * drawChild applies, so the test follows scaled or moved children.
	 */
	void performClickAt(int x, int y)
    {
        View clickView = null;
        
        boolean useChildDrawingOrderEnabled = isChildrenDrawingOrderEnabled();

        int count = getChildCount();
        Rect hr = new Rect();
        RectF rf = new RectF();
        
        if (useChildDrawingOrderEnabled)
        {
            for (int i = count-1; i >= 0; i--)
            {
                // Needs drawingOrderViews rebuilt by sortChildrenByDrawingOrder since the children
                // last changed; index i then follows draw order, not child order.
                View c = (View) drawingOrderViews.get(i);
                Matrix m = ((LayoutParams)c.getLayoutParams()).matrix;
                
                c.getHitRect(hr);
                rf.set(hr);
                m.mapRect(rf);
                
                if( rf.contains(x, y))
                {
                    clickView = c;
                    break;
                }           
            }
        }
        else
        {
            for (int i = count-1; i >= 0; i--)
            {
                View c = getChildAt(i);
                Matrix m = ((LayoutParams)c.getLayoutParams()).matrix;
                
                c.getHitRect(hr);
                rf.set(hr);
                m.mapRect(rf);
                
                if( rf.contains(x, y) )
                {
                    clickView = c;
                    break;
                }
            }
            
        }
        
        // A tap outside every child does nothing. Otherwise performItemClick gets the position and
        // id stored in the child's LayoutParams.
        if( clickView != null )
        {
            LayoutParams lp = (LayoutParams)clickView.getLayoutParams();
            performItemClick(clickView, lp.position, lp.itemId);
        }
    }

    private ArrayList drawingOrderViews;
	/**
	 * Must run before drawing or clicking whenever child drawing order is enabled. Each child's
	 * index is saved in its LayoutParams before sorting, so getChildDrawingOrder can map back.
	 * Collections.sort is stable, so children the comparator ranks equal keep their child order.
	 */
	void sortChildrenByDrawingOrder(Comparator comparator)
	{
        if( drawingOrderViews == null )
        {
        	drawingOrderViews = new ArrayList();
        }
        else
        {
        	drawingOrderViews.clear();
        }
        
        // build child list
        int N = getChildCount();
        for (int i = 0; i < N; i++)
        {
            View c = getChildAt(i);
            drawingOrderViews.add(c);
            
            LayoutParams lp = (LayoutParams)c.getLayoutParams();
            lp.childIndex = i;
        }
    
        Collections.sort(drawingOrderViews, comparator);
    }
    
	@Override
	protected int getChildDrawingOrder(int childCount, int i)
	{
        // Maps draw step i to a child index. Children sorted to [c2, c0, c1] draw child 2 first
        // and child 1 last.
        if (isChildrenDrawingOrderEnabled() )
        {
            final View v = (View) drawingOrderViews.get(i);
            
            final LayoutParams lp = (LayoutParams)v.getLayoutParams();
            
            return lp.childIndex;
        }
        else
        {
            return i;      
        }
        
    }
    
    /**
     * Below API 14, children are drawn from a bitmap of their drawing cache; from API 14 on, the
     * normal child drawing path is used.
     */
    private static final boolean useDrawingCache =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    
	/**
	 * True on API 17 and above, since JELLY_BEAN is 16.
	 */
	private static final boolean isApi17OrHigher = Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN;
	
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime)
    {
        final MotionAbsListView.LayoutParams lp = (MotionAbsListView.LayoutParams)child.getLayoutParams();
        final Matrix cm = lp.matrix;
        
        // Saving and restoring around the concat keeps this child's matrix from reaching later
        // children.
        int sc = canvas.save();

        canvas.concat(cm);
        
        boolean more = false;
        
        // In cache mode the bitmap is drawn at the child's left and top with its LayoutParams
        // paint, and false is returned.
        if( useDrawingCache) 
        { 
            Bitmap cache = child.getDrawingCache();
        
            Paint p = lp.paint;
            
            if(cache == null || cache.isRecycled() )
            {
                // A missing or recycled cache is rebuilt before it is drawn.
                child.buildDrawingCache();
                cache = child.getDrawingCache();
                canvas.drawBitmap(cache, child.getLeft(), child.getTop(), p);
            }
            else
            {
                canvas.drawBitmap(cache, child.getLeft(), child.getTop(), p);
            }
        }
        else
        {
            more = super.drawChild(canvas, child, drawingTime);
        }
        
        canvas.restoreToCount(sc);
        
        return more;
    }
	
}
