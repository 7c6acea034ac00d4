/*
 * A view group that pages through adapter-supplied pages along one axis, horizontal or vertical,
 * moving between pages by scrolling its own content. Instantiated pages are tracked as ItemInfo
 * records in items, sorted by adapter position, and each record holds a page offset in whole
 * pages. populateAround creates and destroys records around the current item,
 * recalculatePageOffsets assigns their offsets, and onLayout places each child at its offset times
 * the pager size. Touch handling lets registered inner scrollables claim moves first, drags the
 * scroll position, and on release picks a target page and settles there through a Scroller that
 * computeScroll advances. Each scroll change goes to the page-change listener and to a page
 * transformer, which receives every child's position relative to the viewport.
 */
package com.skplanet.beanstalk.motion;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.skplanet.beanstalk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Its canScroll answer lets a containing pager that registered it through addInnerScrollable leave
 * moves along this pager's axis to it.
 */
public class MotionViewPager extends ViewGroup implements InnerScrollable {
	private static final String TAG = "MotionViewPager";
	
	// Horizontal scroll direction
	public static int SCROLL_HORIZONTAL = 1;
	
	// Vertical scroll direction
	public static int SCROLL_VERTICAL = 2;

	/**
	 * Indicates that the pager is in an idle, settled state. The current page
	 * is fully in view and no animation is in progress.
	 */
	public static final int SCROLL_STATE_IDLE = 0;

	/**
	 * Indicates that the pager is currently being dragged by the user.
	 */
	public static final int SCROLL_STATE_DRAGGING = 1;

	/**
	 * Indicates that the pager is in the process of settling to a final
	 * position.
	 */
	public static final int SCROLL_STATE_SETTLING = 2;

	// Minimum velocity of a swipe before the current item should change
	private int minFlingVelocity;

	// Maximum velocity allowed during flings or scrolls
	private int maxFlingVelocity;

	// Distance above which the settle duration is derived from the velocity
	private int dragSlop;

	// Distance value for drag-swipe gesture recognition
	private int touchSlop;

	// Minimum drag distance for a fling to change the page
	private int minDragDistance;

	// Remaining settle distance below which a touch down doesn't catch the scroll
	private int closeEnoughDistance;

	// Default interpolator defining the animation curve for the scroller
	private static final Interpolator defaultInterpolator = new ScrollInterpolator();

	/**
	 * Lower and upper clamp, in milliseconds, for each settle animation started by smoothScrollTo;
	 * setScrollDuration replaces both.
	 */
	private int minScrollDuration = 200;

	private int maxScrollDuration = 400;

	// Scroller driving the settle animations
	private Scroller scroller;

	// PagerAdapter controlling this pager
	private PagerAdapter adapter;

	// Position of the currently selected page
	private int currentItem;

	// Set true when attached to a window or given an adapter; cleared by the
	// first measure pass
	private boolean isLaidOut;

	// Set while populating from onMeasure, so views are added and removed in
	// layout
	private boolean inLayoutPass;

	/**
	 * Created on the first non-null adapter and reused for later ones; it is unregistered from the
	 * old adapter before a new adapter is set.
	 */
	private PagerDataObserver dataObserver;

	/**
	 * Receives scroll, selection and state callbacks; when null none are sent.
	 */
	private OnPageChangeListener pageChangeListener;
	/**
	 * When set, receives each child on every scroll update with its position in pages relative to
	 * the viewport.
	 */
	private MotionPageTransformer pageTransformer;

	/**
	 * State kept by onRestoreInstanceState while no adapter is attached; the next setAdapter
	 * applies it, and restoredCurrentItem is then set to -1 so later adapters skip that branch.
	 */
	private Parcelable restoredAdapterState;
	private ClassLoader restoredLoader;
	private int restoredCurrentItem;
	/**
	 * Set on finger release so populateAround does nothing until the fling settles;
	 * completeScroll, a new touch down and setCurrentItem clear it.
	 */
	private boolean populatePending;

	/**
	 * Used by dataSetChanged to re-sort items after adapter positions change.
	 */
	private static final Comparator itemComparator = new ItemInfoComparator();

	/**
	 * Sorts children into drawOrderList in buildDrawOrder.
	 */
	private static final ViewPositionComparator viewComparator = new ViewPositionComparator();

	/**
	 * Page offsets of the last and first adapter items once their records exist; otherwise the
	 * large sentinel values from the constructors, which leave scrollToItem's clamp without
	 * effect.
	 */
	private int maxOffset;

	private int minOffset;
	/**
	 * One of the SCROLL_STATE_ constants; change it only through setScrollState so listeners and
	 * child layer types follow.
	 */
	private int scrollState;

	// How many pages will be kept offscreen on each side
	private int offscreenPageLimit;

	/**
	 * Records for the pages currently instantiated, in ascending adapter position; lookups in
	 * populateAround and infoForCurrentScrollPosition stop at the first record whose position
	 * passes the target, so that order must hold.
	 */
	private final ArrayList items;

	/**
	 * Reused placeholder that infoForCurrentScrollPosition returns for a gap in positions, so its
	 * contents are valid only until the next call.
	 */
	private final ItemInfo tempItem;

	/**
	 * Adapter count as last seen by setAdapter or dataSetChanged; populateAround throws if the
	 * adapter reports a different count.
	 */
	private int expectedItemCount;

	/**
	 * Most geometry branches compare this with SCROLL_HORIZONTAL and treat any other value as
	 * vertical.
	 */
	private int scrollDirection;

	// Child views sorted for drawing order
	private final ArrayList drawOrderList;

	/**
	 * buildDrawOrder rebuilds drawOrderList only while this is non-zero.
	 */
	private int drawOrderDirty;

	// lastMotion variables used to track multi-touch motion events
	// by using activePointerId
	private float lastMotionX;
	private float lastMotionY;
	/**
	 * Coordinates of the touch down; once the slop is passed, lastMotion is reset to this point
	 * plus or minus touchSlop so the drag starts from the slop edge instead of jumping.
	 */
	private float initialMotionX;
	private float initialMotionY;

	/**
	 * True from the moment this pager claims the gesture until up or cancel.
	 */
	private boolean isBeingDragged;
	/**
	 * True once a move in this gesture went to an inner scrollable or had several pointers; the
	 * rest of the gesture is then left to the children.
	 */
	private boolean isInnerScrollHandled;

	/**
	 * Pointer whose coordinates drive the drag; INVALID_POINTER_ID when no gesture is tracked.
	 */
	private int activePointerId;

	/**
	 * Run by completeScroll, either directly or posted to the next animation frame, once a settle
	 * or a jump finishes.
	 */
	private final Runnable endScrollRunnable;

	/**
	 * Obtained on the first touch event and recycled by resetTouch after up or cancel.
	 */
	private VelocityTracker velocityTracker;

	// Location of this pager on screen
	private int[] screenLocation;
	
	/**
	 * Scratch buffer for each inner scrollable's screen position, reused so moves don't allocate
	 * arrays.
	 */
	private int[] innerLocation;

	// Inner scrollable views that may take a drag before this pager does,
	// compared in on-screen coordinates
	private ArrayList innerScrollables;
	
	// Whether children use hardware layers while scrolling
	private boolean hardwareAccelerated;

	public int getCurrentItem() {
		return currentItem;
	}

	public int getOffscreenPageLimit() {
		return offscreenPageLimit;
	}

	/**
	 * Uses the default interpolator and reads no attributes.
	 */
	public MotionViewPager(Context context) {
		this(context, defaultInterpolator);
	}

