/*
 * Hosts a single ImageView and lets the user pan and zoom it: zoom is applied as the child's
 * scaleX/scaleY, and panning is applied as this ViewGroup's own scroll position. onTouchEvent
 * feeds a velocity tracker and handles drags itself. It then passes each event to a scale detector
 * and a gesture detector, which are built with listener objects that are given this view.
 * Package-private entry points such as zoomAt, startFling and startDoubleTapZoom start zoom and
 * pan motions. Two Scrollers drive the animations, one for scroll positions and one for the scale
 * stored as a fixed-point integer, and computeScroll advances whichever one the shared scrollState
 * bit flags select on each frame. When an animation ends, the image is eased back into the
 * fit-to-max scale range and inside the view edges.
 */
package com.skplanet.beanstalk.motion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Scroller;

import java.util.ArrayDeque;

public class MotionImageView extends ViewGroup implements InnerScrollable {
	/**
	 * Bit flags combined in scrollState. The ACTION bits choose which Scroller computeScroll
	 * follows and whether queued drag steps run; the MODE bits say whether a settle is in progress
	 * and whether frames are applied with the fling rules.
	 */
	private static final int SCROLL_ACTION_MOVE = 1;
	private static final int SCROLL_ACTION_SCALE = 2;
	private static final int SCROLL_ACTION_CONTINUOUS = 4;
	private static final int SCROLL_ACTION_DOUBLETAP_ZOOM = 8;
	private static final int SCROLL_MODE_SETTLING = 0x20;
	private static final int SCROLL_MODE_FLING = 0x40;
	
	private final float defaultMaxScale = 6.f; // Allow zooming in to 600%
	/**
	 * Before the first layout this is 12. onLayout replaces it, and the three limits below it,
	 * with the default multiplied by the fit factor.
	 */
	private final float defaultHardMaxScale = defaultMaxScale * 2;
	private final float defaultFitScale = 1.f;
	private final float defaultMinScale = 0.5f; // Allow zooming out to 50%
	ImageView imageView = null;
	/**
	 * Scale limits in the ImageView's own scale units. For a 2000x1000 image in a 1000x1000 view,
	 * onLayout picks a fit factor of 0.5, giving fitScale 0.5, maxScale 3, minScale 0.25 and
	 * hardMaxScale 6.
	 */
	float fitScale = defaultFitScale;
	float maxScale = defaultMaxScale;
	/**
	 * View-space point that an animated zoom holds still; applyZoomScroll and applyZoomFling pass
	 * it to zoomAt on every frame.
	 */
	float focusX = 0.f;
	float focusY = 0.f;
	/**
	 * True after resetScale(false) or after a fit animation finishes through completeSettling.
	 * While true, ACTION_MOVE does no panning and canScroll reports false.
	 */
	boolean atBaseScale = true;
	private float minScale = defaultMinScale;
	private float hardMaxScale = defaultHardMaxScale;
	/**
	 * Left and top margin of the image at fit scale, truncated to whole pixels by onLayout; only
	 * computeScalePivot reads them.
	 */
	private int imageOffsetX = 0;
	private int imageOffsetY = 0;
	private MotionScaleGestureDetector scaleDetector = null;
	private MotionGestureDetector gestureDetector = null;
	
	/**
	 * Current scale of the ImageView. Change it only through setScale so that scaledWidth and
	 * scaledHeight stay in step with it.
	 */
	float scale = 1.f;
	private int imageWidth = 0;
	private int imageHeight = 0;
	private int viewWidth = 0;
	private int viewHeight = 0;
	private float scaledWidth = 0;
	private float scaledHeight = 0;
	
	/**
	 * Animates scroll positions with a linear interpolator: absolute positions for settles,
	 * offsets from zero for flings.
	 */
	Scroller panScroller = null;
	private Scroller zoomScroller = null;
	private boolean touchActive = false;
	private float scaleTolerance = 0.001f;
	private int velocityUnits = 10000;
	private int animationDuration = 500;
	private int fixedPointScale = 10000; // Fixed-point factor for animating the scale through a Scroller
	/**
	 * Converts a Scroller value back to a scale. For example, scale 1.5 is animated as 15000, and
	 * 15000 * 0.0001 gives 1.5 again.
	 */
	private float fixedPointStep = 1.f / fixedPointScale;
	int minFlingRange = -2000;
	int maxFlingRange = 2000;
	/**
	 * Flings start at 0,0 with these very wide limits, so the Scroller itself almost never stops
	 * at a bound; the view edges are enforced in applyFlingScroll instead.
	 */
	private int flingBound = 100000000;
	/**
	 * Scroll position when the fling started; each fling frame subtracts the Scroller's offset
	 * from it.
	 */
	private int lastFlingX = 0;
	private int lastFlingY = 0;
	float pendingScale = 1.f;
	/**
	 * Sub-pixel remainder that zoomAt loses when it calls the integer scrollTo. getFloatScrollX
	 * and getFloatScrollY add it back so that many small zoom steps do not drift.
	 */
	private float fractionX = 0.f;
	private float fractionY = 0.f;
	/**
	 * Touch position already turned into scroll. The drag paths add the truncated fraction of each
	 * step back in, so the fraction is carried into the next delta instead of being lost.
	 */
	private float lastTouchX = 0.f;
	private float lastTouchY = 0.f;
	/**
	 * -1 means no pointer is tracked; handleDown only records a new pointer while the value is -1.
	 */
	private int activePointerId = -1;
	private int secondaryPointerId = -1;
	private VelocityTracker velocityTracker = null;
	private int maxFlingVelocity = 0;
	int minFlingVelocity = 0;
	private int dragFrameCount = 0;
	private int touchSlop = 0;
	private int pointerCount = 0;
	/**
	 * Velocities of pointer ids 0 and 1, captured in handlePointerUp when a finger lifts.
	 */
	float velocityX[] = new float[2];
	float velocityY[] = new float[2];
	private boolean animatingToFit = false;
	
