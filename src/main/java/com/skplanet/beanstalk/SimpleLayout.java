/*
 * Places each child at a fixed pixel offset (x, y) taken from its LayoutParams, sized by its own
 * width and height. When a design size is set through targetWidth or targetHeight and the measured
 * size differs on an axis, onMeasure sets that axis's bit in resizeFlags. It then stretches or
 * scales children whose resizePolicy asks for it. onLayout reads the same flags to shift those
 * children, so it depends on onMeasure having run first in the same pass. Children marked GONE are
 * neither measured nor placed.
 */
package com.skplanet.beanstalk;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class SimpleLayout extends ViewGroup {

	/**
	 * Bit in resizeFlags for the horizontal axis; stateTwo is the vertical bit.
	 */
	private final int stateOne = 1;
	private final int stateTwo = 2;

	/**
	 * Design width in pixels that children's x and width refer to; 0 turns off horizontal
	 * adaptation. It is public, so a change made in code applies from the next measure.
	 */
	public int targetWidth = 0;
	public int targetHeight = 0;

	/**
	 * Written by onMeasure and read by onLayout; holds stateOne and/or stateTwo, or 0 when neither
	 * axis needs adapting.
	 */
	private int resizeFlags = 0;

	public SimpleLayout(Context context) {
		super(context);
	}

	public SimpleLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SimpleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attributes are read once at construction, and the TypedArray is recycled right after.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SimpleLayout, defStyle, 0);
		readAttributes(a);
		a.recycle();
	}

	private void readAttributes(TypedArray a) {
		// A missing attribute gives 0.
		targetWidth = a.getDimensionPixelSize(R.styleable.SimpleLayout_targetWidth, 0);
		targetHeight = a.getDimensionPixelSize(R.styleable.SimpleLayout_targetHeight, 0);
	}

	// Override to allow type-checking of LayoutParams.
	@Override
	public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Other LayoutParams types fail this check, which lets ViewGroup convert them through
		// generateLayoutParams(ViewGroup.LayoutParams) before the casts in onMeasure and onLayout.
		return (p != null) ? (p instanceof LayoutParams) : false;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Resolves to the (float, float, DisplayMetrics) constructor, giving x = y = 0,
		// MATCH_PARENT in both directions and ALL_FIXED.
		return new LayoutParams(0, 0,
				getContext().getResources().getDisplayMetrics());
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Only width and height are copied; x and y become 0 and resizePolicy stays 0, which is
		// ALL_FIXED.
		return new LayoutParams(p);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		// Uses the flags from the latest onMeasure and the size it recorded.
		if (0 < resizeFlags) {
			int newWidth = getMeasuredWidth();
			int newHeight = getMeasuredHeight();

			int deltaWidth = newWidth - targetWidth;
			int deltaHeight = newHeight - targetHeight;

			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				if (child.getVisibility() != GONE) {
					LayoutParams lp = (LayoutParams) child.getLayoutParams();
					int childW = child.getMeasuredWidth();
					int childH = child.getMeasuredHeight();
					int x = lp.x;
					int y = lp.y;

					// Only children with a fixed size (width >= 0) and a nonzero policy move.
					// Without LEFT_FLEXIBLE the left gap is kept. With LEFT_FLEXIBLE alone the
					// right gap is kept, so x shifts by the delta less any change in width.
					if (0 < (resizeFlags & stateOne) && 0 <= lp.width
							&& 0 < lp.resizePolicy) {
						if (0 == (LayoutParams.LEFT_FLEXIBLE & lp.resizePolicy)) {
							x = lp.x;
						} else if (0 == (LayoutParams.RIGHT_FLEXIBLE & lp.resizePolicy)) {
							// Example: target 480, new width 720, delta 240, lp.x 400, lp.width
							// 60, childW 60 gives x = 640. The right gap stays 20 (480 − 460
							// before, 720 − 700 after).
							x = lp.x + deltaWidth + lp.width - childW;
						} else {
							// Both sides flexible: x keeps its fraction of the free horizontal
							// space. With target 480, lp.width 80, lp.x 200 the fraction is
							// 200/400 = 0.5; at width 720 with childW 120 this gives 0.5 × 600 +
							// 0.5, so x = 300.
							x = (int) (((float) lp.x / (targetWidth - lp.width)) * (newWidth - childW) + 0.5f);
						}
					}

					// Same rules on the vertical axis, using the stateTwo bit and the TOP/BOTTOM
					// flags.
					if (0 < (resizeFlags & stateTwo) && 0 <= lp.height
							&& 0 < lp.resizePolicy) {
						if (0 == (LayoutParams.TOP_FLEXIBLE & lp.resizePolicy)) {
							y = lp.y;
						} else if (0 == (LayoutParams.BOTTOM_FLEXIBLE & lp.resizePolicy)) {
							y = lp.y + deltaHeight + lp.height - childH;
						} else {
							y = (int) (((float) lp.y / (targetHeight - lp.height)) * (newHeight - childH) + 0.5f);
						}
					}

					child.layout(x, y, x + childW, y + childH);
				}
			}
		} else {
			// No adaptation, so each child is placed exactly at its stored offset.
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				if (child.getVisibility() != GONE) {
					LayoutParams lp = (LayoutParams) child.getLayoutParams();
					int childW = child.getMeasuredWidth();
					int childH = child.getMeasuredHeight();
					child.layout(lp.x, lp.y, lp.x + childW, lp.y + childH);
				}
			}
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The layout's own size comes only from the spec and minimums; children never enlarge it.
		setMeasuredDimension(
				getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		int count = getChildCount();
		int limitW = getMeasuredWidth();
		int limitH = getMeasuredHeight();
		int measureW = 0;
		int measureH = 0;
		int modeW = 0;
		int modeH = 0;

		// The bit is set only when a positive design width differs from the measured width, and
		// cleared otherwise, so a stale bit never survives a remeasure.
		if (0 < targetWidth && targetWidth != limitW) {
			resizeFlags |= stateOne;
		} else {
			resizeFlags &= ~stateOne;
		}

		if (0 < targetHeight && targetHeight != limitH) {
			resizeFlags |= stateTwo;
		} else {
			resizeFlags &= ~stateTwo;
		}

		if (0 < resizeFlags) {
			// Both scales are computed even when only one axis is flagged. The other target may
			// then be 0, and float division gives Infinity without throwing; that value is unused
			// because each axis's branch checks its own bit.
			float scaleX = (float) limitW / targetWidth;
			float scaleY = (float) limitH / targetHeight;
			int deltaWidth = limitW - targetWidth;
			int deltaHeight = limitH - targetHeight;

			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				if (child.getVisibility() != GONE) {
					LayoutParams lp = (LayoutParams) child.getLayoutParams();
					if (0 <= lp.width) {
						measureW = lp.width;
						if (0 < (resizeFlags & stateOne)
								&& 0 < lp.resizePolicy) {
							// With WIDTH_FLEXIBLE and neither side flexible, the width grows by
							// the full delta, since x stays put. Otherwise it scales. Example:
							// width 100, target 480, limit 720 gives 340 with the delta, or 1.5 ×
							// 100 + 0.5 → 150 scaled.
							if (0 < (LayoutParams.WIDTH_FLEXIBLE & lp.resizePolicy)) {
								if (0 == ((LayoutParams.RIGHT_FLEXIBLE
										| LayoutParams.LEFT_FLEXIBLE) & lp.resizePolicy)) {
									measureW = lp.width + deltaWidth;
								} else {
									measureW = (int) (scaleX * lp.width + 0.5f);
								}
							}
						}
						modeW = MeasureSpec.EXACTLY;
					} else if (lp.width == LayoutParams.MATCH_PARENT) {
						// MATCH_PARENT fills from the child's x to the layout's right edge.
						measureW = limitW - lp.x;
						modeW = MeasureSpec.EXACTLY;
					} else if (lp.width == LayoutParams.WRAP_CONTENT) {
						// In resize mode a WRAP_CONTENT child is capped only by the largest
						// encodable size, not by the space right of x as in the unscaled branch.
						measureW = MEASURED_SIZE_MASK;
						modeW = MeasureSpec.AT_MOST;
					}

					if (0 <= lp.height) {
						measureH = lp.height;
						if (0 < (resizeFlags & stateTwo)
								&& 0 < lp.resizePolicy) {
							if (0 < (LayoutParams.HEIGHT_FLEXIBLE & lp.resizePolicy)) {
								if (0 == ((LayoutParams.BOTTOM_FLEXIBLE
										| LayoutParams.TOP_FLEXIBLE) & lp.resizePolicy)) {
									measureH = lp.height + deltaHeight;
								} else {
									measureH = (int) (scaleY * lp.height + 0.5f);
								}
							}
						}
						modeH = MeasureSpec.EXACTLY;
					} else if (lp.height == LayoutParams.MATCH_PARENT) {
						measureH = limitH - lp.y;
						modeH = MeasureSpec.EXACTLY;
					} else if (lp.height == LayoutParams.WRAP_CONTENT) {
						measureH = MEASURED_SIZE_MASK;
						modeH = MeasureSpec.AT_MOST;
					}
					// The size and mode are combined by OR, which relies on the size fitting below
					// MeasureSpec's mode bits.
					child.measure(measureW | modeW, measureH | modeH);
				}
			}
		} else {
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				if (child.getVisibility() != GONE) {
					LayoutParams lp = (LayoutParams) child.getLayoutParams();
					if (0 <= lp.width) {
						measureW = lp.width;
						modeW = MeasureSpec.EXACTLY;
					} else if (lp.width == LayoutParams.MATCH_PARENT) {
						measureW = limitW - lp.x;
						modeW = MeasureSpec.EXACTLY;
					} else if (lp.width == LayoutParams.WRAP_CONTENT) {
						// WRAP_CONTENT may use at most the space from x to the right edge.
						measureW = limitW - lp.x;
						modeW = MeasureSpec.AT_MOST;
					}

					if (0 <= lp.height) {
						measureH = lp.height;
						modeH = MeasureSpec.EXACTLY;
					} else if (lp.height == LayoutParams.MATCH_PARENT) {
						measureH = limitH - lp.y;
						modeH = MeasureSpec.EXACTLY;
					} else if (lp.height == LayoutParams.WRAP_CONTENT) {
						measureH = limitH - lp.y;
						modeH = MeasureSpec.AT_MOST;
					}
					child.measure(measureW | modeW, measureH | modeH);
				}
			}
		}
	}

	/**
	 * Per-child pixel offset from the layout's top-left corner, plus a resizePolicy bitmask built
	 * by ORing the constants below.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		/**
		 * Neither position nor size is adapted to resize transformation of the
		 * target device.
		 */
		public static final int ALL_FIXED = 0;

		/**
		 * View Width is adapted to resize transformation of the target device. e.g.
		 * Button
		 */
		public static final int WIDTH_FLEXIBLE = 1;
		/**
		 * View Height is adapted to resize transformation of the target device. e.g.
		 * Gallery, Scroll
		 */
		public static final int HEIGHT_FLEXIBLE = 2;
		/**
		 * From the left edge to the anchor point and beyond the width adapted to resize
		 * transformation of target devices.
		 */
		public static final int LEFT_FLEXIBLE = 4;
		/**
		 * From the right edge to the anchor point and beyond the width adapted to resize
		 * transformation of target devices.
		 */
		public static final int RIGHT_FLEXIBLE = 8;
		/**
		 * From the top edge to the anchor point and beyond the height adapted to resize
		 * transformation of target devices.
		 */
		public static final int TOP_FLEXIBLE = 16;
		/**
		 * From the bottom edge to the anchor point and beyond the height adapted to resize
		 * transformation of target devices.
		 */
		public static final int BOTTOM_FLEXIBLE = 32;

		public int x = 0;

		public int y = 0;

		/**
		 * Any nonzero value lets onLayout move the child on a flagged axis. A size change in
		 * onMeasure also needs WIDTH_FLEXIBLE or HEIGHT_FLEXIBLE.
		 */
		public int resizePolicy;

		/**
		 * Converts dp to pixels and rounds by adding 0.5 before truncating; 10 dp at density 1.5
		 * gives 15. Both sizes start as MATCH_PARENT.
		 */
		public LayoutParams(float dpX, float dpY, DisplayMetrics dm) {
			super(MATCH_PARENT, MATCH_PARENT);
			x = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpX,
					dm) + 0.5f);
			y = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpY,
					dm) + 0.5f);
			resizePolicy = ALL_FIXED;
		}

		public LayoutParams(int width, int height) {
			super(width, height);
			x = 0;
			y = 0;
			resizePolicy = ALL_FIXED;
		}

		/**
		 * Missing layout_x or layout_y gives 0, and a missing layout_resizePolicy gives ALL_FIXED.
		 */
		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			TypedArray a = c.obtainStyledAttributes(attrs,
					R.styleable.SimpleLayout_Layout);
			x = a.getDimensionPixelSize(R.styleable.SimpleLayout_Layout_layout_x, 0);
			y = a.getDimensionPixelSize(R.styleable.SimpleLayout_Layout_layout_y, 0);
			resizePolicy = a.getInt(R.styleable.SimpleLayout_Layout_layout_resizePolicy, ALL_FIXED);
			a.recycle();
		}

		public LayoutParams(ViewGroup.LayoutParams params) {
			super(params);
		}

		/**
		 * Subtracts half the current width and height, so set those first. Example: cx 100 dp at
		 * density 2 is 200 px; with width 80, x = 160. With MATCH_PARENT (−1), the shift is −1 >>
		 * 1 = −1, which adds 1.
		 */
		public void setCenterInDp(float cx, float cy, DisplayMetrics dm) {
			x = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cx, dm)
					 + 0.5f) - (width >> 1);
			y = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cy, dm)
					 + 0.5f) - (height >> 1);
		}

		public void setXInDp(float dpX, DisplayMetrics dm) {
			x = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpX,
					dm) + 0.5f);
		}

		public void setYInDp(float dpY, DisplayMetrics dm) {
			y = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpY,
					dm) + 0.5f);
		}
	}

}