	public MotionViewPager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The field setup is repeated in the interpolator constructor, so a new field must be
	 * initialised in both; the scroller is created by initFromAttributes.
	 */
	public MotionViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		items = new ArrayList();
		tempItem = new ItemInfo();
		offscreenPageLimit = 1;
		drawOrderList = new ArrayList();
		endScrollRunnable = new EndScrollRunnable(this);
		scrollDirection = MotionViewPager.SCROLL_HORIZONTAL;
		scrollState = SCROLL_STATE_IDLE;
		screenLocation = new int[2];
		innerLocation = new int[2];
		innerScrollables = new ArrayList();
		activePointerId = MotionEvent.INVALID_POINTER_ID;
		minOffset = -2147483647;
		maxOffset = 0x7fffffff;
		hardwareAccelerated = true;
		// The interpolator comes from the MotionViewPager styleable, and the TypedArray is
		// recycled right after it is read.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.MotionViewPager, defStyle, 0);
		initFromAttributes(context, typedArray);
		typedArray.recycle();
	}

	public MotionViewPager(Context context, Interpolator interpolator) {
		super(context);
		items = new ArrayList();
		tempItem = new ItemInfo();
		offscreenPageLimit = 1;
		drawOrderList = new ArrayList();
		endScrollRunnable = new EndScrollRunnable(this);
		scrollDirection = MotionViewPager.SCROLL_HORIZONTAL;
		scrollState = SCROLL_STATE_IDLE;
		screenLocation = new int[2];
		innerLocation = new int[2];
		innerScrollables = new ArrayList();
		activePointerId = -1;
		minOffset = -2147483647;
		maxOffset = 0x7fffffff;
		hardwareAccelerated = true;
		initViewPager(interpolator);
	}

	/**
	 * Chooses the page to settle on after a release. A drag longer than minDragDistance and faster
	 * than minFlingVelocity counts as a fling: positive velocity keeps currentPage, the page at
	 * the viewport start, and negative velocity goes to the one after it. Otherwise the fractional
	 * offset is rounded with a bias.
	 */
	private int determineTargetPage(int currentPage, float pageOffset,
			int velocity, int deltaPosition) {
		int targetPage = 0;
		if (Math.abs(deltaPosition) > minDragDistance
				&& Math.abs(velocity) > minFlingVelocity) {
			if (velocity > 0) {
				targetPage = currentPage;
			} else {
				targetPage = currentPage + 1;
			}
		} else {
			// At or after currentItem the page advances once the offset passes 0.6, behind it once
			// it passes 0.4. E.g. currentPage 3, currentItem 3: offset 0.55 gives (int)3.95 = 3,
			// offset 0.65 gives 4; currentPage 2, currentItem 3: offset 0.45 gives 3, offset 0.35
			// gives 2.
			float truncator = currentPage >= currentItem ? 0.4F : 0.6F;
			targetPage = (int) (currentPage + pageOffset + truncator);
		}

		// Clamping keeps the target on a page that has a record, so scrollToItem can find its
		// offset.
		if (items.size() > 0) {
			ItemInfo first = (ItemInfo) items.get(0);
			ItemInfo last = (ItemInfo) items.get(items.size() - 1);
			targetPage = Math.max(first.position,
					Math.min(targetPage, last.position));
		}

		return targetPage;
	}

	/**
	 * Moves the scroll by the finger's travel since the last event; position is the active
	 * pointer's x or y to match the axis. Scrolling by the last position minus the new one makes
	 * the content follow the finger.
	 */
	private void performDrag(float position) {
		if (scrollDirection == MotionViewPager.SCROLL_HORIZONTAL) {
			float deltaX = lastMotionX - position;
			lastMotionX = position;
			float oldScrollX = getScrollX();
			float scrollX = oldScrollX + deltaX;

			// scrollTo takes whole pixels, so the dropped fraction is folded into the stored
			// finger position and counted in the next delta. E.g. lastMotionX 100, finger at 99.3,
			// scrollX 10: the target is 10.7, the view scrolls to 10, and lastMotionX becomes 99.3
			// + 0.7 = 100.0.
			lastMotionX += scrollX - (int) scrollX;
			scrollTo((int) scrollX, getScrollY());
			updateScrollPosition((int) scrollX);
		} else {
			float deltaY = lastMotionY - position;
			lastMotionY = position;
			float oldScrollY = getScrollY();
			float scrollY = oldScrollY + deltaY;

			lastMotionY += scrollY - (int) scrollY;
			scrollTo(getScrollX(), (int) scrollY);
			updateScrollPosition((int) scrollY);
		}
	}

	/**
	 * Forwards the scroll to the listener, then gives each child to the transformer with its
	 * distance from the viewport start in pager sizes; e.g. a child at left 1080 with scrollX 540
	 * on a 1080 wide pager gets 0.5. The transformer's direction and scrollOffset fields are set
	 * before each call.
	 */
	private void dispatchOnPageScrolled(int position, float offset,
			int offsetPixels) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, offset, offsetPixels);
		}
		if (pageTransformer != null) {
			int childCount = getChildCount();
			if (scrollDirection == SCROLL_HORIZONTAL) {
				int scrollX = getScrollX();
				for (int i = 0; i < childCount; i++) {
					View child = getChildAt(i);
					float transformPos = (float) (child.getLeft() - scrollX)
							/ getMeasuredWidth();

					pageTransformer.scrollDirection = SCROLL_HORIZONTAL;
					pageTransformer.scrollOffset = scrollX;
					pageTransformer.transformPage(child, transformPos);
				}
			} else {
				int scrollY = getScrollY();
				for (int i = 0; i < childCount; i++) {
					View child = getChildAt(i);
					float transformPos = (float) (child.getTop() - scrollY)
							/ getMeasuredHeight();

					pageTransformer.scrollDirection = SCROLL_VERTICAL;
					pageTransformer.scrollOffset = scrollY;
					pageTransformer.transformPage(child, transformPos);
				}
			}
		}
	}

	/**
	 * Keeps the scroll in proportion after a resize. With a previous size and existing records the
	 * scroll is scaled by the new size over the old one, and a running settle is restarted for its
	 * remaining time; otherwise the view jumps to the current record's offset, capped by
	 * maxOffset, times the padded size.
	 */
	private void recomputeScroll(int w, int oldw, int h, int oldh) {
		if (scrollDirection == MotionViewPager.SCROLL_HORIZONTAL) {
			if (oldw > 0 && !items.isEmpty()) {
				// E.g. scrollX 1080 at old width 1080 becomes 720 at width 720, keeping the second
				// page in view.
				int scrollX = (int) (((float) getScrollX() / oldw) * w);
				scrollTo(scrollX, getScrollY());
				if (!scroller.isFinished()) {
					int duration = scroller.getDuration()
							- scroller.timePassed();
					ItemInfo ii = infoForPosition(currentItem);
					scroller.startScroll(scrollX, 0, ii.offset * w, 0,
							duration);
				}
			} else {
				ItemInfo ii = infoForPosition(currentItem);
				float scrollOffset = ii != null ? Math.min(ii.offset,
						maxOffset) : 0.0F;
				int scrollPos = (int) (scrollOffset
						* (w - getPaddingLeft() - getPaddingRight()));

				if (scrollPos != getScrollX()) {
					completeScroll(false);
					scrollTo(scrollPos, getScrollY());
				}
			}
		} else {
			if (oldh > 0 && !items.isEmpty()) {
				int scrollY = (int) (((float) getScrollY() / oldh) * h);
				scrollTo(getScrollX(), scrollY);

				if (!scroller.isFinished()) {
					int duration = scroller.getDuration()
							- scroller.timePassed();
					ItemInfo ii = infoForPosition(currentItem);
					scroller.startScroll(0, scrollY, 0,
							ii.offset * h, duration);
				}
			} else {
				ItemInfo ii = infoForPosition(currentItem);
				float scrollOffset = ii != null ? Math.min(ii.offset,
						maxOffset) : 0.0F;

				int scrollPos = (int) (scrollOffset
						* (h - getPaddingTop() - getPaddingBottom()));
				if (scrollPos != getScrollY()) {
					completeScroll(false);
					scrollTo(getScrollX(), scrollPos);
				}
			}
		}
	}

	/**
	 * Scrolls to the record for position, its offset clamped to [minOffset, maxOffset] and times
	 * the pager size; with no record the target is 0. A smooth scroll reports the selection after
	 * the settle starts, an instant one before it jumps; completeScroll first stops any settle so
	 * computeScroll doesn't move the view again. The other axis is reset to 0.
	 */
	private void scrollToItem(int position, boolean smoothScroll, int velocity,
			boolean dispatchSelected) {
		ItemInfo curInfo = infoForPosition(position);
		if (scrollDirection == MotionViewPager.SCROLL_HORIZONTAL) {
			int destX = 0;
			if (curInfo != null) {
				int width = getMeasuredWidth();
				destX = Math.max(minOffset,
						Math.min(curInfo.offset, maxOffset)) * width;
			}

			if (smoothScroll) {
				smoothScrollTo(destX, 0, velocity);
				if (dispatchSelected && pageChangeListener != null) {
					pageChangeListener.onPageSelected(position);
				}
			} else {
				if (dispatchSelected && pageChangeListener != null) {
					pageChangeListener.onPageSelected(position);
				}
				completeScroll(false);
				scrollTo(destX, 0);
			}
		} else {
			int destY = 0;
			if (curInfo != null) {
				int height = getMeasuredHeight();
				destY = Math.max(minOffset,
						Math.min(curInfo.offset, maxOffset)) * height;
			}

			if (smoothScroll) {
				smoothScrollTo(0, destY, velocity);
				if (dispatchSelected && pageChangeListener != null) {
					pageChangeListener.onPageSelected(position);
				}
			} else {
				if (dispatchSelected && pageChangeListener != null) {
					pageChangeListener.onPageSelected(position);
				}
				completeScroll(false);
				scrollTo(0, destY);
			}
		}
	}

	/**
	 * Reads the interpolator reference at styleable index 0; when none is set, -1 selects the
	 * default interpolator.
	 */
	private void initFromAttributes(Context context, TypedArray typedArray) {
		int interpolatorResId = typedArray.getResourceId(0, -1);
		Interpolator interpolator = interpolatorResId < 0 ? defaultInterpolator
				: AnimationUtils.loadInterpolator(context, interpolatorResId);
		initViewPager(interpolator);
	}

	/**
	 * When the lifted pointer is the active one, tracking moves to pointer index 0, or 1 if index
	 * 0 was lifted, and the velocity history is cleared so two fingers' motion is not mixed.
	 */
	private void onSecondaryPointerUp(MotionEvent event) {
		int pointerIndex = event.getActionIndex();
		int pointerId = event.getPointerId(pointerIndex);
		if (pointerId == activePointerId) {
			int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			lastMotionX = event.getX(newPointerIndex);
			lastMotionY = event.getY(newPointerIndex);
			activePointerId = event.getPointerId(newPointerIndex);
			if (velocityTracker != null) {
				velocityTracker.clear();
			}
		}
	}

	/**
	 * Creates the scroller and scales thresholds to the device: dragSlop and minDragDistance copy
	 * touchSlop, and closeEnoughDistance is 2 dp, e.g. 6 px at density 3.
	 */
	private void initViewPager(Interpolator interpolator) {
		scroller = new Scroller(getContext(), interpolator);
		Resources resources = getContext().getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float density = metrics.density;
		ViewConfiguration viewConfiguration = ViewConfiguration
				.get(getContext());
		touchSlop = viewConfiguration.getScaledTouchSlop();
		dragSlop = touchSlop;
		minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
		minDragDistance = touchSlop;
		closeEnoughDistance = (int) (2.0F * density);
	}

	/**
	 * Assigns each record a page offset relative to info, whose index in items is index. When the
	 * current page moved from oldInfo, the records between the two positions are first renumbered
	 * from oldInfo's offset, with one page of space for every missing position. Offsets then
	 * spread outward from info across items, and minOffset or maxOffset are set when position 0 or
	 * the last adapter position is reached.
	 */
	private void recalculatePageOffsets(ItemInfo info, int index,
			ItemInfo oldInfo) {
		int N = adapter.getCount();

		if (oldInfo != null) {
			if (oldInfo.position < info.position) {
				int itemIndex = 0;
				int offset = oldInfo.offset + 1;
				for (int pos = oldInfo.position + 1; pos <= info.position
						&& itemIndex < items.size(); ++pos) {
					ItemInfo itemAt;
					itemAt = (ItemInfo) items.get(itemIndex);
					while (pos > itemAt.position && itemIndex < items.size() - 1) {
						itemIndex += 1;
						itemAt = (ItemInfo) items
								.get(itemIndex);
					}

					while (pos < itemAt.position) {
						offset++;
						pos++;
					}

					itemAt.offset = offset;
					offset++;
				}

			} else if (oldInfo.position > info.position) {
				int itemIndex = items.size() - 1;
				int offset = oldInfo.offset;
				for (int pos = oldInfo.position - 1; pos >= info.position
						&& itemIndex >= 0; --pos) {
					ItemInfo itemAt;
					itemAt = (ItemInfo) items.get(itemIndex);
					while (pos < itemAt.position && itemIndex > 0) {
						itemIndex -= 1;
						itemAt = (ItemInfo) items
								.get(itemIndex);
					}

					while (pos > itemAt.position) {
						offset--;
						pos--;
					}

					--offset;
					itemAt.offset = offset;
				}

			}
		}

		int itemCount = items.size();
		int offset = info.offset;
		int itemIndex = info.position - 1;
		// These fall back to the sentinels unless info itself is an end page; the loops below
		// overwrite them if an end page lies among the other records.
		minOffset = info.position == 0 ? info.offset : -2147483647;
		maxOffset = info.position == N - 1 ? info.offset
				: 2147483647;

		// Walking left, each missing position costs one more offset. E.g. info at position 5,
		// offset 5, and the next record at position 3: the inner loop drops offset to 4 for
		// missing position 4, and the step below gives the record offset 3.
		for (int pos = index - 1; pos >= 0; pos--) {
			ItemInfo itemAt = (ItemInfo) items.get(pos);
			for (; itemIndex > itemAt.position; itemIndex--) {
				offset--;
			}

			offset--;
			itemAt.offset = offset;
			if (itemAt.position == 0) {
				minOffset = offset;
			}

			itemIndex--;
		}

		offset = info.offset + 1;
		itemIndex = info.position + 1;
		// Walking right mirrors the left pass: a record two positions after info at offset 5 gets
		// offset 7.
		for (int pos = index + 1; pos < itemCount; pos++) {
			ItemInfo itemAt = (ItemInfo) items.get(pos);
			for (; itemIndex < itemAt.position; ++itemIndex) {
				++offset;
			}

			if (itemAt.position == N - 1) {
				maxOffset = offset;
			}

			itemAt.offset = offset;
			offset++;
			itemIndex++;
		}
	}

	/**
	 * Ends a settle or a jump. During a settle the scroller is stopped and the view snaps to the
	 * scroller's current point; records flagged scrolling by a long jump are unflagged. If either
	 * happened, endScrollRunnable runs now or, when postEvents is true as from computeScroll, on
	 * the next animation frame.
	 */
	private void completeScroll(boolean postEvents) {
		boolean needPopulate = scrollState == MotionViewPager.SCROLL_STATE_SETTLING;

		// Stop scrolling immediately to the current offset
		if (needPopulate) {
			scroller.abortAnimation();
			int oldX = getScrollX();
			int oldY = getScrollY();
			int x = scroller.getCurrX();
			int y = scroller.getCurrY();
			if (oldX != x || oldY != y) {
				scrollTo(x, y);
			}
		}

		// Cleared so the next populate can run now that the settle is over.
		populatePending = false;

		for (int i = 0; i < items.size(); i++) {
			ItemInfo ii = (ItemInfo) items.get(i);
			if (ii.scrolling) {
				needPopulate = true;
				ii.scrolling = false;
			}
		}

		if (needPopulate) {
			if (postEvents) {
				ViewCompat
						.postOnAnimation(this, endScrollRunnable);
			} else {
				endScrollRunnable.run();
			}
		}
	}

	/**
	 * True when the touch lies inside a registered inner scrollable whose canScroll accepts the
	 * delta; the first view that accepts ends the search. The pager's screen origin is added to x
	 * and y so the point and each view's rectangle are compared in screen coordinates.
	 */
	private boolean checkInnerScroll(MotionEvent event, int dx, int dy,
			int x, int y) {
		boolean scrolled = false;
		// We should check in on-screen coordination.
		getLocationOnScreen(screenLocation);
		int size = innerScrollables.size();
		for (int i = 0; i < size; i++) {
			View view = (View) innerScrollables.get(i);
			view.getLocationOnScreen(innerLocation);
			RectF innerRect = new RectF(innerLocation[0], innerLocation[1],
					innerLocation[0] + view.getMeasuredWidth(),
					innerLocation[1] + view.getMeasuredHeight());

			int localX = screenLocation[0] + x;
			int localY = screenLocation[1] + y;

			Log.d(TAG, "checkInnerScroll (" + dx + ", " + dy + ")");
			Log.d(TAG, "\t\t (" + x + ", " + y + ")");
			Log.d(TAG, "\t\t (" + localX + ", " + localY + ")");
			Log.d(TAG, "\t\t innerRect " + innerRect);

			if (innerRect.contains(localX, localY)) {
				InnerScrollable innerScrollable = (InnerScrollable) view;
				if (innerScrollable
						.canScroll(event, dx, dy, localX, localY)) {
					scrolled = true;
					break;
				}
			}
		}
		return scrolled;
	}

	/**
	 * setScrollState passes true while scrolling and false when idle, switching each child between
	 * a hardware layer and none.
	 */
	private void setChildrenLayerType(boolean enable) {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			int layerType = enable ? View.LAYER_TYPE_HARDWARE
					: View.LAYER_TYPE_NONE;

			child.setLayerType(layerType, null);
		}
	}

	/**
	 * Ends gesture tracking; callers reset activePointerId themselves.
	 */
	private void resetTouch() {
		isBeingDragged = false;
		isInnerScrollHandled = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * Turns a scroll coordinate into the current page and fraction and dispatches them. E.g. width
	 * 1080, position 1620 and a current record at offset 1 give pageOffset 0.5 and offsetPixels
	 * 540. Returns false only with no records, after dispatching page 0; computeScroll then stops
	 * the settle.
	 */
	private boolean updateScrollPosition(int position) {
		boolean hasPages = false;
		if (items.size() == 0) {
			dispatchOnPageScrolled(0, 0.0F, 0);
		} else {
			ItemInfo ii = infoForCurrentScrollPosition();
			int currentPage = ii.position;

			float pageOffset = 0.0F;
			int offsetPixels = 0;
			if (scrollDirection == MotionViewPager.SCROLL_HORIZONTAL) {
				int width = getMeasuredWidth();
				pageOffset = (float) position / width - ii.offset;
				offsetPixels = (int) (width * pageOffset);
			} else {
				int height = getMeasuredHeight();
				pageOffset = (float) position / height - ii.offset;
				offsetPixels = (int) (height * pageOffset);
			}

			dispatchOnPageScrolled(currentPage, pageOffset, offsetPixels);
			hasPages = true;
		}

		return hasPages;
	}

	/**
	 * Finds the record whose span [offset, offset + 1) holds the scroll in pages. A scroll before
	 * the first record returns the first and one past the last returns the last; null only when
	 * items is empty. E.g. offsets 0 and 1 with scroll 1.3: 1.3 is not below 1, so the record at
	 * offset 1 is returned.
	 */
	private ItemInfo infoForCurrentScrollPosition() {
		float scrollOffset = 0.0F;
		if (scrollDirection == MotionViewPager.SCROLL_HORIZONTAL) {
			int width = getMeasuredWidth();
			scrollOffset = width > 0 ? (float) getScrollX() / width : 0.0F;
		} else {
			int height = getMeasuredHeight();
			scrollOffset = height > 0 ? (float) getScrollY() / height : 0.0F;
		}

		int lastPos = -1;
		int lastOffset = 0;
		boolean first = true;
		ItemInfo lastItem = null;
		int i = 0;
		while (i < items.size()) {
			ItemInfo ii = (ItemInfo) items.get(i);
			// i is decremented so the loop's increment comes back to the same real record after
			// the placeholder is checked.
			if (!first && ii.position != lastPos + 1) {
				// Fill the gap with a placeholder for the missing position
				ii = tempItem;
				ii.offset = lastOffset + 1;
				ii.position = lastPos + 1;
				i--;
			}

			lastOffset = ii.offset;
			int rightBound = lastOffset + 1;
			if (first || scrollOffset >= lastOffset) {
				if (scrollOffset < rightBound || i == items.size() - 1) {
					return ii;
				}
			} else {
				return lastItem;
			}

			first = false;
			lastPos = ii.position;
			lastItem = ii;
			i++;
		}

		return lastItem;
	}

	private void buildDrawOrder() {
		if (drawOrderDirty != 0) {
			drawOrderList.clear();

			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				drawOrderList.add(child);
			}

			Collections.sort(drawOrderList, viewComparator);
		}
	}

	/**
	 * Applies only real changes: child layer types follow the new state when hardwareAccelerated
	 * is set, then the listener hears it.
	 */
	final void setScrollState(int newState) {
		if (scrollState != newState) {
			scrollState = newState;
			if (hardwareAccelerated) {
				setChildrenLayerType(newState != SCROLL_STATE_IDLE);
			}
			if (pageChangeListener != null) {
				pageChangeListener.onPageScrollStateChanged(newState);
			}
		}
	}

	/**
	 * Linear search; null when the page at position has no record.
	 */
	ItemInfo infoForPosition(int position) {
		for (int i = 0; i < items.size(); i++) {
			ItemInfo ii = (ItemInfo) items.get(i);
			if (ii.position == position) {
				return ii;
			}
		}
		return null;
	}

	/**
	 * Asks the adapter for the page object and inserts the record at index, or appends it when
	 * index is outside the list; callers choose index to keep items sorted.
	 */
	ItemInfo addNewItem(int position, int index) {
		ItemInfo ii = new ItemInfo();
		ii.position = position;
		ii.object = adapter.instantiateItem(this, position);
		if (index >= 0 && index < items.size()) {
			items.add(index, ii);
		} else {
			items.add(ii);
		}
		return ii;
	}

	/**
	 * Matches a direct child to its record through the adapter's isViewFromObject; null for a
	 * child without a record.
	 */
	ItemInfo infoForChild(View child) {
		for (int i = 0; i < items.size(); i++) {
			ItemInfo ii = (ItemInfo) items.get(i);
			if (adapter
					.isViewFromObject(child, ii.object)) {
				return ii;
			}
		}
		return null;
	}

	/**
	 * Fills the pages around the current item without changing which item is current.
	 */
	void populate() {
		populateAround(currentItem);
	}

	/**
	 * Starts a settle to (x, y). With no children nothing happens; with no distance the scroll
	 * finishes at once and the state returns to idle. With a velocity and travel over dragSlop the
	 * duration is four times the travel time at that speed; with zero velocity it is
	 * maxScrollDuration; else 100 ms plus 100 ms per page. E.g. 540 px at 2700 px/s gives 4 × 200
	 * = 800, clamped to 400.
	 */
	void smoothScrollTo(int x, int y, int velocity) {
		if (getChildCount() == 0) {
			return;
		}
		int sx = getScrollX();
		int sy = getScrollY();
		int dx = x - sx;
		int dy = y - sy;
		if (dx == 0 && dy == 0) {
			completeScroll(false);
			populate();
			setScrollState(SCROLL_STATE_IDLE);
			return;
		}
		setScrollState(SCROLL_STATE_SETTLING);

		int size = 0;
		int duration = 0;
		if (scrollDirection == MotionViewPager.SCROLL_HORIZONTAL) {
			size = getMeasuredWidth();
			duration = Math.abs(dx);
		} else {
			size = getMeasuredHeight();
			duration = Math.abs(dy);
		}

		int absVelocity = Math.abs(velocity);

		if (absVelocity > 0 && duration > dragSlop) {
			duration = 4 * Math.round((1000.0F * (float) duration)
					/ (float) absVelocity);
		} else if (absVelocity == 0) {
			duration = maxScrollDuration;
		} else {
			float posRatio = (1.0F * ((float) duration))
					/ (float) size;
			duration = (int) ((100.0F * (posRatio + 1.0F)));
		}
		duration = Math.max(Math.min(duration, maxScrollDuration),
				minScrollDuration);
		scroller.startScroll(sx, sy, dx, dy, duration);

		// The invalidation makes the framework call computeScroll on the next frame, which
		// advances the scroller.
		ViewCompat.postInvalidateOnAnimation(this);
	}

	/**
	 * Passes a zero velocity, so a smooth scroll from here lasts maxScrollDuration.
	 */
	void setCurrentItemSmooth(int item, boolean smoothScroll, boolean always) {
		setCurrentItemInternal(item, smoothScroll, always, 0);
	}

	/**
	 * Does nothing with no adapter or an empty one, or when item is already current unless always
	 * is set or no records exist. item is clamped into the adapter range, e.g. 7 becomes 4 for
	 * five items. While isLaidOut still marks a pending measure, only currentItem is stored and
	 * layout requested; otherwise pages are populated and scrolled to here.
	 */
	void setCurrentItemInternal(int item, boolean smoothScroll, boolean always,
			int velocity) {
		boolean dispatchSelected = false;
		if (adapter != null && adapter.getCount() > 0) {
			if (always || currentItem != item || items.size() == 0) {
				if (item < 0) {
					item = 0;
				} else if (item >= adapter.getCount()) {
					item = adapter.getCount() - 1;
				}
				final int pageLimit = offscreenPageLimit;
				// A jump beyond offscreenPageLimit flags every existing record as scrolling, so
				// populateAround keeps those pages until completeScroll clears the flag.
				if (item > currentItem + pageLimit
						|| item < currentItem - pageLimit) {
					for (int i = 0; i < items.size(); i++) {
						((ItemInfo) items.get(i)).scrolling = true;
					}
				}

				dispatchSelected = currentItem != item;

				if (isLaidOut) {
					currentItem = item;
					if (dispatchSelected && pageChangeListener != null) {
						pageChangeListener.onPageSelected(item);
					}
					requestLayout();
				} else {
					populateAround(item);
					scrollToItem(item, smoothScroll, velocity,
							dispatchSelected);
				}
			}
		}
	}

	/**
	 * Views that don't implement InnerScrollable are ignored, so checkInnerScroll can cast each
	 * entry; the list is cleared whenever an adapter is set.
	 */
	public void addInnerScrollable(View view) {
		if (view instanceof InnerScrollable) {
			innerScrollables.add(view);
		}
	}

	/**
	 * Coerces the layout params to this class's type, flags the child for measuring, and clears
	 * scale and rotation that a transformer may have left. While populating from onMeasure the
	 * child is added with addViewInLayout, which makes no new layout request in the middle of the
	 * pass.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams lp) {
		if (lp == null) {
			lp = generateDefaultLayoutParams();
		} else if (!checkLayoutParams(lp)) {
			lp = generateLayoutParams(lp);
		}

		MotionViewPager.LayoutParams ppp = (MotionViewPager.LayoutParams) lp;
		ppp.needsMeasure = true;

		child.setScaleX(1.0F);
		child.setScaleY(1.0F);
		child.setRotation(0.0F);
		child.setRotationX(0.0F);
		child.setRotationY(0.0F);

		if (inLayoutPass) {
			addViewInLayout(child, index, lp, true);
		} else {
			super.addView(child, index, lp);
		}
	}

	/**
	 * Climbs from any descendant to the direct child of this pager and returns that child's
	 * record; null if the view is not inside this pager.
	 */
	ItemInfo infoForAnyChild(View child) {
		ViewParent parent;
		while ((parent = child.getParent()) != this) {
			if (parent == null || !(parent instanceof View)) {
				return null;
			}
			child = (View) parent;
		}
		return infoForChild(child);
	}

	/**
	 * Reconciles records after an adapter data change. Each record's object is asked for its new
	 * position: unchanged records stay, POSITION_NONE records are destroyed inside one
	 * startUpdate/finishUpdate pair, and moved records take the new position, the current item
	 * following its record. If anything changed, the current item is set again without animation
	 * and layout is requested.
	 */
	void dataSetChanged() {
		int count = adapter.getCount();
		expectedItemCount = count;
		// E.g. limit 1 wants 3 pages; with 2 records and 10 adapter items a populate is needed
		// even if nothing moved.
		boolean needPopulate = items.size() < offscreenPageLimit * 2 + 1
				&& items.size() < count;

		int newCurrItem = currentItem;
		boolean itemsChanged = false;

		int i = 0;
		while (i < items.size()) {
			ItemInfo ii = (ItemInfo) items.get(i);
			int newPos = adapter.getItemPosition(ii.object);

			// The item's position is unchanged, nothing to update
			if (newPos == PagerAdapter.POSITION_UNCHANGED) {
				i++;
				continue;
			}
			if (newPos == PagerAdapter.POSITION_NONE) {
				items.remove(i);
				// Together with the increment below, this leaves i on the record that slid into
				// the removed slot.
				i--;

				if (!itemsChanged) {
					adapter.startUpdate(this);
					itemsChanged = true;
				}

				adapter.destroyItem(this, ii.position, ii.object);
				needPopulate = true;

				if (currentItem == ii.position) {
					// Keep the current item in the valid range
					newCurrItem = Math.max(0, Math.min(currentItem, count - 1));
					needPopulate = true;
				}
				i++;
				continue;
			}

			if (ii.position != newPos) {
				if (ii.position == currentItem) {
					// Our current item changed position. Follow it.
					newCurrItem = newPos;
				}

				ii.position = newPos;
				needPopulate = true;
			}
			i++;
		}

		if (itemsChanged) {
			adapter.finishUpdate(this);
		}

		// Sorting restores the ascending order that lookups need after positions moved.
		Collections.sort(items, itemComparator);

		if (needPopulate) {
			setCurrentItemSmooth(newCurrItem, false, true);
			requestLayout();
		}
	}

	/**
	 * Makes position current and instantiates the pages within offscreenPageLimit of it,
	 * destroying records farther out. The early returns leave currentItem updated but create
	 * nothing. Afterwards offsets are recalculated, the adapter is told the primary item, children
	 * get their indices, and focus moves into the current page if it was elsewhere.
	 */
	void populateAround(int position) {
		ItemInfo curItem = null;
		int pageLimit;
		int direction = View.FOCUS_FORWARD;
		// direction tells requestFocus which way the user moved; curItem is the old current record
		// that offsets are shifted from.
		if (currentItem != position) {
			direction = currentItem < position ? View.FOCUS_RIGHT
					: View.FOCUS_LEFT;
			curItem = infoForPosition(currentItem);
			currentItem = position;
		}

		if (adapter == null) {
			buildDrawOrder();
			return;
		}

		// Bail now if we are waiting to populate. This is to hold off
		// on creating views from the time the user releases their finger
		// to fling to a new position until we have finished the scroll
		// to that position, avoiding glitches from happening at that point.
		if (populatePending) {
			return;
		}

		// Also, don't populate until we are attached to a window. This is to
		// avoid trying to populate before we have restored our view hierarchy
		// state and conflicting with what is restored.
		if (getWindowToken() == null) {
			return;
		}

		adapter.startUpdate(this);

		pageLimit = offscreenPageLimit;

		// E.g. current 5, limit 1 and 10 items keep positions 4 to 6.
		int startPos = Math.max(0, currentItem - pageLimit);
		int N = adapter.getCount();
		int endPos = Math.min(N - 1, currentItem + pageLimit);

		if (N != expectedItemCount) {
			String resName;
			try {
				resName = getResources().getResourceName(getId());
			} catch (Resources.NotFoundException e) {
				resName = Integer.toHexString(getId());
			}
			throw new IllegalStateException(
					"The application's PagerAdapter changed the adapter's"
							+ " contents without calling PagerAdapter#notifyDataSetChanged!"
							+ " Expected adapter item count: "
							+ expectedItemCount + ", found: " + N + " Pager id: "
							+ resName + " Pager class: " + getClass()
							+ " Problematic adapter: " + adapter.getClass());
		}
		// Locate the current item or add it if needed.
		int curIndex = 0;
		ItemInfo ii = null;
		while (curIndex < items.size()) {
			ItemInfo ii1 = (ItemInfo) items.get(curIndex);
			if (ii1.position >= currentItem) {
				if (ii1.position == currentItem) {
					ii = ii1;
				}
				break;
			}
			curIndex++;
		}
		// An empty adapter leaves ii null, so the side loops and offset recalculation are skipped.
		if (ii == null && N > 0) {
			ii = addNewItem(currentItem, curIndex);
		}

		// Keep the requested number of offscreen pages on either side and
		// destroy the rest. If we have no current item we have no work to do.
		if (ii != null) {
			float extraWidthLeft = 0.f;
			int itemIndex = curIndex - 1;
			ItemInfo ii2 = itemIndex >= 0 ? (ItemInfo) items.get(itemIndex) : null;

			for (int pos = currentItem - 1; pos >= 0; pos--) {
				// Records are removed only past startPos and once at least one page is kept on
				// this side; a record flagged scrolling is kept, and records beyond it are then
				// not reached.
				if (extraWidthLeft >= 1 && pos < startPos) {
					if (ii2 == null) {
						break;
					}
					if (pos == ii2.position && !ii2.scrolling) {
						items.remove(itemIndex);
						adapter.destroyItem(this, pos, ii2.object);
						itemIndex--;
						curIndex--;
						ii2 = itemIndex >= 0 ? (ItemInfo) items.get(itemIndex) : null;
					}
				} else if (ii2 != null && pos == ii2.position) {
					extraWidthLeft += 1;
					itemIndex--;
					ii2 = itemIndex >= 0 ? (ItemInfo) items.get(itemIndex) : null;
				} else {
					// Inserting before the current record shifts it right, so curIndex moves with
					// it.
					addNewItem(pos, itemIndex + 1);
					extraWidthLeft += 1;
					curIndex++;
					ii2 = itemIndex >= 0 ? (ItemInfo) items.get(itemIndex) : null;
				}
			}

			// Starting at 1 counts the current page, so at least one page is kept after it too.
			float extraWidthRight = 1.f;
			itemIndex = curIndex + 1;
			ItemInfo ii3 = itemIndex < items.size() ? (ItemInfo) items.get(itemIndex) : null;
			for (int pos = currentItem + 1; pos < N; pos++) {
				if (extraWidthRight >= 2 && pos > endPos) {
					if (ii3 == null) {
						break;
					}
					if (pos == ii3.position && !ii3.scrolling) {
						items.remove(itemIndex);
						adapter.destroyItem(this, pos, ii3.object);
						// After a removal the next record slides into itemIndex, so the index
						// stays.
						ii3 = itemIndex < items.size() ? (ItemInfo) items.get(itemIndex) : null;
					}
				} else if (ii3 != null && pos == ii3.position) {
					extraWidthRight += 1;
					itemIndex++;
					ii3 = itemIndex < items.size() ? (ItemInfo) items.get(itemIndex) : null;
				} else {
					// The new record goes at itemIndex, and the index moves past it.
					addNewItem(pos, itemIndex);
					extraWidthRight += 1;
					itemIndex++;
					ii3 = itemIndex < items.size() ? (ItemInfo) items.get(itemIndex) : null;
				}
			}

			recalculatePageOffsets(ii, curIndex, curItem);
		}

		// The adapter gets null as the primary object when there is no current record.
		adapter.setPrimaryItem(this, currentItem, ii != null ? ii.object : null);
		adapter.finishUpdate(this);

		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			final MotionViewPager.LayoutParams lp = (MotionViewPager.LayoutParams) child
					.getLayoutParams();
			// Each child's index is recorded in its layout params after adds and removes.
			lp.childIndex = i;
		}

		buildDrawOrder();

		// Focus is moved only if it sits outside the current page; the first child of that page
		// that accepts it ends the search.
		if (hasFocus()) {
			View currentFocused = findFocus();
			ItemInfo ii4 = currentFocused != null ? infoForAnyChild(currentFocused)
					: null;
			if (ii4 == null || ii4.position != currentItem) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					ItemInfo ii5 = infoForChild(child);
					if (ii5 != null && ii5.position == currentItem) {
						if (child.requestFocus(direction)) {
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Answers for this pager when a containing pager asks: the move is claimed when its component
	 * along this pager's axis exceeds touchSlop; the event and coordinates are not used.
	 */
	@Override
	public boolean canScroll(MotionEvent event, int innerDx, int innerDy,
			int localX, int localY) {
		boolean result = false;

		if (scrollDirection == MotionViewPager.SCROLL_HORIZONTAL) {
			result = Math.abs(innerDx) > touchSlop;
		} else {
			result = Math.abs(innerDy) > touchSlop;
		}

		return result;
	}

	/**
	 * Reports scroll capability by axis alone, whatever the direction or the current page.
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		return scrollDirection == MotionViewPager.SCROLL_HORIZONTAL;
	}

	@Override
	public boolean canScrollVertically(int direction) {
		return scrollDirection == MotionViewPager.SCROLL_VERTICAL;
	}

	@Override
	public boolean checkLayoutParams(ViewGroup.LayoutParams params) {
		return params != null && params instanceof MotionViewPager.LayoutParams && super
				.checkLayoutParams(params);
	}

	/**
	 * While the scroller runs this moves to its current point, reports the scroll and requests
	 * another frame; when it is finished, completeScroll runs with posted events. If reporting
	 * finds no records the settle is stopped and the other axis set to 0.
	 */
	@Override
	public void computeScroll() {
		if (!scroller.isFinished() && scroller.computeScrollOffset()) {
			int oldX = getScrollX();
			int oldY = getScrollY();
			int x = scroller.getCurrX();
			int y = scroller.getCurrY();

			if (oldX != x || oldY != y) {
				scrollTo(x, y);
				if (scrollDirection == MotionViewPager.SCROLL_HORIZONTAL
						&& !updateScrollPosition(x)) {
					scroller.abortAnimation();
					scrollTo(x, 0);
				} else if (scrollDirection == MotionViewPager.SCROLL_VERTICAL
						&& !updateScrollPosition(y)) {
					scroller.abortAnimation();
					scrollTo(0, y);
				}
			}
			ViewCompat.postInvalidateOnAnimation(this);
			return;
		}
		completeScroll(true);
	}

	@Override
	public ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new MotionViewPager.LayoutParams();
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MotionViewPager.LayoutParams(getContext(), attrs);
	}

	/**
	 * Only width and height are carried over from p.
	 */
	@Override
	public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new MotionViewPager.LayoutParams(p.width, p.height);
	}

	/**
	 * Marks a measure as pending, so the next onMeasure populates now that a window token exists,
	 * which populateAround requires.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		isLaidOut = true;
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * Decides whether to take the gesture from the children. Up or cancel resets tracking. After
	 * the down, a pager that is dragging keeps the gesture and one that yielded keeps yielding. A
	 * move with several pointers, or one an inner scrollable accepts, is yielded; a move past
	 * touchSlop along the axis starts a drag. A down during a settle still farther than
	 * closeEnoughDistance from its end catches the page and drags at once; otherwise the settle is
	 * finished.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_CANCEL
				|| action == MotionEvent.ACTION_UP) {
			isBeingDragged = false;
			isInnerScrollHandled = false;
			activePointerId = MotionEvent.INVALID_POINTER_ID;
			return false;
		}

		if (!isEnabled()) {
			return false;
		}

		if (action != MotionEvent.ACTION_DOWN) {
			if (isBeingDragged) {
				return true;
			}
			if (isInnerScrollHandled) {
				return false;
			}
		}

		switch (action) {
		case MotionEvent.ACTION_MOVE: {
			// The local copy shadows the field for the rest of this case.
			int activePointerId = this.activePointerId;
			if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
				// If we don't have a valid id, the touch down wasn't on
				// content.
				break;
			}

			int pointerIndex = event.findPointerIndex(activePointerId);
			float x = event.getX(pointerIndex);
			float dx = x - lastMotionX;
			float xDiff = Math.abs(dx);

			float y = event.getY(pointerIndex);
			float dy = y - lastMotionY;
			float yDiff = Math.abs(dy);

			// Yielding here sets isInnerScrollHandled, which leaves later moves of this gesture to
			// the children.
			if (event.getPointerCount() > 1) {
				lastMotionX = x;
				lastMotionY = y;
				isInnerScrollHandled = true;
				return false;
			}

			if (innerScrollables.size() > 0
					&& checkInnerScroll(event, (int) dx, (int) dy, (int) x,
							(int) y)) {
				lastMotionX = x;
				lastMotionY = y;
				isInnerScrollHandled = true;
				return false;
			}

			if (scrollDirection == MotionViewPager.SCROLL_HORIZONTAL) {
				if (xDiff > touchSlop) {
					isBeingDragged = true;
					setScrollState(SCROLL_STATE_DRAGGING);
					if (dx > 0) {
						// E.g. down at x 100, touchSlop 16, finger now at 120: lastMotionX becomes
						// 116, so the first drag step moves the content 4 px rather than 20.
						lastMotionX = initialMotionX + touchSlop;
					} else {
						lastMotionX = initialMotionX - touchSlop;
					}
					lastMotionY = y;
				}
			} else {
				if (yDiff > touchSlop) {
					isBeingDragged = true;
					setScrollState(SCROLL_STATE_DRAGGING);
					lastMotionX = x;
					if (dy > 0) {
						lastMotionY = initialMotionY + touchSlop;
					} else {
						lastMotionY = initialMotionY - touchSlop;
					}
				}
			}

			break;
		}

		case MotionEvent.ACTION_DOWN: {
			lastMotionX = initialMotionX = event.getX(0);
			lastMotionY = initialMotionY = event.getY(0);
			activePointerId = event.getPointerId(0);
			isInnerScrollHandled = false;
			// computeScrollOffset brings the scroller's current point up to now before it is
			// compared with the final point.
			scroller.computeScrollOffset();
			if (scrollDirection == MotionViewPager.SCROLL_HORIZONTAL) {
				// E.g. with closeEnoughDistance 6 px, a settle 50 px from its end is caught, one 3
				// px away is completed instead.
				if (scrollState == SCROLL_STATE_SETTLING
						&& Math.abs(scroller.getFinalX() - scroller.getCurrX()) > closeEnoughDistance) {
					scroller.abortAnimation();
					populatePending = false;
					populate();
					isBeingDragged = true;
					setScrollState(SCROLL_STATE_DRAGGING);
				} else {
					completeScroll(false);
					isBeingDragged = false;
				}
			} else {
				if (scrollState == SCROLL_STATE_SETTLING
						&& Math.abs(scroller.getFinalY() - scroller.getCurrY()) > closeEnoughDistance) {
					scroller.abortAnimation();
					populatePending = false;
					populate();
					isBeingDragged = true;
					setScrollState(SCROLL_STATE_DRAGGING);
				} else {
					completeScroll(false);
					isBeingDragged = false;
				}
			}
			break;
		}

		case MotionEvent.ACTION_POINTER_UP: {
			onSecondaryPointerUp(event);
			break;
		}
		}

		return isBeingDragged;
	}

	/**
	 * Places each child that has a record at its offset times the pager size along the axis and at
	 * 0 on the other axis, re-measuring flagged children or those requesting layout to exactly the
	 * pager's size. Gone children and children without a record are skipped. While isLaidOut is
	 * set the view then jumps to the current item without reporting a selection.
	 */
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		int width = r - l;
		int height = b - t;
		int childLeft = 0;
		int childTop = 0;

		int widthMeasureSpec = MeasureSpec.makeMeasureSpec(width,
				MeasureSpec.EXACTLY);
		int heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
				MeasureSpec.EXACTLY);

		if (scrollDirection == MotionViewPager.SCROLL_HORIZONTAL) {
			for (int i = 0; i < count; i++) {
				final View child = getChildAt(i);
				if (child.getVisibility() != GONE) {
					final MotionViewPager.LayoutParams lp = (MotionViewPager.LayoutParams) child
							.getLayoutParams();
					ItemInfo ii = infoForChild(child);
					if (ii != null) {
						// E.g. offset 2 on a 1080 wide pager puts the child's left edge at 2160.
						childLeft = ii.offset * width;
						if (lp.needsMeasure || child.isLayoutRequested()
								|| changed) {
							lp.needsMeasure = false;
							child.measure(widthMeasureSpec, heightMeasureSpec);
						}

						if (child.isLayoutRequested() || changed) {
							child.layout(childLeft, childTop, childLeft
									+ child.getMeasuredWidth(), childTop
									+ child.getMeasuredHeight());
						}
					}
				}
			}
		} else {
			for (int i = 0; i < count; i++) {
				final View child = getChildAt(i);
				if (child.getVisibility() != GONE) {
					final MotionViewPager.LayoutParams lp = (MotionViewPager.LayoutParams) child
							.getLayoutParams();
					ItemInfo ii = infoForChild(child);
					if (ii != null) {
						childTop = ii.offset * height;
						if (lp.needsMeasure || child.isLayoutRequested()
								|| changed) {
							lp.needsMeasure = false;
							child.measure(widthMeasureSpec, heightMeasureSpec);
						}

						if (child.isLayoutRequested() || changed) {
							child.layout(childLeft, childTop, childLeft
									+ child.getMeasuredWidth(), childTop
									+ child.getMeasuredHeight());
						}
					}
				}
			}
		}
		if (isLaidOut) {
			scrollToItem(currentItem, false, 0, false);
		}
	}

	/**
	 * Takes the size given by the parent. When isLaidOut marks a pending measure, populates with
	 * inLayoutPass set so addView and removeView use their in-layout forms. Children flagged as
	 * new are then measured to exactly the pager's size, and the pager's screen position is stored
	 * in screenLocation.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For simple implementation, our internal size is always 0.
		// We depend on the container to specify the layout size of
		// our view. We can't really know what it is since we will be
		// adding and removing different arbitrary views and do not
		// want the layout to change as this happens.
		setMeasuredDimension(
				getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));

		final int measuredWidth = getMeasuredWidth();
		final int measuredHeight = getMeasuredHeight();

		// Children are just made to fill our space.
		final int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
				measuredWidth, MeasureSpec.EXACTLY);
		final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
				measuredHeight, MeasureSpec.EXACTLY);

		inLayoutPass = true;
		if (isLaidOut) {
			populate();
			// Cleared so later measures don't repopulate; setAdapter and onAttachedToWindow set it
			// again.
			isLaidOut = false;
		}
		inLayoutPass = false;

		int childCount = getChildCount();
		for (int j = 0; j < childCount; j++) {
			final View child = getChildAt(j);
			final MotionViewPager.LayoutParams lp = (MotionViewPager.LayoutParams) child
					.getLayoutParams();

			if (child.getVisibility() != GONE && lp.needsMeasure) {
				lp.needsMeasure = false;
				child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
			}
		}

		getLocationOnScreen(screenLocation);
	}

	/**
	 * With an adapter the saved page is restored at once without animation; otherwise the state
	 * waits in the restored fields for setAdapter.
	 */
	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
		} else {
			SavedState ss = (SavedState) state;
			super.onRestoreInstanceState(ss.getSuperState());
			if (adapter != null) {
				adapter.restoreState(ss.adapterState, ss.loader);
				setCurrentItemSmooth(ss.position, false, true);
			} else {
				restoredCurrentItem = ss.position;
				restoredAdapterState = ss.adapterState;
				restoredLoader = ss.loader;
			}
		}
	}

	/**
	 * Saves the current page and, when an adapter is set, the adapter's own saved state.
	 */
	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);
		ss.position = currentItem;
		if (adapter != null) {
			ss.adapterState = adapter.saveState();
		}
		return ss;
	}

	/**
	 * Only a size change along the scroll axis rescales the scroll; the zeros passed for the other
	 * axis are not read.
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Make sure scroll position is set correctly.
		if (w != oldw && scrollDirection == MotionViewPager.SCROLL_HORIZONTAL) {
			recomputeScroll(w, oldw, 0, 0);
		} else if (h != oldh
				&& scrollDirection == MotionViewPager.SCROLL_VERTICAL) {
			recomputeScroll(0, 0, h, oldh);
		}
	}

	/**
	 * Drives a drag once this pager owns the gesture. Returns false with no adapter, an empty one
	 * or when disabled, and for non-down events after an inner scrollable took the gesture; any
	 * other event is consumed. Down stops any settle, populates and starts dragging; move follows
	 * the active pointer; up picks the target page and settles there; cancel returns to the
	 * current page.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getCount() == 0 || !isEnabled()) {
			return false;
		}

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		// Each event, the down included, goes to the tracker so the release velocity covers the
		// whole gesture.
		velocityTracker.addMovement(event);

		final int action = event.getActionMasked();
		if (action != MotionEvent.ACTION_DOWN && isInnerScrollHandled) {
			return false;
		}

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			scroller.abortAnimation();
			populatePending = false;
			populate();

			isBeingDragged = true;
			setScrollState(SCROLL_STATE_DRAGGING);

			lastMotionX = initialMotionX = event.getX(0);
			lastMotionY = initialMotionY = event.getY(0);
			activePointerId = event.getPointerId(0);

			break;
		}

		// A new finger becomes the active pointer and positions restart from it, so the drag
		// doesn't jump.
		case MotionEvent.ACTION_POINTER_DOWN: {
			final int index = event.getActionIndex();
			final float x = event.getX(index);
			final float y = event.getY(index);

			lastMotionX = x;
			lastMotionY = y;
			activePointerId = event.getPointerId(index);
			break;
		}

		case MotionEvent.ACTION_POINTER_UP: {
			onSecondaryPointerUp(event);
			// After the switch, positions are reread from whichever pointer is now active.
			lastMotionX = event.getX(event
					.findPointerIndex(activePointerId));
			lastMotionY = event.getY(event
					.findPointerIndex(activePointerId));
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			if (!isBeingDragged) {
				final int pointerIndex = event
						.findPointerIndex(activePointerId);
				final float x = event.getX(pointerIndex);
				final float xDiff = Math.abs(x - lastMotionX);
				final float y = event.getY(pointerIndex);
				final float yDiff = Math.abs(y - lastMotionY);

				if (scrollDirection == MotionViewPager.SCROLL_HORIZONTAL) {
					if (xDiff > touchSlop) {
						isBeingDragged = true;
						if (x - initialMotionX > 0) {
							lastMotionX = initialMotionX + touchSlop;
						} else {
							lastMotionX = initialMotionX - touchSlop;
						}
						lastMotionY = y;
						setScrollState(SCROLL_STATE_DRAGGING);
					}
				} else {
					if (yDiff > touchSlop) {
						isBeingDragged = true;
						lastMotionX = x;
						if (y - initialMotionY > 0) {
							lastMotionY = initialMotionY + touchSlop;
						} else {
							lastMotionY = initialMotionY - touchSlop;
						}
						setScrollState(SCROLL_STATE_DRAGGING);
					}
				}
			}

			if (isBeingDragged) {
				// Scroll to follow the finger.
				final int activePointerIndex = event
						.findPointerIndex(activePointerId);

				if (scrollDirection == MotionViewPager.SCROLL_HORIZONTAL) {
					final float x = event.getX(activePointerIndex);
					performDrag(x);
				} else {
					final float y = event.getY(activePointerIndex);
					performDrag(y);
				}
			}
			break;
		}

		case MotionEvent.ACTION_UP: {
			if (isBeingDragged) {
				final VelocityTracker velocityTracker = this.velocityTracker;

				velocityTracker.computeCurrentVelocity(1000,
						maxFlingVelocity);
				int initialVelocity = 0;
				int initialPosition = 0;
				int position = 0;
				float initialOffset = 0.0F;

				// Holds off populate until the settle started below completes.
				populatePending = true;

				ItemInfo ii = infoForCurrentScrollPosition();
				int currentPage = ii.position;
				final int activePointerIndex = event
						.findPointerIndex(activePointerId);

				if (scrollDirection == MotionViewPager.SCROLL_HORIZONTAL) {
					int width = getMeasuredWidth();
					int scrollX = getScrollX();
					final float x = event.getX(activePointerIndex);

					// E.g. width 1080, scrollX 1404 and a record at offset 1 give 0.3 of a page
					// past currentPage.
					initialOffset = (float) scrollX / width - ii.offset;
					// Distance dragged since the down, positive toward the right or bottom;
					// determineTargetPage compares it with minDragDistance.
					initialPosition = (int) (x - initialMotionX);
					initialVelocity = (int) velocityTracker
							.getXVelocity(activePointerId);
				} else {
					int height = getMeasuredHeight();
					int scrollY = getScrollY();
					final float y = event.getY(activePointerIndex);

					initialOffset = (float) scrollY / height - ii.offset;
					initialPosition = (int) (y - initialMotionY);
					initialVelocity = (int) velocityTracker
							.getYVelocity(activePointerId);
				}

				position = determineTargetPage(currentPage, initialOffset,
						initialVelocity, initialPosition);
				// always is true so a settle starts even when the target is the current item,
				// which snaps the page back.
				setCurrentItemInternal(position, true, true,
						initialVelocity);

				activePointerId = MotionEvent.INVALID_POINTER_ID;
				resetTouch();
			}
			break;
		}

		case MotionEvent.ACTION_CANCEL: {
			if (isBeingDragged) {
				// A cancelled drag settles back to the current page without reporting a selection.
				scrollToItem(currentItem, true, 0, false);
				activePointerId = MotionEvent.INVALID_POINTER_ID;
				resetTouch();
			}
			break;
		}
		}

		return true;
	}

	public void removeInnerScrollable(View view) {
		if (view instanceof InnerScrollable) {
			innerScrollables.remove(view);
		}
	}

	/**
	 * During a populate from onMeasure, views are removed with removeViewInLayout so no new layout
	 * request is made mid-pass.
	 */
	@Override
	public void removeView(View view) {
		if (inLayoutPass) {
			removeViewInLayout(view);
		} else {
			super.removeView(view);
		}
	}

	/**
	 * Destroys the old adapter's pages inside one update batch, clears children and scroll, then
	 * registers the observer on the new adapter. isLaidOut is set so the next measure populates; a
	 * pending restored state is applied first, a pager that had no pending measure populates at
	 * once, and otherwise layout is requested.
	 */
	public void setAdapter(PagerAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
			this.adapter.startUpdate(this);
			for (int i = 0; i < items.size(); i++) {
				ItemInfo ii = (ItemInfo) items.get(i);
				this.adapter.destroyItem(this, ii.position, ii.object);
			}
			this.adapter.finishUpdate(this);
			items.clear();
			removeAllViews();
			currentItem = 0;

			scrollTo(0, 0);
		}

		innerScrollables.clear();

		this.adapter = adapter;
		// Zero while no adapter is set; populateAround compares the live count with it.
		expectedItemCount = 0;

		if (this.adapter != null) {
			if (dataObserver == null) {
				dataObserver = new PagerDataObserver(this);
			}
			this.adapter.registerDataSetObserver(dataObserver);
			populatePending = false;
			boolean wasFirstLayout = isLaidOut;
			isLaidOut = true;
			expectedItemCount = this.adapter.getCount();
			if (restoredCurrentItem >= 0) {
				this.adapter.restoreState(restoredAdapterState, restoredLoader);
				setCurrentItemSmooth(restoredCurrentItem, false, true);
				restoredCurrentItem = -1;
				restoredAdapterState = null;
				restoredLoader = null;
			} else if (!wasFirstLayout) {
				populate();
			} else {
				requestLayout();
			}
		}
	}

	/**
	 * Animates only when no measure is pending.
	 */
	public void setCurrentItem(int item) {
		populatePending = false;
		setCurrentItemSmooth(item, !isLaidOut, false);
	}

	public void setCurrentItem(int item, boolean smoothScroll) {
		populatePending = false;
		setCurrentItemSmooth(item, smoothScroll, false);
	}

	/**
	 * Takes effect at the next scroll-state change.
	 */
	public void setHardwareAccelerated(boolean enabled) {
		hardwareAccelerated = enabled;
	}

	/**
	 * Values below 1 are raised to 1 with a warning; a changed limit repopulates at once.
	 */
	public void setOffscreenPageLimit(int limit) {
		if (limit < 1) {
			Log.w(TAG, "Requested offscreen page limit " + limit
					+ " too small; defaulting to " + 1);
			limit = 1;
		}
		if (limit != offscreenPageLimit) {
			this.offscreenPageLimit = limit;
			populate();
		}
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	/**
	 * Populates only when a transformer is added or removed, not when one replaces another.
	 */
	public void setPageTransformer(MotionPageTransformer transformer) {
		boolean needsPopulate = (transformer != null) != (pageTransformer != null);
		pageTransformer = transformer;
		this.drawOrderDirty = 0;
		if (needsPopulate) {
			populate();
		}
	}

	/**
	 * Children are forced to lay out again so onLayout places them along the new axis; the scroll
	 * first jumps to the current page.
	 */
	public void setScrollDirection(int direction) {
		if (scrollDirection != direction) {
			scrollDirection = direction;
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).forceLayout();
			}
			scrollToItem(currentItem, false, 0, false);
			requestLayout();
		}
	}

	/**
	 * smoothScrollTo applies min after max, so if min exceeds max every settle lasts min.
	 */
	public void setScrollDuration(int min, int max) {
		minScrollDuration = min;
		maxScrollDuration = max;
	}

	/**
	 * A settle running on the old scroller is not continued.
	 */
	public void setScrollInterpolator(Interpolator interpolator) {
		scroller = null;
		scroller = new Scroller(getContext(), interpolator);
	}

	/**
	 * Affects drag detection and canScroll only; dragSlop and minDragDistance keep the value set
	 * at construction.
	 */
	public void setTouchSlop(int touchSlop) {
		this.touchSlop = touchSlop;
	}

	/**
	 * Pages always fill the pager; needsMeasure asks the next pass to measure a new child, and
	 * childIndex is the child's index at the last populate.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		boolean needsMeasure;
		int childIndex;

		public LayoutParams() {
			super(MATCH_PARENT, MATCH_PARENT);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
	}
}
