/*
 * Lays out child views as equally spaced pages along one axis and lets the user drag, fling or
 * jump between them. The pages list holds the children in page order, and onPreDraw runs
 * relayoutPages, which gives each visible page a slot and places it at the base position plus slot
 * times pageStride. Touch input flows through handleDragMove, dragScrollBy and endDrag into
 * scrollToPageIndex, whose Scroller computeScroll steps until setScrollState(IDLE) commits
 * targetPageIndex as current. Add, remove, swap and mode changes mark pages through motionState,
 * hand them to MotionPlayer instances, and a mode change rescales what those players hold.
 */
package com.skplanet.beanstalk.support.jack;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.skplanet.beanstalk.R;
import com.skplanet.beanstalk.motion.InnerScrollable;
import com.skplanet.beanstalk.motion.animation.MotionPlayer;
import com.skplanet.beanstalk.motion.animation.OnMotionCompleteListener;

import java.util.ArrayList;

/**
 * <B>Q1. What is MotionPageScrollView ?</B> <BR>
 * Widget that displays content by paging in a horizontal or vertical direction. <BR>
 * <BR>
 * 
 * <B>Q2. What is the difference with a ViewPager ?</B> <BR>
 * This is a paging control just like a ViewPager, <BR>
 * but it provides motions for adding, removing and swapping pages <BR>
 * and for changing the page scale.
 */
public class MotionPageScrollView extends ViewGroup implements Animator.AnimatorListener, ViewTreeObserver.OnPreDrawListener {

	/** 0 = Horizontal scroll */
	public static final int SCROLL_DIRECTION_HORIZONTAL = 0;
	/** 1 = Vertical scroll */
	public static final int SCROLL_DIRECTION_VERTICAL = 1;

	/** no change mode. do not change current mode */
	public static final int SCROLL_MODE_NO_CHANGE = 0;

	/** page is normal size */
	public static final int SCROLL_MODE_NORMAL = 1;
	/** page size is reduced in the number and center align */
	public static final int SCROLL_MODE_EDIT = 2;

	/** page is being dragged */
	public static final int SCROLL_STATE_DRAGGING = 1;
	/** page is not moving */
	public static final int SCROLL_STATE_IDLE = 0;
	/** page is aligning after drag or auto scroll */
	public static final int SCROLL_STATE_SETTLING = 2;

	/**
	 * Values written into the layout params' motionState: relayoutPages keeps x/y of pages in
	 * state 1, and the remove and add rescaling passes resize pages in state 3.
	 */
	public static final int SCROLL_MOTION_EDIT_MODE = 1;
	public static final int SCROLL_MOTION_ADD = 2;
	public static final int SCROLL_MOTION_REMOVE = 3;
	public static final int SCROLL_MOTION_SWAP = 4;

	/**
	 * Shared by every instance for the Scroller built in initView; setScrollInterpolator swaps in
	 * a Scroller with another interpolator for this view only.
	 */
	private static final Interpolator scrollInterpolator = new EaseOutQuartInterpolator();

	/**
	 * Bounds in milliseconds that startSmoothScroll clamps each settling duration into;
	 * setScrollDuration changes both together.
	 */
	private int maxScrollDuration = 400;
	private int minScrollDuration = 200;

	/**
	 * dragPlayer reports to this view's Animator callbacks; when it holds a motion, that motion is
	 * treated as a PageTranslateMotion whose per-page arrays follow mode changes and child
	 * removals.
	 */
	private final MotionPlayer dragPlayer = new MotionPlayer();
	/**
	 * Each of these players gets its own listener object wrapping this view in initView; a player
	 * state of 2 is what isAnyPlayerRunning tests for.
	 */
	final MotionPlayer scalePlayer = new MotionPlayer();
	final MotionPlayer swapPlayer = new MotionPlayer();
	final MotionPlayer removePlayer = new MotionPlayer();
	final MotionPlayer addPlayer = new MotionPlayer();

	/**
	 * -1 means no size was given; onMeasure then fills the page box from the view's own measured
	 * size on every pass.
	 */
	private int pageWidth = -1;
	private int pageHeight = -1;
	private int pageWidthPadding = 0;
	private int pageHeightPadding = 0;

	private int hSpacing = 0;
	private int vSpacing = 0;

	/**
	 * Page box minus its padding: the exact size every page is measured and laid out with.
	 */
	private int measuredPageWidth = 0;
	private int measuredPageHeight = 0;

	/**
	 * Pixels between neighbouring slots on the scroll axis, so slot n sits at scroll offset n *
	 * pageStride; e.g. content width 300, hSpacing 20, pageScale 0.75 gives 240.
	 */
	int pageStride = 0;

	/**
	 * Position of slot 0, written by computeOffsets and read by relayoutPages.
	 */
	private int baseX = 0;
	private int baseY = 0;

	/**
	 * lastTouch is the previous pointer position used for drag deltas; down is the position at
	 * ACTION_DOWN used for the touch-slop tests.
	 */
	private float lastTouchX = 0;
	private float lastTouchY = 0;

	private float downX = 0;
	private float downY = 0;

	/**
	 * Collects the sub-pixel part of drag deltas; dragScrollBy drops its whole part before
	 * returning.
	 */
	private float fractionalScroll = 0;

	/**
	 * currentPageIndex and targetPageIndex index into pages (-1 for none) and the target becomes
	 * current when scrolling goes idle; currentPageSlot is the current page's position among
	 * visible pages only.
	 */
	private int currentPageIndex = -1;
	private int targetPageIndex = -1;
	private int currentPageSlot = -1;

	/**
	 * Number of VISIBLE pages at the last relayoutPages; limits drag clamping and the slots
	 * endDrag can pick.
	 */
	private int visiblePageCount = 0;

	/**
	 * Children in page order, which addPage(view, index) and swapPages can make differ from
	 * ViewGroup child order; getPageAt and getPageIndex read this list.
	 */
	private final ArrayList pages = new ArrayList();

	/**
	 * needsFirstLayout stays true until the first onLayout after attach, and while it is true
	 * addPage schedules no motion; needsRelayout makes the next onPreDraw run relayoutPages.
	 */
	private boolean needsFirstLayout = true;
	private boolean needsRelayout = true;

	/**
	 * When false, dragScrollBy refuses offsets before the first slot or past the last one, and
	 * dispatchPageScrolled reports position -1 or the page count instead of the current page.
	 */
	private boolean overScrollStartEnabled = true;
	private boolean overScrollEndEnabled = true;

	/**
	 * isDragging turns on once movement passes the touch slop; multiTouch blocks drag handling
	 * after a second finger or an inner-scrollable handoff until a pointer goes up or a new
	 * gesture begins.
	 */
	private boolean isDragging = false;
	private boolean multiTouch = false;

	/**
	 * View added by addPage whose add motion waits for the next onPreDraw, so it runs after
	 * relayout has given the view its slot.
	 */
	private View pendingAddedView = null;

	int scrollDirection = SCROLL_DIRECTION_HORIZONTAL;

	/**
	 * Pointer that drives the drag; -1 between gestures.
	 */
	private int activePointerId = -1;

	private int scrollState = SCROLL_STATE_IDLE;

	int scrollMode = SCROLL_MODE_NORMAL;

	private Scroller scroller = null;
	private VelocityTracker velocityTracker = null;

	/**
	 * From ViewConfiguration: the maximum caps the velocity computed in endDrag, the minimum is
	 * the speed a short drag needs to advance one slot.
	 */
	private int maxFlingVelocity = 0;
	private int minFlingVelocity = 0;

	/**
	 * Twice the slop is the cross-axis movement needed before an inner scrollable may take the
	 * gesture.
	 */
	private int touchSlop = 0;
	private int doubleTouchSlop = 0;

	private ViewPager.OnPageChangeListener pageChangeListener = null;

	/**
	 * Reused buffers for getLocationOnScreen in canChildrenScroll, so hit tests allocate no
	 * arrays.
	 */
	private final int[] parentLocation = new int[2];
	private final int[] childLocation = new int[2];
	/**
	 * Views registered through addInnerScrollable; only InnerScrollable instances are ever added.
	 */
	private final ArrayList innerScrollables = new ArrayList();

	/** Page scale */
	float pageScale = 1.0f;

	private long lazyScrollDuration = 400;
	private long editModeMotionDuration = 400;

	/**
	 * Durations in milliseconds passed to the add, remove and swap motions when they are built.
	 */
	private long addMotionDuration = 400;
	private long removeMotionDuration = 400;
	private long swapMotionDuration = 400;

	/**
	 * Set when the attributes gave no page size for that axis; onMeasure then recomputes the page
	 * box from the view size on each pass.
	 */
	private boolean widthAutoSized = false;
	private boolean heightAutoSized = false;

	/**
	 * Added to baseX and baseY by computeOffsets; the setters keep the previous value in the
	 * matching previous field.
	 */
	int userOffsetX = 0;
	int userOffsetY = 0;

	int previousUserOffsetX = 0;
	int previousUserOffsetY = 0;

	/**
	 * Completion listeners stored by addPage, removePage, swapPages and setScrollMode; each new
	 * call replaces the one stored before.
	 */
	OnMotionCompleteListener addCompleteListener = null;
	OnMotionCompleteListener removeCompleteListener = null;
	OnMotionCompleteListener swapCompleteListener = null;

	OnMotionCompleteListener modeCompleteListener = null;

	/**
	 * Simple constructor to use when creating a view from code
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can access
	 *            the current theme, resources, etc.
	 */
	public MotionPageScrollView(Context context) {
		// Without attributes pageWidth and pageHeight stay -1, which onMeasure treats as
		// auto-size.
		super(context);
		initView(context);
	}

