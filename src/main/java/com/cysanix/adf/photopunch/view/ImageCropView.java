/*
 * Shows a pannable, zoomable image under a darkened crop mask with a clear frame in the middle.
 * getFrameBound works out the frame from the view size and frame type. After the inherited image
 * draw, drawCropOverlay paints the mask, border and corner marks, and onDraw then slides the image
 * vertically onto the frame's centre on every draw until the first touch arrives through
 * dispatchTouchEvent. setFrameType redraws at once, while setFrameSize only feeds the ICON ratio
 * and shows on the next draw.
 */
package com.cysanix.adf.photopunch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

public class ImageCropView extends ImageEditorNView {
	public final static int LANDSCAPE = 1;
	public final static int PORTRAIT = 2;
	public final static int ICON = 3;
	
	/**
	 * Width-to-height ratio used only by the ICON frame type; the frame's pixel size still comes
	 * from the view size.
	 */
	private int frameWidth = 320, frameHeight = 240;
	/**
	 * True until the first touch event; while set, every draw re-centres the image vertically on
	 * the frame.
	 */
	private boolean autoCenter = true;
	private int frameType = LANDSCAPE;

	DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
	private Paint fillPaint = new Paint();
	private Paint strokePaint;

	public ImageCropView(Context context) {
		super(context);

		fillPaint.setColor(Color.BLACK);
		fillPaint.setAlpha(127);
		fillPaint.setStyle(Paint.Style.FILL);

		strokePaint = new Paint();
		strokePaint.setColor(Color.WHITE);
		// Border width of 2dp; drawCropOverlay widens this shared paint for the corner marks and
		// must set it back afterwards.
		strokePaint.setStrokeWidth(2.0f * displayMetrics.density);
		strokePaint.setStyle(Paint.Style.STROKE);
	}

	private void drawCropOverlay(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();

		Rect frameBound = getFrameBound();
		// The four mask pieces tile the area outside the frame without overlap: left and right run
		// the full height, while top and bottom span only the frame's width, so no pixel is
		// darkened twice at half alpha.
		Rect left = new Rect(0, 0, frameBound.left, h);
		Rect right = new Rect(frameBound.right, 0, w, h);
		Rect top = new Rect(frameBound.left, 0, frameBound.right, frameBound.top);
		Rect bottom = new Rect(frameBound.left, frameBound.bottom, frameBound.right, h);

		// Corner marks are 35dp long and 4dp thick.
		int gapSize = (int) (35.0f * displayMetrics.density);
		int strokeSize = (int) (4.0f * displayMetrics.density);
		canvas.drawRect(left, fillPaint);
		canvas.drawRect(right, fillPaint);
		canvas.drawRect(top, fillPaint);
		canvas.drawRect(bottom, fillPaint);
		canvas.drawRect(frameBound, strokePaint);

		// Horizontal corner lines start half a stroke beyond the frame edge, so they cover the
		// square end of the thick vertical line and the corner closes.
		strokePaint.setStrokeWidth(strokeSize);

		// top-left
		canvas.drawLine(frameBound.left - strokeSize/2, frameBound.top, frameBound.left + gapSize, frameBound.top, strokePaint);
		canvas.drawLine(frameBound.left, frameBound.top, frameBound.left, frameBound.top + gapSize, strokePaint);

		// top-right
		canvas.drawLine(frameBound.right + strokeSize/2, frameBound.top, frameBound.right - gapSize, frameBound.top, strokePaint);
		canvas.drawLine(frameBound.right, frameBound.top, frameBound.right, frameBound.top + gapSize, strokePaint);

		// bottom-left
		canvas.drawLine(frameBound.left - strokeSize/2, frameBound.bottom, frameBound.left + gapSize, frameBound.bottom, strokePaint);
		canvas.drawLine(frameBound.left, frameBound.bottom, frameBound.left, frameBound.bottom - gapSize, strokePaint);

		// bottom-right
		canvas.drawLine(frameBound.right, frameBound.bottom, frameBound.right, frameBound.bottom - gapSize, strokePaint);
		canvas.drawLine(frameBound.right + strokeSize/2, frameBound.bottom, frameBound.right - gapSize, frameBound.bottom, strokePaint);

		// Restore the border width, because the same paint draws the border at the start of the
		// next call.
		strokePaint.setStrokeWidth(2.0f * displayMetrics.density);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any touch, even one the image ignores, ends auto-centring for the life of the view.
		if (autoCenter) {
			autoCenter = false;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns the frame in view pixels, or null while the view has no size yet. Example at density
	 * 1 with a 720x1061 view: height becomes 1000, gap 40, width 680 - 40 = 640, LANDSCAPE height
	 * 480 (under the 888 cap), giving the frame (40, 260, 680, 740).
	 */
	public Rect getFrameBound() {
		// The frame is centred in the view height less 61dp, so it sits above the true vertical
		// middle of the view.
		int actionBarHeight = (int) (61.0f * displayMetrics.density);
		int width = getWidth();
		int height = getHeight() - actionBarHeight;
		int rectW, rectH;
		Rect boundRect = null;
		if (width != 0 && height != 0) {
			int gap = width / 18;
			rectW = width * 17 / 18 - gap;
			rectH = 0;
			if (frameType == LANDSCAPE) {
				rectH = (rectW * 3 / 4);
				// If the ratio-derived height passes 16/18 of the usable height, the height is
				// capped and the width recomputed from it, which keeps the ratio.
				if (rectH > height * 16 / 18) {
					rectH = height * 16 / 18;
					rectW = rectH * 4 / 3;
				}
			} else if (frameType == PORTRAIT) {
				rectH = (rectW * 4 / 3);
				if (rectH > height * 16 / 18) {
					rectH = height * 16 / 18;
					rectW = rectH * 3 / 4;
				}
			} else if (frameType == ICON) {
				// ICON follows the frameWidth:frameHeight ratio, which is 4:3 with the default
				// 320x240.
				rectH = frameHeight * rectW / frameWidth;
				if (rectH > height * 16 / 18) {
					rectH = height * 16 / 18;
					rectW = frameWidth * rectH / frameHeight;
				}
			}
			int rl = (width - rectW) / 2;
			int rr = rl + rectW;
			int rt = (height - rectH) / 2;
			int rb = rt + rectH;
			boundRect = new Rect(rl, rt, rr, rb);
		}
		return boundRect;
	}

	public int getFrameType() {
		return frameType;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawCropOverlay(canvas);
		if (autoCenter && getWidth() != 0 && getHeight() != 0) {
			// Maps the drawable bounds through the image matrix to find where the image lies on
			// screen now.
			RectF imageRect = new RectF(getDrawable().getBounds());
			Matrix imageMatrix = getImageMatrix();
			imageMatrix.mapRect(imageRect);
			RectF frameRect = new RectF(getFrameBound());
			// Only the vertical offset is corrected. setImageMatrix invalidates, so the next draw
			// runs this check again and normally finds the centres equal.
			if (frameRect.centerY() != imageRect.centerY()) {
				imageMatrix.postTranslate(0, frameRect.centerY() - imageRect.centerY());
				setImageMatrix(imageMatrix);
			}
		}
	}

	public void setFrameSize(int width, int height) {
		frameWidth = width;
		frameHeight = height;
	}
	
	/**
	 * Redraws at once so the new frame and mask show; the image itself moves only if auto-centring
	 * is still on.
	 */
	public void setFrameType(int type) {
		this.frameType = type;
		invalidate();
	}
}
