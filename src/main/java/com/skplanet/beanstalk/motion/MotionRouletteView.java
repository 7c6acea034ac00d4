/*
 * Lays out adapter items on a rotating wheel. Every child is measured and laid out in the same
 * rectangle around (CENTER_X, CENTER_Y), and its drawn position comes from a per-child matrix
 * built from its angle. scrollAngle plus angleOffset gives child 0's angle, and each later child
 * sits BETWEEN_ANGLE degrees lower. Each change of scrollAngle goes through setScrollOffset, which
 * recycles children pushed past the visible limits, fills new ones from the adapter, rebuilds the
 * matrices and re-sorts drawing order. Touches become angles in handleDrag; on release the view
 * bounces back, snaps or flings, and computeScroll drives those Scroller animations frame by frame
 * while scrollState tracks the phase.
 */
package com.skplanet.beanstalk.motion;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Adapter;
import android.widget.Scroller;

import com.skplanet.beanstalk.R;
import com.skplanet.beanstalk.motion.animation.Motion;
import com.skplanet.beanstalk.motion.animation.MotionPlayer;

public class MotionRouletteView extends MotionAbsListView {

	/**
	 * True below Ice Cream Sandwich; those platforms use drawing caches and a view Animation
	 * instead of hardware layers and MotionPlayer.
	 */
	private static final boolean isPreHoneycomb = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	/**
	 * setLayerPaint is used only when this is true; otherwise the paint is re-applied through
	 * setLayerType.
	 */
	static final boolean hasLayerPaint = Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN;

	private static final AngleDrawingOrderComparator drawingOrderComparator = new AngleDrawingOrderComparator();

	private Animation itemAnimation;
	private MotionPlayer motionPlayer;
	private Motion motion;

	private VelocityTracker velocityTracker;

	private float lastTouchY;
	private float downTouchY;
	/**
	 * Scroll angle captured at touch down; drags are applied from it, so the offset follows total
	 * finger travel since down rather than accumulating per event.
	 */
	private float pendingOffset;

	private Scroller scroller;
	private float lastScrollY;
	private int lastSnapPosition;
	/**
	 * Target of the current smooth scroll in Scroller units, that is degrees times 100000.
	 */
	private float snapTarget;

	/**
	 * Added to scrollAngle to give child 0's angle; fillTop and recycleOffscreenViews change it by
	 * BETWEEN_ANGLE in step with firstVisiblePosition.
	 */
	private float angleOffset;
	/**
	 * Wheel rotation in degrees; changed only by setScrollOffset, except that the first layout
	 * starts it at VISIBLE_MAX_ANGLE.
	 */
	private float scrollAngle;

	private SoundPool soundPool;
	private int spinSoundId;

	private int centerItemPosition;
	/**
	 * Child index, not adapter position, of the item at angle 0; startItemViewAnimation uses it to
	 * pick the view to animate.
	 */
	int centerItemIndex;

	private int activePointerId = -1;
	private boolean isDragging = false;
	// 0 idle, 1 touch scroll, 2 fling, 3 smooth scroll, 4 touch down
	private int scrollState = 0;

	float centerX;
	float centerY;
	float radius;

	boolean lightEnabled = false;
	private boolean antiAliasEnabled = false;

	/**
	 * Lower bound on the magnitude of a release velocity once it is fast enough to fling.
	 */
	public int MIN_FLING_VELOCITY = 0;
	public boolean SCALE = false;
	public float MIN_SCALE = 0.65f;
	/**
	 * CENTER_X, CENTER_Y and RADIUS are copied into centerX, centerY and radius only in onLayout.
	 */
	public float CENTER_X = 1200f;
	public float CENTER_Y = 640f;
	public float RADIUS = 720f;
	public float BETWEEN_ANGLE = 10f;
	public float VISIBLE_MAX_ANGLE = 50f;
	public float VISIBLE_MIN_ANGLE = -50f;
	public float BOUNCE_BOTTOM_MAX_ANGLE = 30f;
	public float BOUNCE_TOP_MIN_ANGLE = -30f;
	public int ITEM_WIDTH = 253;
	public int ITEM_HEIGHT = 145;
	public boolean ROTATEX = false;
	public float ROTATEX_ANGLE = 0f;

	/**
	 * Shared by all children; each use is wrapped in save and restore.
	 */
	final Camera camera = new Camera();

