/*
 * Shows a bitmap scaled to fit the view, lets the user draw strokes over it, passes those strokes
 * to an ImgSeg object as seeds, and then shows the segmentation result. onTouchEvent sends each
 * touch, by mode, to panning, pinch zoom or stroke drawing. Strokes collect in lines and
 * onDrawLines paints them by seed type. doCrop hands them to the segmentation through
 * addSeedsToMask and swaps mDrawImage for the result, and undo removes pending lines before it
 * steps the segmentation back. Touch mapping reads canvasMtx, which onDraw fills, and setSrcImg
 * must run before touches arrive because onTouchEvent calls mImageSegmentation directly.
 */
package com.cysanix.adf.photopunch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.cysanix.adf.photopunch.utils.MediaScannerUtils;
import com.cysanix.adf.utils.LogU;
import com.skplanet.imgproc.segmentation.ImgSeg;
import com.skplanet.imgproc.segmentation.Line;
import com.skplanet.imgproc.utility.ImgProcUtil;

import java.io.File;
import java.util.ArrayList;

public class ImageSegmentationView extends View {

	private static final String TAG = ImageSegmentationView.class
			.getSimpleName();

	public enum DrawingMode {
		DRAWING_MODE_LINE, DRAWING_MODE_GESTURE, DRAWING_MODE_NONE
	};

	public static final int BITMAP_VIEW_MODE = 0;

	public static final int DRAW_LINE_MODE = 1;

	public static final int ERASE_MODE = 2;

	private static final int HIGHLIGHT_COLOR = 0x4C32A0DC;

	private DrawingMode drawingMode;

	/**
	 * The nine values of the canvas matrix, captured on each onDraw after translate and scale;
	 * getNormalX and getNormalY invert its scale and translate entries to turn view touches into
	 * bitmap coordinates.
	 */
	public float[] canvasMtx;

	protected Paint drawPaint;

	protected Paint erasePaint;

	protected int lineIndex;

	/**
	 * Holds one of the three int mode constants; only ERASE_MODE makes addSeedsToMask send seeds
	 * as background.
	 */
	protected int mode;
	/**
	 * Strokes drawn since the last doCrop; the last element is the stroke that touch moves extend.
	 */
	protected ArrayList<Line> lines;

	/**
	 * mDrawImage is what onDraw paints: either mSourceImage or a display result taken from the
	 * segmentation.
	 */
	protected Bitmap mDrawImage;
	protected Bitmap mSourceImage;

	protected ScaleGestureDetector sGesDect;

	protected float scaleFactor;
	protected float prevScaleFactor;
	/**
	 * Pivot for canvas.scale; onDraw passes it relative to canvasX and canvasY, so it equals those
	 * at fit and has no effect until a pinch shifts it.
	 */
	protected float centerX;

	protected float centerY;

	protected float prevX;
	protected float prevY;
	protected float canvasX;

	protected float canvasY;
	protected Paint bPaint;
	protected boolean init;
	protected boolean isFirstScale;
	protected ImgSeg mImageSegmentation;
	protected int mTouchMode;

	protected int mPrevMode;

	/**
	 * Vertical gap between the canvas and the view, added in getNormalY before dividing by the
	 * scale.
	 */
	protected float dHeight;

	protected int rotate;

	protected int viewHeight;
	protected ScaleGestureDetector.SimpleOnScaleGestureListener sGesDectListener;

	/**
	 * Fit-to-view scale from the last refit; zooming out is clamped at this times MIN_SCALE_RATIO.
	 */
	protected float initScaleFactor;
	/**
	 * Focus offset in unscaled units, measured when a pinch starts and added to centerX and
	 * centerY once the pinch really changes scale.
	 */
	protected float scaledCanvasCenterX;
	protected float scaledCanvasCenterY;
	protected boolean isScaledCanvasUsed;
	protected int strokeWidth;
	protected float originalRadius;
	/**
	 * Seed stroke width in bitmap units, equal to originalRadius / scaleFactor, so strokes keep
	 * the same on-screen width at any zoom.
	 */
	protected float radius;
	private int seedType;
	protected int mCanvasWidth;
	protected int mCanvasHeight;

	/**
	 * With a fit scale of 0.5, zoom-out stops at 0.475.
	 */
	private static final float MIN_SCALE_RATIO = 0.95F;