	private boolean skipDraggingEnabled = false;
	
	private ScrollStateFlags scrollState = new ScrollStateFlags();
	/**
	 * FIFO of FlingRunnable steps built by queueDragStep when skip-dragging is on; computeScroll
	 * consumes it through runPendingDrag while the CONTINUOUS bit is set.
	 */
	private ArrayDeque dragRunnables;
	/**
	 * Run by completeSettling when a settle animation has finished.
	 */
	private final Runnable flingRunnable = new FlingEndRunnable(this);
	private final Runnable settleRunnable = new ScrollStateRunnable(this);
	
	public MotionImageView(Context context) {
		super(context);
		init(context, new ImageView(context));
	}
	
	public MotionImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, new ImageView(context));
	}
	
	public MotionImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, new ImageView(context));
	}
	
	public MotionImageView(Context context, ImageView view) {
		super(context);
		init(context, view);
	}
	
	/**
	 * Returns the point reached by scaling the fit-image corner away from the pivot by newScale /
	 * (newScale - fitScale). With fitScale 1, newScale 2, pivot 100 and base offset 50, the factor
	 * is 2 and the x result is 100 + (50 - 100) * 2 = 0.
	 */
	private PointF computeScalePivot(float pivotX, float pivotY, float newScale) {
		int baseOffsetX = imageOffsetX;
		int baseOffsetY = imageOffsetY;
		float pivotShift = 1.f / (newScale - fitScale) * newScale;
		float offsetX = pivotX + (baseOffsetX - pivotX) * pivotShift;
		float offsetY = pivotY + (baseOffsetY - pivotY) * pivotShift;
		
		return new PointF(offsetX, offsetY);
	}
	
	/**
	 * Top-left corner of the scaled image in view coordinates: the centred position minus the
	 * scroll. For a 1000px view, a 1500px scaled width and scrollX 0, the left edge is -250 and
	 * the right edge is 1250.
	 */
	private PointF computeCenterOffset(float scale, int scrollX, int scrollY) {
		float centerOffsetX = ((viewWidth - scaledWidth) * 0.5f) - scrollX;
		float centerOffsetY = ((viewHeight - scaledHeight) * 0.5f) - scrollY;
		
		return new PointF(centerOffsetX, centerOffsetY);
	}
	
	/**
	 * Builds a readable form such as "(+SCROLL_ACTION_MOVE)|(+SCROLL_MODE_SETTLING)" for
	 * diagnostics.
	 */
	private String describeScrollState(int scrollState) {
		return describeActionFlags(scrollState) + "|" + describeModeFlags(scrollState);
	}
	
	/**
	 * One fling frame. The candidate scroll is the start position minus the Scroller's current
	 * offset, and computeCenterOffset turns that candidate into the image edge position it would
	 * produce.
	 */
	private void applyFlingScroll() {
		int curX = panScroller.getCurrX();
		int curY = panScroller.getCurrY();
		int rangeX = lastFlingX - curX;
		int rangeY = lastFlingY - curY;
		int scrollX = getScrollX();
		int scrollY = getScrollY();
		PointF scrollRange = computeCenterOffset(scale, rangeX, rangeY);
		// Each axis keeps its current scroll by default, so an axis that would open a gap at an
		// edge stops there for the rest of the fling while the other axis may keep moving.
		int targetX = scrollX;
		int targetY = scrollY;
		// Follow the fling only while the image stays inside the view bounds
		if (scaledWidth > viewWidth && !(scrollRange.x > 0.f || scrollRange.x + scaledWidth < viewWidth)) {
			targetX = rangeX;
		}
		
		if (scaledHeight > viewHeight && !(scrollRange.y > 0.f || scrollRange.y + scaledHeight < viewHeight)) {
			targetY = rangeY;
		}
		
		scrollTo(targetX, targetY);
	}
	
	/**
	 * Direct drag: the delta is the last position minus the new one, so moving the finger right
	 * lowers the scroll and the content follows the finger.
	 */
	private void dragScrollBy(int x, int y) {
		int scrollX = getScrollX();
		int scrollY = getScrollY();
		float dragX = lastTouchX - x;
		float dragY = lastTouchY - y;
		lastTouchX = x;
		lastTouchY = y;
		PointF candidateDrag = clampDelta(dragX, dragY);
		float scrollOffsetX = candidateDrag.x + scrollX;
		float scrollOffsetY = candidateDrag.y + scrollY;
		int targetX = (int) scrollOffsetX;
		int targetY = (int) scrollOffsetY;
		// Carries the truncated fraction into the next move. With lastTouchX 100.4, x 97 and
		// scrollX 10, the scroll goes to 13 and lastTouchX becomes 97.4.
		lastTouchX = lastTouchX + (scrollOffsetX - targetX);
		lastTouchY = lastTouchY + (scrollOffsetY - targetY);
		scrollTo(targetX, targetY);
	}
	
	/**
	 * Animates the scale by totalScaleChange / 8 fixed-point units around centerX, centerY. A
	 * settle already running blocks this unless it is a continuous scale, which is cut short
	 * instead.
	 */
	void startDoubleTapZoom(int totalScaleChange, int centerX, int centerY) {
		if ((getScrollState() & SCROLL_MODE_SETTLING) == SCROLL_MODE_SETTLING) {
			if ((getScrollState() & SCROLL_ACTION_CONTINUOUS) != SCROLL_ACTION_CONTINUOUS
					|| (getScrollState() & SCROLL_ACTION_SCALE) != SCROLL_ACTION_SCALE) {
				return;
			}
			zoomScroller.forceFinished(true);
		}
		
		removeScrollState(SCROLL_ACTION_MOVE);
		// Setting FLING makes computeScroll apply the frames through applyZoomFling, which can
		// stop early at minScale.
		addScrollState(SCROLL_MODE_FLING | SCROLL_MODE_SETTLING | SCROLL_ACTION_SCALE);
		int startX = (int) (scale * fixedPointScale);
		// The arithmetic shift divides by 8, rounding toward negative infinity. For example, 8000
		// gives 1000 units, which is +0.1 scale.
		int offsetX = totalScaleChange >> 3;
		float newScale = Math.abs(scale + offsetX * fixedPointStep);
		float scaleRatio = scale > offsetX ? scale / newScale : newScale / scale;
		// The duration is clamped to 200..400 ms. From scale 1, +1000 units gives newScale 1.1 and
		// a ratio of 1.1, so (1.1 - 1) * 300 + 100 = 130, which is raised to 200.
		float animationDuration = Math.max(200.f, Math.min((scaleRatio - scale) * 300.f + 100.f, 400.f));
		zoomScroller.startScroll(startX, 0, offsetX, 0, (int) animationDuration);
		ViewCompat.postInvalidateOnAnimation(this);
		
		focusX = centerX;
		focusY = centerY;
	}
	
	/**
	 * Starts a pan fling unless a settle is running; a continuous move settle is the only kind
	 * that gets interrupted. If the image is already out of bounds, settleOutOfBounds starts its
	 * own animation and the fling is dropped.
	 */
	final void startFling(int startX, int startY, int velocityX, int velocityY) {
		if ((getScrollState() & SCROLL_MODE_SETTLING) == SCROLL_MODE_SETTLING) {
			if ((getScrollState() & SCROLL_ACTION_CONTINUOUS) != SCROLL_ACTION_CONTINUOUS
					|| (getScrollState() & SCROLL_ACTION_MOVE) != SCROLL_ACTION_MOVE) {
				return;
			}
			panScroller.forceFinished(true);
		}
		
		if (!settleOutOfBounds()) {
			lastFlingX = startX;
			lastFlingY = startY;
			removeScrollState(SCROLL_ACTION_SCALE);
			addScrollState(SCROLL_MODE_FLING | SCROLL_MODE_SETTLING | SCROLL_ACTION_MOVE);
			panScroller.fling(0, 0, velocityX, velocityY, -flingBound, flingBound,
					-flingBound, flingBound);
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}
	
	/**
	 * Clearing SCALE sends computeScroll to the pan branch, because the scale branch is checked
	 * first.
	 */
	private void startScrollAnimation(int action, int startX, int startY, int scrollX, int scrollY, int duration) {
		removeScrollState(SCROLL_ACTION_SCALE);
		addScrollState(action | SCROLL_MODE_SETTLING);
		panScroller.startScroll(startX, startY, scrollX, scrollY, duration);
		ViewCompat.postInvalidateOnAnimation(this);
	}
	
	/**
	 * Only the first pointer of a gesture is recorded. Unless a double-tap zoom is animating, a
	 * new touch stops both Scrollers and clears every flag, which halts any fling or settle.
	 */
	private void handleDown(MotionEvent event) {
		if (activePointerId == -1) {
			float x = event.getX(0);
			float y = event.getY(0);
			lastTouchX = x;
			lastTouchY = y;
			activePointerId = event.getPointerId(0);
		}
		
		if ((getScrollState() & SCROLL_ACTION_DOUBLETAP_ZOOM) == 0) {
			panScroller.forceFinished(true);
			zoomScroller.forceFinished(true);
			setScrollState(0);
		}
		
		touchActive = true;
	}
	
	/**
	 * Runs when a gesture ends. If no fling or double-tap zoom is in progress, it first brings the
	 * scale back into [fitScale, maxScale], and otherwise nudges the image back inside the edges.
	 * The 0.001 tolerance avoids animating tiny overshoots: with fitScale 0.5, a scale of 0.4995
	 * is left as it is.
	 */
	void completeScroll(String trigger) {
		int scrollX = getScrollX();
		int scrollY = getScrollY();
		PointF offset = computeCenterOffset(scale, scrollX, scrollY);
		removeScrollState(SCROLL_ACTION_CONTINUOUS);
		if ((getScrollState() & (SCROLL_MODE_FLING | SCROLL_ACTION_DOUBLETAP_ZOOM)) == 0) {
			if (scale + scaleTolerance < fitScale) {
				settleScale();
			} else if (scale - scaleTolerance > maxScale) {
				settleScale();
			} else {
				settleOutOfBounds();
			}
		}
	}
	
	/**
	 * false snaps to fit scale with zero scroll, which shows the image centred at once. true
	 * animates back to fit scale around a focus derived from the current image corner.
	 */
	void resetScale(boolean setScale) {
		if (!setScale) {
			setScale(fitScale);
			scrollTo(0, 0);
			atBaseScale = true;
		} else {
			int scrollX = getScrollX();
			int scrollY = getScrollY();
			PointF offset = computeCenterOffset(scale, scrollX, scrollY);
			PointF pivotPt = computeScalePivot(offset.x, offset.y, scale);
			focusX = pivotPt.x;
			focusY = pivotPt.y;
			animateToFitScale();
		}
	}
	
	/**
	 * Moves are ignored while a double-tap zoom or a fling is animating, or when the touch point
	 * lies outside the scaled image.
	 */
	boolean shouldHandleTouch(float x, float y) {
		return ((getScrollState() & SCROLL_ACTION_DOUBLETAP_ZOOM) == 0
				&& (getScrollState() & (SCROLL_MODE_FLING)) != (SCROLL_MODE_FLING)
				&& isPointInImage(x, y));
	}
	
	/**
	 * Zeroes the delta on any axis where the scaled image is smaller than the view, so such an
	 * axis cannot be dragged.
	 */
	private PointF clampDelta(float dragX, float dragY) {
		float moveX = dragX;
		float moveY = dragY;
		if (viewWidth > scaledWidth) {
			moveX = 0.f;
		}
		
		if (viewHeight > scaledHeight) {
			moveY = 0.f;
		}
		
		return new PointF(moveX, moveY);
	}
	
	private String describeActionFlags(int scrollState) {
		String stateString = "(";
		if ((scrollState & SCROLL_ACTION_MOVE) == SCROLL_ACTION_MOVE) {
			stateString = stateString + ("+SCROLL_ACTION_MOVE");
		}
		
		if ((scrollState & SCROLL_ACTION_SCALE) == SCROLL_ACTION_SCALE) {
			stateString = stateString + ("+SCROLL_ACTION_SCALE");
		}
		
		if ((scrollState & SCROLL_ACTION_CONTINUOUS) == SCROLL_ACTION_CONTINUOUS) {
			stateString = stateString + ("+SCROLL_ACTION_CONTINUOUS");
		}
		
		if ((scrollState & SCROLL_ACTION_DOUBLETAP_ZOOM) == SCROLL_ACTION_DOUBLETAP_ZOOM) {
			stateString = stateString + ("+SCROLL_ACTION_DOUBLETAP_ZOOM");
		}
		
		stateString = stateString + (")");
		return stateString;
	}
	
	/**
	 * Scale frame for FLING zooms. Once the current scale is within tolerance of minScale, the
	 * animation is aborted, but this frame's value is still applied; zoomAt clamps it.
	 */
	private void applyZoomFling() {
		float scaleX = zoomScroller.getCurrX() * fixedPointStep;
		if (scale < minScale + scaleTolerance) {
			zoomScroller.abortAnimation();
			removeScrollState(SCROLL_ACTION_DOUBLETAP_ZOOM);
		}
		
		zoomAt(scaleX, focusX, focusY);
	}
	
	/**
	 * Sets the scale and adjusts the scroll so that the point under focusX, focusY stays at the
	 * same fraction of the image. In a 1000px view at scale 1 with scroll 0, focus 250 is fraction
	 * 0.25. Zooming to 2 gives 500 - 1000 - (250 - 500) = -250 as the new scroll, which puts the
	 * left edge at -250 and the focus at -250 + 0.25 * 2000 = 250 again.
	 */
	final void zoomAt(float newScale, float focusX, float focusY) {
		float scrollX = getFloatScrollX();
		float scrollY = getFloatScrollY();
		float imageLeft = (viewWidth - scaledWidth) * 0.5f - scrollX;
		float imageTop = (viewHeight - scaledHeight) * 0.5f - scrollY;
		float viewFocusX = (focusX - imageLeft) / scaledWidth;
		float viewFocusY = (focusY - imageTop) / scaledHeight;
		float imageCenterX = imageLeft + scaledWidth * 0.5f;
		float imageCenterY = imageTop + scaledHeight * 0.5f;
		// Clamps to [minScale, hardMaxScale]. Gestures may overshoot maxScale up to the hard
		// limit, and completeScroll later eases the scale back.
		float targetScale = Math.max(minScale, Math.min(newScale, hardMaxScale));
		float scaleCenterPivot = targetScale * imageWidth * 0.5f;
		float scaleCenterOffset = targetScale * imageHeight * 0.5f;
		float scaledFocusX = viewFocusX * (targetScale * imageWidth);
		float scaledFocusY = viewFocusY * (targetScale * imageHeight);
		float focusScrollFromLeft = imageCenterX - scaleCenterPivot - (focusX - scaledFocusX);
		float focusScrollFromTop = imageCenterY - scaleCenterOffset - (focusY - scaledFocusY);
		float newScrollX = scrollX + focusScrollFromLeft;
		float newScrollY = scrollY + focusScrollFromTop;
		int newScrollIntX = (int) newScrollX;
		int newScrollIntY = (int) newScrollY;
		fractionX = newScrollX - newScrollIntX;
		fractionY = newScrollY - newScrollIntY;
		scrollTo(newScrollIntX, newScrollIntY);
		setScale(targetScale);
		atBaseScale = false;
	}
	
	/**
	 * Batched drag used when skip-dragging is on. Only every sixth move event (calls 1, 7, 13,
	 * ...) builds a step. lastTouchX is not updated on the skipped events, so each step holds the
	 * movement of all six.
	 */
	private void queueDragStep(int x, int y) {
		boolean startedDrag = false;
		if (dragFrameCount % 6 != 0) {
			dragFrameCount++;
		} else {
			PointF candidateDrag = clampDelta(lastTouchX - x, lastTouchY - y);
			float dragX = candidateDrag.x;
			float dragY = candidateDrag.y;
			lastTouchX = x;
			lastTouchY = y;
			int intDragX = (int) dragX;
			int intDragY = (int) dragY;
			lastTouchX = lastTouchX + (dragX - intDragX);
			lastTouchY = lastTouchY + (dragY - intDragY);
			// With two or more steps queued, the new delta is merged into the last step instead of
			// growing the queue.
			if (dragRunnables.size() > 1) {
				FlingRunnable dragRunnable = (FlingRunnable) dragRunnables.getLast();
				dragRunnable.deltaX += intDragX;
				dragRunnable.deltaY += intDragY;
				startedDrag = false;
			} else {
				int startX = 0;
				int startY = 0;
				// A step starts at the current scroll when the queue is empty, and otherwise at
				// the final position of the step queued before it, so the steps chain end to end.
				if (dragRunnables.isEmpty()) {
					startX = getScrollX();
					startY = getScrollY();
					startedDrag = true;
				} else {
					FlingRunnable dragRunnable = (FlingRunnable) dragRunnables.getLast();
					startX = dragRunnable.getFinalX();
					startY = dragRunnable.getFinalY();
					startedDrag = false;
				}
				
				FlingRunnable dragRunnable = new FlingRunnable(this);
				dragRunnable.startX = startX;
				dragRunnable.startY = startY;
				dragRunnable.deltaX = intDragX;
				dragRunnable.deltaY = intDragY;
				// The duration in ms equals the step length, capped at 30: a 3,4 delta gives 5 ms
				// and a 40,30 delta gives 30 ms.
				dragRunnable.duration = (int) Math.min(Math.sqrt(intDragX * intDragX + intDragY * intDragY), 30.);
				dragRunnables.addLast(dragRunnable);
			}
			
			selectScrollState(0);
			addScrollState(SCROLL_MODE_SETTLING | SCROLL_ACTION_CONTINUOUS | SCROLL_ACTION_MOVE);
			// A new frame is only requested for the first step or after the queue was empty;
			// afterwards runPendingDrag keeps posting frames while steps remain.
			if (dragFrameCount == 0 || startedDrag) {
				ViewCompat.postInvalidateOnAnimation(this);
			}
			
			dragFrameCount++;
		}
	}
	
	/**
	 * Computes velocities per velocityUnits ms, capped at maxFlingVelocity, and stores them for
	 * pointer ids 0 and 1. If the lifted finger was the active one, tracking moves to the other of
	 * the first two pointer indexes and the tracker is cleared so old samples do not carry over.
	 */
	private void handlePointerUp(MotionEvent event) {
		int pointerIndex = event.getActionIndex();
		int pointerId = event.getPointerId(pointerIndex);
		VelocityTracker velocity = velocityTracker;
		velocity.computeCurrentVelocity(velocityUnits, maxFlingVelocity);
		velocityX[0] = velocity.getXVelocity(0);
		velocityY[0] = velocity.getYVelocity(0);
		velocityX[1] = velocity.getXVelocity(1);
		velocityY[1] = velocity.getYVelocity(1);
		if (pointerId == activePointerId) {
			int newPointer = pointerIndex == 0 ? 1 : 0;
			lastTouchX = event.getX(newPointer);
			lastTouchY = event.getY(newPointer);
			activePointerId = event.getPointerId(newPointer);
			if (velocityTracker != null) {
				velocityTracker.clear();
			}
		}
	}
	
	private String describeModeFlags(int scrollState) {
		String stateString = "(";
		if ((scrollState & SCROLL_MODE_SETTLING) == SCROLL_MODE_SETTLING) {
			stateString = stateString + ("+SCROLL_MODE_SETTLING");
		}
		
		if ((scrollState & SCROLL_MODE_FLING) == SCROLL_MODE_FLING) {
			stateString = stateString + ("+SCROLL_MODE_FLING");
		}
		
		stateString = stateString + (")");
		return stateString;
	}
	
	/**
	 * Runs the first step that has not started yet and keeps frames coming while anything is
	 * queued.
	 */
	private void runPendingDrag() {
		if (!dragRunnables.isEmpty()) {
			FlingRunnable dragRunnable = getAvailableDragRunnable();
			if (dragRunnable != null) {
				dragRunnable.run();
			}
			
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}
	
	/**
	 * Two fingers always drag directly, following the active pointer. One finger drags through the
	 * queue or directly, depending on skipDraggingEnabled. Three or more pointers cause no drag
	 * here.
	 */
	private void handleMove(int x, int y) {
		if (shouldHandleTouch(x, y)) {
			if (pointerCount == 2) {
				dragScrollBy(x, y);
			} else if (pointerCount == 1) {
				if (skipDraggingEnabled) {
					queueDragStep(x, y);
				} else {
					dragScrollBy(x, y);
				}
			}
		}
	}
	
	/**
	 * The bounds are inclusive, so a touch exactly on the image edge counts as inside.
	 */
	private boolean isPointInImage(float x, float y) {
		int scrollX = getScrollX();
		int scrollY = getScrollY();
		float imageX = (viewWidth - scaledWidth) * 0.5f - scrollX;
		float imageY = (viewHeight - scaledHeight) * 0.5f - scrollY;
		return !(x < imageX) && !(x > imageX + scaledWidth) && !(y < imageY) && !(y > imageY + scaledHeight);
	}
	
	/**
	 * Called when the active Scroller has finished during a settle. A fit animation started with
	 * DOUBLETAP marks the base scale as reached. Otherwise, after settleRunnable runs, the FLING
	 * bit decides between flingRunnable and completeScroll, which may start a further position
	 * settle.
	 */
	private void completeSettling() {
		if (animatingToFit && (getScrollState() & SCROLL_ACTION_DOUBLETAP_ZOOM) == SCROLL_ACTION_DOUBLETAP_ZOOM) {
			atBaseScale = true;
			animatingToFit = false;
			settleRunnable.run();
		} else {
			settleRunnable.run();
			if ((getScrollState() & SCROLL_MODE_FLING) == SCROLL_MODE_FLING) {
				flingRunnable.run();
			} else {
				completeScroll("completeScrollSettling NOT SCROLL_MODE_FLING");
			}
		}
	}
	
	/**
	 * Animates to the larger of the view/intrinsic ratios so the image covers the view on both
	 * axes. For a 1080x1920 view and a 1080x720 image, the ratios are 1 and 2.667, so the target
	 * is 2.667.
	 */
	final void animateToFill(float focusX, float focusY) {
		int scrollX = (int)(scale * fixedPointScale);
		Drawable drawable = imageView.getDrawable();
		int intrinsicWidth = drawable.getIntrinsicWidth();
		int intrinsicHeight = drawable.getIntrinsicHeight();
		float widthRatio = (float) getMeasuredWidth() / intrinsicWidth;
		float heightRatio = (float) getMeasuredHeight() / intrinsicHeight;
		float scaleChange = Math.max(widthRatio, heightRatio) - scale;
		int scaleDelta = (int) (scaleChange * fixedPointScale);
		addScrollState(SCROLL_MODE_SETTLING | SCROLL_ACTION_DOUBLETAP_ZOOM | SCROLL_ACTION_SCALE);
		atBaseScale = false;
		zoomScroller.startScroll(scrollX, 0, scaleDelta, 0, animationDuration);
		this.focusX = focusX;
		// The focusY parameter is overwritten, so the vertical focus is always the view's centre
		// line; only focusX comes from the caller.
		focusY = getMeasuredHeight() * 0.5f;
		this.focusY = focusY;
		ViewCompat.postInvalidateOnAnimation(this);
	}
	
	/**
	 * Reached when a Scroller has finished. A continuous drag moves on to the next queued step;
	 * any other settle is completed.
	 */
	private void advanceAnimation() {
		if ((getScrollState() & SCROLL_ACTION_CONTINUOUS) == SCROLL_ACTION_CONTINUOUS) {
			runPendingDrag();
		} else if ((getScrollState() & SCROLL_MODE_SETTLING) == SCROLL_MODE_SETTLING) {
			completeSettling();
		}
	}
	
	/**
	 * Non-fling pan animations start at the current scroll, so the Scroller values are used as
	 * absolute positions.
	 */
	private void applyScrollPosition() {
		int currentX = panScroller.getCurrX();
		int currentY = panScroller.getCurrY();
		scrollTo(currentX, currentY);
	}
	
	private void applyZoomScroll() {
		float scaleX = zoomScroller.getCurrX() * fixedPointStep;
		zoomAt(scaleX, focusX, focusY);
	}
	
	/**
	 * Drops already-started steps from the head and returns the first unstarted one, or null if
	 * none remain.
	 */
	private FlingRunnable getAvailableDragRunnable() {
		FlingRunnable runnable = null;
		if (!dragRunnables.isEmpty()) {
			runnable = (FlingRunnable) dragRunnables.peekFirst();
			while (runnable != null && runnable.started) {
				dragRunnables.pollFirst();
				runnable = (FlingRunnable) dragRunnables.peekFirst();
			}
			
		}
		
		return runnable;
	}
	
	private float getFloatScrollX() {
		return getScrollX() + fractionX;
	}
	
	private float getFloatScrollY() {
		return getScrollY() + fractionY;
	}
	
	final int getScrollState() {
		return scrollState.getState();
	}
	
	private String getStateString() {
		return describeScrollState(getScrollState());
	}
	
	/**
	 * Discards queued drag steps and restarts the six-event batch count. The tracker is recycled
	 * here, and onTouchEvent obtains a fresh one on the next event.
	 */
	private void resetTouchState() {
		touchActive = false;
		dragRunnables.clear();
		dragFrameCount = 0;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
	
	/**
	 * Starts an animation that moves the image back inside the view, and returns whether one was
	 * started. On an axis at least as large as the view (with 1px slack), an edge that has moved
	 * inward is aligned with the view edge. A smaller axis is re-centred: with view 1000, scaled
	 * 600 and left edge 300, the right gap is 100, so the delta is -(300 - 100) / 2 = -100 and the
	 * left edge moves to 200.
	 */
	private boolean settleOutOfBounds() {
		float deltaOffsetX = 0.f;
		float deltaOffsetY = 0.f;
		boolean settleX = false;
		boolean settleY = false;
		boolean needsSettle = false;
		int scrollX = getScrollX();
		int scrollY = getScrollY();
		PointF offset = computeCenterOffset(scale, scrollX, scrollY);
		if (scaledWidth + 1 >= viewWidth) {
			if (offset.x > 0.f) {
				settleX = true;
				deltaOffsetX = -offset.x;
			}
			
			if (offset.x + scaledWidth < viewWidth) {
				settleX = true;
				deltaOffsetX = viewWidth - offset.x - scaledWidth;
			}
		} else if (offset.x > 0.f || offset.x + scaledWidth < viewWidth) {
			float firstPivot = viewWidth - (offset.x + scaledWidth);
			float secondPivot = offset.x - firstPivot;
			deltaOffsetX = -secondPivot * 0.5f;
			settleX = Math.abs(deltaOffsetX) > 1.f;
		}
		
		if (scaledHeight + 1 >= viewHeight) {
			if (offset.y > 0.f) {
				settleY = true;
				deltaOffsetY = -offset.y;
			}
			
			if (offset.y + scaledHeight < viewHeight) {
				settleY = true;
				deltaOffsetY = viewHeight - offset.y - scaledHeight;
			}
		} else if (offset.y > 0.f || offset.y + scaledHeight < viewHeight) {
			float firstPivot = viewHeight - (offset.y + scaledHeight);
			float secondPivot = offset.y - firstPivot;
			deltaOffsetY = -secondPivot * 0.5f;
			settleY = Math.abs(deltaOffsetY) > 1.f;
		}
		
		// Shifts under one pixel are ignored, so rounding noise never starts an animation.
		settleX = Math.abs(deltaOffsetX) < 1.f ? false : settleX;
		settleY = Math.abs(deltaOffsetY) < 1.f ? false : settleY;
		if (settleX || settleY) {
			startScrollAnimation(SCROLL_ACTION_MOVE, getScrollX(), getScrollY(), (int)-deltaOffsetX, (int)-deltaOffsetY, animationDuration);
			needsSettle = true;
		}
		
		return needsSettle;
	}
	
	/**
	 * Only one branch can apply, because fitScale is not above maxScale for the default factors.
	 */
	private void settleScale() {
		if (scale < fitScale) {
			resetScale(true);
		}
		
		if (scale > maxScale) {
			animateToMaxScale();
		}
	}
	
	/**
	 * The focus is set by the caller (resetScale). animatingToFit tells completeSettling to
	 * restore atBaseScale when the animation ends.
	 */
	private void animateToFitScale() {
		int scrollX = (int)(scale * fixedPointScale);
		float scaleChange = fitScale - scale;
		int scaleDelta = (int) (scaleChange * fixedPointScale);
		addScrollState(SCROLL_MODE_SETTLING | SCROLL_ACTION_DOUBLETAP_ZOOM | SCROLL_ACTION_SCALE);
		animatingToFit = true;
		zoomScroller.startScroll(scrollX, 0, scaleDelta, 0, animationDuration);
		ViewCompat.postInvalidateOnAnimation(this);
	}
	
	/**
	 * Reuses whatever focusX and focusY were last set, so the zoom-back centres on the last zoom
	 * focus.
	 */
	private void animateToMaxScale() {
		int scrollX = (int)(scale * fixedPointScale);
		float scaleChange = maxScale - scale;
		int scaleDelta = (int) (scaleChange * fixedPointScale);
		addScrollState(SCROLL_MODE_SETTLING | SCROLL_ACTION_DOUBLETAP_ZOOM | SCROLL_ACTION_SCALE);
		atBaseScale = false;
		zoomScroller.startScroll(scrollX, 0, scaleDelta, 0, animationDuration);
		ViewCompat.postInvalidateOnAnimation(this);
	}
	
	/**
	 * Scales the child about its own pivot and recomputes the scaled size from the laid-out image
	 * size that onLayout stored.
	 */
	private void setScale(float newScale) {
		imageView.setScaleX(newScale);
		imageView.setScaleY(newScale);
		this.scale = newScale;
		scaledWidth = imageWidth * scale;
		scaledHeight = imageHeight * scale;
	}
	
	private void setScrollState(int state) {
		scrollState.setState(state);
	}
	
	public void addScrollState(int action) {
		scrollState.addState(action);
	}
	
	/**
	 * Reports the view as scrollable only when it is away from base scale, whatever the arguments.
	 */
	@Override
	public boolean canScroll(MotionEvent postOffset, int e1, int e2, int direction, int velocityUnits) {
		return !atBaseScale;
	}
	
	/**
	 * Advances one animation frame during drawing. The SCALE bit takes priority over MOVE. With
	 * neither bit set, another frame is still requested, so the frame loop keeps running.
	 */
	@Override
	public void computeScroll() {
		if ((getScrollState() & SCROLL_ACTION_SCALE) == SCROLL_ACTION_SCALE) {
			if (zoomScroller.isFinished() || !zoomScroller.computeScrollOffset()) {
				advanceAnimation();
			} else {
				if ((getScrollState() & SCROLL_MODE_FLING) == SCROLL_MODE_FLING) {
					applyZoomFling();
				} else {
					applyZoomScroll();
				}
				
				ViewCompat.postInvalidateOnAnimation(this);
			}
		} else if ((getScrollState() & SCROLL_ACTION_MOVE) == SCROLL_ACTION_MOVE) {
			if (panScroller.isFinished() || !panScroller.computeScrollOffset()) {
				advanceAnimation();
			} else {
				if ((getScrollState() & SCROLL_MODE_FLING) == SCROLL_MODE_FLING) {
					applyFlingScroll();
				} else {
					applyScrollPosition();
				}
				
				ViewCompat.postInvalidateOnAnimation(this);
			}
		} else {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}
	
	public ImageView getImageView() {
		return imageView;
	}
	
	/**
	 * Scale followed by a translation by the raw scroll values; the centring offset is not
	 * included.
	 */
	public Matrix getImageViewMatrix() {
		Matrix matrix = new Matrix();
		int scrollX = getScrollX();
		int scrollY = getScrollY();
		matrix.setScale(scale, scale);
		matrix.postTranslate(scrollX, scrollY);
		return matrix;
	}
	
	/**
	 * Must run before layout or touch handling, because the Scrollers, the detectors and the drag
	 * queue are created here. The image is drawn unscaled and centred, capped at the display size,
	 * on a hardware layer. setWillNotDraw(true) leaves the drawing to the child.
	 */
	public void init(Context context, ImageView view) {
		imageView = view;
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		imageView.setMaxWidth(metrics.widthPixels);
		imageView.setMaxHeight(metrics.heightPixels);
		imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		addView(imageView);
		scaleDetector = new MotionScaleGestureDetector(context, new ScaleGestureListener(this));
		gestureDetector = new MotionGestureDetector(context, new ImageGestureListener(this));
		gestureDetector.setOnDoubleTapListener(new DoubleTapHandler(this));
		ViewConfiguration config = ViewConfiguration.get(context);
		maxFlingVelocity = config.getScaledMaximumFlingVelocity();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		touchSlop = config.getScaledTouchSlop();
		panScroller = new Scroller(getContext(), new LinearInterpolator());
		zoomScroller = new Scroller(getContext(), new DecelerateInterpolator());
		setWillNotDraw(true);
		dragRunnables = new ArrayDeque();
	}
	
	/**
	 * With a drawable, the fit factor is the smaller view/image ratio. For a 1000x1000 view and a
	 * 2000x1000 image, the factor is 0.5 and the vertical offset is 250. The child is laid out
	 * centred at its intrinsic size, and resetScale(false) then snaps back to fit scale, so every
	 * layout pass with a sized drawable discards the current zoom and pan.
	 */
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		Drawable drawable = imageView.getDrawable();
		if (drawable == null) {
			imageView.layout(0, 0, r - l, b - t);
		} else {
			int intrinsicWidth = drawable.getIntrinsicWidth();
			int intrinsicHeight = drawable.getIntrinsicHeight();
			viewWidth = getMeasuredWidth();
			viewHeight = getMeasuredHeight();
			imageWidth = imageView.getMeasuredWidth();
			imageHeight = imageView.getMeasuredHeight();
			float widthRatio = (float) viewWidth / imageWidth;
			float heightRatio = (float) viewHeight / imageHeight;
			float scaleFactor = widthRatio < heightRatio ? widthRatio : heightRatio;
			float offsetX = (viewWidth - imageWidth * scaleFactor) * 0.5f;
			float offsetY = (viewHeight - imageHeight * scaleFactor) * 0.5f;
			imageOffsetX = (int)offsetX;
			imageOffsetY = (int) offsetY;
			maxScale = defaultMaxScale * scaleFactor;
			hardMaxScale = defaultHardMaxScale * scaleFactor;
			fitScale = defaultFitScale * scaleFactor;
			minScale = defaultMinScale * scaleFactor;
			if (intrinsicWidth > 0 && intrinsicHeight > 0) {
				imageView.layout((int) ((r - l) * 0.5f - intrinsicWidth * 0.5f),
						(int) ((b - t) * 0.5f - intrinsicHeight * 0.5f),
						(int) (intrinsicWidth * 0.5f + (r - l) * 0.5f),
						(int) (intrinsicHeight * 0.5f + (b - t) * 0.5f));
				resetScale(false);
			} else {
				imageView.layout(0, 0, r - l, b - t);
			}
		}
	}
	
	/**
	 * Takes the size the parent offers. The child is measured exactly at its intrinsic size, or at
	 * this view's size when it has no drawable or no intrinsic size; OR-ing in EXACTLY builds the
	 * MeasureSpec.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		Drawable drawable = imageView.getDrawable();
		if (drawable == null) {
			imageView.measure(w | View.MeasureSpec.EXACTLY, h | View.MeasureSpec.EXACTLY);
		} else {
			int intrinsicWidth = drawable.getIntrinsicWidth();
			int intrinsicHeight = drawable.getIntrinsicHeight();
			if (intrinsicWidth > 0 && intrinsicHeight > 0) {
				imageView.measure(intrinsicWidth | View.MeasureSpec.EXACTLY,
						intrinsicHeight | View.MeasureSpec.EXACTLY);
			} else {
				imageView.measure(w | View.MeasureSpec.EXACTLY,
						h | View.MeasureSpec.EXACTLY);
			}
		}
	}
	
	/**
	 * Always consumes the event. The view handles the pointer bookkeeping and drags first, then
	 * hands every event, including moves skipped at base scale, to the scale and gesture
	 * detectors.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int pointerIndex;
		int x;
		int y;
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				pointerCount = event.getPointerCount();
				pointerIndex = event.findPointerIndex(activePointerId);
				x = (int)event.getX(pointerIndex);
				y = (int) event.getY(pointerIndex);
				if (atBaseScale) {
					break;
				}
				
				handleMove(x, y);
				break;
			// Ending a touch settles scale and position. A cancel only drops the drag state and
			// leaves the image wherever it is.
			case MotionEvent.ACTION_UP:
				if (touchActive) {
					resetTouchState();
					completeScroll("ACTION_UP");
				}
				activePointerId = -1;
				break;
			case MotionEvent.ACTION_CANCEL:
				if (touchActive) {
					resetTouchState();
				}
				activePointerId = -1;
				break;
			case MotionEvent.ACTION_DOWN:
				handleDown(event);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				if (secondaryPointerId == -1) {
					secondaryPointerId = event.getPointerId(event.getPointerCount() - 1);
				}
				
				break;
			case MotionEvent.ACTION_POINTER_UP:
				handlePointerUp(event);
				// Re-reads the active pointer after a possible handover, truncating its position
				// to whole pixels.
				lastTouchX = (int)event.getX(event.findPointerIndex(activePointerId));
				lastTouchY = (int)event.getY(event.findPointerIndex(activePointerId));
				break;
		}
		
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	public void removeScrollState(int action) {
		scrollState.removeState(action);
	}
	
	public void selectScrollState(int action) {
		scrollState.maskState(action);
	}
	
	public void setImageBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}
	
	public void setImageDrawable(Drawable drawable) {
		imageView.setImageDrawable(drawable);
	}

	/**
	 * true routes single-finger moves through queueDragStep's batched, animated steps; false
	 * applies dragScrollBy on every move event.
	 */
	public void setTouchEventSkipDraggingEnabled(boolean enabled) {
		// 빠른속도로 스크롤되게 하려면 TRUE. false일 때는 따라가기 모드로 동작.
		skipDraggingEnabled = enabled;
	}
}