	/**
	 * Constructor that is called when creating view from XML
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can access
	 *            the current theme, resources, etc
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the view.
	 */
	public MotionPageScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Constructor that is called when creating view from XML
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can access
	 *            the current theme, resources, etc.
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the view.
	 * @param defStyle
	 *            The style attribute to apply to this view. If 0,
	 *            no style will be applied (beyond what is included in the theme).
	 */
	public MotionPageScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Every attribute is read before recycle, because a TypedArray must not be used once
		// recycled.
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MotionPageScrollView,
				defStyle, 0);
		readStyleAttributes(attributes);
		attributes.recycle();

		initView(context);
	}

	/**
	 * Stride = (content size + spacing) * pageScale, truncated: 300 + 20 at scale 0.75 gives 240.
	 * Anything that changes size, spacing or scale needs this rerun; onMeasure and realignToPage
	 * do so.
	 */
	private void updatePageStride() {
		if (scrollDirection == SCROLL_DIRECTION_HORIZONTAL) {
			pageStride = (int) ((measuredPageWidth + hSpacing) * pageScale);
		} else {
			pageStride = (int) ((measuredPageHeight + vSpacing) * pageScale);
		}
	}

	/**
	 * Applies one finger delta to the scroll offset, opposite in sign, so dragging right (positive
	 * delta) lowers scrollX. The offset is clamped to just under one stride past either end: 3
	 * visible pages at stride 240 keep it within -239..719.
	 */
	private void dragScrollBy(float delta) {
		final int deltaI = (int) delta;

		fractionalScroll += delta - deltaI;

		// Rounded, so a delta of 2.6 moves the pages 3 pixels.
		int scrollDelta = Math.round(delta);

		final int pageCount = visiblePageCount;
		final int pageStride = this.pageStride;

		if (scrollDirection == SCROLL_DIRECTION_HORIZONTAL) {
			final int scrollX = getScrollX();

			int newScrollX = scrollX - scrollDelta;

			newScrollX = Math.max(newScrollX, -pageStride + 1);

			newScrollX = Math.min(newScrollX, pageCount * pageStride - 1);

			// With start overscroll off, an offset before slot 0 is not applied; listeners still
			// receive it, but the scroll stays put.
			if (!overScrollStartEnabled && newScrollX < 0) {
				dispatchPageScrolled(newScrollX);
				fractionalScroll -= (int) fractionalScroll;
				return;
			}

			// (pageCount - 1) * stride - 1 is one pixel before the last slot: with 3 pages at
			// stride 240, any offset of 480 or more is refused when end overscroll is off.
			if (!overScrollEndEnabled && newScrollX > (pageCount - 1) * pageStride - 1) {
				dispatchPageScrolled(newScrollX);
				fractionalScroll -= (int) fractionalScroll;
				return;
			}

			scrollTo(newScrollX, 0);

			dispatchPageScrolled(newScrollX);

			onDragOffsetChanged(delta, newScrollX - scrollX);

		} else {
			final int scrollY = getScrollY();

			int newScrollY = scrollY - scrollDelta;

			newScrollY = Math.max(newScrollY, -pageStride + 1);

			newScrollY = Math.min(newScrollY, pageCount * pageStride - 1);

			if (!overScrollStartEnabled && newScrollY < 0) {
				dispatchPageScrolled(newScrollY);
				fractionalScroll -= (int) fractionalScroll;
				return;
			}

			if (!overScrollEndEnabled && newScrollY > (pageCount - 1) * pageStride - 1) {
				dispatchPageScrolled(newScrollY);
				fractionalScroll -= (int) fractionalScroll;
				return;
			}

			scrollTo(0, newScrollY);

			dispatchPageScrolled(newScrollY);

			onPositionScaled(delta, newScrollY - scrollY);
		}

		fractionalScroll -= (int) fractionalScroll;
	}

	/**
	 * Hook given the raw delta and the pixel change actually applied after each horizontal drag
	 * step; its body is empty.
	 */
	private void onDragOffsetChanged(float delta, float finalDiff) {
	}

	/**
	 * Starts a Scroller run from the current offset to the destination; computeScroll advances it
	 * each frame. With no visible pages nothing starts and the scroll state is left as it was.
	 */
	private void startSmoothScroll(int destX, int destY, int velocity) {

		if (visiblePageCount == 0) {
			return;
		}

		final int sx = getScrollX();
		final int sy = getScrollY();
		final int dx = destX - sx;
		final int dy = destY - sy;

		// Already at the destination: going IDLE through setScrollState still commits
		// targetPageIndex as the current page.
		if (dx == 0 && dy == 0) {
			setScrollState(SCROLL_STATE_IDLE);

		} else {
			setScrollState(SCROLL_STATE_SETTLING);

			final int pageStride = this.pageStride;
			final int distance;
			if (scrollDirection == SCROLL_DIRECTION_HORIZONTAL) {
				distance = Math.abs(dx);
			} else {
				distance = Math.abs(dy);
			}

			final int absVelocity = Math.abs(velocity);
			final int duration;
			// A fling sets the time: 240 px at 2400 px/s gives 4 * 100 = 400 ms. A small move or
			// zero velocity falls back to distance: 240 px at stride 240 gives 100 * (1 + 1) = 200
			// ms.
			if (absVelocity > 0 && distance > touchSlop) {
				duration = 4 * Math.round(distance * 1000.0f / absVelocity);
			} else {
				duration = (int) (100 * (((float) distance / pageStride) + 1));
			}

			Scroller scroller = this.scroller;
			// Clamped into [minScrollDuration, maxScrollDuration], so with the defaults 1200 ms
			// becomes 400 and 50 ms becomes 200.
			scroller.startScroll(sx, sy, dx, dy, Math.max(Math.min(duration, maxScrollDuration), minScrollDuration));
			// Requests the next frame, during which computeScroll reads the Scroller's new
			// position.
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	/**
	 * pageIndex is a slot among visible pages: the destination is slot * stride, and the loop maps
	 * the slot back to its index in pages by skipping hidden pages. Pages [A visible, B gone, C
	 * visible] with slot 1 give index 2 (C).
	 */
	private void scrollToPageIndex(int pageIndex, boolean smooth, int velocity) {

		final int pageStride = this.pageStride;
		final int destX, destY;

		if (scrollDirection == SCROLL_DIRECTION_HORIZONTAL) {
			destX = pageStride * pageIndex;
			destY = 0;
		} else {
			destX = 0;
			destY = pageStride * pageIndex;
		}

		final ArrayList pages = this.pages;
		final int pageCount = pages.size();

		int index = 0;
		int slot = 0;

		// i and index advance together, so on break index is the matching page; with no match the
		// loop runs out and index reaches pageCount.
		for (int i = 0; i < pageCount; ++i, ++index) {
			if (((View) pages.get(index)).getVisibility() == View.VISIBLE) {
				if (slot == pageIndex) {
					break;
				}

				++slot;
			}
		}

		// no visible page at the requested slot
		if (index >= pageCount) {
			index = -1;
		}

		// A smooth scroll leaves this as pending; it becomes current only when the scroll state
		// returns to IDLE.
		targetPageIndex = index;

		if (smooth) {
			startSmoothScroll(destX, destY, velocity);

		} else {
			// An idle view commits the page at once; during a scroll, stopping the Scroller and
			// going IDLE makes setScrollState commit it instead.
			if (scrollState == SCROLL_STATE_IDLE) {
				setCurrentPageIndex(targetPageIndex);

			} else {
				scroller.forceFinished(true);
				setScrollState(SCROLL_STATE_IDLE);
			}

			// Scrolls after the current page is updated, so dispatchPageScrolled measures the
			// offset against the new page's slot.
			scrollTo(destX, destY);

			if (scrollDirection == SCROLL_DIRECTION_HORIZONTAL) {
				dispatchPageScrolled(destX);
			} else {
				dispatchPageScrolled(destY);
			}
		}
	}

	private void onAnimationFinished(Animator animation) {
	}

	private void initView(Context context) {
		// Slop and fling limits come scaled for the screen density.
		ViewConfiguration configuration = ViewConfiguration.get(getContext());

		touchSlop = configuration.getScaledTouchSlop();
		doubleTouchSlop = touchSlop * 2;
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

		scroller = new Scroller(context, scrollInterpolator);

		// This view receives dragPlayer's Animator callbacks; each other player gets a listener
		// object holding this view.
		dragPlayer.addMotionListener(this);
		scalePlayer.addMotionListener(new ScaleTranslateListener(this));
		swapPlayer.addMotionListener(new SwapListener(this));
		removePlayer.addMotionListener(new AnticipateShiftListener(this));
		addPlayer.addMotionListener(new OvershootShiftListener(this));
	}

	/**
	 * set attributes which defined at Layout xml file
	 */
	private void readStyleAttributes(TypedArray attributes) {
		// Attributes are read by position; a missing page width or height returns the -1 default,
		// which turns on auto-size below.
		pageWidth = attributes.getLayoutDimension(2, -1);
		pageHeight = attributes.getLayoutDimension(3, -1);

		pageWidthPadding = attributes.getDimensionPixelSize(4, 0);
		pageHeightPadding = attributes.getDimensionPixelSize(5, 0);

		hSpacing = attributes.getDimensionPixelSize(0, 0);
		vSpacing = attributes.getDimensionPixelSize(1, 0);

		// An explicit size leaves the content size as size minus padding: 400 with padding 40
		// gives 360.
		if (pageWidth != -1) {
			measuredPageWidth = pageWidth - pageWidthPadding;
		} else {
			measuredPageWidth = 0;
			widthAutoSized = true;
		}

		if (pageHeight != -1) {
			measuredPageHeight = pageHeight - pageHeightPadding;
		} else {
			measuredPageHeight = 0;
			heightAutoSized = true;
		}
	}

	/**
	 * Runs on MOVE events before a drag has started and decides the gesture. An inner scrollable
	 * wins only if it can scroll and cross-axis movement from the down point exceeds twice the
	 * slop; otherwise main-axis movement past the slop starts a page drag.
	 */
	private void handleDragMove(MotionEvent event) {
		final int activePointerIndex = event.findPointerIndex(activePointerId);

		if (scrollDirection == SCROLL_DIRECTION_HORIZONTAL) {

			final float x = event.getX(activePointerIndex);
			final float y = event.getY(activePointerIndex);
			final float diffX = x - lastTouchX;
			final float diffY = y - lastTouchY;
			final float xOffset = Math.abs(x - downX);
			final float yOffset = Math.abs(y - downY);
			// Handoff to the inner scrollable: multiTouch stops this view handling moves, and
			// endDrag, with no drag yet started, only releases the velocity tracker.
			if (canChildrenScroll(event, (int) diffX, (int) diffY, (int) x, (int) y) && yOffset > doubleTouchSlop) {
				multiTouch = true;
				endDrag(event);
			} else if (xOffset > touchSlop) {
				// lastTouchX moves to the slop boundary on the side of motion, so the first drag
				// step covers only the distance past the slop: down at 100, slop 16, finger at 130
				// gives 116 and a first step of 14.
				lastTouchX = diffX > 0 ? downX + touchSlop : downX - touchSlop;
				isDragging = true;

				// Catching a settling scroll stops the Scroller and passes through IDLE, which
				// commits the pending target page before the drag state is entered.
				if (scrollState == SCROLL_STATE_SETTLING) {
					scroller.forceFinished(true);
					setScrollState(SCROLL_STATE_IDLE);
				}

				setScrollState(SCROLL_STATE_DRAGGING);
			}

		} else {

			final float x = event.getX(activePointerIndex);
			final float y = event.getY(activePointerIndex);
			final float diffX = x - lastTouchX;
			final float diffY = y - lastTouchY;
			final float xOffset = Math.abs(x - downX);
			final float yOffset = Math.abs(y - downY);
			if (canChildrenScroll(event, (int) diffX, (int) diffY, (int) x, (int) y) && xOffset > doubleTouchSlop) {
				multiTouch = true;
				endDrag(event);
			} else if (yOffset > touchSlop) {
				lastTouchY = diffY > 0 ? downY + touchSlop : downY - touchSlop;
				isDragging = true;

				if (scrollState == SCROLL_STATE_SETTLING) {
					scroller.forceFinished(true);
					setScrollState(SCROLL_STATE_IDLE);
				}

				setScrollState(SCROLL_STATE_DRAGGING);
			}
		}
	}

	/**
	 * Called from onPreDraw after relayoutPages, so the new view already has its slot. A hidden
	 * view gets no motion.
	 */
	private void animateAddPage(View view) {

		if (view.getVisibility() == View.VISIBLE) {

			final int index = getPageIndex(view);
			final int perviousPageIndex = index;
			final int pageCount = getChildCount();

			final ArrayList children = new ArrayList();

			// Only when the new page sits at or after the current page do the visible pages after
			// it move; an insert before the current page animates the new page alone.
			if (perviousPageIndex >= currentPageIndex) {
				for (int i = perviousPageIndex + 1; i < pageCount; ++i) {
					View child = getPageAt(i);

					if (child.getVisibility() == View.VISIBLE) {
						children.add(child);
					}
				}
			}

			final MotionPageScrollView$LayoutParams newParams =
					(MotionPageScrollView$LayoutParams) view.getLayoutParams();

			// State 3 stops relayoutPages from resetting the new page's scale while it grows.
			newParams.motionState = 3;

			if (scrollDirection == SCROLL_DIRECTION_HORIZONTAL) {

				for (int i = 0; i < children.size(); ++i) {

					final View child = (View) children.get(i);
					final MotionPageScrollView$LayoutParams params =
							(MotionPageScrollView$LayoutParams) child.getLayoutParams();

					params.motionState = SCROLL_MOTION_EDIT_MODE;

					// Each later page is put back one stride, where it sat before the insert;
					// state 1 keeps relayout from snapping it forward so the motion can move it.
					child.setX(child.getX() - pageStride);
				}

			} else {

				for (int i = 0; i < children.size(); ++i) {

					final View child = (View) children.get(i);
					final MotionPageScrollView$LayoutParams params =
							(MotionPageScrollView$LayoutParams) child.getLayoutParams();

					params.motionState = SCROLL_MOTION_EDIT_MODE;

					child.setY(child.getY() - pageStride);
				}
			}

			// An add motion still in state 2 is ended before its motion list is replaced.
			if (addPlayer.getState() == 2) {
				addPlayer.end();
			}

			addPlayer.clearMotionList();
			addPlayer.addMotion(new OvershootShiftMotion(this, view, addMotionDuration, children, false));
			addPlayer.start();

			// The new page starts at zero scale and fully transparent.
			view.setScaleX(0f);
			view.setScaleY(0f);
			view.setAlpha(0f);
		}
	}

	/**
	 * change Sub ViewGroups's hardware layer
	 * 
	 * @param hardware
	 *            if true, it updates to hardware layer. otherwise the layer
	 *            is removed
	 */
	private void updateChildLayerTypes(boolean hardware) {

		// Runs on each scroll-state change: a non-idle state puts every child whose hardwareLayer
		// flag is set on a hardware layer, and idle removes it; children with the flag off are not
		// touched.
		int childCount = getChildCount();
		int layerType;
		if (hardware) {
			layerType = View.LAYER_TYPE_HARDWARE;
		} else {
			layerType = View.LAYER_TYPE_NONE;
		}

		for (int i = 0; i < childCount; ++i) {
			View child = getChildAt(i);
			MotionPageScrollView$LayoutParams layoutParams = (MotionPageScrollView$LayoutParams) child.getLayoutParams();
			if (layoutParams.hardwareLayer) {
				child.setLayerType(layerType, null);
			}
		}
	}

	private void onLayerTypeChanged(boolean disabled, int layerType) {
	}

	/**
	 * Turns an absolute scroll offset into an offset from the current page's slot and reports it.
	 * Stride 240, slot 2, offset 540 gives pageOffset 60 and fraction 0.25. With no visible pages
	 * or no current page it reports position -1 and returns false.
	 */
	private boolean dispatchPageScrolled(int offset) {
		final int pageCount = visiblePageCount;

		if (pageCount == 0 || currentPageIndex == -1) {
			if (pageChangeListener != null) {
				pageChangeListener.onPageScrolled(-1, 0, 0);
			}

			return false;
		}

		final int pageStride = this.pageStride;

		final View currentView = (View) pages.get(currentPageIndex);
		final MotionPageScrollView$LayoutParams layoutParams = (MotionPageScrollView$LayoutParams) currentView.getLayoutParams();

		final int pageOffset = offset - layoutParams.slotIndex * pageStride;

		final float pageOffsetF = (float) pageOffset / pageStride;

		if (pageChangeListener != null) {

			// Overscroll past a disabled edge reports position -1 before the first slot, or the
			// page count past the last slot, in place of the current index.
			if (!overScrollStartEnabled && layoutParams.slotIndex == 0 && pageOffsetF < 0) {
				pageChangeListener.onPageScrolled(-1, pageOffsetF, pageOffset);
				return true;
			}

			if (!overScrollEndEnabled && layoutParams.slotIndex == pageCount - 1 && pageOffsetF > 0) {
				pageChangeListener.onPageScrolled(pageCount, pageOffsetF, pageOffset);
				return true;
			}

			// The position passed is the page index in pages, while the offset is measured from
			// the page's slot.
			pageChangeListener.onPageScrolled(currentPageIndex, pageOffsetF, pageOffset);
		}

		return true;
	}

	/**
	 * Adds this view's screen position to the touch point, then asks each registered inner
	 * scrollable whose on-screen rectangle, built from its measured size, contains the point; the
	 * first that can scroll wins.
	 */
	private boolean canChildrenScroll(MotionEvent event, int deltaX, int deltaY, int x, int y) {
		final ArrayList scrollables = this.innerScrollables;
		final int childCount = scrollables.size();

		getLocationOnScreen(parentLocation);

		final int childLocation[] = this.childLocation;
		final int parentLocation[] = this.parentLocation;

		for (int i = 0; i < childCount; i++) {
			final View child = (View) scrollables.get(i);
			child.getLocationOnScreen(childLocation);

			final RectF rect = new RectF(childLocation[0], childLocation[1], childLocation[0] + child.getMeasuredWidth(),
					childLocation[1] + child.getMeasuredHeight());
			final int localX = x + parentLocation[0];
			final int localY = y + parentLocation[1];
			if (rect.contains(localX, localY)) {
				if (((InnerScrollable) child).canScroll(event, deltaX, deltaY, localX, localY)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Computes the slot-0 origin so the scaled content box stays centred in the scaled page box,
	 * plus the user offset. Page width 400, padding 40, scale 0.75: 150 - 135 + (10 >> 1) = 20.
	 * Must run before relayoutPages reads baseX and baseY.
	 */
	private void computeOffsets() {
		final int pageWidth = (int) (this.pageWidth * pageScale);
		final int pageHeight = (int) (this.pageHeight * pageScale);
		final int hSpacing = (int) (this.hSpacing * pageScale);
		final int vSpacing = (int) (this.vSpacing * pageScale);
		final int measuredPageWidth = (int) (this.measuredPageWidth * pageScale);
		final int measuredPageHeight = (int) (this.measuredPageHeight * pageScale);
		final int pageWidthPadding = this.pageWidthPadding;
		final int pageHeightPadding = this.pageHeightPadding;
		final int calculatedPaddingX = (int) (-pageWidthPadding * pageScale + pageWidthPadding);
		final int calculatedPaddingY = (int) (-pageHeightPadding * pageScale + pageHeightPadding);

		baseX = (pageWidth >> 1) - (measuredPageWidth >> 1) + (calculatedPaddingX >> 1) + userOffsetX;

		baseY = (pageHeight >> 1) - (measuredPageHeight >> 1) + (calculatedPaddingY >> 1)
				+ userOffsetY;
	}

	/**
	 * Keeps the scroll's distance from the current page proportional when the stride changes. The
	 * old position is taken before updatePageStride: index 2, stride 320, scrollX 700 gives diff
	 * 60; at scale 0.75 the stride becomes 240, dist 45, and scrollX 525.
	 */
	private void realignToPage(float scale) {

		if (currentPageIndex >= 0) {
			final int destX, destY;

			final int position = currentPageIndex * pageStride;

			if (scrollDirection == SCROLL_DIRECTION_HORIZONTAL) {
				int diff = getScrollX() - position;

				updatePageStride();

				int dist = (int) (diff * scale);

				destX = pageStride * currentPageIndex + dist;
				destY = 0;
			} else {
				int diff = getScrollY() - position;

				updatePageStride();

				int dist = (int) (diff * scale);

				destX = 0;
				destY = pageStride * currentPageIndex + dist;
			}

			scrollTo(destX, destY);
		}
	}

	private void onPositionScaled(float pageOffset, float scaleDelta) {
	}

	/**
	 * Ends a drag and picks the slot to settle on; with no drag under way it only releases the
	 * velocity tracker. An offset of half a stride or more from the current slot moves one slot
	 * that way: stride 240, slot 1, scrollX 360 gives offset 120 and slot 2. A smaller offset
	 * needs a fling of at least minFlingVelocity.
	 */
	private void endDrag(MotionEvent event) {
		if (!isDragging) {
			Log.d("MotionPageScrollView", "endDrag mIsBeingDragged == false");
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			return;
		} else {
			isDragging = false;
		}

		final int pageStride = this.pageStride;
		final int minFlingVelocity = this.minFlingVelocity;
		final int pageOffsetTreshold = pageStride >> 1;

		final int scrollPosition;
		final float velocity;

		if (scrollDirection == SCROLL_DIRECTION_HORIZONTAL) {
			scrollPosition = getScrollX();
			if (velocityTracker != null) {
				// Velocity in pixels per second, capped at maxFlingVelocity; negative means the
				// finger moved left or up.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				velocity = velocityTracker.getXVelocity();
			} else {
				velocity = 0;
			}

		} else {
			scrollPosition = getScrollY();
			if (velocityTracker != null) {
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				velocity = velocityTracker.getYVelocity();
			} else {
				velocity = 0;
			}
		}

		// Falls back to slot 0 when there is no current page.
		int targetPageSlot = currentPageIndex < 0 ? 0
				: ((MotionPageScrollView$LayoutParams) ((View) pages.get(currentPageIndex)).getLayoutParams()).slotIndex;

		final int pageOffset = scrollPosition - pageStride * targetPageSlot;
		// Results are clamped to 0..visiblePageCount - 1, so the first and last slots never step
		// outside the page range.
		if (Math.abs(pageOffset) >= pageOffsetTreshold) {
			if (pageOffset > 0) {
				++targetPageSlot;
				targetPageSlot = Math.min(targetPageSlot, visiblePageCount - 1);
			} else {
				--targetPageSlot;
				targetPageSlot = Math.max(targetPageSlot, 0);
			}
		} else {
			if (event == null) {
			
				// With no event, as when setScrollMode calls this, the velocity sign alone
				// decides.
				if (velocity <= -minFlingVelocity) {
					++targetPageSlot;
					targetPageSlot = Math.min(targetPageSlot, visiblePageCount - 1);
				} else if (velocity >= minFlingVelocity) {
					--targetPageSlot;
					targetPageSlot = Math.max(targetPageSlot, 0);
				}
				
			} else {
				// With an event, the finger's net movement since ACTION_DOWN must point the same
				// way as the fling.
				final int activePointerIndex = event.findPointerIndex(activePointerId);
				final float x = event.getX(activePointerIndex);
				final float y = event.getY(activePointerIndex);
				final float diffX = x - downX;
				final float diffY = y - downY;
				if (scrollDirection == SCROLL_DIRECTION_HORIZONTAL) {
					if (velocity <= -minFlingVelocity && diffX < 0) {
						++targetPageSlot;
						targetPageSlot = Math.min(targetPageSlot, visiblePageCount - 1);
					} else if (velocity >= minFlingVelocity && diffX > 0) {
						--targetPageSlot;
						targetPageSlot = Math.max(targetPageSlot, 0);
					}
				} else {
					if (velocity <= -minFlingVelocity && diffY < 0) {
						++targetPageSlot;
						targetPageSlot = Math.min(targetPageSlot, visiblePageCount - 1);
					} else if (velocity >= minFlingVelocity && diffY > 0) {
						--targetPageSlot;
						targetPageSlot = Math.max(targetPageSlot, 0);
					}
				}
			}
		}

		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}

		// Settling after a drag always animates.
		final boolean smooth = true;

		scrollToPageIndex(targetPageSlot, smooth, (int) velocity);
		onLayerTypeChanged(true, -1);
	}

	/**
	 * Removes the view from pages and the children and schedules a relayout for the next
	 * onPreDraw, then syncs the drag motion's page count with the child count.
	 */
	void removeChildView(View view) {
		final ArrayList pages = this.pages;

		if (view != null) {
			pages.remove(view);
		}

		needsRelayout = true;

		super.removeView(view);

		final PageTranslateMotion dragMotion = (PageTranslateMotion) dragPlayer.getMotion();

		if (dragMotion != null) {
			dragMotion.count = getChildCount();
		}
	}

	/**
	 * Assigns slots to visible pages in pages order at base + slot * stride. Pages in state 1 keep
	 * their x/y and pages in state 2 or 3 keep their scale, so running motions are not snapped. A
	 * hidden current page hands over to the next visible page, or to the last visible one if none
	 * follows. The scroll keeps its distance from the current slot, so relayout causes no jump.
	 */
	private void relayoutPages() {
		final ArrayList pages = this.pages;
		final int pageCount = pages.size();
		final int pageStride = this.pageStride;
		final int oldPageSlot = currentPageSlot;
		final int oldCurrentPageIndex = currentPageIndex;

		// With no current page the search starts at page 0.
		int newPageIndex = Math.max(oldCurrentPageIndex, 0);
		int lastPageIndex = -1;

		int slotIndex = 0;

		if (scrollDirection == SCROLL_DIRECTION_HORIZONTAL) {
			final int baseX = this.baseX;
			final int baseY = this.baseY;

			for (int i = 0; i < pageCount; ++i) {
				final View view = (View) pages.get(i);
				final MotionPageScrollView$LayoutParams params = (MotionPageScrollView$LayoutParams) view.getLayoutParams();

				if (view.getVisibility() == View.VISIBLE) {
					final int targetX = baseX + slotIndex * pageStride;

					params.targetX = targetX;
					params.targetY = baseY;
					params.slotIndex = slotIndex;

					if (params.motionState != SCROLL_MOTION_EDIT_MODE) {
						view.setX(targetX);
						view.setY(baseY);
					}

					if (params.motionState != 2 && params.motionState != 3) {
						view.setScaleX(pageScale);
						view.setScaleY(pageScale);
					}

					if (newPageIndex == i) {
						currentPageSlot = slotIndex;
					}

					++slotIndex;
					lastPageIndex = i;
				} else if (newPageIndex == i) {
					++newPageIndex;
				}
			}

			// Ran past the end without finding a visible page: fall back to the last visible one.
			if (newPageIndex >= pageCount || newPageIndex < 0) {
				if (slotIndex > 0) {
					newPageIndex = lastPageIndex;
					currentPageSlot = slotIndex - 1;
				}
			}

			final int scrollX;

			// No visible pages: no current page and the scroll resets to 0.
			if (slotIndex == 0) {
				setCurrentPageIndex(-1);
				scrollX = 0;
			} else {

				if (newPageIndex != oldCurrentPageIndex) {
					setCurrentPageIndex(newPageIndex);
				}

				final int slot = currentPageSlot;

				// The first relayout snaps to the slot; later ones keep any drift: slot 3, old
				// slot 2, stride 240, scrollX 500 gives 720 + 500 - 480 = 740.
				if (oldPageSlot < 0) {
					scrollX = slot * pageStride;
				} else {
					scrollX = slot * pageStride + getScrollX() - oldPageSlot * pageStride;
				}
			}

			scrollTo(scrollX, 0);
			dispatchPageScrolled(scrollX);

		} else {
			// Same as the horizontal branch with the axes exchanged.
			final int baseX = this.baseX;
			final int baseY = this.baseY;

			for (int i = 0; i < pageCount; ++i) {
				final View view = (View) pages.get(i);
				final MotionPageScrollView$LayoutParams params = (MotionPageScrollView$LayoutParams) view.getLayoutParams();

				if (view.getVisibility() == View.VISIBLE) {
					final int targetY = baseY + slotIndex * pageStride;

					params.targetX = baseX;
					params.targetY = targetY;
					params.slotIndex = slotIndex;

					if (params.motionState != SCROLL_MOTION_EDIT_MODE) {
						view.setX(baseX);
						view.setY(targetY);
					}

					if (params.motionState != 2 && params.motionState != 3) {
						view.setScaleX(pageScale);
						view.setScaleY(pageScale);
					}

					if (newPageIndex == i) {
						currentPageSlot = slotIndex;
					}

					++slotIndex;
					lastPageIndex = i;

				} else if (newPageIndex == i) {
					++newPageIndex;
				}
			}

			if (newPageIndex >= pageCount || newPageIndex < 0) {
				if (slotIndex > 0) {
					newPageIndex = lastPageIndex;
					currentPageSlot = slotIndex - 1;
				}
			}

			final int scrollY;

			if (slotIndex == 0) {
				setCurrentPageIndex(-1);
				scrollY = 0;
			} else {
				if (newPageIndex != oldCurrentPageIndex) {
					setCurrentPageIndex(newPageIndex);
				}

				final int slot = currentPageSlot;

				if (oldPageSlot < 0) {
					scrollY = slot * pageStride;
				} else {
					scrollY = slot * pageStride + getScrollY() - oldPageSlot * pageStride;
				}
			}

			scrollTo(0, scrollY);
			dispatchPageScrolled(scrollY);
		}

		// Written after the loop, so the dispatch above reads the count from the previous pass.
		visiblePageCount = slotIndex;
	}

	/**
	 * On a mode change, multiplies the drag motion's accumulated and total distances and each
	 * page's matrix translation by the scale ratio; each matrix is reset to a pure translation and
	 * scaleFactor is scaled too. Nothing changes while dragPlayer holds no motion.
	 */
	private void scaleDragMotion(float scaleOffset) {

		final PageTranslateMotion dragMotion = (PageTranslateMotion) dragPlayer.getMotion();

		if (dragMotion != null) {
			final float[] start = dragMotion.accumulated;
			final float[] end = dragMotion.totalDistance;

			for (int i = 0; i < dragMotion.count; ++i) {
				start[i] *= scaleOffset;
				end[i] *= scaleOffset;
			}

			final int childCount = getChildCount();

			for (int i = 0; i < childCount; ++i) {
				final MotionPageScrollView$LayoutParams params = (MotionPageScrollView$LayoutParams) getPageAt(i)
						.getLayoutParams();

				float[] matrixValues = new float[9];

				params.matrix.getValues(matrixValues);

				float x = matrixValues[Matrix.MTRANS_X] * scaleOffset;
				float y = matrixValues[Matrix.MTRANS_Y] * scaleOffset;

				params.matrix.reset();
				params.matrix.postTranslate(x, y);

				params.scaleFactor *= scaleOffset;
			}
		}

	}

	/**
	 * When the lifted pointer drives the drag, the other of the first two pointers takes over:
	 * lifting index 0 hands to index 1, any other index hands to 0. Last positions move to the new
	 * pointer and the tracker is cleared, so neither delta nor velocity mixes the two fingers.
	 */
	private void handlePointerUp(MotionEvent event) {
		final int pointerIndex = event.getActionIndex();
		final int pointerId = event.getPointerId(pointerIndex);

		if (pointerId == activePointerId) {
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;

			lastTouchX = event.getX(newPointerIndex);
			lastTouchY = event.getY(newPointerIndex);
			activePointerId = event.getPointerId(newPointerIndex);
			if (velocityTracker != null) {
				velocityTracker.clear();
			}
		}
	}

	/**
	 * Hidden pages are removed at once without a motion. For visible pages this method starts the
	 * motion but does not remove the view itself.
	 */
	private void animateRemovePage(View view) {

		// Hidden pages are removed at once, with no motion.
		if (view.getVisibility() != View.VISIBLE) {
			removeChildView(view);
			return;
		}

		// Picks the visible pages that close the gap. For a page before the current one these are
		// the visible pages before it, and currentPageIndex steps back one because the list will
		// shrink. Otherwise they are the visible pages after it, or, when none follow and the
		// removed page is current, the pages before it. isLastPage stays true only when later
		// pages are the ones moving.
		final int index = getPageIndex(view);
		final int perviousPageIndex = index;
		final int pageCount = getChildCount();

		final ArrayList children = new ArrayList();

		boolean isLastPage = true;

		if (perviousPageIndex < currentPageIndex) {
			for (int i = perviousPageIndex - 1; i >= 0; --i) {
				final View child = getPageAt(i);

				if (child.getVisibility() == View.VISIBLE) {
					children.add(child);
				}
			}

			--currentPageIndex;
			isLastPage = false;
		} else {
			for (int i = perviousPageIndex + 1; i < pageCount; ++i) {
				final View child = getPageAt(i);

				if (child.getVisibility() == View.VISIBLE) {
					children.add(child);
				}
			}

			if (children.size() == 0 && currentPageIndex == perviousPageIndex) {
				for (int i = perviousPageIndex - 1; i >= 0; --i) {
					final View child = getPageAt(i);

					if (child.getVisibility() == View.VISIBLE) {
						children.add(child);
					}
				}

				isLastPage = false;
			}
		}

		final MotionPageScrollView$LayoutParams newParams =
				(MotionPageScrollView$LayoutParams) view.getLayoutParams();

		// State 3 keeps relayout from resetting the removed page's scale and lets
		// scaleRemovePlayerPages resize it during a mode change.
		newParams.motionState = SCROLL_MOTION_REMOVE;

		for (int i = 0; i < children.size(); ++i) {

			final View child = (View) children.get(i);

			final MotionPageScrollView$LayoutParams params =
					(MotionPageScrollView$LayoutParams) child.getLayoutParams();

			// Moving pages get state 1 so relayout leaves their position to the motion.
			params.motionState = SCROLL_MOTION_EDIT_MODE;
		}

		removePlayer.clearMotionList();
		removePlayer.addMotion(new AnticipateShiftMotion(this, view, removeMotionDuration, children, isLastPage));
		removePlayer.start();
	}

	private void clearDragState() {
		isDragging = false;
		multiTouch = false;
	}

	/**
	 * Multiplies the swap motion's start coordinates on the scroll axis, and the position of every
	 * page in state 1, by the scale ratio, so positions held by a running swap match the new
	 * scale.
	 */
	private void scaleSwapPlayerPages(float scaleOffset) {

		if (scrollDirection == SCROLL_DIRECTION_HORIZONTAL) {

			final SwapMotion swapMotion = (SwapMotion) swapPlayer.getMotion();

			if (swapMotion != null) {
				swapMotion.start.x *= scaleOffset;
				swapMotion.otherStart.x *= scaleOffset;
			}

			final int childViewCount = getChildCount();

			for (int i = 0; i < childViewCount; ++i) {
				final View view = getPageAt(i);
				final MotionPageScrollView$LayoutParams params =
						(MotionPageScrollView$LayoutParams) view
								.getLayoutParams();

				if (params.motionState == SCROLL_MOTION_EDIT_MODE) {
					view.setX(view.getX() * scaleOffset);
				}
			}

		} else {

			final SwapMotion swapMotion = (SwapMotion) swapPlayer.getMotion();

			if (swapMotion != null) {
				swapMotion.start.y *= scaleOffset;
				swapMotion.otherStart.y *= scaleOffset;
			}

			final int childViewCount = getChildCount();

			for (int i = 0; i < childViewCount; ++i) {
				final View view = getPageAt(i);
				final MotionPageScrollView$LayoutParams params =
						(MotionPageScrollView$LayoutParams) view
								.getLayoutParams();

				if (params.motionState == SCROLL_MOTION_EDIT_MODE) {
					view.setY(view.getY() * scaleOffset);
				}
			}
		}
	}

	/**
	 * Only the add, remove and scale players count here; while one is in state 2 the touch
	 * handlers swallow DOWN and MOVE.
	 */
	private boolean isAnyPlayerRunning() {
		return addPlayer.getState() == 2
				|| removePlayer.getState() == 2
				|| scalePlayer.getState() == 2;
	}

	/**
	 * Multiplies the remove motion's start positions and the position of every page in state 1 by
	 * the scale ratio; pages in state 3 have their scale multiplied instead.
	 */
	private void scaleRemovePlayerPages(float scaleOffset) {

		final AnticipateShiftMotion removeMotion = (AnticipateShiftMotion) removePlayer.getMotion();

		if (removeMotion != null && removeMotion.startPositions != null) {

			final float[] startPositions = removeMotion.startPositions;

			for (int i = 0; i < startPositions.length; ++i) {
				startPositions[i] *= scaleOffset;
			}
		}

		if (scrollDirection == SCROLL_DIRECTION_HORIZONTAL) {
			final int childViewCount = getChildCount();

			for (int i = 0; i < childViewCount; ++i) {
				final View view = getPageAt(i);
				final MotionPageScrollView$LayoutParams params =
						(MotionPageScrollView$LayoutParams) view.getLayoutParams();

				if (params.motionState == SCROLL_MOTION_EDIT_MODE) {
					view.setX(view.getX() * scaleOffset);
				} else if (params.motionState == SCROLL_MOTION_REMOVE) {
					view.setScaleX(view.getScaleX() * scaleOffset);
					view.setScaleY(view.getScaleY() * scaleOffset);
				}
			}
		} else {
			final int childViewCount = getChildCount();

			for (int i = 0; i < childViewCount; ++i) {
				final View view = getPageAt(i);
				final MotionPageScrollView$LayoutParams params =
						(MotionPageScrollView$LayoutParams) view.getLayoutParams();

				if (params.motionState == SCROLL_MOTION_EDIT_MODE) {
					view.setY(view.getY() * scaleOffset);
				} else if (params.motionState == SCROLL_MOTION_REMOVE) {
					view.setScaleX(view.getScaleX() * scaleOffset);
					view.setScaleY(view.getScaleY() * scaleOffset);
				}
			}
		}
	}

	/**
	 * Same rescaling for the add motion; state 3 is also what animateAddPage gives the new page,
	 * so its scale follows the mode change too.
	 */
	private void scaleAddPlayerPages(float scaleOffset) {

		final OvershootShiftMotion addMotion = (OvershootShiftMotion) addPlayer.getMotion();

		if (addMotion != null && addMotion.startPositions != null) {

			final float[] startPositions = addMotion.startPositions;

			for (int i = 0; i < startPositions.length; ++i) {
				startPositions[i] *= scaleOffset;
			}
		}

		if (scrollDirection == SCROLL_DIRECTION_HORIZONTAL) {

			final int childViewCount = getChildCount();

			for (int i = 0; i < childViewCount; ++i) {
				final View view = getPageAt(i);
				final MotionPageScrollView$LayoutParams params =
						(MotionPageScrollView$LayoutParams) view.getLayoutParams();

				if (params.motionState == SCROLL_MOTION_EDIT_MODE) {
					view.setX(view.getX() * scaleOffset);
				} else if (params.motionState == SCROLL_MOTION_REMOVE) {
					view.setScaleX(view.getScaleX() * scaleOffset);
					view.setScaleY(view.getScaleY() * scaleOffset);
				}
			}

		} else {

			final int childViewCount = getChildCount();

			for (int i = 0; i < childViewCount; ++i) {
				final View view = getPageAt(i);
				final MotionPageScrollView$LayoutParams params =
						(MotionPageScrollView$LayoutParams) view.getLayoutParams();

				if (params.motionState == SCROLL_MOTION_EDIT_MODE) {
					view.setY(view.getY() * scaleOffset);
				} else if (params.motionState == SCROLL_MOTION_REMOVE) {
					view.setScaleX(view.getScaleX() * scaleOffset);
					view.setScaleY(view.getScaleY() * scaleOffset);
				}
			}
		}
	}

	/**
	 * Commits a page as current only when it differs from the present one. A hidden page is
	 * refused with nothing changed; a visible one takes focus and its slot is copied before
	 * listeners hear onPageSelected. -1 clears the page but leaves currentPageSlot as it was.
	 */
	private void setCurrentPageIndex(int currentPageIndex) {
		if (this.currentPageIndex != currentPageIndex) {
			if (currentPageIndex >= 0) {
				final View currentView = (View) pages.get(currentPageIndex);
				if (currentView.getVisibility() != View.VISIBLE) {
					return;
				}

				currentView.requestFocus();

				this.currentPageSlot = ((MotionPageScrollView$LayoutParams) currentView.getLayoutParams()).slotIndex;
			}

			this.currentPageIndex = currentPageIndex;

			final ViewPager.OnPageChangeListener pageChangeListener = this.pageChangeListener;

			if (pageChangeListener != null) {
				pageChangeListener.onPageSelected(currentPageIndex);
			}
		}
	}

	/**
	 * Each transition re-applies child layer types and, on reaching IDLE, commits targetPageIndex
	 * as current before the listener hears the new state.
	 */
	private void setScrollState(int newState) {
		if (scrollState == newState) {
			return;
		}

		boolean stateChanged = scrollState != newState;

		scrollState = newState;

		updateChildLayerTypes(newState != SCROLL_STATE_IDLE);

		if (scrollState == SCROLL_STATE_IDLE) {
			setCurrentPageIndex(targetPageIndex);
		}

		final ViewPager.OnPageChangeListener listener = pageChangeListener;

		if (listener != null && stateChanged) {
			listener.onPageScrollStateChanged(scrollState);
		}
	}

	/**
	 * Register an inner scrollable view that may take drags away from the pages
	 */
	public void addInnerScrollable(View v) {
		// Views that do not implement InnerScrollable are ignored.
		if (v instanceof InnerScrollable) {
			innerScrollables.add(v);
		}
	}

	/**
	 * Add a view with Animation
	 * 
	 * @param view
	 *            viw to add
	 */
	public void addPage(View view) {
		addPage(view, true, null);
	}

	/**
	 * Add a view to the index position with Animation
	 * 
	 * @param view
	 *            the view to add
	 * @param index
	 *            the position at which to add the view
	 */
	public void addPage(View view, int index) {
		addPage(view, index, true, null);
	}

	/**
	 * Add a view to the index position with Animation
	 * 
	 * @param view
	 *            the view to add
	 * @param index
	 *            the position at which to add the view
	 * @param listener
	 */
	public void addPage(View view, int index, boolean animation, OnMotionCompleteListener listener) {
		// super.addView reaches the overridden addView(View, int, LayoutParams), which appends to
		// pages; the new last element is then moved to index. Only the page order changes, not the
		// child order, and an index above the remaining size throws.
		super.addView(view);

		View lastView = (View) pages.get(pages.size() - 1);

		pages.remove(pages.size() - 1);
		pages.add(index, lastView);

		// The add motion waits for onPreDraw through pendingAddedView; only one view is kept, so a
		// second add before the next frame replaces the first. Before the first layout, or with
		// animation off, the page just appears at relayout.
		if (needsFirstLayout == false && animation) {
			addCompleteListener = listener;
			pendingAddedView = view;
		}
	}

	/**
	 * Add a view with Animation
	 * 
	 * @param view
	 *            the view to add
	 * @param listener
	 */
	public void addPage(View view, boolean animation, OnMotionCompleteListener listener) {
		super.addView(view);

		if (needsFirstLayout == false && animation) {
			addCompleteListener = listener;
			pendingAddedView = view;
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// ViewGroup's other addView overloads arrive here; pages always gains the child at its end
		// whatever index is passed.
		pages.add(child);

		super.addView(child, index, params);
	}

	@Override
	protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
		// An in-layout add would skip addView and never reach pages, so it is refused.
		throw new UnsupportedOperationException("addViewInLayout() is not supported in MotionPageScrollView");
	}

	@Override
	public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Other parameter types are converted by generateLayoutParams(ViewGroup.LayoutParams),
		// which keeps only width and height.
		return p != null && p instanceof MotionPageScrollView$LayoutParams && super.checkLayoutParams(p);
	}

	@Override
	public void computeScroll() {
		// Called during drawing. While the Scroller runs it moves the scroll, reports the offset
		// and requests another frame; once finished, a view still SETTLING goes IDLE, which
		// commits the target page.
		Scroller scroller = this.scroller;

		if (!scroller.isFinished() && scroller.computeScrollOffset()) {

			final int scrollX = getScrollX();
			final int scrollY = getScrollY();
			final int currX = scroller.getCurrX();
			final int currY = scroller.getCurrY();

			if (scrollX != currX || scrollY != currY) {
				scrollTo(currX, currY);

				if (scrollDirection == SCROLL_DIRECTION_HORIZONTAL) {
					dispatchPageScrolled(currX);
				} else {
					dispatchPageScrolled(currY);
				}
			}

			ViewCompat.postInvalidateOnAnimation(this);

		} else if (scrollState == SCROLL_STATE_SETTLING) {

			setScrollState(SCROLL_STATE_IDLE);
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {

		// Each child is drawn under its own matrix, concatenated onto the canvas and undone by
		// restoreToCount; the result of super.drawChild is discarded and false returned.
		MotionPageScrollView$LayoutParams layoutParams = (MotionPageScrollView$LayoutParams) child.getLayoutParams();

		final int count = canvas.save();

		final Matrix matrix = layoutParams.matrix;

		canvas.concat(matrix);

		super.drawChild(canvas, child, drawingTime);

		canvas.restoreToCount(count);

		return false;
	}

	@Override
	protected MotionPageScrollView$LayoutParams generateDefaultLayoutParams() {
		return new MotionPageScrollView$LayoutParams();
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MotionPageScrollView$LayoutParams(getContext(), attrs);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new MotionPageScrollView$LayoutParams(p.width, p.height);
	}

	/**
	 * @return the add motion time
	 */
	public long getAddMotionDuration() {
		return addMotionDuration;
	}

	/**
	 * @return returns the index of current page
	 */
	public int getCurrentPageIndex() {
		return currentPageIndex;
	}

	public long getEditModeMotionDuration() {
		return editModeMotionDuration;
	}

	/**
	 * @return Horizontal spacing
	 */
	public int getHSpacing() {
		return hSpacing;
	}

	/**
	 * @return lazy scroll duration
	 */
	public long getLazyScrollDuration() {
		return lazyScrollDuration;
	}

	/**
	 * @return measured page height
	 */
	public int getMeasuredPageHeight() {
		return measuredPageHeight;
	}

	/**
	 * @return measured page width
	 */
	public int getMeasuredPageWidth() {
		return measuredPageWidth;
	}

	/**
	 * @return value whether overscroll is enabled or not
	 */
	public boolean getOverScrollEndEnabled() {
		return overScrollEndEnabled;
	}

	/**
	 * @return value whether overscroll is enabled or not
	 */
	public boolean getOverScrollStartEnabled() {
		return overScrollStartEnabled;
	}

	/**
	 * @param index
	 * @return the page at the index
	 */
	public View getPageAt(int index) {
		// Indexes page order, which can differ from getChildAt order.
		return (View) pages.get(index);
	}

	/**
	 * @return page height
	 */
	public int getPageHeight() {
		return pageHeight;
	}
	
	/**
	 * @return page height padding
	 */
	public int getPageHeightPadding() {
		return pageHeightPadding;
	}

	/**
	 * @return the page index of the view, or -1 if it is not a page
	 */
	public int getPageIndex(View view) {
		// Compares by identity, not equals.
		for (int i = 0; i < pages.size(); ++i) {
			if (pages.get(i) == view) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * @return page width
	 */
	public int getPageWidth() {
		return pageWidth;
	}

	/**
	 * @return page width padding
	 */
	public int getPageWidthPadding() {
		return pageWidthPadding;
	}

	public long getRemoveMotionDuration() {
		return removeMotionDuration;
	}

	public int getScrollMode() {
		return scrollMode;
	}

	public long getSwapMotionDuration() {
		return swapMotionDuration;
	}

	public int getUserOffsetX() {
		return userOffsetX;
	}

	public int getUserOffsetY() {
		return userOffsetY;
	}

	/**
	 * @return vertical spacing
	 */
	public int getVSpacing() {
		return vSpacing;
	}

	public void jumpPageTo(int pageIndex) {
		jumpPageTo(pageIndex, false, 0);
	}

	public void jumpPageTo(int pageIndex, boolean smooth) {
		jumpPageTo(pageIndex, smooth, 0);
	}

	/**
	 * Takes a page index, reads the slot relayout gave that page and scrolls to the slot; a hidden
	 * page keeps its last slot, or -1 if it was never visible.
	 */
	public void jumpPageTo(int pageIndex, boolean smooth, int velocity) {
		int countToMoveSlot = ((MotionPageScrollView$LayoutParams) ((View) pages.get(pageIndex)).getLayoutParams()).slotIndex;
		scrollToPageIndex(countToMoveSlot, smooth, velocity);
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		// Cancel and end both go to onAnimationFinished, whose body is empty.
		onAnimationFinished(animation);
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		onAnimationFinished(animation);
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Registers onPreDraw, which runs relayout and pending add motions; needsFirstLayout is
		// reset so the next onLayout reapplies the initial page scroll.
		getViewTreeObserver().addOnPreDrawListener(this);

		needsFirstLayout = true;
	}

	@Override
	public void onDetachedFromWindow() {
		// Unregistered on detach so the tree observer keeps no reference to this view.
		getViewTreeObserver().removeOnPreDrawListener(this);

		super.onDetachedFromWindow();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Takes over the gesture once isDragging is true. UP and CANCEL reset pointer and flags
		// without intercepting.
		final int action = event.getActionMasked();

		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			isDragging = false;
			multiTouch = false;
			activePointerId = -1;
			return false;
		}

		switch (action) {
			case MotionEvent.ACTION_MOVE: {
				// While an add, remove or scale motion runs, moves are intercepted so children get
				// no touches.
				if (isAnyPlayerRunning()) {
					return true;
				}

				if (activePointerId != -1 && !multiTouch && !isDragging) {
					handleDragMove(event);
				}

				break;
			}

			case MotionEvent.ACTION_DOWN: {
				// Both down and last positions come from the first pointer.
				lastTouchX = downX = event.getX(0);
				lastTouchY = downY = event.getY(0);
				activePointerId = event.getPointerId(0);

				clearDragState();

				if (isAnyPlayerRunning()) {
					return true;
				}

				break;
			}

			case MotionEvent.ACTION_POINTER_UP: {
				handlePointerUp(event);
				multiTouch = false;
				break;
			}

			case MotionEvent.ACTION_POINTER_DOWN: {
				// A second finger ends any drag and blocks dragging until a pointer goes up.
				endDrag(event);
				multiTouch = true;
				break;
			}

			default: {
				break;
			}
		}

		return isDragging;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Every page is laid out at 0,0 at the content size; real placement comes from setX/setY
		// in relayoutPages, which this marks as needed. On a changed layout GONE pages are laid
		// out too.
		final int pageWidth = measuredPageWidth;
		final int pageHeight = measuredPageHeight;
		final int childCount = getChildCount();

		if (changed) {
			for (int i = 0; i < childCount; ++i) {
				View child = getPageAt(i);
				child.layout(0, 0, pageWidth, pageHeight);
				needsRelayout = true;
			}
		} else {
			for (int i = 0; i < childCount; ++i) {
				View child = getPageAt(i);
				if (child.getVisibility() != View.GONE) {
					child.layout(0, 0, pageWidth, pageHeight);
					needsRelayout = true;
				}
			}
		}

		// On the first layout after attach an index from setInitialPage is scrolled to at index *
		// stride; 0 or -1 simply makes page 0 current.
		if (needsFirstLayout) {
			if (currentPageIndex <= 0) {
				currentPageIndex = targetPageIndex = 0;
			} else {
				if (scrollDirection == SCROLL_DIRECTION_HORIZONTAL) {
					scrollTo(pageStride * currentPageIndex, 0);
				} else {
					scrollTo(0, pageStride * currentPageIndex);
				}

				targetPageIndex = currentPageIndex;
			}

			needsFirstLayout = false;
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the size the parent allows, then for an auto-sized axis makes the page box equal
		// to the view and the content box that minus padding: view width 1080 with padding 80
		// gives 1000. A fixed axis keeps the content size computed from attributes.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));

		final int measuredWidth = getMeasuredWidth();
		final int measuredHeight = getMeasuredHeight();

		int pageWidth = this.pageWidth;
		int pageHeight = this.pageHeight;

		int measuredPageWidth;
		int measuredPageHeight;

		if (pageWidth == -1 || widthAutoSized) {
			this.pageWidth = pageWidth = measuredWidth;
			this.measuredPageWidth = measuredPageWidth = measuredWidth - pageWidthPadding;
		} else {
			measuredPageWidth = this.measuredPageWidth;
		}

		if (pageHeight == -1 || heightAutoSized) {
			this.pageHeight = pageHeight = measuredHeight;
			this.measuredPageHeight = measuredPageHeight = measuredHeight - pageHeightPadding;
		} else {
			measuredPageHeight = this.measuredPageHeight;
		}

		// Offsets and stride need the page sizes just settled, and every non-GONE page is then
		// measured exactly at the content size.
		computeOffsets();
		updatePageStride();

		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredPageWidth, MeasureSpec.EXACTLY);
		int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredPageHeight, MeasureSpec.EXACTLY);

		int childCount = getChildCount();
		for (int i = 0; i < childCount; ++i) {
			View child = getPageAt(i);
			if (child.getVisibility() != View.GONE) {
				child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
			}
		}
	}

	@Override
	public boolean onPreDraw() {
		// Relayout runs first so a pending added view has its slot and position when its add
		// motion starts; returning true lets the draw go ahead.
		if (needsRelayout) {
			relayoutPages();
			needsRelayout = false;
		}
		if (pendingAddedView != null) {
			animateAddPage(pendingAddedView);
			pendingAddedView = null;
		}

		return true;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Feeds every event to the velocity tracker. DOWN and POINTER_UP are always handled, since
		// they can reset multiTouch; other events only without multiTouch. Handled events return
		// true.
		boolean result = false;
		final int action = event.getActionMasked();

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}

		velocityTracker.addMovement(event);

		if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_UP || !multiTouch)) {
			switch (action) {
				case MotionEvent.ACTION_MOVE: {

					// While a motion runs, moves are swallowed without scrolling and without
					// updating the last position.
					if (isAnyPlayerRunning()) {
						break;
					}

					int activePointerIndex = event.findPointerIndex(activePointerId);

					final float x = event.getX(activePointerIndex);
					final float y = event.getY(activePointerIndex);

					if (!multiTouch) {

						if (!isDragging) {
							// A move first tries to start the drag; once started, the same event
							// scrolls by its delta from the last position.
							handleDragMove(event);
						}

						if (isDragging) {
							if (scrollDirection == SCROLL_DIRECTION_HORIZONTAL) {
								dragScrollBy(x - lastTouchX);
							} else {
								dragScrollBy(y - lastTouchY);
							}
						}

						// Updated on every move, so before a drag starts handleDragMove's diff is
						// the step since the previous event.
						lastTouchX = x;
						lastTouchY = y;
					}
					break;
				}

				case MotionEvent.ACTION_DOWN: {
					clearDragState();

					if (isAnyPlayerRunning()) {
						break;
					}

					break;
				}

				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP: {
					if (action == MotionEvent.ACTION_UP) {
						endDrag(event);
					} else {
						endDrag(event);
					}

					activePointerId = -1;

					if (isAnyPlayerRunning()) {
						break;
					}

					break;
				}

				case MotionEvent.ACTION_POINTER_UP: {
					handlePointerUp(event);
					multiTouch = false;
					// Reads from the pointer that took over, so the next move's delta starts from
					// that finger.
					lastTouchX = event.getX(event.findPointerIndex(activePointerId));
					lastTouchY = event.getY(event.findPointerIndex(activePointerId));
					break;
				}

				case MotionEvent.ACTION_POINTER_DOWN: {
					endDrag(event);
					multiTouch = true;
					break;
				}

				default:
					break;
			}

			result = true;
		}

		return result;
	}

	@Override
	public void removeAllViews() {
		// pages is cleared first so it never lists a removed child.
		pages.clear();
		super.removeAllViews();
	}

	/**
	 * Remove scrollable in inner margin page
	 */
	public void removeInnerScrollable(View v) {
		if (v instanceof InnerScrollable) {
			innerScrollables.remove(v);
		}
	}

	/**
	 * Remove a view with animation
	 * 
	 * @param view
	 *            the view to remove
	 */
	public void removePage(View view) {
		removePage(view, true, null);
	}

	/**
	 * Remove a view with animation
	 * 
	 * @param view
	 * 
	 * @param listener
	 */
	public void removePage(View view, boolean animation, OnMotionCompleteListener listener) {
		// Without animation the view goes at once and relayout follows on the next pre-draw.
		if (animation) {
			removeCompleteListener = listener;
			animateRemovePage(view);
		} else {
			removeChildView(view);
		}
	}

	/**
	 * Remove the index position of the view with animation
	 * 
	 * @param index
	 *            the position of the view to remove
	 */
	public void removePageAt(int index) {
		removePageAt(index, true, null);
	}

	/**
	 * Remove the index position of the view with animation
	 * 
	 * @param index
	 *            the position of the view to remove
	 * 
	 * @param listener
	 */
	public void removePageAt(int index, boolean animation, OnMotionCompleteListener listener) {
		// index is a position in pages, not in the child list.
		final View v = (View) pages.get(index);

		if (animation) {
			removeCompleteListener = listener;
			animateRemovePage(v);
		} else {
			removeChildView(v);
		}
	}

	@Override
	public void removeView(View view) {
		// Keeps pages in step with the children and schedules a relayout.
		final ArrayList pages = this.pages;

		if (view != null) {
			pages.remove(view);
		}

		needsRelayout = true;

		super.removeView(view);
	}

	@Override
	public void removeViewAt(int index) {
		// index is a child-order position; the view found there is removed from pages by identity.
		View view = getChildAt(index);

		final ArrayList pages = this.pages;

		if (view != null) {
			pages.remove(view);
		}

		needsRelayout = true;

		super.removeViewAt(index);
	}

	@Override
	public void removeViewInLayout(View view) {
		throw new UnsupportedOperationException("removeViewInLayout(View view) is not supported in MotionPageScrollView");
	}

	@Override
	public void removeViews(int start, int count) {
		// Checked before pages is touched, so an oversize range leaves both lists unchanged.
		if (start + count > getChildCount()) {
			throw new IndexOutOfBoundsException("Check [start] [count] for removeViews (int start, int count)");
		}

		final ArrayList pages = this.pages;

		int end = start + count;

		for (int i = start; i < end; ++i) {
			// Views are looked up by child order, then removed from pages by identity.
			View view = getChildAt(i);
			if (view != null) {
				pages.remove(view);
			}
		}

		needsRelayout = true;

		super.removeViews(start, count);
	}

	@Override
	public void removeViewsInLayout(int start, int count) {
		throw new UnsupportedOperationException("removeViewsInLayout(int start, int count) is not supported in MotionPageScrollView");
	}

	/**
	 * call when you need relayout
	 */
	public void requestLayoutPages() {
		// The invalidate leads to a draw, whose pre-draw pass runs relayoutPages.
		needsRelayout = true;
		ViewCompat.postInvalidateOnAnimation(this);
	}

	/**
	 * set add motion time
	 * 
	 * @param addMotionDuration
	 *            the time when adding a child view to the new motion
	 */
	public void setAddMotionDuration(long addMotionDuration) {
		this.addMotionDuration = addMotionDuration;
	}

	public void setEditModeMotionDuration(long editModeMotionDuration) {
		this.editModeMotionDuration = editModeMotionDuration;
	}

	public void setHSpacing(int hSpacing) {
		// Stride and offsets pick this up only when onMeasure or a mode change recomputes them.
		this.hSpacing = hSpacing;
	}

	/**
	 * Set the default start page position
	 * 
	 * @param index
	 *            page position
	 */
	public void setInitialPage(int index) {
		// Writes the index directly with no scroll or listener call; the scroll follows in the
		// first onLayout after the next attach.
		currentPageIndex = index;
	}

	public void setLayerChildAt(int index, boolean hardwareLayer) {
		// index is a child-order position; the flag takes effect at the next scroll-state change.
		View child = getChildAt(index);
		MotionPageScrollView$LayoutParams layoutParams = (MotionPageScrollView$LayoutParams) child.getLayoutParams();
		layoutParams.hardwareLayer = hardwareLayer;
	}

	/**
	 * set lazy scroll duration
	 * 
	 * @param lazyScrollDuration
	 */
	public void setLazyScrollDuration(long lazyScrollDuration) {
		this.lazyScrollDuration = lazyScrollDuration;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	/**
	 * set value whether overscroll is enabled or not
	 */
	public void setOverScrollEndEnabled(boolean overScrollEndEnabled) {
		// Read afresh on every drag step and scroll dispatch.
		this.overScrollEndEnabled = overScrollEndEnabled;
	}

	/**
	 * set value whether overscroll is enabled or not
	 */
	public void setOverScrollStartEnabled(boolean overScrollStartEnabled) {
		this.overScrollStartEnabled = overScrollStartEnabled;
	}

	/**
	 * Set page height
	 * 
	 * @param pageHeight
	 *            height
	 */
	public void setPageHeight(int pageHeight) {
		// On an auto-sized axis onMeasure overwrites this with the view height; otherwise the
		// content size used for measuring stays the one from the attributes.
		this.pageHeight = pageHeight;
	}

	/**
	 * Set page height padding
	 * 
	 * @param pageHeightPadding
	 *            height padding
	 */
	public void setPageHeightPadding(int pageHeightPadding) {
		this.pageHeightPadding = pageHeightPadding;
	}

	/**
	 * Set page width
	 * 
	 * @param pageWidth
	 *            width
	 */
	public void setPageWidth(int pageWidth) {
		this.pageWidth = pageWidth;
	}

	/**
	 * Set page width padding
	 * 
	 * @param pageWidthPadding
	 *            width padding
	 */
	public void setPageWidthPadding(int pageWidthPadding) {
		this.pageWidthPadding = pageWidthPadding;
	}

	public void setRemoveMotionDuration(long removeMotionDuration) {
		this.removeMotionDuration = removeMotionDuration;
	}

	/**
	 * Changing direction resets the scroll to 0 and writes page 0 as current directly, with no
	 * onPageSelected; the stride follows at the next onMeasure.
	 */
	public void setScrollDirection(int direction) {

		if (scrollDirection != direction) {
			scrollDirection = direction;

			scrollTo(0, 0);
			dispatchPageScrolled(0);

			currentPageIndex = 0;
		}
	}

	/**
	 * Sets the shortest and the longest duration of a settling scroll
	 * 
	 * @param minDuration
	 *            Minimum duration
	 * @param maxDuration
	 *            Maximum duration
	 */
	public void setScrollDuration(int minDuration, int maxDuration) {
		minScrollDuration = minDuration;
		maxScrollDuration = maxDuration;
	}

	public void setScrollInterpolator(Interpolator interpolator) {
		// Any scroll in progress is aborted; computeScroll then finds the new Scroller finished
		// and moves a SETTLING view to IDLE.
		scroller.abortAnimation();
		scroller = null;
		scroller = new Scroller(getContext(), interpolator);
	}

	public void setScrollMode(int mode) {
		// Edit mode shrinks pages to 0.75; every other mode uses full size. Both animate.
		if (mode == SCROLL_MODE_EDIT) {
			setScrollMode(mode, 0.75f);
		} else {
			setScrollMode(mode, 1.0f);
		}
	}

	/**
	 * Set mode with scale value
	 * 
	 * @param mode
	 *            <ul>
	 *            <li>{@link MotionPageScrollView#SCROLL_MODE_NORMAL} page is
	 *            normal size</li>
	 *            <li>{@link MotionPageScrollView#SCROLL_MODE_EDIT} page size is
	 *            reduced in the number and center align</li>
	 *            </ul>
	 * @param scale
	 *            page size.
	 */
	public void setScrollMode(int mode, float scale) {
		setScrollMode(mode, scale, true, null);
	}

	/**
	 * Set mode with scale value and Animation.
	 * 
	 * @param mode
	 * @param scale
	 * 
	 * @param listener
	 */
	public void setScrollMode(int mode, float scale, boolean animation, OnMotionCompleteListener listener) {

		// Acts only when the mode changes. scaleOffset is new scale over old: 1.0 to 0.75 gives
		// 0.75, and back gives 1.333. Offsets and stride are updated first, then the scroll is
		// realigned, running motions are rescaled, any drag settles on a slot, and the current
		// page gets a scale motion before relayout is requested.
		if (scrollMode != mode) {
			scrollMode = mode;

			final float previousScale = pageScale;

			float scaleOffset = scale / pageScale;

			pageScale = scale;

			if (mode == SCROLL_MODE_EDIT) {

			}

			computeOffsets();

			realignToPage(scaleOffset);

			scaleDragMotion(scaleOffset);

			endDrag(null);

			scaleSwapPlayerPages(scaleOffset);

			scaleRemovePlayerPages(scaleOffset);

			scaleAddPlayerPages(scaleOffset);

			if (animation && currentPageIndex >= 0) {
				final View view = getPageAt(currentPageIndex);

				if (view != null) {

					float startScale = previousScale;

					modeCompleteListener = listener;

					// A scale motion still in state 2 is cancelled and the new one starts from
					// that motion's scale field rather than the previous pageScale.
					if (scalePlayer.getState() == 2) {
						scalePlayer.cancel();
						final ScaleTranslateMotion scaleMotion = (ScaleTranslateMotion) scalePlayer.getMotion();
						if (scaleMotion != null) {
							startScale = scaleMotion.scale;

						}
					}

					final MotionPageScrollView$LayoutParams newParams =
							(MotionPageScrollView$LayoutParams) view.getLayoutParams();

					// State 2 stops relayout from resetting this page's scale while it animates;
					// the sibling and final lists are passed empty.
					newParams.motionState = 2;

					final ArrayList siblings = new ArrayList();
					final ArrayList finals = new ArrayList();

					scalePlayer.clearMotionList();
					scalePlayer.addMotion(new ScaleTranslateMotion(this, view, editModeMotionDuration, startScale, pageScale, siblings, finals));
					scalePlayer.start();
				}
			}

			// Relayout places every page at the new stride on the next pre-draw.
			requestLayoutPages();
		}
	}

	public void setSwapMotionDuration(long swapMotionDuration) {
		this.swapMotionDuration = swapMotionDuration;
	}

	/**
	 * Sets an extra horizontal offset added to the page position.
	 * The previous offset is kept.
	 */
	public void setUserOffsetX(int userOffsetX) {
		// Takes effect when computeOffsets next runs, from onMeasure or setScrollMode.
		this.previousUserOffsetX = this.userOffsetX;
		this.userOffsetX = userOffsetX;
	}

	/**
	 * Sets an extra vertical offset added to the page position.
	 * The previous offset is kept.
	 */
	public void setUserOffsetY(int userOffsetY) {
		this.previousUserOffsetY = this.userOffsetY;
		this.userOffsetY = userOffsetY;
	}

	public void setVSpacing(int vSpacing) {
		this.vSpacing = vSpacing;
	}

	/**
	 * Swap two views by index
	 * 
	 * @param index1
	 *            the first page to be swapped
	 * @param index2
	 *            the second page to be swapped
	 */
	public void swapPages(int index1, int index2) {
		swapPages(index1, index2, true, null);
	}

	/**
	 * Swap two views by index.
	 * 
	 * @param index1
	 *            the first page to be swapped
	 * @param index2
	 *            the second page to be swapped
	 * 
	 * @param listener
	 */
	public void swapPages(int index1, int index2, boolean animation, OnMotionCompleteListener listener) {

		final ArrayList pages = this.pages;

		View view1 = null;
		View view2 = null;

		// Equal indices do nothing. The larger index is removed first so the smaller still names
		// the right element, then both return crossed: [A B C D] swapping 1 and 3 gives [A C],
		// then [A D C], then [A D C B].
		int max = Math.max(index1, index2);
		int min = Math.min(index1, index2);

		if (max == min) {
			return;
		}

		try {
			view1 = (View) pages.remove(max);
			view2 = (View) pages.remove(min);
		} catch (Exception e) {
			// An index out of range puts back any view already taken out and returns with pages
			// unchanged.
			if (view1 != null) {
				pages.add(max, view1);
			}
			view1 = null;
		}

		if (view1 == null || view2 == null) {
			return;
		}

		pages.add(min, view1);
		pages.add(max, view2);

		// No relayout is requested here; positions follow the new order at the next relayoutPages.
		if (animation) {
			swapCompleteListener = listener;

			final MotionPageScrollView$LayoutParams newParams1 =
					(MotionPageScrollView$LayoutParams) view1.getLayoutParams();

			final MotionPageScrollView$LayoutParams newParams2 =
					(MotionPageScrollView$LayoutParams) view2.getLayoutParams();

			// Both views get state 1 so relayout leaves their positions to the swap; the motion
			// receives the distance in page indices, hidden pages included.
			newParams1.motionState = SCROLL_MOTION_EDIT_MODE;
			newParams2.motionState = SCROLL_MOTION_EDIT_MODE;

			// A swap still in state 2 is ended before its motion list is replaced.
			if (swapPlayer.getState() == 2) {
				swapPlayer.end();
			}

			swapPlayer.clearMotionList();
			swapPlayer.addMotion(new SwapMotion(this, view1, swapMotionDuration, Math.abs(max - min), view2));
			swapPlayer.start();
		}
	}
}