	protected boolean useCompatibleCanvas;
	private boolean insideMode;
	private Bitmap lineBitmap;
	/**
	 * Set by addSeedsToMask when memory retries run out; doCrop reads it to report failure.
	 */
	private boolean seedsLost;

	public ImageSegmentationView(Context context) {
		super(context);

		this.scaleFactor = 1.0f;
		this.prevScaleFactor = 1.0f;
		this.isFirstScale = true;
		this.centerX = 0.0f;
		this.centerY = 0.0f;
		this.prevX = 0.0f;
		this.prevY = 0.0f;
		this.canvasX = 0.0F;
		this.canvasY = 0.0F;

		this.scaledCanvasCenterX = 0.0F;
		this.scaledCanvasCenterY = 0.0F;
		this.isScaledCanvasUsed = true;

		this.dHeight = 0.0F;
		this.rotate = 0;

		this.strokeWidth = 10;
		this.mCanvasWidth = 0;
		this.mCanvasHeight = 0;

		this.useCompatibleCanvas = false;
		this.lineBitmap = null;

		// The layout editor preview skips initView, so paints, lines and the gesture detector stay
		// null there.
		if (!isInEditMode()) {
			initView(context);
		}

	}

	public ImageSegmentationView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.scaleFactor = 1.0f;
		this.prevScaleFactor = 1.0f;
		this.isFirstScale = true;
		this.centerX = 0.0f;
		this.centerY = 0.0f;
		this.prevX = 0.0f;
		this.prevY = 0.0f;
		this.canvasX = 0.0F;
		this.canvasY = 0.0F;

		this.scaledCanvasCenterX = 0.0F;
		this.scaledCanvasCenterY = 0.0F;
		this.isScaledCanvasUsed = true;

		this.dHeight = 0.0F;
		this.rotate = 0;

		this.strokeWidth = 10;
		this.mCanvasWidth = 0;
		this.mCanvasHeight = 0;

		this.useCompatibleCanvas = false;
		this.lineBitmap = null;

