package com.skplanet.beanstalk.motion;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * {@code MotionGridView} displays items of a {@code ListAdapter} in a grid. It supports variable heights for items.
 * If multiple columns are used, each item occupies one column only.
 * <p/>
 * {@code MotionGridView} comes with pull-to-refresh capability, header and footer views, overscroll distance and fling
 * tuning options. It also allows to be animated in/out of viewport.
 * <p/>
 * The pull-to-refresh view is supplied by a {@link PullToRefreshDelegate}; it is added to the header view list and
 * its visibility follows the pull-to-refresh state.
 */
public class MotionGridView extends AdapterView implements InnerScrollable
{
    /// Use the default column count.
    public static final int AUTO_FIT = -1;
    // Default column count when column count set to {@code #AUTO_FIT}.
    public static final int DEFAULT_COLUMN_COUNT = 3;
    // Upper bound (exclusive) of the column count.
    public static final int MAX_COLUMN_COUNT = 20;

    /**
     * Pull-to-refresh moves IDLE to PULLING once a drag goes above refreshOffset, and PULLING to
     * PULLING_LOADABLE past pullThreshold. On release it goes to SPRING_BACK_TO_LOAD, and to
     * LOADING when scrollOffset reaches refreshOffset. COMPLETE_OR_CANCEL passes through SETTLED
     * back to IDLE.
     */
    public static final int PULL_TO_REFRESH_STATE_COMPLETE_OR_CANCEL = 5;
    public static final int PULL_TO_REFRESH_STATE_IDLE = 0;
    public static final int PULL_TO_REFRESH_STATE_LOADING = 4;
    public static final int PULL_TO_REFRESH_STATE_PULLING = 1;
    public static final int PULL_TO_REFRESH_STATE_PULLING_LOADABLE = 2;
    public static final int PULL_TO_REFRESH_STATE_SETTLED = 6;
    public static final int PULL_TO_REFRESH_STATE_SPRING_BACK_TO_LOAD = 3;

    /**
     * These values are what OnScrollListener.onScrollStateChange receives.
     */
    public static final int SCROLL_STATE_FLING = 2;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_TOUCH_SCROLL = 1;

    /**
     * Only SHOW accepts touches. ENTER_MOTION ends in SHOW, and LEAVE_MOTION ends in HIDDEN.
     */
    public static final int STAGE_STATE_ENTER_MOTION = 2;
    public static final int STAGE_STATE_HIDDEN = 0;
    public static final int STAGE_STATE_LEAVE_MOTION = 3;
    public static final int STAGE_STATE_SHOW = 1;

    // Listener handed to the pull-to-refresh delegate to be notified when data is refreshed.
    private PullToRefreshDelegate$IDataRefreshListener dataRefreshListener = new GridDataRefreshListener(this);
    // Adapter to populate grid with.
    ListAdapter adapter;
    // Pull-to-refresh delegate object used to interact with sliding top view.
    private PullToRefreshDelegate pullToRefreshDelegate;
    // Observer object to listen for adapter data changes.
    private DataSetObserver adapterObserver;
    // Current count of adapter items; used to detect change in adapter.
    int itemCount = 0;
    // Previous count of adapter items; used to detect if number of items decreased.
    int previousItemCount = 0;
    // Requested number of columns to lay out items on; AUTO_FIT falls back to the default column count.
    private int requestedColumnCount = AUTO_FIT;
    // Actual number of columns items are layout on; usually same as requestedColumnCount, unless it is AUTO_FIT.
    private int columnCount = DEFAULT_COLUMN_COUNT;
    // Width in pixels of each column.
    private int columnWidth = -1;
    // Spacing in pixels between items.
    private int itemMargin = 10;
    // Spacing in pixels at the left edge of child views.
    private int spacingLeft = 0;
    // Spacing in pixels at the right edge of child views.
    private int spacingRight = 0;
    // View height at the last layout; used to track view height change.
    private int lastMeasuredHeight = 0;
    // Flag indicating if layout has been done.
    private boolean hasLaidOut = false;
    // Flag indicating if any adapter update has been processed but not yet laid out.
    boolean adapterChanged = false;

    // Touch handling related fields.
    //
    // Index of the first item currently displayed.
    private int firstPosition = 0;
    // Item index that is touched down; used to make sure only correct item is clicked.
    private int touchDownPosition = 0;
    // Last touch x-coordinate; used as reference point for interpreting move events.
    private int lastTouchX = 0;
    // Last touch y-coordinate; used as reference point for interpreting move events.
    private int lastTouchY = 0;
    // Touch down x-coordinate; used as reference point to detect switch from idle to drag.
    private int downX = 0;
    // Touch down y-coordinate; used as reference point to detect switch from idle to drag.
    private int downY = 0;


    // Scrolling related fields.
    //
    // Current scroll state (IDEL, TOUCH_SCROLL, or FLING).
    private int scrollState = SCROLL_STATE_IDLE;
    // Current scroll offset in pixels; increase value mean bottom edge is being pulled up, showing lower items.
    private int scrollOffset = 0;
    // Lazily following scroll position; used together with useLazyScroll option.
    private int scrollBase = 0;
    // Y-coordinate to scroll to after current scrolling is down; used to start smoothScrollTo during fling.
    private int pendingScrollY = 0;
    // Duration to scroll to pending Y-coordinate; used to start smoothScrollTo during fling.
    private int pendingScrollDuration = 0;
    // Bottom scroll limit in pixels; -1 indicates unknown limit.
    // Can be non-negative only when position of last item is known.
    private int maxScrollOffset = -1;
    // Common reusable rect object.
    private Rect tempRect = null;

    // True while a touch sequence is in progress.
    private boolean touching = false;

    // Internal flag set to true when scroll position lazily update is requested.
    private boolean useLazyScroll = true;
    // Internal flag indicating if there's a pending smooth scroll move to be kicked off after current fling is done.
    private boolean hasPendingScroll = false;
    // The Y-coordinate of the view before the first transform is applied for stage enter or leave motion.
    private int stageStartY = 0;
    // The Y-coordinate of the view after all the transforms are applied for stage enter or leave motion.
    private int stageEndY = 0;
    // Distance between bottom of the view and bottom of the grid view.
    private int overflowBottom = 0;
    // Current View's vertical offset from its final screen position for stage enter or leave motion.
    private int stageScrollY = 0;


    // Pull-to-refresh related field.
    //
    // Current state of pull-to-refresh; set to one of the
    // constants rooted with "PULL_TO_REFRESH_STATE_" through calls to every mutator
    // involving pullToRefreshState.
    private int pullToRefreshState = PULL_TO_REFRESH_STATE_IDLE;
    // Height of refresh header view.
    private int headerHeight = 0;
    // Threshold of scroll offset at which pull-to-refresh starts to take effect.
    private int pullThreshold = 0;
    // Scroll position at which pull-to-refresh state is active.
    private int refreshOffset = 0;
    // A slop value indicating  the minimum distance, in physical pixels,
    // beyond which drag should be recognized as scrolling.
    private int touchSlop = 0;
    // Fling related fields.
    //
    // Maximum drag velocity, in pixels per second.
    private int maxFlingVelocity = 0;
    // Minimum drag velocity, in pixels per second, below which scrolling is settled.
    private int minFlingVelocity = 0;
    // Default over-fling distance.
    private int defaultOverflingDistance = 0;
    // Over-fling distance at top edge.
    private int overflingDistanceTop = 0;
    // Over-fling distance at bottom edge.
    private int overflingDistanceBottom = 0;
    // Distance to allow drag beyond edges before fixed to the exact limit.
    private int defaultOverscrollDistance = 0;
    // True once a child view takes over horizontal scrolling for the current gesture.
    private boolean horizontalScrollDetected = false;
    /// Velocity tracker to use during touch and settle scrolling.
    private VelocityTracker velocityTracker = null;
    /// Object used during settle scrolling.
    private OverScroller overScroller = null;
    /// Current stage enter / leave animation scroller.
    private Scroller currentStageScroller = null;
    //Stage enter animation scroller.
    private Scroller enterScroller = null;
    //Stage leave animation scroller.
    private Scroller leaveScroller = null;

    // Column placement related fields.
    //
    // Bottom offset in pixels for each column, relative to top of visible area to layout next item into.
    private int[] columnBottoms;
    // Map from item position to column that the item is laid on.
    private SparseIntArray itemColumns = new SparseIntArray();
    // Map from item position to item's view height.
    private SparseIntArray itemHeights = new SparseIntArray();
    // Top offset in pixels for each column, relative to top of visible area to layout next item into.
    private int[] columnTops;
    // Current scroll events listener.
    private MotionGridView$OnScrollListener scrollListener = null;
    // Item transform used for stage enter motion.
    private MotionGridView$IMotionGridViewTransform stageEnterTransform = null;
    // Item transform used for stage leave motion.
    private MotionGridView$IMotionGridViewTransform stageLeaveTransform = null;

    // Current state of animation for stage enter/leave.
    private int stageState = STAGE_STATE_SHOW;

    // If true, enables the cache while scrolling
    private boolean scrollingCacheEnabled = true;

    // does this instance of the list have drawing cache enabled?
    private boolean drawingCacheEnabled = false;
    // Helper class to handle view recycling in the MotionGridView.
    private GridViewRecycler viewRecycler = new GridViewRecycler(this);
    // List of views at the beginning of the grid.
    private ArrayList headerViews = new ArrayList();
    // List of views at the end of the grid.
    private ArrayList footerViews = new ArrayList();
    // The current pull-to-refresh view. This is also stored in headerViews.
    private View pullToRefreshView = null;
    // Over scroll distance at top of the list.
    private int overscrollTop;
    // Over scroll distance at bottom of the list.
    private int overscrollBottom;

    // If true, enable bounce effect when pull to refresh ends.
    private boolean bounceEffectEnabled = true;

    /**
     * Creates a new MotionGridView with given context.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public MotionGridView(Context context)
    {
        this(context, null);
    }

    /**
     * Creates a new MotionGridView with given context and attribute set.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public MotionGridView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * Creates a new MotionGridView with given context, attribute set and default style.
     *
     * @param context  The Context the view is running in, through which it can
     *                 access the current theme, resources, etc.
     * @param attrs    The attributes of the XML tag that is inflating the view.
     * @param defStyle An attribute in the current theme that contains a
     *                 reference to a style resource that supplies default values for
     *                 the view. Can be 0 to not look for defaults.
     */
    public MotionGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        final ViewConfiguration configuration = ViewConfiguration.get(context);

        // System defaults scaled for the display density. The touch slop can later be replaced
        // through setTouchSlop.
        touchSlop = configuration.getScaledTouchSlop();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();

        // The default over-fling distance is a fifth of the display height, for example 384 px on
        // a display 1920 px tall.
        defaultOverflingDistance = computeOverflowDistance(context);
        overflingDistanceTop = defaultOverflingDistance;
        overflingDistanceBottom = defaultOverflingDistance;