	public MotionRouletteView(Context context) {
		super(context);
		scroller = new Scroller(context, new LinearInterpolator());
	}

	public MotionRouletteView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MotionRouletteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context, new LinearInterpolator());
	}

	/**
	 * Limits a proposed angle by moving the first and last children's angles by the same delta. If
	 * the first would go below BOUNCE_TOP_MIN_ANGLE the constant itself is returned; if the last
	 * would rise above BOUNCE_BOTTOM_MAX_ANGLE the result is pulled back so it lands there, e.g.
	 * bottom 25 and delta 10 give 35, so 5 degrees are removed. Needs at least one child.
	 */
	private float clampScroll(float newScrollAngle) {
		float top = ((MotionRouletteView$LayoutParams) getChildAt(0).getLayoutParams()).angle;
		float bottom = ((MotionRouletteView$LayoutParams) getChildAt(getChildCount() - 1).getLayoutParams()).angle;
		float delta = newScrollAngle - scrollAngle;

		if (top + delta < BOUNCE_TOP_MIN_ANGLE) {
			return BOUNCE_TOP_MIN_ANGLE;
		} else if (bottom + delta > BOUNCE_BOTTOM_MAX_ANGLE) {
			return newScrollAngle - (bottom + delta) + BOUNCE_BOTTOM_MAX_ANGLE;
		} else {
			return newScrollAngle;
		}
	}

	/**
	 * Appends items below the last child, each BETWEEN_ANGLE lower, while the next would stay at
	 * or above VISIBLE_MIN_ANGLE after delta and items remain. At first layout bottom is 60 with
	 * delta 0, so with defaults items end up at 50, 40 … -50, eleven if the adapter has them.
	 */
	private void fillBottom(float bottom, float delta) {
		final int itemCount = adapter.getCount();
		while ((bottom + delta - BETWEEN_ANGLE >= VISIBLE_MIN_ANGLE)
				&& lastVisiblePosition < itemCount - 1) {
			lastVisiblePosition++;
			View newView = adapter.getView(lastVisiblePosition, getCachedView(), this);
			// 0 appends the view at the bottom
			addItemView(newView, 0);
			MotionRouletteView$LayoutParams lp = (MotionRouletteView$LayoutParams) newView.getLayoutParams();
			lp.position = lastVisiblePosition;
			lp.itemId = adapter.getItemId(lastVisiblePosition);
			bottom = bottom - BETWEEN_ANGLE;
		}
	}

	/**
	 * Flings in whole degrees, not the 100000 scale of smooth scrolls, with no bounds;
	 * computeScroll clamps each frame. Zero velocity leaves the state unchanged.
	 */
	private void fling(int velocity) {
		if (velocity != 0) {
			setScrollState(2);
			scroller.fling((int) scrollAngle, 0, velocity, 0, Integer.MIN_VALUE,
					Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	/**
	 * When the tracked pointer lifts, switches to the other of the first two pointers and clears
	 * the tracker so the lifted pointer's samples don't feed the release velocity.
	 */
	private void onPointerUp(MotionEvent ev) {
		final int pointerIndex = ev.getActionIndex();
		final int pointerId = ev.getPointerId(pointerIndex);

		if (pointerId == activePointerId) {
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			lastTouchY = ev.getY(newPointerIndex);
			activePointerId = ev.getPointerId(newPointerIndex);
			if (velocityTracker != null) {
				velocityTracker.clear();
			}
		}
	}

	/**
	 * Inserts the view without requesting layout and measures it to exactly ITEM_WIDTH by
	 * ITEM_HEIGHT; missing params get defaults.
	 */
	private void addItemView(View view, int direction) {
		MotionRouletteView$LayoutParams lp = (MotionRouletteView$LayoutParams) view.getLayoutParams();
		if (lp == null) {
			lp = generateDefaultLayoutParams();
		} else if (!checkLayoutParams(lp)) {
			lp = generateLayoutParams(lp);
		}

		// direction 1 inserts at the top, anything else appends
		int index = direction == 1 ? 0 : -1;

		// Older platforms draw from the drawing cache through the per-child paint, so filtering
		// and anti-aliasing are set on it; newer ones get a hardware layer.
		if (isPreHoneycomb) {
			Paint paint = lp.paint;

			if (antiAliasEnabled) {
				paint.setFilterBitmap(true);
				paint.setAntiAlias(true);
			} else {
				paint.setFilterBitmap(false);
				paint.setAntiAlias(false);
			}
			view.setDrawingCacheEnabled(true);
		} else {
			view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}

		addViewInLayout(view, index, lp, true);
		// Measured right away since the view was added without requesting layout.
		view.measure(MeasureSpec.EXACTLY | ITEM_WIDTH, MeasureSpec.EXACTLY | ITEM_HEIGHT);
	}

	/**
	 * After a fling, bounces back from an edge or else snaps to an item. During a smooth scroll it
	 * jumps to the final position, and on the next call, with the angle matching, goes idle.
	 */
	private void settle() {
		if (scrollState == 2) {
			if (!bounceBackIfNeeded()) {
				snapToNearestItem();
			}
		} else if (scrollState == 3) {
			scroller.abortAnimation();
			// abortAnimation moves the current x to the final x, so this is the target in degrees.
			float newScrollAngle = scroller.getCurrX() * .00001f;
			if (scrollAngle != newScrollAngle) {
				setScrollOffset(newScrollAngle);
			} else {
				setScrollState(0);
			}
		}
	}

	/**
	 * The stored angles still hold the previous pass's values; delta moves them to where the next
	 * transform pass will put them.
	 */
	private void fillEdges(float delta) {
		float bottom = ((MotionRouletteView$LayoutParams) getChildAt(getChildCount() - 1).getLayoutParams()).angle;
		fillBottom(bottom, delta);

		float top = ((MotionRouletteView$LayoutParams) getChildAt(0).getLayoutParams()).angle;
		fillTop(top, delta);
	}

	/**
	 * Prepends earlier items while one more would stay at or below VISIBLE_MAX_ANGLE. Each prepend
	 * raises angleOffset by BETWEEN_ANGLE so the new child 0 sits one step above the old first
	 * child.
	 */
	private void fillTop(float top, float delta) {
		while ((top + delta + BETWEEN_ANGLE <= VISIBLE_MAX_ANGLE) && firstVisiblePosition > 0) {
			firstVisiblePosition--;
			final View newView = adapter.getView(firstVisiblePosition, getCachedView(), this);
			// 1 inserts the view at the top
			addItemView(newView, 1);
			MotionRouletteView$LayoutParams lp = (MotionRouletteView$LayoutParams) newView.getLayoutParams();
			lp.position = firstVisiblePosition;
			lp.itemId = adapter.getItemId(firstVisiblePosition);
			top += BETWEEN_ANGLE;
			angleOffset += BETWEEN_ANGLE;
		}
	}

	private void scrollToItem(int position) {
		// Positions outside the attached children are ignored. The item is scrolled until its
		// angle is 0, and nothing happens if it is already there.
		final View view = getChildAt(position - firstVisiblePosition);
		if (view == null) {
			return;
		}
		final float bottom = ((MotionRouletteView$LayoutParams) view.getLayoutParams()).angle;

		// Scroller works in ints, so angles are scaled by 100000; computeScroll scales back by
		// .00001.
		final int startY = (int) (scrollAngle * 100000f);

		if (bottom != 0) {
			// Brings this item to angle 0, e.g. scrollAngle 50 with the item at 20 targets 30.
			snapTarget = (scrollAngle - bottom) * 100000f;
			final int diff = (int) snapTarget - startY;

			// Distance in degrees plus 250 ms.
			float duration = Math.abs(diff * .00001f) + 250;

			scroller.startScroll(startY, 0, diff, 0, (int) duration);
			ViewCompat.postInvalidateOnAnimation(this);
			setScrollState(3);
		}
	}

	/**
	 * Starts a drag once the finger is more than touchSlop from the down point, moving lastTouchY
	 * to the slop edge in the direction of travel.
	 */
	private void handleMove(MotionEvent event) {
		final int pointerIndex = event.findPointerIndex(activePointerId);
		event.getX(pointerIndex);
		final float y = event.getY(pointerIndex);

		final float deltaY = y - lastTouchY;
		final float yDiff = Math.abs(y - downTouchY);

		if (yDiff > touchSlop) {
			lastTouchY = deltaY > 0 ? downTouchY + touchSlop : downTouchY - touchSlop;

			isDragging = true;
			setScrollState(1);
		}
	}

	/**
	 * Gives child i the angle scrollAngle + angleOffset - i * BETWEEN_ANGLE, stores it and builds
	 * the matrix. The child at exactly 0 becomes the center item; when child 0 is already below 0
	 * no child can reach 0, so the position is -1.
	 */
	private void updateChildTransforms() {
		float angle = this.scrollAngle + this.angleOffset;
		final int childCount = getChildCount();

		if (angle < 0) {
			centerItemPosition = -1;
		}

		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			MotionRouletteView$LayoutParams lp = (MotionRouletteView$LayoutParams) child.getLayoutParams();
			final Matrix matrix = lp.matrix;
			final Camera camera = this.camera;
			boolean isCenterItem = Float.compare(angle, 0) == 0;

			// Each child is darkened by its angle; on newer platforms the paint is handed back to
			// the layer so the filter applies.
			if (lightEnabled) {
				final Paint paint = lp.paint;

				if (isPreHoneycomb) {
					paint.setColorFilter(createShadowFilter(angle));
				} else {
					paint.setColorFilter(createShadowFilter(angle));

					if (hasLayerPaint) {
						child.setLayerPaint(paint);
					} else {
						child.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
						child.invalidate();
					}
				}
			}

			matrix.reset();
			camera.save();

			// With the translations at the end, this places the item radius away from (centerX,
			// centerY) and turns it by its angle about that point.
			camera.rotateZ(-angle);
			camera.translate(-radius, 0, 0);

			if (ROTATEX) {
				// Tilt grows linearly within two steps of the center and is held at ROTATEX_ANGLE
				// beyond, e.g. with BETWEEN_ANGLE 10 an item at 10 gets half.
				if (angle > BETWEEN_ANGLE * 2 || angle < -BETWEEN_ANGLE * 2) {
					if (angle > 0) {
						camera.rotateX(-ROTATEX_ANGLE);
					} else {
						camera.rotateX(ROTATEX_ANGLE);
					}
				} else {
					camera.rotateX(-ROTATEX_ANGLE * angle / (BETWEEN_ANGLE * 2));
				}
			}

			camera.getMatrix(matrix);
			camera.restore();

			if (SCALE) {
				float scale;

				// With MIN_SCALE 0.65 and VISIBLE_MAX_ANGLE 50, an item at 25 gets 0.825 and one
				// at 50 gets 0.65.
				scale = 1.0f - (1.0f - MIN_SCALE) * Math.abs(angle) / VISIBLE_MAX_ANGLE;
				matrix.preScale(scale, scale);
			}

			// The whole transform is taken about (centerX, centerY), the center of every child's
			// layout rect, instead of the view's origin.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);

			lp.angle = angle;

			if (isCenterItem) {
				centerItemPosition = firstVisiblePosition + i;
				centerItemIndex = i;
			}

			angle -= BETWEEN_ANGLE;
		}
	}

	/**
	 * Removes children whose angle after delta passes VISIBLE_MAX_ANGLE at the top or
	 * VISIBLE_MIN_ANGLE at the bottom, adds them to scrapViews and updates the visible positions.
	 * The count > 1 checks always leave one child, which setScrollOffset reads next.
	 */
	private void recycleOffscreenViews(float delta) {
		int count = getChildCount();

		// The top is trimmed only while the last adapter item is not attached.
		if ((lastVisiblePosition != adapter.getCount() - 1) && count > 1) {
			View first = getChildAt(0);
			float top = ((MotionRouletteView$LayoutParams) first.getLayoutParams()).angle;

			while (first != null && (top + delta) > VISIBLE_MAX_ANGLE) {
				removeViewInLayout(first);
				count--;
				scrapViews.add(first);

				firstVisiblePosition++;
				// Keeps the next child's angle unchanged although it becomes child 0.
				angleOffset -= BETWEEN_ANGLE;

				if (count > 1) {
					first = getChildAt(0);
					top = ((MotionRouletteView$LayoutParams) first.getLayoutParams()).angle;
				} else {
					first = null;
				}
			}
		}

		if (count > 1) {
			View last = getChildAt(count - 1);
			float bottom = ((MotionRouletteView$LayoutParams) last.getLayoutParams()).angle;

			while (last != null && (bottom + delta) < VISIBLE_MIN_ANGLE) {
				removeViewInLayout(last);
				count--;
				scrapViews.add(last);

				lastVisiblePosition--;

				if (count > 1) {
					last = getChildAt(count - 1);
					bottom = ((MotionRouletteView$LayoutParams) last.getLayoutParams()).angle;
				} else {
					last = null;
				}
			}
		}
	}

	/**
	 * Called on each computeScroll. Ticks when the angle enters another BETWEEN_ANGLE slot
	 * (truncated toward zero, so 23.4 is slot 20), newly lands exactly on a slot, or rises off the
	 * slot it rested on.
	 */
	private void playTickSound() {
		final int snapPosition = ((int) scrollAngle / (int) BETWEEN_ANGLE)
				* (int) BETWEEN_ANGLE;

		boolean scrollChanged = lastScrollY == lastSnapPosition
				&& lastSnapPosition < scrollAngle;

		final boolean snapGrown = scrollAngle == snapPosition && scrollAngle != lastScrollY;
		if (snapGrown) {
			scrollChanged = true;
		}

		if (lastSnapPosition != snapPosition) {
			scrollChanged = true;
		}

		if (scrollChanged && soundPool != null) {
			soundPool.play(spinSoundId, 0.65f, 0.10f, 1, 0, 1.0f);
		}

		lastScrollY = scrollAngle;
		lastSnapPosition = snapPosition;
	}

	/**
	 * Maps finger travel since down onto the visible range: with height 1000 px and the default
	 * 100 degrees, moving up 200 px adds 20 to pendingOffset. Moving up raises the angle; the
	 * result is clamped before use.
	 */
	private void handleDrag(float y) {
		final int height = getMeasuredHeight();
		final float deltaY = downTouchY - y;
		final float ddd = deltaY / height * (VISIBLE_MAX_ANGLE - VISIBLE_MIN_ANGLE);
		lastTouchY = y;
		setScrollOffset(clampScroll(pendingOffset + ddd));
	}

	/**
	 * If the first child is below 0, animates scrollAngle to 0; if the last child is above 0,
	 * animates until it reaches 0. Returns false otherwise so callers snap or fling. Duration is
	 * degrees plus 200 ms.
	 */
	private boolean bounceBackIfNeeded() {
		float top = ((MotionRouletteView$LayoutParams) getChildAt(0).getLayoutParams()).angle;
		float bottom = ((MotionRouletteView$LayoutParams) getChildAt(getChildCount() - 1).getLayoutParams()).angle;

		final int startY = (int) (scrollAngle * 100000f);

		int endY = 0;
		if (top < 0) {
			endY = 0;

			setScrollState(3);

			snapTarget = endY;

			final int diff = endY - startY;
			float duration = Math.abs(diff * .00001f) + 200;
			scroller.startScroll(startY, 0, diff, 0, (int) duration);
			ViewCompat.postInvalidateOnAnimation(this);
			return true;
		} else if (bottom > 0) {
			setScrollState(3);
			snapTarget = (scrollAngle - bottom) * 100000f;
			final int diff = (int) snapTarget - startY;

			float duration = Math.abs(diff * .00001f) + 200;

			scroller.startScroll(startY, 0, diff, 0, (int) duration);
			ViewCompat.postInvalidateOnAnimation(this);

			return true;
		} else {
			return false;
		}
	}

	/**
	 * delta is how far every child moves: child 0's new angle minus the angle it was last given.
	 * Recycling and filling run first because they read the old stored angles, which
	 * updateChildTransforms overwrites. An unchanged angle still requests a redraw, so
	 * computeScroll is called again. Needs at least one child.
	 */
	private boolean setScrollOffset(float newScrollAngle) {
		if (scrollAngle == newScrollAngle) {
			ViewCompat.postInvalidateOnAnimation(this);
			return false;
		} else {
			scrollAngle = newScrollAngle;
			final float top = ((MotionRouletteView$LayoutParams) getChildAt(0).getLayoutParams()).angle;
			final float delta = scrollAngle + angleOffset - top;
			recycleOffscreenViews(delta);
			fillEdges(delta);
			updateChildTransforms();
			sortChildrenByDrawingOrder(drawingOrderComparator);

			if (onScrollListener != null) {
				onScrollListener.onScroll(this, firstVisiblePosition, lastVisiblePosition);
			}

			ViewCompat.postInvalidateOnAnimation(this);
			return true;
		}
	}

	/**
	 * Black tint with alpha scaled by the angle against the larger limit, capped at 200: with
	 * limits of 50, an item at 20 gets 102 and one at 40 gets 200 instead of 204.
	 */
	final PorterDuffColorFilter createShadowFilter(float angle) {
		final float scale = Math.max(Math.abs(VISIBLE_MAX_ANGLE), Math.abs(VISIBLE_MIN_ANGLE));
		int alpha = (int) (255 * Math.abs(angle) / scale);
		alpha = Math.min(alpha, 200);
		final PorterDuffColorFilter paramsF = new PorterDuffColorFilter(Color.argb(alpha, 0, 0, 0),
				PorterDuff.Mode.SRC_ATOP);

		return paramsF;
	}

	/**
	 * Truncates to a multiple of BETWEEN_ANGLE, then steps up when the rest exceeds half a step:
	 * 27 goes to 30, 23.4 to 20. Both values are cast to int first. Already aligned means idle.
	 */
	private void snapToNearestItem() {
		float targetAngle = (int) scrollAngle / (int) BETWEEN_ANGLE
				* (int) BETWEEN_ANGLE;

		final int startY = (int) (scrollAngle * 100000f);

		if (scrollAngle != targetAngle) {
			setScrollState(3);

			if (scrollAngle - targetAngle > BETWEEN_ANGLE / 2) {
				targetAngle += BETWEEN_ANGLE;
			}

			snapTarget = targetAngle * 100000f;
			final int diff = (int) snapTarget - startY;
			float duration = Math.abs((diff) * .00001f) + 200;
			scroller.startScroll(startY, 0, diff, 0, (int) duration);
			ViewCompat.postInvalidateOnAnimation(this);
		} else {
			setScrollState(0);
		}
	}

	/**
	 * pendingOffset becomes child 0's stored angle minus angleOffset, the current scroll angle;
	 * state 4 lets a release without drag count as a click.
	 */
	private void beginTouch() {
		isDragging = false;
		final View view = getChildAt(0);
		if (view != null) {
			final MotionRouletteView$LayoutParams lp = (MotionRouletteView$LayoutParams) view.getLayoutParams();
			pendingOffset = lp.angle - angleOffset;
		}

		setScrollState(4);
	}

	private void resetTouch() {
		isDragging = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private void setScrollState(int newScrollState) {
		if (scrollState != newScrollState) {
			scrollState = newScrollState;

			// the touch-down state is not reported to the listener
			if (scrollState != 4 && onScrollListener != null) {
				final int stateToNotify;

				// The listener sees only 0, 1 and 2; a smooth scroll is reported as 2.
				if (scrollState == 1 || scrollState == 2) {
					stateToNotify = scrollState;
				} else if (scrollState == 3) {
					stateToNotify = 2;
				} else {
					stateToNotify = 0;
				}
				onScrollListener.onScrollStateChanged(this, stateToNotify);
			}
		}
	}

	/**
	 * Does nothing on older platforms, where motionPlayer is null.
	 */
	public void addItemViewAnimatorListener(Animator.AnimatorListener listener) {
		if (!isPreHoneycomb) {
			motionPlayer.addMotionListener(listener);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p != null && p instanceof MotionRouletteView$LayoutParams;
	}

	/**
	 * In fling state the Scroller's x is taken as degrees and clamped; if clamping changed it the
	 * fling ends at the clamped value, and it settles when x equals the final x. Smooth scrolls
	 * convert x back from the 100000 scale. Once finished, settle runs each call.
	 */
	@Override
	public void computeScroll() {

		playTickSound();

		if (!scroller.isFinished() && scroller.computeScrollOffset()) {
			if (scrollState == 2) {
				float oldTargetX = scroller.getFinalX();
				float newTargetX = scroller.getCurrX();
				float clampedTargetX = clampScroll(newTargetX);

				if (newTargetX != clampedTargetX) {
					scroller.setFinalX((int) clampedTargetX);
					scroller.abortAnimation();
					newTargetX = clampedTargetX;
				}

				if (oldTargetX != newTargetX) {
					setScrollOffset(newTargetX);
				} else {
					settle();
				}

			} else if (scrollState == 3) {
				final float newScrollAngle = scroller.getCurrX() * .00001f;
				if (snapTarget != newScrollAngle) {
					setScrollOffset(newScrollAngle);
				} else {
					settle();
				}
			}
		} else {
			settle();
		}
	}

	/**
	 * Takes effect only on older platforms, for current children here and for new ones in
	 * addItemView.
	 */
	public void enableAntiAlias(boolean enable) {
		if (antiAliasEnabled != enable) {
			antiAliasEnabled = enable;

			if (isPreHoneycomb) {
				final int count = getChildCount();

				for (int i = 0; i < count; i++) {
					final View child = getChildAt(i);
					final MotionRouletteView$LayoutParams lp = (MotionRouletteView$LayoutParams) child.getLayoutParams();
					final Paint paint = lp.paint;
					paint.setFilterBitmap(enable);
					paint.setAntiAlias(enable);
				}
			}
		}
	}

	/**
	 * Turning lighting off clears every child's tint now; turning it on applies at the next
	 * updateChildTransforms.
	 */
	public void enableLight(boolean enable) {
		if (lightEnabled != enable) {
			lightEnabled = enable;

			if (!enable) {
				final int count = getChildCount();

				for (int i = 0; i < count; i++) {
					final View child = getChildAt(i);
					final MotionRouletteView$LayoutParams lp = (MotionRouletteView$LayoutParams) child.getLayoutParams();
					final Paint paint = lp.paint;
					paint.setColorFilter(null);

					if (!isPreHoneycomb) {
						if (hasLayerPaint) {
							child.setLayerPaint(paint);
						} else {
							child.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
						}
					}
					child.invalidate();
				}
			}
		}
	}

	@Override
	protected MotionRouletteView$LayoutParams generateDefaultLayoutParams() {
		return new MotionRouletteView$LayoutParams(ITEM_WIDTH, ITEM_HEIGHT);
	}

	@Override
	public MotionRouletteView$LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MotionRouletteView$LayoutParams(getContext(), attrs);
	}

	/**
	 * Ignores the given params and returns defaults sized ITEM_WIDTH by ITEM_HEIGHT.
	 */
	@Override
	protected MotionRouletteView$LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return generateDefaultLayoutParams();
	}

	public int getCenterItemPosition() {
		return centerItemPosition;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Recreates the pool after a detach released it.
		if (soundPool == null) {
			soundPool = new SoundPool(0xff, AudioManager.STREAM_MUSIC, 0);
			spinSoundId = soundPool.load(getContext(), R.raw.spin, 1);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Older platforms get a view Animation, newer ones a Motion in a MotionPlayer; the other stays
	 * null, so item-animation methods test the same flag.
	 */
	@Override
	protected void onInitThis() {
		super.onInitThis();

		if (isPreHoneycomb) {
			itemAnimation = new CenterItemSlideAnimation(this);
			motionPlayer = null;
		} else {
			itemAnimation = null;
			motion = new CenterItemSlideMotion(this, null, 0L);
			motionPlayer = new MotionPlayer();
			motionPlayer.addMotion(motion);
		}

		soundPool = new SoundPool(0xff, AudioManager.STREAM_MUSIC, 0);
		spinSoundId = soundPool.load(getContext(), R.raw.spin, 1);
		setChildrenDrawingOrderEnabled(true);
	}

	/**
	 * Takes the gesture only once a drag passes touch slop, so children get taps until then. On
	 * down, a running fling or smooth scroll stops and the start point and pointer are recorded.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getActionMasked();

		switch (action) {

		case MotionEvent.ACTION_DOWN: {
			final float touchY = ev.getY(0);

			lastTouchY = downTouchY = touchY;

			activePointerId = ev.getPointerId(0);

			if (!scroller.isFinished()
					&& ((scrollState == 2) || scrollState == 3)) {
				scroller.abortAnimation();
			}

			beginTouch();
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			if (activePointerId != -1) {
				if (!isDragging) {
					handleMove(ev);
				}
			}
			break;
		}

		case MotionEvent.ACTION_POINTER_UP: {
			onPointerUp(ev);
			break;
		}

		}

		return isDragging;
	}

	/**
	 * Every child gets the same rect centered on (centerX, centerY); their spread on the wheel
	 * comes only from the matrices.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (!isPreHoneycomb) {
			camera.setLocation(0, 0, -32);
		}

		radius = RADIUS;
		centerX = CENTER_X;
		centerY = CENTER_Y;

		final int x = (int) (centerX - (ITEM_WIDTH >> 1));
		final int y = (int) (centerY - (ITEM_HEIGHT >> 1));

		// First layout starts scrollAngle at VISIBLE_MAX_ANGLE and appends downward; later layouts
		// recycle and fill as setScrollOffset does.
		if (getChildCount() == 0) {
			scrollAngle = VISIBLE_MAX_ANGLE;
			lastVisiblePosition = -1;

			fillBottom(VISIBLE_MAX_ANGLE + BETWEEN_ANGLE, 0);
		} else {
			final float top = ((MotionRouletteView$LayoutParams) getChildAt(0).getLayoutParams()).angle;
			final float delta = scrollAngle + angleOffset - top;
			recycleOffscreenViews(delta);
			fillEdges(delta);
		}

		updateChildTransforms();
		sortChildrenByDrawingOrder(drawingOrderComparator);

		final int count = getChildCount();

		for (int index = 0; index < count; index++) {
			final View child = getChildAt(index);
			if (child.getVisibility() != GONE) {
				if (changed || child.isLayoutRequested()) {
					child.layout(x, y, x + ITEM_WIDTH, y + ITEM_HEIGHT);
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		final int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);

		final int count = getChildCount();

		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(MeasureSpec.EXACTLY | ITEM_WIDTH, MeasureSpec.EXACTLY
					| ITEM_HEIGHT);
		}
	}

	/**
	 * downTouchY and activePointerId for a new gesture come from onInterceptTouchEvent, which the
	 * framework calls for ACTION_DOWN first.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getActionMasked();
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}

		velocityTracker.addMovement(ev);

		switch (action) {

		case MotionEvent.ACTION_DOWN: {
			beginTouch();
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			final int pointerIndex = ev.findPointerIndex(activePointerId);
			final float y = ev.getY(pointerIndex);

			if (!isDragging) {
				handleMove(ev);
			}

			// Any running center-item animation is cancelled once dragging starts.
			if (isDragging) {
				if (isPreHoneycomb) {
					clearAnimation();
				} else {
					motionPlayer.cancel();
				}
				handleDrag(y);
			}
			break;
		}

		case MotionEvent.ACTION_UP: {
			if (isDragging) {
				// Pixels per 100 ms; negated before flinging because moving up, a negative
				// velocity, raises the angle.
				velocityTracker.computeCurrentVelocity(100, maximumFlingVelocity);
				final float velocityY = velocityTracker.getYVelocity(activePointerId);

				if (!bounceBackIfNeeded()) {
					if (velocityY < minimumFlingVelocity && velocityY > -minimumFlingVelocity) {
						snapToNearestItem();
					} else {
						int velocity;

						if (velocityY > 0) {
							velocity = (int) Math.max(velocityY, MIN_FLING_VELOCITY);
						} else {
							velocity = (int) Math.min(velocityY, -MIN_FLING_VELOCITY);
						}
						velocity = -velocity;
						fling(velocity);
					}
				}
			} else if (scrollState == 4) {
				final int pointerIndex = ev.findPointerIndex(activePointerId);
				performClickAt((int) ev.getX(pointerIndex), (int) ev.getY(pointerIndex));
			}

			activePointerId = -1;
			resetTouch();
			break;
		}

		case MotionEvent.ACTION_CANCEL: {
			activePointerId = -1;
			resetTouch();
			break;
		}

		case MotionEvent.ACTION_POINTER_UP: {
			onPointerUp(ev);
			// Resyncs lastTouchY to the pointer now tracked.
			final int pointerIndex = ev.findPointerIndex(activePointerId);
			lastTouchY = ev.getY(pointerIndex);
			break;
		}

		}

		return true;
	}

	public void removeItemViewAnimatorListener(Animator.AnimatorListener listener) {
		if (!isPreHoneycomb) {
			motionPlayer.removeMotionListener(listener);
		}
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// Null or the same adapter is ignored; positions are reset before the base class installs
		// the new one.
		if (adapter != null && this.adapter != adapter) {
			this.firstVisiblePosition = 0;
			this.lastVisiblePosition = -1;
			super.setAdapter(adapter);
		}
	}

	public void setItemViewAnimationListener(Animation.AnimationListener listener) {
		if (isPreHoneycomb) {
			itemAnimation.setAnimationListener(listener);
		}
	}

	@Override
	public void setSelection(int position) {
		scrollToItem(position);
	}

	public void startItemViewAnimation(long duration, boolean reverse) {
		if (isPreHoneycomb) {
			((CenterItemSlideAnimation) itemAnimation).setReverse(reverse);
			itemAnimation.setDuration(duration);
			this.startAnimation(itemAnimation);
		} else {
			// Animates the child at centerItemIndex from the last transform pass.
			motion.setView(getChildAt(centerItemIndex));
			motion.duration = duration;
			motion.reverse = reverse;
			motionPlayer.start();
		}
	}

}