		if (!isInEditMode()) {
			initView(context);
		}

	}

	public ImageSegmentationView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		this.scaleFactor = 1.0f;
		this.prevScaleFactor = 1.0f;
		this.isFirstScale = true;
		this.centerX = 0.0f;
		this.centerY = 0.0f;
		this.prevX = 0.0f;
		this.prevY = 0.0f;
		this.canvasX = 0.0F;
		this.canvasY = 0.0F;

		this.scaledCanvasCenterX = 0.0F;
		this.scaledCanvasCenterY = 0.0F;
		this.isScaledCanvasUsed = true;

		this.dHeight = 0.0F;
		this.rotate = 0;

		this.strokeWidth = 10;
		this.mCanvasWidth = 0;
		this.mCanvasHeight = 0;

		this.useCompatibleCanvas = false;
		this.lineBitmap = null;

		if (!isInEditMode()) {
			initView(context);
		}

	}

	/**
	 * Sends every pending line to the segmentation in one call, as foreground seeds unless mode is
	 * ERASE_MODE; the lines list itself is left for the caller to clear.
	 */
	private void addSeedsToMask() {
		boolean retry = true;
		seedsLost = false;
		if (lines != null) {
			ArrayList<Line> seeds = lines;
			boolean isForeground;
			isForeground = (mode != ERASE_MODE);

			if (mImageSegmentation != null) {
				// on memory shortage, halve the undo history and try again
				while (retry) {
					try {
						mImageSegmentation.updateMaskbySeed(seeds, isForeground);
						retry = false;
					} catch (OutOfMemoryError e) {
						// Halving stops once the new limit would be 5 or less. A limit of 40
						// retries at 20 and then 10, then gives up, so the seeds stay pending
						// without any update to the mask.
						int step = mImageSegmentation.getMaxSizeOfHistory() / 2;
						if (step > 5) {
							mImageSegmentation.setMaxSizeOfHistory(step);
							System.gc();
						} else {
							retry = false;
							seedsLost = true;
						}
					}
				}

			} else {
				LogU.e(TAG, "addSeeToMask() segR is null");
			}
		}
	}

	private void initView(Context context) {
		bPaint = new Paint();

		drawPaint = new Paint();
		drawPaint.setStrokeWidth(strokeWidth);

		erasePaint = new Paint();
		erasePaint.setStrokeWidth(strokeWidth);

		mode = DRAW_LINE_MODE;
		mPrevMode = DRAW_LINE_MODE;
		mTouchMode = MotionEvent.ACTION_CANCEL;
		init = true;

		lines = new ArrayList<Line>();
		lineIndex = 0;

		// A radius of 1.0 works as an unset marker: drawSeedStroke and ACTION_UP replace it on a
		// line with the current radius.
		originalRadius = 1.0F;
		radius = 1.0F;

		canvasMtx = new float[9];

		// A plain listener, so pinch handling reads the scale and focus from the detector after
		// each event instead of through callbacks.
		sGesDectListener = new ScaleGestureDetector.SimpleOnScaleGestureListener();

		sGesDect = new ScaleGestureDetector(context, sGesDectListener);
		clearDrawingMode();
		setInsideMode(true);
		setSeedType(ImgSeg.AREA_SEED);

		initScaleFactor = 1.0F;
	}

	/**
	 * Renders a user seed stroke as overlapping white circles into an offscreen bitmap the size of
	 * mDrawImage, then blends that bitmap onto the canvas at half alpha.
	 */
	private void drawSeedStroke(Line line, Canvas canvas) {
		if (line != null) {
			// A line still at the 1.0 marker takes the current radius the first time it is drawn,
			// and keeps it after later zooms.
			if (line.getRadius() == 1.0F) {
				line.setRadius(radius);
			}

			// The buffer is created on first use and cleared on later frames; its size comes from
			// the first mDrawImage it sees, and destroy recycles it.
			if (lineBitmap == null) {
				lineBitmap = Bitmap.createBitmap(mDrawImage.getWidth(),
						mDrawImage.getHeight(), Bitmap.Config.ARGB_8888);
			} else {
				lineBitmap.eraseColor(0);
			}
			Canvas onebitCanvas = new Canvas(lineBitmap);
			Paint onebitPaint = new Paint(drawPaint);
			onebitPaint.setStrokeWidth(line.getRadius() / scaleFactor);
			onebitPaint.setAntiAlias(true);
			onebitPaint.setColor(Color.WHITE);
			onebitPaint.setStrokeCap(Paint.Cap.ROUND);
			int pointSize = line.getPointSize();

			float x1 = line.getPointXByIndex(0);
			float y1 = line.getPointYByIndex(0);
			// This local shadows the radius field; circles use half the line's radius.
			float radius = line.getRadius() / 2;

			onebitCanvas.drawCircle(x1, y1, radius, onebitPaint);

			for (int i = 1; i < pointSize; ++i) {
				float x2 = line.getPointXByIndex(i);
				float y2 = line.getPointYByIndex(i);

				float distanceX = x2 - x1;
				float distanceY = y2 - y1;

				double distance = Math.sqrt(distanceX * distanceX
						+ distanceY * distanceY);

				// Circles are spaced half a circle radius apart so the stroke has no gaps. For a
				// line radius of 20, circles have radius 10 and spacing 5; a 23 px segment gives 4
				// steps of 5.75, drawing circles at steps 1 to 3 and then at the end point.
				int circleNumber = (int) (distance / (radius / 2));

				if (circleNumber > 0) {
					float deltaX = distanceX / circleNumber;
					float deltaY = distanceY / circleNumber;

					for (int j = 1; j < circleNumber; ++j) {
						float cirX = x1 + j * deltaX;
						float cirY = y1 + j * deltaY;
						onebitCanvas.drawCircle(cirX, cirY, radius, onebitPaint);
					}
				}
				onebitCanvas.drawCircle(line.getPointXByIndex(i),
						line.getPointYByIndex(i), radius, onebitPaint);

				x1 = line.getPointXByIndex(i);
				y1 = line.getPointYByIndex(i);
			}

			// Redraws the final point, which the loop has already covered when the line has more
			// than one point.
			onebitCanvas.drawCircle(
					line.getPointXByIndex(line.getPointSize() - 1),
					line.getPointYByIndex(line.getPointSize() - 1), radius,
					onebitPaint);

			Paint transparentPaint = new Paint();
			transparentPaint.setAlpha(128);

			canvas.drawBitmap(lineBitmap, 0.0f, 0.0f, transparentPaint);

		}
	}

	/**
	 * Marks a polyline with dots spaced three stroke widths apart, with the width divided by
	 * scaleFactor so the dots look the same size at any zoom.
	 */
	private void drawDottedLine(Line line, Canvas canvas) {
		if (line != null) {
			float strokeWidth = drawPaint.getStrokeWidth() / scaleFactor;
			float dashLength = strokeWidth * 3;
			float x = line.getPointXByIndex(0);
			float y = line.getPointYByIndex(0);

			canvas.drawCircle(x, y, strokeWidth, drawPaint);

			for (int i = 1; i < line.getPointSize(); ++i) {
				float dx_x = line.getPointXByIndex(i) - x;
				float dx_y = line.getPointYByIndex(i) - y;
				double dx = Math.sqrt(dx_x * dx_x + dx_y * dx_y);
				// With stroke 4 at scale 1 the spacing is 12; a 30 px distance gives n = 2, so
				// dots go at 0 and 12 and the start advances 24.
				int n = (int) (dx / dashLength);
				if (n > 0) {
					double angle = Math.atan2(dx_y, dx_x);
					float dashX = (float) (dashLength * Math.cos(angle));
					float dashY = (float) (dashLength * Math.sin(angle));

					for (int j = 0; j < n; j++) {
						float cx = x + (float) j * dashX;
						float cy = y + (float) j * dashY;
						canvas.drawCircle(cx, cy, strokeWidth, drawPaint);
					}
					// x and y move to the last dot and not to the point, so the leftover 6 px adds
					// to the next segment's distance, and short segments pile up until a full
					// spacing fits.
					x += n * dashX;
					y += n * dashY;
				}
			}
		}
	}

	/**
	 * For a line of that type, fills the shape its closed path outlines with a translucent
	 * highlight and dots the closing edge from the last point back to the start.
	 */
	private void drawClosedArea(Line line, Canvas canvas) {
		int type = line.getLineType();
		if (type == 11) {
			Paint paint = new Paint();
			paint.setColor(HIGHLIGHT_COLOR);
			paint.setAlpha(76);

			Path closedPath = line.convertToClosedPath();
			if (closedPath != null) {
				canvas.drawPath(closedPath, paint);
			}

			Line fakeLine = new Line();
			fakeLine.addPoint(line.getLast());
			fakeLine.addPoint(line.getStart());

			drawDottedLine(fakeLine, canvas);
		}
	}

	public void clearDrawingMode() {
		drawingMode = DrawingMode.DRAWING_MODE_NONE;
	}

	public void clearLines() {
		lines.clear();
	}

	/**
	 * Setting the flag true cancels any focus shift still pending from a pinch start.
	 */
	public void clearScaledCanvasCenter() {
		isScaledCanvasUsed = true;
	}

	/**
	 * After this call onDraw finds mSourceImage null and puts a gray placeholder the size of the
	 * canvas into both bitmap fields.
	 */
	public void destroy() {

		if (mSourceImage != null) {
			mSourceImage.recycle();
			mSourceImage = null;
		}

		if (mImageSegmentation != null) {
			mImageSegmentation.destroy();
			mImageSegmentation = null;
		}

		if (lineBitmap != null) {
			lineBitmap.recycle();
			lineBitmap = null;
		}

	}

	public boolean doCrop() {
		boolean isChanged = false;
		// This returns true whenever pending lines were applied, or there is no segmentation object.
		// The lines are then cleared.
		if (lines != null && !lines.isEmpty()) {
			addSeedsToMask();
			// On memory failure the pending lines are kept and false is returned, so the caller
			// can retry.
			if (seedsLost) {
				return false;
			}
			isChanged = true;
			if (hasResult()) {
				if (isInsideMode()) {
					mDrawImage = mImageSegmentation.getDisplayResultImg();
				} else {
					mDrawImage = mImageSegmentation
							.getInverseDisplayResultImg();
				}
			}

			clearLines();
		}

		return isChanged;
	}

	public int getCropAreaNumber() {
		return lines == null ? 0 : lines.size();
	}

	public DrawingMode getDrawingMode() {
		return drawingMode;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Reverses the canvas transform: with scale 2 and translate 100, a touch at x = 300 maps to
	 * 100. Before the first draw the matrix is all zero and the raw value is returned.
	 */
	protected float getNormalX(float x) {
		return canvasMtx[0] != 0.0F ? (x - canvasMtx[2]) / canvasMtx[0] : x;
	}

	protected float getNormalY(float y) {
		return canvasMtx[4] != 0.0F ? (y - canvasMtx[5] + dHeight)
				/ canvasMtx[4] : y;
	}

	public int getPrevMode() {
		return mPrevMode;
	}

	public int getSeedType() {
		return seedType;
	}

	public Bitmap getSourceImage() {
		return mSourceImage;
	}

	public boolean hasResult() {
		return mImageSegmentation == null ? false : mImageSegmentation
				.hasResult();
	}

	/**
	 * isFirstScale is false only from the first in-progress pinch event until the detector stops.
	 */
	public boolean isGestureInProgress() {
		return !isFirstScale;
	}

	public boolean isInsideMode() {
		return insideMode;
	}

	/**
	 * Empty hook called when a pan gesture ends; subclasses can override it.
	 */
	protected void movePolicy() {

	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Any failure is logged and the frame is skipped.
		try {
			// With no image set yet, a gray bitmap the size of the canvas stands in so the rest of
			// the frame has something to draw.
			if (mSourceImage == null) {
				mCanvasWidth = canvas.getWidth();
				mCanvasHeight = canvas.getHeight();
				centerX = mCanvasWidth / 2.0F;
				centerY = mCanvasHeight / 2.0F;
				mSourceImage = Bitmap.createBitmap(mCanvasWidth, mCanvasHeight,
						Bitmap.Config.ARGB_8888);

				mSourceImage.eraseColor(Color.GRAY);
				mDrawImage = mSourceImage;
			}

			// Refit: the bitmap is scaled to fit and centered. For a 1080x1920 view and a
			// 2000x1000 bitmap, scale is min(1.92, 0.54) = 0.54, so canvasX is 0 and canvasY is
			// (1920 − 540) / 2 = 690.
			if (init) {

				viewHeight = getHeight();
				float dstHeight = viewHeight;
				float dstWidth = getWidth();

				float srcHeight = mDrawImage.getHeight();
				float srcWidth = mDrawImage.getWidth();

				scaleFactor = Math.min(dstHeight / srcHeight,
						dstWidth / srcWidth);

				canvasX = (dstWidth - scaleFactor * srcWidth) / 2;
				canvasY = (dstHeight - scaleFactor * srcHeight) / 2;

				centerX = canvasX;
				centerY = canvasY;

				initScaleFactor = scaleFactor;

				init = false;

				// Matches the canvas class by its simple name; when it matches, dHeight later also
				// subtracts a layout margin.
				if ("CompatibleCanvas".equals(canvas.getClass()
						.getSimpleName())) {
					useCompatibleCanvas = true;
				}

			} else {
				// A change in view height sets up a refit on the next frame.
				if (viewHeight != getHeight()) {
					init = true;
				}
				// Requests another frame each time this branch runs, so drawing repeats while the
				// view is shown.
				invalidate();
			}

			// Translate comes before scale, and the pivot is given relative to the translated
			// origin; changing this order changes what canvasMtx holds and so breaks touch
			// mapping.
			canvas.translate(canvasX, canvasY);
			canvas.scale(scaleFactor, scaleFactor, centerX - canvasX, centerY
					- canvasY);

			// Captured after the transform and before lines are drawn, so touch handlers map
			// through the same transform as the bitmap.
			canvas.getMatrix().getValues(canvasMtx);
			canvas.drawBitmap(mDrawImage, 0, 0, bPaint);

			// This path requires the grandparent view to use MarginLayoutParams; otherwise the
			// cast throws and the catch above skips the frame.
			if (useCompatibleCanvas) {
				View parent = (View) this.getParent().getParent();
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) parent
						.getLayoutParams();
				dHeight = canvas.getHeight() - getHeight() - params.bottomMargin;
			} else {
				dHeight = canvas.getHeight() - getHeight();
			}

			onDrawLines(canvas);
		} catch (Exception ex) {
			Log.e("EditorView", "onDraw() error :" + ex.getMessage());
		}

	}

	protected void onDrawLines(Canvas canvas) {
		try {
			for (Line currentLine : lines) {
				// A seed type of -1 means unset; the first draw stamps the current type, so a
				// later mode switch does not restyle existing lines.
				if (currentLine.getSeedType() == -1) {
					currentLine.setSeedType(getSeedType());
				}
				switch (currentLine.getSeedType()) {
				case ImgSeg.AREA_SEED:
				case ImgSeg.MANUAL_SEED:
					// Area and manual lines are drawn only once they yield a closed path.
					if ((currentLine.convertToClosedPath() != null)) {
						drawDottedLine(currentLine, canvas);
						drawClosedArea(currentLine, canvas);
					}
					break;
				case ImgSeg.USER_SEED:
					drawSeedStroke(currentLine, canvas);
					break;
				default:
					drawDottedLine(currentLine, canvas);
					break;
				}
			}
		} catch (Exception e) {
			LogU.e("ImageSegmentationActivity",
					"ImageSegmentationActivity:drawLine() error "
							+ e.getMessage());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;

		// With user seeds, before any result and outside view mode, touches only drive pinch zoom,
		// and no strokes are recorded.
		if (!mImageSegmentation.hasResult() && getSeedType() == ImgSeg.USER_SEED
				&& mode != BITMAP_VIEW_MODE) {
			if (getSeedType() == ImgSeg.USER_SEED) {
				onTouchEventForPinchZoom(event);
			}
		} else {
			mTouchMode = event.getAction();

			switch (mode) {
			case BITMAP_VIEW_MODE:
				// In view mode a single finger pans unless a pinch has put the view in gesture
				// mode.
				if (drawingMode != DrawingMode.DRAWING_MODE_GESTURE
						&& event.getPointerCount() == 1) {
					onTouchEventForMove(event);
				}

				onTouchEventForPinchZoom(event);
				break;
			case DRAW_LINE_MODE:
			case ERASE_MODE:
				// Pinch runs first so that a starting gesture sets gesture mode and the draw
				// handler then ignores the event.
				onTouchEventForPinchZoom(event);

				onTouchEventForDrawLine(event);

				if (drawingMode == DrawingMode.DRAWING_MODE_GESTURE) {
					onTouchEventForMove(event);
				}

				break;
			}

			super.onTouchEvent(event);

			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:

				break;
			case MotionEvent.ACTION_UP:
				// When a pinch ends, the stroke radius is recomputed for the new scale and any
				// pending center shift is cancelled.
				if (getDrawingMode() == DrawingMode.DRAWING_MODE_GESTURE) {
					clearDrawingMode();
					updateRadius();
					clearScaledCanvasCenter();
				} else {
					if (lines.size() > 0) {
						Line adaptLine = lines.get(lines.size() - 1);
						// Strokes under five points are dropped as taps.
						if (adaptLine.getPointSize() < 5) {
							lines.remove(adaptLine);
						}
					}

					switch (getSeedType()) {
					case ImgSeg.AREA_SEED:
					case ImgSeg.MANUAL_SEED:
						if (getCropAreaNumber() > 0) {

							// A closed line makes onDrawLines fill and close this line as an area.
							lines.get(lines.size() - 1).setLineType(Line.CLOSED_LINE);
							invalidate();
						}
						break;
					case ImgSeg.USER_SEED:
						// Gives the last user stroke the current radius if it still has the 1.0
						// marker.
						if ((getCropAreaNumber() > 0)
								&& (lines.get(lines.size() - 1).getSeedType() == ImgSeg.USER_SEED)
								&& (lines.get(lines.size() - 1).getRadius() == 1.0F)) {
							lines.get(lines.size() - 1).setRadius(radius);
						}
						break;
					default:
						break;
					}

					// Applies the same zoom-out floor as pinch zoom.
					if (scaleFactor < initScaleFactor * MIN_SCALE_RATIO) {
						scaleFactor = initScaleFactor * MIN_SCALE_RATIO;
						invalidate();
					}

					clearDrawingMode();
					// Returns false when a stroke finishes; every other path returns true.
					result = false;
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				break;
			}
		}
		return result;
	}

	protected void onTouchEventForDrawLine(MotionEvent event) {
		if ((event.getPointerCount() == 1)
				&& (drawingMode != DrawingMode.DRAWING_MODE_GESTURE)) {
			float realX = getNormalX(event.getX());
			float realY = getNormalY(event.getY());

			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Each touch down starts a new Line at the mapped point, numbered by the running
				// lineIndex that undo decrements.
				Line line = new Line(realX, realY, lineIndex++);
				lines.add(line);
				prevX = event.getX();
				prevY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (lines.size() > 0) {
					lines.get(lines.size() - 1).addPoint(realX, realY);
					invalidate();
				}
				break;
			}
		}
	}

	protected void onTouchEventForMove(MotionEvent event) {

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (event.getPointerCount() == 1) {
				prevX = event.getX();
				prevY = event.getY();
			} else if (event.getPointerCount() == 2) {
				prevX = centerX;
				prevY = centerY;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			break;

		case MotionEvent.ACTION_MOVE:
			// The finger delta is divided by scaleFactor, so at scale 2 a 40 px drag moves canvasX
			// by 20.
			canvasX += (event.getX() - prevX) / scaleFactor;
			canvasY += (event.getY() - prevY) / scaleFactor;
			prevX = event.getX();
			prevY = event.getY();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// Lifting the finger after a pan discards all pending lines.
			lines.clear();
			movePolicy();
			invalidate();
			break;
		}
	}

	protected void onTouchEventForPinchZoom(MotionEvent event) {

		// Only two-pointer events reach the detector; single-finger events never change the scale.
		if (event.getPointerCount() == 2) {
			sGesDect.onTouchEvent(event);
			if (sGesDect.isInProgress()) {

				// On the first in-progress event the current scale is saved as the base, pending
				// lines are cleared, and the focus offset is measured in unscaled units.
				if (isFirstScale) {
					prevScaleFactor = scaleFactor;
					isFirstScale = false;
					drawingMode = DrawingMode.DRAWING_MODE_GESTURE;
					clearLines();
					scaledCanvasCenterX = (sGesDect.getFocusX() - centerX)
							/ scaleFactor;
					scaledCanvasCenterY = (sGesDect.getFocusY() - centerY)
							/ scaleFactor;
					isScaledCanvasUsed = false;
				}

				// The detector's factor is relative to the pinch start, so it multiplies the saved
				// base and not the running scale.
				scaleFactor = prevScaleFactor * sGesDect.getScaleFactor();

				// The focus shift is applied once, and only after the factor leaves the 0.99 to
				// 1.01 band, so a pinch that barely changes scale does not move the view.
				if (!isScaledCanvasUsed
						&& (sGesDect.getScaleFactor() > 1.01 || sGesDect
								.getScaleFactor() < 0.99)) {
					centerX += scaledCanvasCenterX;
					centerY += scaledCanvasCenterY;
					isScaledCanvasUsed = true;
				}

				if (scaleFactor < initScaleFactor * MIN_SCALE_RATIO) {
					scaleFactor = initScaleFactor * MIN_SCALE_RATIO;
				}
				invalidate();
			} else {
				// Once the detector stops, the next in-progress event starts a new pinch with a
				// new base.
				isFirstScale = true;
			}
		}
	}

	public void refresh() {
		invalidate();
	}

	/**
	 * A null path becomes a timestamped PNG in the media folder, and null is returned if that
	 * folder cannot be created. With a result, the inside or inverse cut-out is saved; without
	 * one, the source bitmap is saved.
	 */
	public String saveResult(String filePath) {
		if (filePath == null) {

			String saveFolder = MediaScannerUtils.getInstance()
					.getPunchshotPath();
			File fSaveFolder = new File(saveFolder);

			boolean isSuccess = true;

			if (!fSaveFolder.exists()) {
				isSuccess = fSaveFolder.mkdirs();
			}
			if (isSuccess == false) {
				LogU.e(TAG, "failed to create parent directories. path="
						+ saveFolder);
				filePath = null;
				return filePath;
			}

			filePath = "skp_" + String.valueOf(System.currentTimeMillis())
					+ ".png";

			filePath = saveFolder + File.separator + filePath;

		}

		if (hasResult()) {
			if (isInsideMode()) {
				ImgProcUtil.saveAlphaBitmapToFile(
						mImageSegmentation.getSegResultImg(), filePath);
			} else {
				ImgProcUtil.saveAlphaBitmapToFile(
						mImageSegmentation.getInverseSegResultImg(), filePath);
			}
		} else {
			ImgProcUtil.saveAlphaBitmapToFile(mSourceImage, filePath);
		}

		// Registers the saved file with the media scanner.
		MediaScannerUtils.getInstance().scanfile(filePath, 1001);

		return filePath;
	}

	/**
	 * When zoomed in, the paint width shrinks with the scale, so strokeWidth 10 at scale 2 gives
	 * 5; the scale also gets the same zoom-out floor.
	 */
	protected void scalePolicy() {
		if (scaleFactor > 1) {
			setPaintWidth(strokeWidth / scaleFactor);
		}

		if (scaleFactor < initScaleFactor * MIN_SCALE_RATIO) {
			scaleFactor = initScaleFactor * MIN_SCALE_RATIO;
		}
	}

	public void setAutoMode() {
		setSeedType(ImgSeg.AREA_SEED);
		setMode(DRAW_LINE_MODE);
	}

	/**
	 * Switches to user seed strokes in line mode; mode stays DRAW_LINE_MODE, so addSeedsToMask
	 * still sends these strokes as foreground.
	 */
	public void setEraseMode() {
		setSeedType(ImgSeg.USER_SEED);
		setMode(DRAW_LINE_MODE);
	}

	public void setInsideMode(boolean insideMode) {
		this.insideMode = insideMode;
	}

	public void setManualMode() {
		setSeedType(ImgSeg.MANUAL_SEED);
		setMode(DRAW_LINE_MODE);
	}

	/**
	 * mPrevMode changes only when the mode really changes, so setting the same mode twice keeps
	 * the earlier one.
	 */
	public void setMode(int mode) {
		if (this.mode != mode) {
			mPrevMode = this.mode;
		}
		this.mode = mode;
		invalidate();
	}

	public void setPaintColor(int color) {
		if (drawPaint != null)
			drawPaint.setColor(color);
	}

	public void setPaintWidth(float width) {
		if (drawPaint != null)
			drawPaint.setStrokeWidth(width);
	}

	/**
	 * The radius is stored in screen units and converted using the current scale: 30 at scale 1.5
	 * gives 20.
	 */
	public void setRadius(float originalRadius) {
		this.originalRadius = originalRadius;
		radius = originalRadius / scaleFactor;
	}

	public void setRotate(int rotate) {
		// Rotation accumulates modulo 360: 270 plus 180 gives 90. A negative total stays negative.
		this.rotate = (this.rotate + rotate) % 360;
	}

	public void setSeedType(int type) {
		seedType = type;
		// Choosing a seed type always returns the view to line mode.
		mode = DRAW_LINE_MODE;
	}

	public void setSrcImg(Bitmap bitmap) {
		mSourceImage = bitmap;
		mDrawImage = mSourceImage;

		// The block size passed to ImgSeg is one per 200 px of the shorter side, with a minimum of
		// 2: a 1200x800 image gives 4, and a 300x300 image gives 2.
		int nMinSide = Math.min(bitmap.getWidth(), bitmap.getHeight());

		int nBlock = nMinSide / 200;
		nBlock = Math.max(2, nBlock);

		mImageSegmentation = new ImgSeg(bitmap, nBlock);

		// Refits the new image on the next draw.
		init = true;
	}

	public boolean undo() {
		boolean result = false;

		// Pending lines are undone first; the segmentation steps back only when no lines are
		// pending.
		if (lines.size() > 0) {
			lines.remove(lines.size() - 1);
			lineIndex--;
			invalidate();
			result = true;
		}

		if (result == false) {
			if (hasResult()) {

				mImageSegmentation.undo();
				if (mImageSegmentation.hasResult()) {
					if (isInsideMode()) {
						mDrawImage = mImageSegmentation
								.getDisplayResultImg();
					} else {
						mDrawImage = mImageSegmentation
								.getInverseDisplayResultImg();
					}

				} else {
					// If no result remains after the undo, the plain source image is shown.
					mDrawImage = mSourceImage;
				}

				result = true;
			} 
		}
		return result;
	}

	/**
	 * Call after the scale changes so new strokes keep the same on-screen width.
	 */
	public void updateRadius() {
		radius = originalRadius / scaleFactor;
	}

}