        // Overscroll reuses the over-fling default. setDefaultOverscrollDistance copies it into
        // both overscrollTop and overscrollBottom, which would otherwise stay 0.
        defaultOverscrollDistance = defaultOverflingDistance;
        setDefaultOverscrollDistance();

        overScroller = new OverScroller(context);

        bounceEffectEnabled = true;
    }

    /**
     * Chop of excessive velocity that would affect settle scrolling badly.
     *
     * @param velocity The number of pixels per second the pointer is traveling.
     * @return Clamped pointer velocity for settle scrolling.
     */
    private float clampVelocity(float velocity)
    {
        // Positive velocity means the finger moves down, which pushes content towards the top
        // edge. Velocity is capped to ten times the room left inside the over-fling band, so an
        // overscrolled fling cannot shoot far past the edge.
        float clampedVelocity = velocity;

        if (scrollOffset < refreshOffset && velocity > 0)
        {
            // For example, overflingDistanceTop 384 and scrollOffset -50 cap the velocity at 3340
            // px/s.
            clampedVelocity = Math.min(clampedVelocity, (overflingDistanceTop + scrollOffset) * 10);
        }
        else if (maxScrollOffset != -1 && scrollOffset > maxScrollOffset && velocity < 0)
        {
            // For example, maxScrollOffset 1000, overflingDistanceBottom 384 and scrollOffset 1100
            // give a distance of 284, so the velocity is held at or above -2840 px/s.
            int targetOffset = maxScrollOffset + overflingDistanceBottom;
            int distance = targetOffset - scrollOffset;
            clampedVelocity = Math.max(clampedVelocity, -distance * 10);
        }

        return clampedVelocity;
    }

    // Compute default over-fling distance.
    private int computeOverflowDistance(Context context)
    {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The distance is based on the whole display height, not this view's height.
        return metrics.heightPixels / 5;
    }

    // Create layout parameter for specified child view.
    private MotionGridView$LayoutParams prepareLayoutParams(View child, int position, int column)
    {
        // Params of the grid's own type are reused as they are. Any other params are replaced,
        // keeping only their height, so WRAP_CONTENT or an exact height survives.
        ViewGroup.LayoutParams params = child.getLayoutParams();
        MotionGridView$LayoutParams result;

        if (params != null && params instanceof MotionGridView$LayoutParams)
        {
            result = (MotionGridView$LayoutParams) params;
        }
        else
        {
            result = generateDefaultLayoutParams();

            if (params != null)
            {
                result.height = params.height;
            }

            child.setLayoutParams(result);
        }

        assert result != null;

        result.position = position;
        // View type -2 is what isFixedView and isItemView treat as a header or footer.
        result.viewType = adapter.getItemViewType(position);
        result.column = column;

        return result;
    }

    // Clean up internal states to prepare for complete layout pass.
    private void resetLayoutState()
    {
        // Drops every laid-out view, scrap and per-position cache. previousItemCount is left
        // untouched.
        itemCount = 0;
        viewRecycler.clearScrapViews();
        removeAllViewsInLayout();
        headerHeight = 0;
        refreshOffset = 0;
        maxScrollOffset = -1;
        firstPosition = 0;
        scrollOffset = 0;
        scrollBase = 0;
        itemColumns.clear();
        itemHeights.clear();
    }

    // Queue a pending scroll to make sure smoothScrollTo works when binding data during pull to refresh.
    private void setPendingSmoothScroll(int y, int duration)
    {
        // This is consumed in computeScroll only when the running overScroller animation finishes,
        // so the two scrolls run one after the other.
        pendingScrollY = y;
        pendingScrollDuration = duration;
        hasPendingScroll = true;
    }

    // Add given view to the header list at specified position.
    private void insertHeaderView(int index, View view)
    {
        insertFixedView(index, view, null, true);
    }

    // Add fixed view to the header list at specified position.
    // This method must be called before setAdapter.
    private void insertFixedView(int index, View view, Object data, boolean selectable)
    {
        // Header and footer lists are wrapped into the adapter when setAdapter runs, so they
        // cannot change afterwards.
        if (adapter != null)
        {
            // Must not modify headerViewsCount after adapter is set.
            throw new IllegalStateException("Cannot add header view to list -- setAdapter has already been called.");
        }

        MotionGridView$FixedViewInfo info = new MotionGridView$FixedViewInfo(this);
        info.view = view;
        info.data = data;
        info.isSelectable = selectable;

        // A negative index appends. setPullToRefreshDelegate uses index 0 to keep its view first.
        if (index >= 0)
        {
            headerViews.add(index, info);
        }
        else
        {
            headerViews.add(info);
        }
    }

    // Scroll by delta pixels, specifying whether to update scroll base for lazy scrolling.
    private void scrollContentBy(int delta, boolean continuousMotion)
    {
        // Scrolling is skipped while an adapter change awaits layout.
        if (!adapterChanged)
        {
            // scrollOffset is updated first. The fill then uses |delta| as extra room beyond the
            // visible edge, so the strip exposed by offsetChildren is already covered.
            scrollOffset += delta;
            int delta_abs = Math.abs(delta);

            // When all content fits in the view, nothing is filled or recycled, because every item
            // is already laid out.
            if (!isContentShorterThanView())
            {
                // Push content down; load more top items to fill viewport.
                if (delta < 0)
                {
                    fillAbove(firstPosition - 1, delta_abs);
                }
                // Pull content up; load more bottom items to fill viewport.
                else if (delta > 0)
                {
                    fillBelow(firstPosition + getChildCount(), delta_abs);
                }
            }

            // Children move opposite to the scroll offset: a larger offset shows lower items.
            offsetChildren(-delta);

            // The bottom limit can only become known while moving towards the end of the list.
            if (delta > 0)
            {
                updateBottomLimit();
            }

            if (!isContentShorterThanView())
            {
                recycleOffscreenViews();
            }

            // If lazy scroll enabled, update scroll animation base.
            if (useLazyScroll)
            {
                // Each move event changes scrollBase by at most 2 px, with the sign opposite to
                // delta. For example, delta -15 adds 2. advanceLazyScroll then closes the gap
                // frame by frame.
                if (continuousMotion)
                {
                    // Use direction only, to cluster move events in batches.
                    if (delta < 0)
                    {
                        scrollBase += Math.min(-delta, 2);
                    }
                    else if (delta > 0)
                    {
                        scrollBase -= Math.min(delta, 2);
                    }

                    applyLazyScroll();
                }
                else
                {
                    // For direct position changes, bypass lazy scroll animation.
                    scrollBase = scrollOffset;
                }
            }

            // Arriving exactly at refreshOffset during spring back starts loading. Reaching or
            // passing it while pulling, or after completion, returns pull-to-refresh to idle.
            if (scrollOffset == refreshOffset && pullToRefreshState == PULL_TO_REFRESH_STATE_SPRING_BACK_TO_LOAD)
            {
                setPullToRefreshState(PULL_TO_REFRESH_STATE_LOADING);
            }
            else if (scrollOffset >= refreshOffset &&
                     (pullToRefreshState == PULL_TO_REFRESH_STATE_PULLING
                      || pullToRefreshState == PULL_TO_REFRESH_STATE_COMPLETE_OR_CANCEL))
            {
                // The COMPLETE_OR_CANCEL state passes through SETTLED first, so the delegate is
                // told about both transitions.
                if (pullToRefreshState == PULL_TO_REFRESH_STATE_COMPLETE_OR_CANCEL)
                {
                    setPullToRefreshState(PULL_TO_REFRESH_STATE_SETTLED);
                }

                setPullToRefreshState(PULL_TO_REFRESH_STATE_IDLE);
            }

            // Notify scrolling listener that the list have scrolled;
            // skip this if there's no scroll move at all.
            if (delta != 0 && scrollListener != null)
            {
                // Reported counts are child views and adapter items, including header and footer
                // views.
                scrollListener.onScroll(this, firstPosition, getChildCount(), itemCount);
            }
        }
    }

    // Record the touch down state and stop any fling in progress.
    private void onTouchDown(MotionEvent event)
    {
        touching = true;
        int x = (int) event.getX();
        int y = (int) event.getY();

        // velocityTracker must already exist here; both touch entry points obtain it before
        // calling.
        velocityTracker.clear();
        overScroller.abortAnimation();

        downX = x;
        downY = y;
        lastTouchX = x;
        lastTouchY = y;

        // This is -1 when no visible child is under the finger. A tap then never produces an item
        // click.
        touchDownPosition = getItemPositionAt(x, y);

        // Touching during a fling catches the list. The scroller stops and the state becomes a
        // drag, so the next move scrolls without first crossing the touch slop.
        if (scrollState == SCROLL_STATE_FLING)
        {
            overScroller.forceFinished(true);
            setScrollState(SCROLL_STATE_TOUCH_SCROLL);
        }

        disableDrawingCache();
    }

    private void measureItemView(View child, MotionGridView$LayoutParams lp)
    {
        int heightSpec;

        // Fixed views span the full width; items take one column.
        int widthSpec;

        // Fixed views span the measured width minus the side spacing. Item views take exactly one
        // column.
        if (isFixedView(child))
        {
            widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - (spacingLeft + spacingRight), MeasureSpec
                                                                                                               .EXACTLY);
        }
        else
        {
            widthSpec = MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY);
        }

        // If lp.height is WRAP_CONTENT, MeasureSpec.UNSPECIFIED is used.
        if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT)
        {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        else
        {
            heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        }

        child.measure(widthSpec, heightSpec);
    }

    // Return true if the given value is within valid column count range.
    private boolean isValidColumnCount(int count)
    {
        // Accepts AUTO_FIT or 1 to 19 inclusive.
        return (count == AUTO_FIT || (count > 0 && count < MAX_COLUMN_COUNT));
    }

    // Return true if the child view under specified point can scroll horizontally in the given direction.
    private boolean canScrollHorizontallyAt(int horizontal, int x, int y)
    {
        View view = findChildAtPoint(x, y);

        if (view == null)
        {
            return false;
        }
        else
        {
            // View.canScrollHorizontally looks only at the sign of the direction value.
            return view.canScrollHorizontally(horizontal);
        }
    }

    // Return true if specified view is fixed view (i.e. header or footer).
    private boolean isFixedView(View view)
    {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        assert params instanceof MotionGridView$LayoutParams;
        MotionGridView$LayoutParams lp = (MotionGridView$LayoutParams) params;

        // The -2 view type marks header and footer views.
        return lp.viewType == -2;
    }

    // Drag / scroll delta pixels, updating lazy scroll base.
    private void scrollByDelta(int delta)
    {
        scrollContentBy(delta, true);
    }

    // Translate all items on screen.
    private void updateChildTranslations(int offset, int refreshOffset)
    {
        // Both branches shift each child in proportion to the lag between offset and
        // refreshOffset, scaled by the client height. Integer arithmetic multiplies before it
        // divides.
        int gridHeight = getClientHeight();

        if (offset == refreshOffset)
        {
            for (int i = 0; i < getChildCount(); i++)
            {
                View child = getChildAt(i);

                child.setTranslationY(0);
            }
        }
        else if (offset < refreshOffset)
        {
            for (int i = 0; i < getChildCount(); i++)
            {
                View child = getChildAt(i);

                // Content lagging below: a child centred at 500 px with a 40 px lag in a 1000 px
                // grid moves down by 20 px. Children nearer the bottom move more.
                int destOffset = Math.max(0, (child.getTop() + child.getBottom()) / 2 * (refreshOffset - offset)
                                             / gridHeight);

                child.setTranslationY(destOffset);
            }
        }
        else if (offset > refreshOffset)
        {
            for (int i = 0; i < getChildCount(); i++)
            {
                View child = getChildAt(i);

                // Content lagging above: a child centred at 500 px in a 1000 px grid with a lag of
                // -40 moves up by 20 px. Children nearer the top move more.
                int destOffset = Math.min(0, (gridHeight - (child.getTop() + child.getBottom()) / 2) * (refreshOffset
                                                                                                        - offset)
                                             / gridHeight);

                child.setTranslationY(destOffset);
            }
        }
    }

    // Return true if no scrolling, animation, or transition is in progress.
    private boolean isIdle()
    {
        // Stage motions may only start when no drag, fling, lazy lag or pull-to-refresh is active.
        return (scrollState == SCROLL_STATE_IDLE &&
                (!useLazyScroll || scrollOffset == scrollBase) &&
                pullToRefreshState == PULL_TO_REFRESH_STATE_IDLE);
    }

    // Return true if specified view is to be recycled.
    private boolean isRecycled(View view)
    {
        return ((MotionGridView$LayoutParams) view.getLayoutParams()).recycled;
    }

    // Find and return view just under specified screen coordinate, or null
    // if there is no view at specified point.
    private View findChildAtPoint(int x, int y)
    {
        // tempRect is shared with getItemPositionAt and is allocated on first use.
        Rect hitRect = tempRect;

        if (hitRect == null)
        {
            hitRect = new Rect();
            tempRect = hitRect;
        }

        // Iterate from bottom to top to return view on top when overlap happens.
        for (int i = getChildCount() - 1; i >= 0; i--)
        {
            View child = getChildAt(i);

            // Invisible children are never hit. The hit test accounts for each child's
            // translationY.
            if (child.getVisibility() == VISIBLE)
            {
                int translationY = (int) child.getTranslationY();
                hitRect.set(child.getLeft(), child.getTop() + translationY, child.getRight(), child.getBottom()
                                                                                              + translationY);

                if (hitRect.contains(x, y))
                {
                    return child;
                }
            }
        }

        return null;
    }

    // Set up components for column layout.
    private void updateColumnLayout()
    {
        int horizontalPadding = getPaddingLeft() + getPaddingRight() + spacingLeft;
        int totalWidth = getMeasuredWidth() - (horizontalPadding + spacingRight);

        // AUTO_FIT falls back to the default column count.
        if (requestedColumnCount != AUTO_FIT)
        {
            columnCount = requestedColumnCount;
        }
        else
        {
            columnCount = DEFAULT_COLUMN_COUNT;
        }

        // For example, a 1080 px width, margin 10 and 3 columns gives (1080 - 20) / 3 = 353 px.
        // The leftover pixel stays unused on the right.
        columnWidth = (totalWidth - itemMargin * (columnCount - 1)) / columnCount;

        // The column arrays are reallocated only when the column count changes, and are reset in
        // place otherwise.
        if (columnTops == null || columnTops.length != columnCount)
        {
            columnTops = new int[columnCount];
            columnBottoms = new int[columnCount];
        }

        int topCoordinate = getPaddingTop();

        Arrays.fill(columnTops, topCoordinate);
        // Column bottoms start one margin above the top padding, so fillBelow puts the first item
        // exactly at the padding edge.
        Arrays.fill(columnBottoms, topCoordinate + (-itemMargin));
    }

    // Translate items and apply stage enter / leave transforms for given stage scroll position.
    private void applyStageTransform(int scrollOffset)
    {
        int gridHeight = getClientHeight();

        if (stageState == STAGE_STATE_ENTER_MOTION)
        {
            // When no transform has been set, a default is created on first use and kept for later
            // motions.
            if (stageEnterTransform == null)
            {
                stageEnterTransform = new MotionGridView$HandsUpEnterTransform(45.0f);
            }
        }
        else if (stageState == STAGE_STATE_LEAVE_MOTION)
        {
            if (stageLeaveTransform == null)
            {
                stageLeaveTransform = new MotionGridView$HandsDownLeaveTransform(45.0f);
            }
        }

        // The extra shift grows linearly with stage progress. For example, overflowBottom 100, a
        // stage range of 1000 and offset 500 give 100.
        int overflowHeight = overflowBottom * 2 * scrollOffset / Math.abs(stageStartY - stageEndY);

        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            // Lower children move further. For example, bottom 800 in a 1000 px grid at offset 500
            // gives 400 + 500 + overflow. The translation is never negative.
            child.setTranslationY(Math.max(0, child.getBottom() * scrollOffset / gridHeight + scrollOffset
                                              + overflowHeight));

            if (stageState == STAGE_STATE_ENTER_MOTION && stageEnterTransform != null)
            {
                // Transforms receive stageStartY and stageEndY in the parameters named
                // refreshOffset and maxScrollOffset.
                stageEnterTransform.transformItemView(this, child, stageStartY, stageEndY, scrollOffset);
            }
            else if (stageState == STAGE_STATE_LEAVE_MOTION && stageLeaveTransform != null)
            {
                stageLeaveTransform.transformItemView(this, child, stageStartY, stageEndY, scrollOffset);
            }
        }

        if (stageState == STAGE_STATE_ENTER_MOTION && stageEnterTransform != null)
        {
            stageEnterTransform.transformGridView(this, stageStartY, stageEndY, scrollOffset);
        }
        else if (stageState == STAGE_STATE_LEAVE_MOTION && stageLeaveTransform != null)
        {
            stageLeaveTransform.transformGridView(this, stageStartY, stageEndY, scrollOffset);
        }
    }

    // Return true if specified view is in footer views list.
    private boolean isFooterView(View preTarget)
    {
        for (Object footerView : footerViews)
        {
            MotionGridView$FixedViewInfo info = (MotionGridView$FixedViewInfo) footerView;
            if (info.view == preTarget)
            {
                return true;
            }
        }

        return false;
    }

    // Return position of the item at specified location (relative to grid view itself), or -1 if there is none.
    private int getItemPositionAt(int x, int y)
    {
        Rect hitRect = tempRect;

        if (hitRect == null)
        {
            hitRect = new Rect();
            tempRect = hitRect;
        }

        // Iterate from bottom to top to pick out view on top when overlap happens.
        for (int i = getChildCount() - 1; i >= 0; i--)
        {
            View child = getChildAt(i);

            if (child.getVisibility() == VISIBLE)
            {
                int translationY = (int) child.getTranslationY();
                hitRect.set(child.getLeft(), child.getTop() + translationY, child.getRight(), child.getBottom()
                                                                                              + translationY);

                if (hitRect.contains(x, y))
                {
                    // Child index plus firstPosition gives the adapter position, because children
                    // are kept in position order.
                    return firstPosition + i;
                }
            }
        }

        return -1;
    }

    // Translate items by the lag between scroll offset and lazy scroll base.
    private void applyLazyScroll()
    {
        // The lag is passed as the second argument, which updateChildTranslations treats as the
        // rest position.
        updateChildTranslations(scrollOffset, scrollBase);
    }

    // Return true if at least one column bottom pixel is above specified position which is used as an indicator to the
    // greatest offset, relative to top of visible area, some content is layout up to.
    private boolean hasColumnBelow(int maxOffset)
    {
        boolean hasCol = false;

        for (int i = 0; i < columnCount; i++)
        {
            // A column bottom above maxOffset means that column still has room to fill.
            if (columnBottoms[i] < maxOffset)
            {
                hasCol = true;
                break;
            }
        }

        return hasCol;
    }

    // Layout new items below bottom of viewport, extending list content position beyond specified offset.
    private void fillBelow(int position, int delta)
    {
        if (adapter != null)
        {
            int offsetLeft = getPaddingLeft() + spacingLeft;
            // The fill target lies delta pixels below the visible bottom, so content about to
            // scroll in is laid out in advance.
            int overflowGap = delta;
            int nextBottom = getMeasuredHeight() - getPaddingBottom() + overflowGap;

            int column = getColumnForPosition(position);

            // The loop stops once every column reaches the target or the items run out.
            while (column >= 0 && hasColumnBelow(nextBottom) && position < itemCount)
            {
                View child = obtainView(position);

                if (child != null)
                {
                    MotionGridView$LayoutParams lp = prepareLayoutParams(child, position, column);

                    // Recycled views are re-attached without a new layout request. New views are
                    // added at the end to keep child order equal to position order.
                    if (child.getParent() != this)
                    {
                        if (isRecycled(child))
                        {
                            attachViewToParent(child, -1, lp);
                        }
                        else
                        {
                            addViewInLayout(child, -1, lp);
                        }
                    }

                    measureItemView(child, lp);

                    // A height cached from an earlier layout wins over the fresh measurement, so
                    // scrolling back rebuilds the same geometry.
                    int cachedHeight = itemHeights.get(position, child.getMeasuredHeight());
                    int childTop;

                    if (isFixedView(child))
                    {
                        // Fixed views start below the tallest column and, further down, span the
                        // full width.
                        childTop = getBottomMax() + itemMargin;
                    }
                    else
                    {
                        childTop = columnBottoms[column] + itemMargin;
                    }

                    int childBottom = childTop + cachedHeight;
                    int childLeft = offsetLeft + (columnWidth + itemMargin) * column;
                    int childRight = childLeft + child.getMeasuredWidth();

                    if (isFixedView(child))
                    {
                        childRight = getMeasuredWidth() - getPaddingRight() - spacingRight;
                        childLeft = offsetLeft;
                    }

                    child.layout(childLeft, childTop, childRight, childBottom);
                    // The translation is reset so a reused view does not keep a lazy-scroll or
                    // stage shift.
                    child.setTranslationY(0);

                    if (isFixedView(child))
                    {
                        for (int i = 0; i < columnCount; i++)
                        {
                            // A fixed view closes off all columns at its bottom, so following
                            // items start below it.
                            columnBottoms[i] = childBottom;
                        }
                    }
                    else
                    {
                        columnBottoms[column] = childBottom;
                    }

                    // Column and height per position are remembered, so refilling these positions
                    // later gives identical placement.
                    itemColumns.put(position, column);
                    itemHeights.put(position, cachedHeight);

                    position++;
                    column = getColumnForPosition(position);
                }
            }
        }
    }

    // Move lazy scroll position a step closer to current scroll offset.
    private boolean advanceLazyScroll()
    {
        final int distanceSensitivity = 8;
        // Each frame closes one eighth of the gap. For example, a gap of 80 moves 10 px.
        int delta = (scrollOffset - scrollBase) / distanceSensitivity;

        // Once going to be close enough, start moving by one pixel at a time to totally remove steady state error.
        if (scrollOffset != scrollBase && Math.abs(scrollOffset - scrollBase) < distanceSensitivity)
        {
            delta = scrollBase > scrollOffset ? -1 : 1;
        }

        scrollBase += delta;

        applyLazyScroll();

        // true while a lag remains, so computeScroll keeps posting frames.
        return (scrollBase != scrollOffset);
    }

    // If there's hanging top / bottom overscroll beyond scroll limit, start settle scrolling to drag list into
    // proper scroll bounds.
    private boolean startSettleScroll(int duration)
    {
        boolean startSettle = false;

        // Above the top limit, content settles back to refreshOffset.
        if (scrollOffset < refreshOffset)
        {
            setScrollState(SCROLL_STATE_FLING);
            int limitDelta = refreshOffset - scrollOffset;
            overScroller.startScroll(0, scrollOffset, 0, limitDelta, duration);
            startSettle = true;
        }
        else if (maxScrollOffset != -1 && scrollOffset > maxScrollOffset)
        {
            setScrollState(SCROLL_STATE_FLING);
            int limitDelta;

            // When all content fits in the view, bottom overscroll also returns to the top rest
            // position rather than to maxScrollOffset.
            if (isContentShorterThanView())
            {
                limitDelta = refreshOffset - scrollOffset;
            }
            else
            {
                limitDelta = maxScrollOffset - scrollOffset;
            }

            overScroller.startScroll(0, scrollOffset, 0, limitDelta, duration);
            startSettle = true;
        }

        // false when the offset is within bounds; callers then switch to idle themselves.
        return startSettle;
    }

    // Layout new items above top of viewport, extending list content position before specified offset.
    private void fillAbove(int position, int delta)
    {
        if (adapter != null)
        {
            int offsetLeft = getPaddingLeft() + spacingLeft;
            int overflowGap = delta;
            // This mirrors fillBelow upwards. The target lies delta pixels above the top padding
            // edge.
            int nextTop = getPaddingTop() - overflowGap;

            int column = getColumnForPosition(position);

            while (column >= 0 && hasColumnAbove(nextTop) && position >= 0)
            {
                View child = obtainView(position);

                if (child != null)
                {
                    MotionGridView$LayoutParams lp = prepareLayoutParams(child, position, column);

                    if (child.getParent() != this)
                    {
                        if (isRecycled(child))
                        {
                            // Index 0 keeps child order equal to position order when items are
                            // added above.
                            attachViewToParent(child, 0, lp);
                        }
                        else
                        {
                            addViewInLayout(child, 0, lp);
                        }
                    }

                    measureItemView(child, lp);

                    int cachedHeight = itemHeights.get(position, child.getMeasuredHeight());

                    // An item's bottom sits one margin above its column's current top.
                    int childBottom = columnTops[column] - itemMargin;
                    int childTop = childBottom - cachedHeight;
                    int childLeft = offsetLeft + (columnWidth + itemMargin) * column;
                    int childRight = childLeft + child.getMeasuredWidth();

                    if (isFixedView(child))
                    {
                        childRight = getMeasuredWidth() - getPaddingRight() - spacingRight;
                        childLeft = offsetLeft;
                    }

                    child.layout(childLeft, childTop, childRight, childBottom);

                    if (isFixedView(child))
                    {
                        for (int i = 0; i < columnCount; i++)
                        {
                            columnTops[i] = childTop;
                        }
                    }
                    else
                    {
                        columnTops[column] = childTop;
                    }

                    // firstPosition follows the topmost laid-out item.
                    firstPosition = position;

                    position--;
                    column = getColumnForPosition(position);
                }
            }
        }
    }

    // Return true if the content top and bottom is smaller than the size of the view.
    private boolean isContentShorterThanView()
    {
        // A known bottom limit at or below the top rest position means all content fits in the
        // view.
        return maxScrollOffset != -1 && maxScrollOffset <= refreshOffset;
    }

    // Return true if at least one column top pixel is below specified position which is used as an indicator to the
    // smallest offset, relative to top of visible area, some content is layout down to.
    private boolean hasColumnAbove(int minOffset)
    {
        boolean hasCol = false;

        for (int i = 0; i < columnCount; i++)
        {
            // A column top below minOffset means that column still has room above.
            if (columnTops[i] > minOffset)
            {
                hasCol = true;
                break;
            }
        }

        return hasCol;
    }

    // Return child view for specified position; recycled view may be obtained from view recycler to avoid unnecessary
    // view inflation.
    private View obtainView(int position)
    {
        View child = null;

        if (adapter != null && position < adapter.getCount())
        {
            // The scrap view is offered to the adapter. If the adapter returns another view, the
            // scrap goes back to the recycler.
            View scrap = viewRecycler.getScrapView(position);
            child = adapter.getView(position, scrap, this);

            if (child != scrap && scrap != null)
            {
                viewRecycler.addScrapView(scrap);
            }
        }

        // null when there is no adapter or the position is beyond its count.
        return child;
    }

    // Layout all items on current screen, from scratch.
    private void relayoutAll()
    {
        // Skipped until the view has a size. hasLaidOut then stays false, so the next onLayout
        // retries.
        if (getMeasuredWidth() != 0 && getMeasuredHeight() != 0)
        {
            removeAllViewsInLayout();
            maxScrollOffset = -1;
            firstPosition = 0;
            scrollOffset = 0;
            scrollBase = 0;

            updateColumnLayout();

            itemColumns.clear();
            itemHeights.clear();

            // Fills from position 0 with no extra gap, that is, until the viewport is full.
            fillBelow(0, 0);

            // Read after fillBelow, because the pull-to-refresh view is header 0 and is measured
            // there.
            headerHeight = pullToRefreshView == null ? 0 : pullToRefreshView.getMeasuredHeight();
            // For example, header 120 px and margin 10 give refreshOffset 130. Scrolling to 130
            // puts the header just above the visible top.
            refreshOffset = pullToRefreshView == null ? 0 : (headerHeight + itemMargin);

            updateBottomLimit();

            // Set directly, so the delegate gets no state change notification here.
            pullToRefreshState = PULL_TO_REFRESH_STATE_IDLE;

            if (pullToRefreshView != null)
            {
                pullToRefreshView.setVisibility(View.INVISIBLE);
            }

            // Scrolls past the pull-to-refresh header so the first real content sits at the top.
            scrollContentBy(refreshOffset, true);
            // Overrides the lazy lag the continuous scroll just introduced, so the first layout
            // shows without a catch-up animation.
            scrollBase = scrollOffset;

            lastMeasuredHeight = getMeasuredHeight();
            hasLaidOut = true;
        }
    }

    // Notify state change to delegate.
    private void notifyStateChange(int curState, int prevState)
    {
        if (pullToRefreshDelegate != null)
        {
            pullToRefreshDelegate.onStateChange(curState, prevState);
        }
    }

    // Return the greatest bottom value among all column bottoms.
    private int getBottomMax()
    {
        int bottomMax;
        // Zero columns fall back to the empty-column value, one margin above the top padding.
        if (columnBottoms.length == 0)
        {
            bottomMax = getPaddingTop() + (-itemMargin);
        }
        else
        {
            bottomMax = columnBottoms[0];

            for (int i = 1; i < columnBottoms.length; i++)
            {
                bottomMax = Math.max(bottomMax, columnBottoms[i]);
            }
        }

        return bottomMax;
    }

    // Widened for GridViewRecycler, which drops scrapped views of this grid.
    @Override
    protected void removeDetachedView(View child, boolean animate)
    {
        super.removeDetachedView(child, animate);
    }

    // Return the height of client
    private int getClientHeight()
    {
        return getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
    }

    // Return the id of column that has smallest bottom pixel.
    private int getNextColumn()
    {
        assert columnCount > 0;
        assert columnBottoms.length == columnCount;

        // Ties go to the lowest column index.
        int col = 0;
        int best = columnBottoms[0];

        for (int i = 1; i < columnCount; i++)
        {
            if (columnBottoms[i] < best)
            {
                best = columnBottoms[i];
                col = i;
            }
        }

        return col;
    }

    // Return by how many pixels bottom of visible area is overflowing list content.
    private int getOverflowBottom()
    {
        int overflowBottom = 0;

        if (getChildCount() != 0)
        {
            // Starts at 0 and keeps the minimum, so only children whose bottom is above the view's
            // top count. For example, visible bottoms -30 and 200 give 30.
            int visibleBottomMost = 0;

            for (int i = 0; i < getChildCount(); i++)
            {
                View child = getChildAt(i);

                if (child.getVisibility() == VISIBLE)
                {
                    visibleBottomMost = Math.min(visibleBottomMost, child.getBottom());
                }
            }

            overflowBottom = -visibleBottomMost;
        }

        return overflowBottom;
    }

    // Return by how many pixels top of visible area is overflowing list content.
    private int getOverflowTop()
    {
        int overflowTop = 0;

        if (getChildCount() != 0)
        {
            // Walks children in order and stops at the first visible one with a non-negative top.
            // For example, tops -50, -20 and 10 give 50.
            int visibleTopMost = 0;

            for (int i = 0; i < getChildCount(); i++)
            {
                View child = getChildAt(i);

                if (child.getVisibility() == VISIBLE)
                {
                    int childTop = child.getTop();

                    if (childTop >= 0)
                    {
                        break;
                    }

                    visibleTopMost = Math.min(visibleTopMost, childTop);
                }
            }

            overflowTop = -visibleTopMost;
        }

        return overflowTop;
    }

    // After the adapter grows, lay out new items below the last known bottom limit.
    private void refillAfterLimit()
    {
        // Only when the last item had been reached. Otherwise the new items appear through normal
        // filling while scrolling.
        if (maxScrollOffset != -1)
        {
            overScroller.forceFinished(true);
            // Footers are removed first so the new items can be laid out where the footers stood.
            removeStaleFixedViews();
            maxScrollOffset = -1;
            // Fills a whole client height past the visible bottom, then recomputes the limit and
            // settles any overscroll.
            fillBelow(firstPosition + getChildCount(), getClientHeight());
            updateBottomLimit();
            springBack();
        }
    }

    // Offset position for all children views and column bounds.
    private void offsetChildren(int offset)
    {
        int i = 0;
        int numChildren = getChildCount();
        for (i = 0; i < numChildren; i++)
        {
            View child = getChildAt(i);
            child.offsetTopAndBottom(offset);
        }

        // Column bounds move with the children, so both stay in the same coordinates.
        for (i = 0; i < columnCount; i++)
        {
            columnTops[i] += offset;
            columnBottoms[i] += offset;
        }

    }

    // Return column number to place item at specified position to.
    private int getColumnForPosition(int position)
    {
        int col = 0;
        int numHeaders = headerViews.size();

        // Header positions and positions past the item range always map to column 0. An item
        // reuses its cached column, or else gets the shortest column.
        if ((position >= numHeaders) && (position < numHeaders + itemCount))
        {
            col = itemColumns.get(position, -1);

            if (col == -1)
            {
                col = getNextColumn();
            }
        }

        return col;
    }

    // Re-layout items at the bottom after the adapter shrinks.
    private void relayoutOnGrow()
    {
        // Runs when the item count drops: views past the new range are taken out, then the bottom
        // is refilled and settled at once.
        removeStaleFixedViews();
        recycleBottomViews();

        maxScrollOffset = -1;
        fillBelow(firstPosition + getChildCount(), getClientHeight());
        updateBottomLimit();
        startSettleScroll(0);
    }

    // A width change lays all items out again from the top; otherwise the current first visible
    // position is kept after a height change or adapter update.
    private void relayoutOnResize()
    {
        int horizontalSpace = getMeasuredWidth() - (getPaddingLeft() + getPaddingRight() + spacingLeft + spacingRight);
        if (columnWidth != (horizontalSpace - itemMargin * (columnCount - 1)) / columnCount)
        {
            relayoutAll();
            return;
        }

        int newMeasuredHeight = getMeasuredHeight();
        // The fill gap equals the height change. It is negative when the view shrank.
        int heightDelta = newMeasuredHeight - lastMeasuredHeight;
        maxScrollOffset = -1;

        fillBelow(firstPosition + getChildCount(), heightDelta);
        updateBottomLimit();

        // No settle while a stage motion runs, so the motion is not disturbed.
        if (stageState == STAGE_STATE_SHOW)
        {
            startSettleScroll(0);
        }

        lastMeasuredHeight = newMeasuredHeight;
    }

    // Return true if touch interaction is allowed: the view is enabled and the stage is shown.
    private boolean canInteract()
    {
        return isEnabled() && stageState == STAGE_STATE_SHOW;
    }

    // Update stage state from the progress of the current stage scroller.
    private void updateStageScroller()
    {
        if (currentStageScroller != null)
        {
            currentStageScroller.computeScrollOffset();
            // Scroll direction tells enter from leave: start above final means leave, start below
            // final means enter. Equal values leave the stage state unchanged.
            int curState = currentStageScroller.getStartY();
            int destState = currentStageScroller.getFinalY();
            boolean isFinished = currentStageScroller.isFinished();

            if (curState > destState)
            {
                if (isFinished)
                {
                    setStageState(STAGE_STATE_SHOW);
                }
                else
                {
                    setStageState(STAGE_STATE_ENTER_MOTION);
                }
            }
            else if (destState > curState)
            {
                if (isFinished)
                {
                    setStageState(STAGE_STATE_HIDDEN);
                }
                else
                {
                    setStageState(STAGE_STATE_LEAVE_MOTION);
                }
            }
        }
    }

    // Return true if a stage enter or leave motion is running.
    private boolean isStageAnimating()
    {
        return stageState == STAGE_STATE_ENTER_MOTION || stageState == STAGE_STATE_LEAVE_MOTION;
    }

    // Recycle item views laid out at positions beyond the current items, from the bottom up.
    private void recycleBottomViews()
    {
        for (int i = getChildCount() - 1; i >= 0; i--)
        {
            View child = getChildAt(i);
            MotionGridView$LayoutParams lp = (MotionGridView$LayoutParams) child.getLayoutParams();
            // The column bottom rolls back to one margin above the removed child, so the next fill
            // puts an item at the same spot.
            int childTop = child.getTop() - itemMargin;

            // Stop recycling at an item that is still within the item range.
            if (lp.position < itemCount - footerViews.size())
            {
                break;
            }

            // Fixed views are left here; removeStaleFixedViews takes out footers.
            if (!isFixedView(child))
            {
                columnBottoms[lp.column] = childTop;
                itemColumns.delete(lp.position);
                itemHeights.delete(lp.position);
                detachViewFromParent(child);
                viewRecycler.addScrapView(child);
            }
        }
    }

    // Remove laid out footer views and their cached states; return true if any footer view was removed.
    private boolean removeStaleFixedViews()
    {
        boolean hasFixedViews = false;

        // Clear cached states at previous footer positions.
        for (int i = 0; i < footerViews.size(); i++)
        {
            // Footers occupied the last positions of the previous count. For example, a count of
            // 50 with 2 footers clears positions 49 and 48.
            int footerPosition = previousItemCount - i - 1;

            itemColumns.delete(footerPosition);
            itemHeights.delete(footerPosition);
        }

        // Now remove laid out footer views.
        for (int i = getChildCount() - 1; i >= 0; i--)
        {
            View child = getChildAt(i);
            MotionGridView$LayoutParams lp = (MotionGridView$LayoutParams) child.getLayoutParams();

            if (lp.viewType == -2 && isFooterView(child))
            {
                itemColumns.delete(lp.position);
                itemHeights.delete(lp.position);
                removeViewInLayout(child);
                hasFixedViews = true;
            }
        }

        if (hasFixedViews)
        {
            // Bounds are rebuilt only if a view was removed.
            recomputeColumnBounds();
        }

        return hasFixedViews;
    }

    // Recompute column bounds after child views are removed / deleted.
    private void recomputeColumnBounds()
    {
        int numChildren = getChildCount();
        // Sentinels: MAX_VALUE and MIN_VALUE mark columns that no child touches.
        Arrays.fill(columnTops, Integer.MAX_VALUE);
        Arrays.fill(columnBottoms, Integer.MIN_VALUE);

        for (int i = 0; i < numChildren; i++)
        {
            View child = getChildAt(i);
            MotionGridView$LayoutParams lp = (MotionGridView$LayoutParams) child.getLayoutParams();
            int childTop = child.getTop();
            int childBottom = child.getBottom();
            int col = lp.column;

            if (isFixedView(child))
            {
                for (int j = 0; j < columnCount; j++)
                {
                    columnTops[j] = Math.min(columnTops[j], childTop);
                    columnBottoms[j] = Math.max(columnBottoms[j], childBottom);
                }
            }
            else
            {
                columnTops[col] = Math.min(columnTops[col], childTop);
                columnBottoms[col] = Math.max(columnBottoms[col], childBottom);
            }
        }

        for (int i = 0; i < columnCount; i++)
        {
            // An empty column restarts at -scrollOffset, with its bottom one margin above. This
            // matches the empty layout at the current scroll.
            if (columnTops[i] == Integer.MAX_VALUE)
            {
                columnTops[i] = -scrollOffset;
                columnBottoms[i] = -scrollOffset + (-itemMargin);
            }
        }
    }

    // Update limit of maximum scroll depth beyond which content can't be pulled further up, once the last item is
    // laid out.
    private void updateBottomLimit()
    {
        int layoutBottomMostPosition = firstPosition + getChildCount() - 1;
        // Children are assumed to cover at most the item range.
        assert layoutBottomMostPosition < itemCount;

        // Computed only once per reset, and only after the last item has been laid out.
        if (maxScrollOffset == -1 && layoutBottomMostPosition == itemCount - 1)
        {
            // For example, a content bottom of 2500, top padding 0, scrollOffset 130 and client
            // height 1000 give 1630. It is never below refreshOffset.
            maxScrollOffset = Math.max(getBottomMax() - getPaddingTop() + scrollOffset - getClientHeight(),
                                       refreshOffset);
        }
    }

    // Spring overscrolled content back into scroll bounds by using settle scrolling.
    private boolean springBack()
    {
        // Settling always takes 500 ms.
        int settleDuration = 500;

        return startSettleScroll(settleDuration);
    }

    // Offer views that are off-screen back to view recycler for later reuse.
    private void recycleOffscreenViews()
    {
        int gridHeight = getMeasuredHeight();
        int listTop = getPaddingTop();
        int listBottom = gridHeight - getPaddingBottom();

        // From the end: children whose top is below the visible bottom are recycled. The scan
        // stops at the first one that is not.
        for (int i = getChildCount() - 1; i >= 0; i--)
        {
            View child = getChildAt(i);

            if (child.getTop() <= listBottom)
            {
                break;
            }

            detachViewFromParent(child);
            viewRecycler.addScrapView(child);
        }

        // From the start: children entirely above the visible top are recycled, and firstPosition
        // moves past each of them.
        while (getChildCount() > 0)
        {
            View child = getChildAt(0);

            if (child.getBottom() >= listTop)
            {
                break;
            }

            detachViewFromParent(child);
            viewRecycler.addScrapView(child);
            firstPosition++;
        }

        // Bounds are rebuilt from the remaining children.
        recomputeColumnBounds();
    }

    // Set pull-to-refresh state to given value.
    final void setPullToRefreshState(int newState)
    {
        // Does nothing without a delegate or when the state is unchanged.
        if (pullToRefreshDelegate != null && newState != pullToRefreshState)
        {
            int prevState = pullToRefreshState;
            pullToRefreshState = newState;

            switch (newState)
            {
                case PULL_TO_REFRESH_STATE_SETTLED:
                    break;

                case PULL_TO_REFRESH_STATE_LOADING:
                    pullToRefreshDelegate.refresh();
                    break;

                case PULL_TO_REFRESH_STATE_IDLE:
                    // Restoring refreshOffset makes the next settle hide the header again.
                    refreshOffset = headerHeight + itemMargin;
                    if (pullToRefreshView != null)
                    {
                        pullToRefreshView.setVisibility(View.INVISIBLE);
                    }
                    break;

                case PULL_TO_REFRESH_STATE_PULLING:
                    refreshOffset = headerHeight + itemMargin;
                    if (pullToRefreshView != null)
                    {
                        pullToRefreshView.setVisibility(View.VISIBLE);
                    }
                    break;

                case PULL_TO_REFRESH_STATE_PULLING_LOADABLE:
                    // A rest position of 0 makes the spring back stop with the header fully shown.
                    refreshOffset = 0;
                    break;


                case PULL_TO_REFRESH_STATE_COMPLETE_OR_CANCEL:
                    refreshOffset = headerHeight + itemMargin;
                    // A 100 px bounce up over 400 ms, then an 1800 ms scroll back to
                    // refreshOffset. The second scroll starts when the first finishes.
                    if (bounceEffectEnabled)
                    {
                        smoothScrollTo(scrollOffset - 100, 400);
                        setPendingSmoothScroll(refreshOffset, 1800);
                    }
                    else
                    {
                        smoothScrollTo(refreshOffset, 1800);
                    }
                    ViewCompat.postInvalidateOnAnimation(this);
                    break;
            }

            // The delegate is told after the state and its side effects are applied.
            notifyStateChange(newState, prevState);
        }
    }

    // Set scroll state to new state.
    private void setScrollState(int newState)
    {
        if (newState != scrollState)
        {
            scrollState = newState;

            // The listener hears only real changes.
            if (scrollListener != null)
            {
                scrollListener.onScrollStateChange(this, scrollState);
            }
        }
    }

    // Set stage state to new state.
    private void setStageState(int newState)
    {
        if (newState != stageState)
        {
            stageState = newState;
        }
    }

    // Enable children drawing cache while scrolling, if scrolling cache is allowed.
    private void enableDrawingCache()
    {
        // If scrolling cache is disabled, just return.
        if (!scrollingCacheEnabled)
        {
            return;
        }

        // If drawing cache has been enabled, just return.
        if (!drawingCacheEnabled)
        {
            setChildrenDrawnWithCacheEnabled(true);
            setChildrenDrawingCacheEnabled(true);
            drawingCacheEnabled = true;
        }
    }

    // Disable drawing cache.
    private void disableDrawingCache()
    {
        if (drawingCacheEnabled)
        {
            setChildrenDrawnWithCacheEnabled(false);
            // Redraw only when the children are not drawn with cache anyway.
            if (!isAlwaysDrawnWithCacheEnabled())
            {
                ViewCompat.postInvalidateOnAnimation(this);
            }

            drawingCacheEnabled = false;
        }
    }

    /**
     * Add a fixed view appearing at the bottom. This can only be called before {@link #setAdapter} is called.
     * Adding the same View more than once is not supported.
     *
     * @param view The view to add as a footer view.
     */
    public void addFooterView(View view)
    {
        addFooterView(view, null, true);
    }

    /**
     * Add fixed view that appears at the bottom. This can only be called before {@link #setAdapter} is called.
     * Adding the same View more than once is not supported.
     *
     * @param view         The view to add as a footer view.
     * @param data         Data to represent the view.
     * @param isSelectable whether the item is selectable
     */
    public void addFooterView(View view, Object data, boolean isSelectable)
    {
        // Footers are wrapped into the adapter by setAdapter, so they cannot change afterwards.
        if (adapter != null)
        {
            // Must not modify footerViewsCount after adapter is set.
            throw new IllegalStateException("Cannot add header view to list -- setAdapter has already been called.");
        }

        MotionGridView$FixedViewInfo info = new MotionGridView$FixedViewInfo(this);
        info.view = view;
        info.data = data;
        info.isSelectable = isSelectable;

        footerViews.add(info);
    }

    /**
     * Add fixed view that appears at the top. This can only be called before {@link #setAdapter} is called.
     *
     * @param view The view to add as a header.
     */
    public void addHeaderView(View view)
    {
        insertHeaderView(-1, view);
    }

    /**
     * Add a fixed view; appearing at the top. This can only be called before {@link #setAdapter} is called.
     *
     * @param view         The view to add as a header.
     * @param data         Data to represent the view.
     * @param isSelectable whether the item is selectable
     */
    public void addHeaderView(View view, Object data, boolean isSelectable)
    {
        insertFixedView(-1, view, data, isSelectable);
    }

    /**
     * Return true if {@link #playEnterMotion(int)} can be run.
     *
     * @return true if {@link #playEnterMotion(int)} can be run.
     * @see #canPlayLeaveMotion()
     */
    public boolean canPlayEnterMotion()
    {
        // Requires idle. It can reverse a leave motion that is still running.
        return isIdle() && (stageState == STAGE_STATE_HIDDEN || stageState == STAGE_STATE_LEAVE_MOTION);
    }

    /**
     * Return true if {@link #playLeaveMotion(int)} can be run.
     *
     * @return true if {@link #playLeaveMotion(int)} can be run.
     * @see #canPlayEnterMotion()
     */
    public boolean canPlayLeaveMotion()
    {
        // Requires idle. It can reverse an enter motion that is still running.
        return isIdle() && (stageState == STAGE_STATE_SHOW || stageState == STAGE_STATE_ENTER_MOTION);
    }

    /**
     * Always returns true.
     */
    @Override
    public boolean canScroll(MotionEvent motionEvent, int direction, int x, int y, int touchedChild)
    {
        return true;
    }

    @Override
    public void computeScroll()
    {
        boolean needPostInvalidate = false;
        // Stage state is updated first, so a finished motion switches to SHOW or HIDDEN before
        // this frame.
        updateStageScroller();

        if (isStageAnimating())
        {
            // Each stage frame reapplies all transforms and keeps frames coming until the motion
            // ends.
            stageScrollY = currentStageScroller.getCurrY();
            applyStageTransform(stageScrollY);
            ViewCompat.postInvalidateOnAnimation(this);
        }
        else if (stageState == STAGE_STATE_SHOW)
        {
            // The actual scrolling is done here.
            if (overScroller.computeScrollOffset())
            {
                // The scroller works in absolute offsets; this turns its position into a delta.
                int scroll = overScroller.getCurrY() - scrollOffset;

                // Compares whether the bottom limit was known before and after this step.
                boolean scrollStarted = maxScrollOffset != -1;
                scrollByDelta(scroll);
                boolean scrollEnded = maxScrollOffset != -1;

                if (overScroller.isFinished())
                {
                    setScrollState(SCROLL_STATE_IDLE);
                    disableDrawingCache();

                    // The pending scroll queued by COMPLETE_OR_CANCEL starts only after the
                    // running scroll finishes.
                    if (hasPendingScroll)
                    {
                        hasPendingScroll = false;
                        smoothScrollTo(pendingScrollY, pendingScrollDuration);
                    }
                }
                else if (!scrollStarted && scrollEnded && scroll > 0)
                {
                    // This step just discovered the bottom limit while moving down. The open-ended
                    // fling restarts at the current velocity, now bounded by the limit plus the
                    // bottom over-fling.
                    overScroller.fling(0, scrollOffset, 0,
                                       (int) overScroller.getCurrVelocity(),
                                       0, 0, 0, maxScrollOffset, 0, overflingDistanceBottom);
                }

                needPostInvalidate = true;
            }

            // Lazy scroll advances on every frame, also while the scroller runs.
            if ((useLazyScroll && advanceLazyScroll()) || needPostInvalidate)
            {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
    }

    /**
     * Return a set of layout parameters with a width of MATCH_PARENT and a height of WRAP_CONTENT.
     */
    @Override
    protected MotionGridView$LayoutParams generateDefaultLayoutParams()
    {
        return new MotionGridView$LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Returns the adapter currently in use in this MotionGridView. The returned adapter
     * might not be the same adapter passed to {@link #setAdapter(ListAdapter)} but
     * might be a {@link HeaderViewListAdapter}.
     *
     * @return The adapter currently used to display data in this MotionGridView.
     * @see #setAdapter(ListAdapter)
     */
    public ListAdapter getAdapter()
    {
        return adapter;
    }

    /**
     * Get current number of columns laying out items.
     *
     * @return Current number of columns laying out items.
     */
    public int getColumnCount()
    {
        return columnCount;
    }

    /**
     * Return the default over-fling distance.
     *
     * @return Default distance for over-fling.
     */
    public int getDefaultOverflingDistance()
    {
        return defaultOverflingDistance;
    }

    /**
     * Return over scroll distance of this grid view.
     *
     * @return Drag height allowed beyond the scrolling limits.
     */
    public int getDefaultOverscrollDistance()
    {
        return defaultOverscrollDistance;
    }

    /**
     * Index pointing to the first visible item.
     *
     * @return Index pointing to the first visible item.
     */
    public int getFirstItemPosition()
    {
        return firstPosition;
    }

    @Override
    public int getFirstVisiblePosition()
    {
        return firstPosition;
    }

    /**
     * Number of fixed footer views.
     *
     * @return Number of fixed footer views.
     */
    public int getFooterViewsCount()
    {
        return footerViews.size();
    }

    /**
     * Number of fixed header views.
     *
     * @return Number of fixed header views.
     */
    public int getHeaderViewsCount()
    {
        return headerViews.size();
    }

    /**
     * Margin in pixel to use between adjacent items, both horizontally and vertically.
     *
     * @return Current margin in pixels between adjacent items.
     */
    public int getItemMargin()
    {
        return itemMargin;
    }

    /**
     * Return position of the item with specified view.
     *
     * @param view A children view.
     * @return Position of the item with specified view, not counting header views.
     */
    public int getItemPosition(View view)
    {
        MotionGridView$LayoutParams lp = (MotionGridView$LayoutParams) view.getLayoutParams();

        // Positions exclude header views.
        if (headerViews.size() > 0)
        {
            return lp.position - headerViews.size();
        }
        else
        {
            return lp.position;
        }
    }

    /**
     * Return the scroll events listener.
     *
     * @return Current scroll events listener.
     * @see #setOnScrollListener(MotionGridView$OnScrollListener)
     */
    public MotionGridView$OnScrollListener getOnScrollListener()
    {
        return scrollListener;
    }

    /**
     * Current scroll offset in pixels.
     *
     * @return Current scroll offset in pixels.
     */
    public int getScrollPosition()
    {
        return scrollOffset;
    }

    /**
     * Not supported in MotionGridView. Always returns null.
     */
    public View getSelectedView()
    {
        return null;
    }

    /**
     * Get current spacing in pixel on left edge for all child views.
     *
     * @return Current spacing in pixel on left edge for all child views.
     */
    public int getSpacingLeft()
    {
        return spacingLeft;
    }

    /**
     * Get current spacing in pixel on right edge for all child views.
     *
     * @return Current spacing in pixel on right edge for all child views.
     */
    public int getSpacingRight()
    {
        return spacingRight;
    }

    /**
     * Returns current transform used for animating in the grid view.
     *
     * @return Current transform used for animating in the grid view.
     * @see #setStageEnterTransform
     */
    public MotionGridView$IMotionGridViewTransform getStageEnterTransform()
    {
        return stageEnterTransform;
    }

    /**
     * Returns current transform used for animating out the grid view.
     *
     * @return Current transform used for animating out the grid view.
     * @see #setStageLeaveTransform
     */
    public MotionGridView$IMotionGridViewTransform getStageLeaveTransform()
    {
        return stageLeaveTransform;
    }

    /**
     * Get current grid view stage state. Return one of
     * {@link #STAGE_STATE_HIDDEN}, {@link #STAGE_STATE_SHOW},
     * {@link #STAGE_STATE_ENTER_MOTION} and {@link #STAGE_STATE_LEAVE_MOTION}.
     *
     * @return Current grid view stage state.
     */
    public int getStageState()
    {
        return stageState;
    }

    /**
     * Return true if specified view is an item view; a fixed view (i.e. header or footer view) is not an item view.
     *
     * @param view The view to be checked.
     * @return True if the view is an item view, false otherwise.
     */
    public boolean isItemView(View view)
    {
        MotionGridView$LayoutParams lp = (MotionGridView$LayoutParams) view.getLayoutParams();

        return (lp.viewType != -2);
    }

    /**
     * Returns true if lazy scroll is enabled.
     *
     * @return true if lazy scroll is enabled; false otherwise.
     */
    public boolean isUseLazyScroll()
    {
        return useLazyScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Nothing is intercepted unless the view is enabled and the stage is shown.
        if (!canInteract())
        {
            return false;
        }

        boolean handled = false;

        if (velocityTracker == null)
        {
            velocityTracker = VelocityTracker.obtain();
        }

        int action = ev.getAction() & MotionEvent.ACTION_MASK;

        // UP or CANCEL ends the gesture, so the horizontal hand-off resets.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP)
        {
            horizontalScrollDetected = false;
        }
        else if (action != MotionEvent.ACTION_DOWN && horizontalScrollDetected)
        {
            // A child view is scrolling horizontally; leave the gesture to it.
        }
        else
        {
            switch (action)
            {
                case MotionEvent.ACTION_DOWN:
                {
                    horizontalScrollDetected = false;
                    // A down during a fling is intercepted, so catching the list never reaches a
                    // child as a tap.
                    boolean wasFlinging = scrollState == SCROLL_STATE_FLING;
                    onTouchDown(ev);

                    if (wasFlinging)
                    {
                        handled = true;
                    }
                    break;
                }

                case MotionEvent.ACTION_MOVE:
                {
                    int x = (int) ev.getX();
                    int y = (int) ev.getY();

                    lastTouchX = x;
                    lastTouchY = y;

                    if (scrollState == SCROLL_STATE_IDLE)
                    {
                        int horizontalDelta = downX - x;
                        // If the child under the finger can scroll horizontally, interception
                        // stops for the rest of the gesture.
                        boolean topChildConsumesHScroll = (horizontalDelta != 0 && canScrollHorizontallyAt(
                                horizontalDelta, x, y));

                        if (topChildConsumesHScroll)
                        {
                            lastTouchX = x;
                            lastTouchY = y;
                            horizontalScrollDetected = true;
                        }
                        else
                        {
                            // Vertical movement past the slop takes over the gesture from the
                            // children.
                            if (Math.abs(y - downY) > touchSlop)
                            {
                                setScrollState(SCROLL_STATE_TOUCH_SCROLL);
                                enableDrawingCache();
                                handled = true;
                            }
                        }
                    }
                    else if (scrollState == SCROLL_STATE_TOUCH_SCROLL)
                    {
                        handled = true;
                    }

                    break;
                }

                default:
                    break;
            }
        }

        return handled;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);

        // The first layout builds everything. Later layouts adjust the existing content.
        if (!hasLaidOut)
        {
            relayoutAll();
            adapterChanged = false;
        }
        else
        {
            // A size change fills any newly exposed space.
            if (changed)
            {
                // Fill in items after view size change.
                relayoutOnResize();
            }

            if (itemCount != previousItemCount)
            {
                if (itemCount > previousItemCount)
                {
                    // Adapter extended.
                    refillAfterLimit();
                }
                else
                {
                    // Adapter reduced.
                    relayoutOnGrow();
                }

                // Synced so the next layout does not handle the same count change again.
                previousItemCount = itemCount;

            }
            else
            {
                // With no count change, children that requested layout are re-measured and keep
                // their current frame.
                for (int i = 0; i < getChildCount(); i++)
                {
                    View child = getChildAt(i);

                    if (child.isLayoutRequested())
                    {
                        MotionGridView$LayoutParams lp = (MotionGridView$LayoutParams) child.getLayoutParams();
                        measureItemView(child, lp);
                        child.layout(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                    }
                }
            }

            // Clearing this lets scrollContentBy move content again.
            adapterChanged = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!canInteract())
        {
            // Events are still consumed while interaction is blocked, so they do not fall through.
            return true;
        }

        if (velocityTracker == null)
        {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);

        int action = event.getAction() & MotionEvent.ACTION_MASK;
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;

            case MotionEvent.ACTION_MOVE:
                // A gesture whose down went elsewhere starts with its first move.
                if (!touching)
                {
                    onTouchDown(event);
                }

                // Check if we have moved far enough that it looks more like scrolling than a tap.
                // Detect moving from IDLE state to start dragging
                if (scrollState == SCROLL_STATE_IDLE && Math.abs(y - downY) > touchSlop)
                {
                    setScrollState(SCROLL_STATE_TOUCH_SCROLL);
                    enableDrawingCache();
                }

                // If we're in the middle of a dragging motion.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL)
                {
                    // Positive means the finger moved down.
                    int newOffset = y - lastTouchY;

                    if (pullToRefreshState == PULL_TO_REFRESH_STATE_PULLING && scrollOffset < pullThreshold)
                    {
                        setPullToRefreshState(PULL_TO_REFRESH_STATE_PULLING_LOADABLE);
                    }
                    else if (pullToRefreshState == PULL_TO_REFRESH_STATE_PULLING_LOADABLE && scrollOffset > pullThreshold)
                    {
                        setPullToRefreshState(PULL_TO_REFRESH_STATE_PULLING);
                    }
                    else if (pullToRefreshState == PULL_TO_REFRESH_STATE_IDLE && scrollOffset < refreshOffset)
                    {
                        setPullToRefreshState(PULL_TO_REFRESH_STATE_PULLING);
                    }

                    // If the scroller is at the very top, enable over scroll;
                    // or if the scroller is at the very bottom, enable over
                    // scroll.
                    if ((scrollOffset < refreshOffset || (maxScrollOffset != -1 && scrollOffset > maxScrollOffset)))
                    {
                        newOffset = newOffset / 2;
                    }

                    // Restrict maximum over scroll to the over scroll distance
                    // set in the constructor or by
                    // setOverscrollDistance.
                    if (scrollOffset - newOffset < -overscrollTop)
                    {
                        newOffset = scrollOffset + overscrollTop;
                    }
                    else if (maxScrollOffset != -1 && scrollOffset - newOffset > maxScrollOffset + overscrollBottom)
                    {
                        newOffset = scrollOffset - maxScrollOffset - overscrollBottom;
                    }

                    if (newOffset != 0)
                    {
                        // Negated because moving the finger down lowers scrollOffset.
                        scrollByDelta(-newOffset);
                    }

                    ViewCompat.postInvalidateOnAnimation(this);
                }
                // Updated on every move, so dragging starts from the last point rather than the
                // down point.
                lastTouchY = y;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touching = false;
                switch (scrollState)
                {
                    case SCROLL_STATE_FLING:
                    case SCROLL_STATE_TOUCH_SCROLL:
                        // Velocity in px/s, capped at the maximum fling velocity.
                        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        float velocity = velocityTracker.getYVelocity();

                        if (Math.abs(velocity) > minFlingVelocity)
                        {
                            // While the bottom limit is unknown, the fling is unbounded downward
                            // in content.
                            int maxScrollOffset = this.maxScrollOffset != -1 ? this.maxScrollOffset : Integer.MAX_VALUE;
                            int flingMaxOverflow = velocity > 0 ? overflingDistanceTop : overflingDistanceBottom;
                            setScrollState(SCROLL_STATE_FLING);
                            // The velocity is negated to match scrollOffset's direction. The fling
                            // range is refreshOffset to the bottom limit, plus over-fling at the
                            // edge it heads for.
                            overScroller.fling(0, scrollOffset, 0, (int) -clampVelocity(velocity), 0, 0, refreshOffset, maxScrollOffset, 0, flingMaxOverflow);
                        }
                        else
                        {
                            // A slow release settles any overscroll, and otherwise goes idle.
                            if (!springBack())
                            {
                                setScrollState(SCROLL_STATE_IDLE);
                                disableDrawingCache();
                            }
                        }
                        break;

                    case SCROLL_STATE_IDLE:
                        if (action != MotionEvent.ACTION_CANCEL)
                        {
                            // A click needs the release to land on the same item as the down,
                            // while no scroll happened.
                            if (touchDownPosition != -1 && getItemPositionAt(x, y) == touchDownPosition)
                            {
                                View child = getChildAt(touchDownPosition - firstPosition);
                                if (child != null)
                                {
                                    MotionGridView$LayoutParams lp = (MotionGridView$LayoutParams) child.getLayoutParams();
                                    // Ignore the click action if it is a
                                    // fixed view.
                                    if (lp.viewType != -2)
                                    {
                                        int clickPosition = touchDownPosition;

                                        // The reported click position excludes header views.
                                        if (headerViews.size() > 0)
                                        {
                                            clickPosition = touchDownPosition - headerViews.size();
                                        }

                                        long itemId = adapter.getItemId(touchDownPosition);
                                        performItemClick(child, clickPosition, itemId);
                                    }
                                }
                            }
                        }
                        // Any overscroll left by a tap is settled.
                        springBack();
                        break;
                }

                if (pullToRefreshState == PULL_TO_REFRESH_STATE_PULLING_LOADABLE)
                {
                    setPullToRefreshState(PULL_TO_REFRESH_STATE_SPRING_BACK_TO_LOAD);

                    // In the loadable state refreshOffset is 0. Already resting there starts
                    // loading at once; otherwise scrollContentBy starts it on arrival.
                    if (scrollOffset == refreshOffset)
                    {
                        setPullToRefreshState(PULL_TO_REFRESH_STATE_LOADING);
                    }
                }

                ViewCompat.postInvalidateOnAnimation(this);
                break;

            default:
                break;
        }

        return true;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);

        // When hidden, the lazy lag is dropped, scrolling goes idle, and a running stage motion
        // jumps to its end state.
        if (visibility != VISIBLE)
        {
            if (scrollOffset != scrollBase)
            {
                scrollBase = scrollOffset;
            }

            setScrollState(SCROLL_STATE_IDLE);

            if (stageState == STAGE_STATE_LEAVE_MOTION)
            {
                setStageState(STAGE_STATE_HIDDEN);
            }
            else if (stageState == STAGE_STATE_ENTER_MOTION)
            {
                setStageState(STAGE_STATE_SHOW);
            }
        }
    }

    /**
     * Start playing stage enter motion with specified duration.
     *
     * @param duration Duration in milliseconds; must be non-negative.
     * @see #canPlayEnterMotion()
     */
    public void playEnterMotion(int duration)
    {
        if (canPlayEnterMotion())
        {
            // The pull-to-refresh header is scrolled away before entering.
            if (scrollOffset < refreshOffset)
            {
                scrollToTop();
            }

            // Updating first makes a finished motion visible in stageState below.
            updateStageScroller();

            // Entering starts one client height plus the top overflow below, and ends at 0.
            stageStartY = getClientHeight() + getOverflowTop();
            stageEndY = 0;

            overflowBottom = getOverflowBottom();

            // From hidden the motion starts at the far end. During a leave motion it reverses from
            // the current stageScrollY.
            if (stageState == STAGE_STATE_HIDDEN)
            {
                stageScrollY = stageStartY;
            }
            else if (currentStageScroller != null)
            {
                currentStageScroller.forceFinished(true);
            }

            if (enterScroller == null)
            {
                enterScroller = new Scroller(getContext(), new DecelerateInterpolator(2));
            }

            currentStageScroller = enterScroller;

            setStageState(STAGE_STATE_ENTER_MOTION);

            currentStageScroller.startScroll(0, stageScrollY, 0, stageEndY - stageScrollY, duration);

            postInvalidate();
        }
    }

    /**
     * Start playing stage leave motion.
     *
     * @param duration Duration in milliseconds; must be non-negative
     * @see #canPlayLeaveMotion()
     */
    public void playLeaveMotion(int duration)
    {
        if (canPlayLeaveMotion())
        {
            // Updating first makes a finished motion visible in stageState below.
            updateStageScroller();

            stageStartY = 0;
            // Leaving goes from 0 to one client height plus the top overflow.
            stageEndY = getClientHeight() + getOverflowTop();

            overflowBottom = getOverflowBottom();

            // When shown the motion starts at 0. During an enter motion it reverses from the
            // current stageScrollY.
            if (stageState == STAGE_STATE_SHOW)
            {
                stageScrollY = stageStartY;
            }
            else if (currentStageScroller != null)
            {
                currentStageScroller.forceFinished(true);
            }

            if (leaveScroller == null)
            {
                leaveScroller = new Scroller(getContext(), new AccelerateInterpolator(1.0f));
            }

            currentStageScroller = leaveScroller;

            setStageState(STAGE_STATE_LEAVE_MOTION);
            currentStageScroller.startScroll(0, stageScrollY, 0, stageEndY - stageScrollY, duration);
            postInvalidate();
        }
    }

    /**
     * Start re-layout. Existing paddings and offsets are reset.
     */
    public void repopulate()
    {
        relayoutAll();
    }

    /**
     * Scroll to the top of the content
     */
    public void scrollToTop()
    {
        setScrollPosition(refreshOffset);
    }

    @Override
    public void setAdapter(Adapter adapter)
    {
        setAdapter((ListAdapter) adapter);
    }

    /**
     * Sets the data behind this MotionGridView. All existing content are removed and re-laid out with given adapter.
     * If the given ListAdapter is null, this MotionGridView will be emptied.
     *
     * @param newAdapter The ListAdapter to get data and views from.
     * @see #getAdapter()
     */
    public void setAdapter(ListAdapter newAdapter)
    {
        // Setting the same adapter again does nothing.
        if (newAdapter != adapter)
        {
            if (adapter != null && adapterObserver != null)
            {
                adapter.unregisterDataSetObserver(adapterObserver);
            }

            // The adapter is wrapped only when header or footer views exist, so positions then
            // include them.
            if (headerViews.size() > 0 || footerViews.size() > 0)
            {
                adapter = new HeaderViewListAdapter(headerViews, footerViews, newAdapter);
            }
            else
            {
                adapter = newAdapter;
            }

            // Relayout.
            resetLayoutState();

            if (adapter != null)
            {
                // previousItemCount becomes 0 here, because resetLayoutState cleared itemCount.
                previousItemCount = itemCount;
                itemCount = adapter.getCount();
                viewRecycler.setViewTypeCount(adapter.getViewTypeCount());

                if (adapterObserver == null)
                {
                    adapterObserver = new MotionGridView$AdapterDataSetObserver(this);
                }

                // The observer is registered after the counts are read, and is reused across
                // adapters.
                adapter.registerDataSetObserver(adapterObserver);
            }

            // Complete layout with new adapter.
            relayoutAll();
        }
    }

    /**
     * Enable or disable bounce effect when pull to refresh ends.
     *
     * @param bounce {@code true} to enable bounce effect when pull to refresh ends; {@code false} to disable bounce
     *               effect.
     */
    public void setBounceEffectWhenPullToRefreshEnds(boolean bounce)
    {
        bounceEffectEnabled = bounce;
    }

    /**
     * Set number of columns that items get laid out on; the grid is re-laid out if the count changes.
     *
     * @param columns Number of columns horizontally to lay out items; It must be a positive number below
     *                {@link #MAX_COLUMN_COUNT}, or constant {@link #AUTO_FIT} to use the default column count.
     */
    public void setColumnCount(int columns)
    {
        if (isValidColumnCount(columns))
        {
            // Relayout happens only if the value differs from both the requested and the actual
            // count. For example, switching from AUTO_FIT to 3 with the default 3 keeps the
            // layout.
            boolean columnCountDidChange = (columns != requestedColumnCount && columns != columnCount);
            requestedColumnCount = columns;

            if (columnCountDidChange)
            {
                relayoutAll();
            }
        }
        else
        {
            throw new IllegalArgumentException("Invalid column count.");
        }
    }

    /**
     * Use default over scroll distance.
     *
     * @see #setOverscrollDistance(int, int)
     */
    public void setDefaultOverscrollDistance()
    {
        overscrollTop = defaultOverscrollDistance;
        overscrollBottom = defaultOverscrollDistance;
    }

    /**
     * Set margin in pixel to use between adjacent items, both horizontally and vertically.
     *
     * @param margin Margin in pixel to use between adjacent items, both horizontally and vertically.
     */
    public void setItemMargin(int margin)
    {
        // A change rebuilds the layout at once and resets the scroll to the top.
        boolean marginDidChange = (margin != itemMargin);

        itemMargin = margin;

        if (marginDidChange)
        {
            relayoutAll();
        }
    }

    /**
     * Set current scroll events listener.
     *
     * @param listener the new scroll events listener to attach
     * @see #getOnScrollListener()
     */
    public void setOnScrollListener(MotionGridView$OnScrollListener listener)
    {
        scrollListener = listener;
    }

    /**
     * Set the over-fling distance limit in pixels at the top and bottom.
     *
     * @param top    Distance in pixel at top edge.
     * @param bottom Distance in pixel at bottom edge.
     */
    public void setOverflingDistance(int top, int bottom)
    {
        overflingDistanceTop = top;
        overflingDistanceBottom = bottom;
    }

    /**
     * Use default over-fling distance.
     */
    public void setOverflingDistanceAsDefault()
    {
        overflingDistanceTop = defaultOverflingDistance;
        overflingDistanceBottom = defaultOverflingDistance;
    }

    /**
     * Allow fixed view overscroll beyond top most or bottom most child views.
     *
     * @param top    Allowed overscroll in pixel at top edge.
     * @param bottom Allowed overscroll in pixel at bottom edge.
     */
    public void setOverscrollDistance(int top, int bottom)
    {
        // Negative distances are clamped to 0.
        overscrollTop = Math.max(0, top);
        overscrollBottom = Math.max(0, bottom);
    }

    /**
     * Set pull-to-refresh delegate; this must be called before {@link #setAdapter}.
     *
     * @param delegate Pull-to-refresh delegate object to show pull-to-refresh indicator and status.
     */
    public void setPullToRefreshDelegate(PullToRefreshDelegate delegate)
    {
        // The header list must be final before the adapter wraps it.
        if (adapter != null)
        {
            // Must not modify headerViewsCount after adapter is set.
            throw new IllegalStateException("Cannot set pullToRefresh delegate -- setAdapter has already been called.");
        }

        pullToRefreshDelegate = delegate;
        // A null delegate throws NullPointerException here.
        pullToRefreshDelegate.setDataRefreshListener(dataRefreshListener);
        pullToRefreshView = delegate.getView();

        if (pullToRefreshView == null)
        {
            // This check runs after the delegate is already stored.
            throw new IllegalStateException("Loading view is not defined.");
        }

        // Index 0 keeps the pull-to-refresh view as the first header.
        insertHeaderView(0, pullToRefreshView);
    }

    /**
     * Scroll to specified location, without any animation. Smooth scrolling is ignored.
     *
     * @param y Y-coordinate of the offset from top and bottom to scroll to.
     */
    public void setScrollPosition(int y)
    {
        // The delta is y - scrollOffset. The non-continuous scroll moves scrollBase along, so
        // there is no lazy lag.
        scrollContentBy(-(scrollOffset - y), false);
    }

    /**
     * Sets whether the MotionGridView will use a drawing cache during scrolling.
     * <p/>
     * If the layout elements are complex enough to cause aliasing during scrolling, this can be turned on to reduce
     * aliasing artifacts.
     *
     * @param enabled If true, enables the cache. Enabled by default.
     */
    public void setScrollingCache(boolean enabled)
    {
        scrollingCacheEnabled = enabled;
    }

    /**
     * Not supported in MotionGridView; this method always does nothing.
     */
    public void setSelection(int position)
    {
    }

    /**
     * Set spacing in pixel on left edge for all child views.
     *
     * @param left Spacing in pixel on left edge for all child views
     */
    public void setSpacingLeft(int left)
    {
        spacingLeft = left;
        relayoutAll();
        requestLayout();
    }

    /**
     * Set spacing in pixel on right edge for all child views.
     *
     * @param right Spacing in pixel on right edge for all child views
     */
    public void setSpacingRight(int right)
    {
        spacingRight = right;
        relayoutAll();
        requestLayout();
    }

    /**
     * Set transform used for animating in the grid view.
     *
     * @param transform Transform object used to animate grid view items.
     * @see #setStageLeaveTransform(MotionGridView$IMotionGridViewTransform)
     */
    public void setStageEnterTransform(MotionGridView$IMotionGridViewTransform transform)
    {
        stageEnterTransform = transform;
    }

    /**
     * Set transform used for animating out the grid view.
     *
     * @param transform Transform object used animating out the grid view.
     * @see #setStageEnterTransform
     */
    public void setStageLeaveTransform(MotionGridView$IMotionGridViewTransform transform)
    {
        stageLeaveTransform = transform;
    }

    /**
     * Set touch slop in pixels; minimum distance to initiate scroll.
     *
     * @param slop Touch slop in pixels.
     */
    public void setTouchSlop(int slop)
    {
        touchSlop = slop;
    }

    /**
     * Enable / disable lazy scroll. Lazy scroll is turned on by default.
     *
     * @param shouldUseLazyScroll Boolean flag to enable / disable (if {@code false}) lazy scroll.
     */
    public void setUseLazyScroll(boolean shouldUseLazyScroll)
    {
        useLazyScroll = shouldUseLazyScroll;
    }

    /**
     * Smooth scroll to specified Y-coordinate of the offset from top and bottom, with a duration.
     *
     * @param y        Distance from top and bottom to scroll to.
     * @param duration Duration in millisecond to complete scroll.
     */
    public void smoothScrollTo(int y, int duration)
    {
        // computeScroll drives the scroll frame by frame in the fling state.
        setScrollState(SCROLL_STATE_FLING);
        overScroller.startScroll(0, scrollOffset, 0, y - scrollOffset, duration);
    }

    /**
     * Smooth scoll to the top of content within given duration.
     *
     * @param duration Duration of time in millisecond to settle the scroll.
     */
    public void smoothScrollToTop(int duration)
    {
        // refreshOffset is the top rest position with the header hidden.
        smoothScrollTo(refreshOffset, duration);
    }
}
