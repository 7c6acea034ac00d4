/*
 * An on-screen image layer that the user can drag, scale, rotate, delete or copy, built on
 * ImageView with a matrix scale type. Each draw maps the drawable bounds through the image matrix,
 * paints a selection frame, and stores three 20dp button hit rectangles at the frame corners. A
 * touch-down is routed to a handler by isTouchImage and saved in touchMode, and later move and up
 * events follow that mode. The handlers share the image matrix, lastX/lastY and degree. Button hit
 * areas are only accurate after a draw has run for the current matrix, or after translateBy has
 * shifted them. Deleting and editing are sent out as broadcasts, while copying asks the hosting
 * ImageCompositionActivity for a new view.
 */
package com.cysanix.adf.photopunch.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.cysanix.adf.photopunch.ImageCompositionActivity;
import com.cysanix.adf.photopunch.adapter.PunchShotCompositionData;
import com.cysanix.adf.utils.DeviceUtils;
import com.cysanix.adf.utils.LogU;

import com.cysanix.adf.photopunch.R;

public class ImageCompositionView extends ImageView {
	/**
	 * Background differs from the other types: setType disables move, scale and copy, isTouchImage
	 * ignores its delete area, it draws a thin guide instead of buttons, and deselecting it
	 * switches to FIT_CENTER. TextBubble is the only type given a GestureDetector.
	 */
	public enum Type {
		PunchImage, Sticker, TextBubble, Background, None
	}

	private static final float DEFAULT_SCALE = 0.9f;
	/**
	 * Hit codes returned by isTouchImage and stored in touchMode; when areas overlap, the scale
	 * button wins, then delete, then copy, then the image body.
	 */
	public static final int TOUCH_NONE = 0;
	public static final int TOUCH_IMAGE = 1;
	public static final int TOUCH_SCALE_BUTTON = 2;
	public static final int TOUCH_DELETE_BUTTON = 3;
	public static final int TOUCH_COPY_BUTTON = 4;

	private static final String TAG = "ImageCompostionView";
	private Type type;
	private GestureDetector gestureDetector;

	/**
	 * Rotation in degrees summed over scale-button drags; drawButtons turns the icons by it, and
	 * copies inherit it, but setRotate leaves it unchanged.
	 */
	private float degree = 0;

	/**
	 * Bitmap the caller passed to setImageBitmap; the drawable shows a mutable copy of it, so
	 * changes to getImageBitmap's result leave this one untouched.
	 */
	private Bitmap originalImage = null;

	private Paint buttonPaint = new Paint();

	private int filterNumber;
	private int borderNumber;
	private PunchShotCompositionData punchShotData;
	/**
	 * Shared by all instances and decoded at most once each by loadButtonBitmap.
	 */
	private static Bitmap deleteBitmap = null;
	private static Bitmap handlerBitmap = null;
	private static Bitmap copyBitmap = null;
	private boolean deleteEnabled = true;
	private boolean scaleEnabled = true;
	private boolean copyEnabled = true;
	private boolean moveEnabled = true;

	/**
	 * Hit areas in view coordinates, rebuilt by every non-background draw; translateBy and the
	 * copy path offset them so they follow the image before the next draw.
	 */
	private Rect scaleButtonRect;
	private Rect deleteButtonRect;
	private Rect copyButtonRect;

	/**
	 * Hold the left, top, centerX and centerY of each button; drawFrameAndButtonRects replaces
	 * them with four-element arrays.
	 */
	private float[] deleteButtonPoints;
	private float[] scaleButtonPoints;
	private float[] copyButtonPoints;

	private Bitmap deleteBitmapDraw;
	private Bitmap handlerBitmapDraw;
	private Bitmap copyBitmapDraw;
	/**
	 * Sent as extras in the text bubble edit broadcast.
	 */
	private int textBubbleType;
	private String textBubbleString;

	public ImageCompositionView(Context context) {
		super(context);
		initPaintsAndButtons();
	}

	public ImageCompositionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaintsAndButtons();
	}

	public ImageCompositionView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initPaintsAndButtons();
	}

	/**
	 * Maps a view point back through the inverse image matrix, subtracts the bounds' top-left and
	 * reads that pixel's alpha from the displayed bitmap, treating drawable units as bitmap
	 * pixels. With a translate of (50,30), bounds at (0,0) and a touch at (60,40), pixel (10,10)
	 * is read. If the matrix can't be inverted it returns 255, so the touch counts as opaque.
	 */
	private int getAlphaAt(float x, float y) {
		float points[] = { x, y };
		Matrix inverse = new Matrix();
		if (getImageMatrix().invert(inverse)) {
			inverse.mapPoints(points);
			Rect bounds = getDrawable().getBounds();
			int drawX = (int) (points[0]-bounds.left);
			int drawY = (int) (points[1]-bounds.top);
			int srcX = drawX;
			int srcY = drawY;
			return Color.alpha(getImageBitmap().getPixel(srcX, srcY));
		}
		return 255;
	}

	/**
	 * Lazily decodes one of the three button resources into its static cache; any other id returns
	 * null.
	 */
	private static Bitmap loadButtonBitmap(Resources res, int resourceId) {
		Bitmap bitmap = null;

		switch (resourceId) {
		case R.drawable.punchshot_btn_copy_nor:
			if (copyBitmap == null) {
				copyBitmap = BitmapFactory.decodeResource(res, resourceId);
			}
			bitmap = copyBitmap;
			break;
		case R.drawable.punchshot_btn_delete_nor:
			if (deleteBitmap == null) {
				deleteBitmap = BitmapFactory.decodeResource(res, resourceId);
			}
			bitmap = deleteBitmap;
			break;
		case R.drawable.punchshot_btn_handler_nor:
			if (handlerBitmap == null) {
				handlerBitmap = BitmapFactory.decodeResource(res, resourceId);
			}
			bitmap = handlerBitmap;
			break;
		}

		return bitmap;
	}

	/**
	 * Outline stroke drawn over selectionPaint's translucent fill around a selected image.
	 */
	Paint dashedPaint;

	Paint selectionPaint;

	/**
	 * Runs from every constructor; ending with Type.None leaves no gesture detector and all four
	 * enable flags true.
	 */
	private void initPaintsAndButtons() {
		dashedPaint = new Paint();
		dashedPaint.setColor(Color.WHITE);
		dashedPaint.setStrokeWidth(3);
		dashedPaint.setStyle(Paint.Style.STROKE);
		dashedPaint.setAntiAlias(true);

		selectionPaint = new Paint();
		selectionPaint.setColor(0x46ffffff);
		selectionPaint.setAntiAlias(true);

		// Load Bitmap resources
		Resources res = getResources();
		handlerBitmapDraw = loadButtonBitmap(res,
				R.drawable.punchshot_btn_handler_nor);
		deleteBitmapDraw = loadButtonBitmap(res,
				R.drawable.punchshot_btn_delete_nor);
		copyBitmapDraw = loadButtonBitmap(res,
				R.drawable.punchshot_btn_copy_nor);

		// Empty rects until the first draw computes real ones.
		scaleButtonRect = new Rect();
		deleteButtonRect = new Rect();
		copyButtonRect = new Rect();

		scaleButtonPoints = new float[2];
		deleteButtonPoints = new float[2];
		copyButtonPoints = new float[2];

		setFilterNumber(0);
		setBorderNumber(0);
		setType(Type.None);
	}

	// Moves the image and its button areas by the given offset
	private void translateBy(int dx, int dy) {
		Matrix matrix = getImageMatrix();
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);

		// Offsetting the rects keeps button hit-testing in step with a drag before onDraw
		// recomputes them.
		scaleButtonRect.offset(dx, dy);
		deleteButtonRect.offset(dx, dy);
		copyButtonRect.offset(dx, dy);

		invalidate();
	}
	
	/**
	 * Guide frame for Background views, drawn only while selected: the mapped corners are pulled
	 * in by 1% toward the image center so the 8px stroke lies just inside the image. With the
	 * center at (200,200), corner (400,0) becomes (398,2).
	 */
	private void drawFrameGuide2(Canvas canvas) {
		try {
			Matrix mat = new Matrix(getImageMatrix());
			Drawable d = getDrawable();
			if (d != null) {
				RectF bounds = new RectF(getDrawable().getBounds());
				float[] polies = new float[8];

				polies[0] = bounds.right;
				polies[1] = bounds.top - 0;
				polies[2] = bounds.right;
				polies[3] = bounds.bottom + 0;
				polies[4] = bounds.left - 0;
				polies[5] = bounds.bottom;
				polies[6] = bounds.left;
				polies[7] = bounds.top - 0;

				float[] centers = new float[2];

				centers[0] = bounds.centerX();
				centers[1] = bounds.centerY();
				mat.mapPoints(centers);
				// The center is mapped first so this scale works around the image's on-screen
				// center, in view space.
				mat.postScale(0.99f, 0.99f, centers[0], centers[1]);
				mat.mapPoints(polies);

				Path p = new Path();

				p.moveTo(polies[0], polies[1]);
				p.lineTo(polies[2], polies[3]);
				p.lineTo(polies[4], polies[5]);
				p.lineTo(polies[6], polies[7]);
				p.lineTo(polies[0], polies[1]);

				Paint paint = new Paint();
				paint.setColor(Color.WHITE);
				paint.setStrokeWidth(8);
				paint.setStyle(Paint.Style.STROKE);
				paint.setAntiAlias(true);

				if (isSelected()) {
					canvas.drawPath(p, paint);
				}
			}
		} catch (Exception e) {
			LogU.e(TAG, "drawFrameGuide() error : " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Clears a pending delete or copy when the finger drags outside the button's enlarged area, so
	 * the later up event does nothing.
	 */
	private void resetTouchIfOutside(Rect rect, int x, int y) {
		if (!isPointInExpandedRect(rect, x, y)) {
			touchMode = TOUCH_NONE;
		}
	}

	/**
	 * poly holds the mapped corners in the order top-left, top-right, bottom-right, bottom-left.
	 * When the top edge is horizontal or vertical, the top-left and bottom-right corners are
	 * tested as a plain rectangle. Otherwise the touch is mapped back into drawable space and
	 * tested against bounds widened by one fifteenth per side, so 300x150 bounds get a 20 by 10 px
	 * margin. Inside the bounds a fully transparent pixel is a miss; a touch in the margin is a hit.
	 */
	private boolean isInside2(float[] poly, float xTouch, float yTouch) {
		boolean res = false;

		if ((poly[0] - poly[2] == 0) || (poly[1] - poly[3] == 0)) {
			RectF rF = new RectF(poly[0], poly[1], poly[4], poly[5]);
			res = rF.contains(xTouch, yTouch);
			if (res) {
				if (getAlphaAt(xTouch, yTouch) == 0) {
					res = false;
				}
			}
		}else{
			try {
				float tmp[] = { xTouch, yTouch };

				Matrix inverse = new Matrix();
				if (getImageMatrix().invert(inverse)) {
					res = false;
					inverse.mapPoints(tmp);

					Rect bounds = getDrawable().getBounds();
					int offX = bounds.width() / 15;
					int offY = bounds.height() / 15;

					Rect b = new Rect(bounds.left - offX, bounds.top - offY,
							bounds.right + offX, bounds.bottom + offY);
					if (b.contains((int) tmp[0], (int) tmp[1])) {
						if (!bounds.contains((int) tmp[0], (int) tmp[1])
								|| getAlphaAt(xTouch, yTouch) != 0) {
							res = true;
						}
					}
				} else {
	
					// Without an inverse, the hit falls back to the mapped bounds' axis-aligned
					// box.
					RectF bounds = new RectF(getDrawable().getBounds());
					getImageMatrix().mapRect(bounds);
					res = bounds.contains(xTouch, yTouch);
				}
			} catch (Exception e) {
				LogU.e(TAG, "isInside() error :" + e.getMessage());
	
			}
		}

		return res;
	}

	/**
	 * Maps the drawable center into view space and shifts the matrix just enough to bring that
	 * center inside the view. A center x of -30 shifts the image 30px right; a center x of
	 * width+20 shifts it 20px left. Runs on every up event, so an image can't be left with its
	 * center off-screen.
	 */
	private void clampImageMatrix() {
		Drawable drawable = getDrawable();
		if (drawable != null) {
			Rect r = drawable.getBounds();
			Matrix matrix = getImageMatrix();
			float[] f = new float[2];
			f[0] = r.centerX();
			f[1] = r.centerY();
			matrix.mapPoints(f);

			if (f[0] < 0)
				matrix.postTranslate(-f[0], 0);
			else if (f[0] > getWidth()) {
				matrix.postTranslate(getWidth() - f[0], 0);
			}

			if (f[1] < 0) {
				matrix.postTranslate(0, -f[1]);
			} else if (f[1] > getHeight()) {
				matrix.postTranslate(0, getHeight() - f[1]);
			}

			setImageMatrix(matrix);

			invalidate();
		}
	}

	/**
	 * Enlarges the mapped corner polygon by 5% around the image center, fills and outlines it when
	 * selected, and always rebuilds the three button rects from its corners. Scale goes at the
	 * top-right corner, delete at top-left and copy at bottom-right. Each button is a 20dp square
	 * centered on its corner: with 40px buttons and a corner at (300,100), the rect is
	 * (280,80,320,120) with center (300,100).
	 */
	private void drawFrameAndButtonRects(Canvas canvas) {
		try {
			Matrix mat = new Matrix(getImageMatrix());
			Drawable d = getDrawable();
			if (d != null) {
				RectF bounds = new RectF(getDrawable().getBounds());
				float[] polies = new float[8];

				// Corners run top-right, bottom-right, bottom-left, top-left, before mapping.
				polies[0] = bounds.right;
				polies[1] = bounds.top - 0;
				polies[2] = bounds.right;
				polies[3] = bounds.bottom + 0;
				polies[4] = bounds.left - 0;
				polies[5] = bounds.bottom;
				polies[6] = bounds.left;
				polies[7] = bounds.top - 0;

				float[] centers = new float[2];

				centers[0] = bounds.centerX();
				centers[1] = bounds.centerY();
				mat.mapPoints(centers);
				mat.postScale(1.05f, 1.05f, centers[0], centers[1]);
				mat.mapPoints(polies);

				Path p = new Path();

				p.moveTo(polies[0], polies[1]);
				p.lineTo(polies[2], polies[3]);
				p.lineTo(polies[4], polies[5]);
				p.lineTo(polies[6], polies[7]);
				p.lineTo(polies[0], polies[1]);

				if (isSelected()) {
					canvas.drawPath(p, selectionPaint);
					canvas.drawPath(p, dashedPaint);
				}

				int margin = 0;

				float buttonWidth = DeviceUtils.getInstance().convertDIPtoPixel(
						20);
				float buttonHeight = DeviceUtils.getInstance()
						.convertDIPtoPixel(20);

				int x = 0;
				int y = 0;

				float centerX = 0;
				float centerY = 0;

				// Each coordinate is truncated to an int, so rect edges can sit up to a pixel from
				// the exact corner.
				x = (int) (polies[0] - (int) (buttonWidth / 2) - margin);
				y = (int) (polies[1] - (int) (buttonHeight / 2) - margin);

				scaleButtonRect = new Rect(x, y, (int) (x
						+ buttonWidth - margin), (int) (y + buttonHeight
						- margin));

				centerX = (scaleButtonRect.left + scaleButtonRect.right) / 2.0f;
				centerY = (scaleButtonRect.top + scaleButtonRect.bottom) / 2.0f;

				scaleButtonPoints = new float[4];
				scaleButtonPoints[0] = x;
				scaleButtonPoints[1] = y;
				scaleButtonPoints[2] = centerX;
				scaleButtonPoints[3] = centerY;

				x = (int) (polies[6] - (int) (buttonWidth / 2) - margin);
				y = (int) (polies[7] - (int) (buttonHeight / 2) - margin);

				deleteButtonRect = new Rect(x, y, (int) (x
						+ buttonWidth - margin), (int) (y + buttonHeight
						- margin));

				centerX = (deleteButtonRect.left + deleteButtonRect.right) / 2.0f;
				centerY = (deleteButtonRect.top + deleteButtonRect.bottom) / 2.0f;

				deleteButtonPoints = new float[4];
				deleteButtonPoints[0] = x;
				deleteButtonPoints[1] = y;
				deleteButtonPoints[2] = centerX;
				deleteButtonPoints[3] = centerY;

				x = (int) (polies[2] - (int) (buttonWidth / 2) - margin);
				y = (int) (polies[3] - (int) (buttonHeight / 2) - margin);

				copyButtonRect = new Rect(x, y, (int) (x
						+ buttonWidth - margin), (int) (y + buttonHeight
						- margin));

				centerX = (copyButtonRect.right + copyButtonRect.left) / 2.0f;
				centerY = (copyButtonRect.bottom + copyButtonRect.top) / 2.0f;

				copyButtonPoints = new float[4];
				copyButtonPoints[0] = x;
				copyButtonPoints[1] = y;
				copyButtonPoints[2] = centerX;
				copyButtonPoints[3] = centerY;
			}
		} catch (Exception e) {
			LogU.e(TAG, "drawFrameGuide() error : " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Pads the rect by 10px on the left and top and by 40px on the right and bottom:
	 * (100,100,140,140) becomes (90,90,180,180).
	 */
	private boolean isPointInExpandedRect(Rect rect, int x, int y) {
		Rect expandedRect = new Rect(rect.left - 10, rect.top - 10,
				rect.right + 40, rect.bottom + 40);
		return expandedRect.contains(x, y);
	}

	/**
	 * Draws only while selected. Each icon is scaled to 20dp, moved to its rect's top-left, then
	 * turned by degree around the rect center so it leans with the image. The scale factors come
	 * from the handler bitmap and are used for all three icons, and the one Matrix is reset
	 * between them.
	 */
	private void drawButtons(Canvas canvas) {
		if (isSelected()) {
			try {
				Matrix matrix = new Matrix();

				float buttonWidth = DeviceUtils.getInstance().convertDIPtoPixel(
						20);
				float buttonHeight = DeviceUtils.getInstance()
						.convertDIPtoPixel(20);

				float sx = buttonWidth / handlerBitmapDraw.getWidth();
				float sy = buttonHeight / handlerBitmapDraw.getHeight();

				if (scaleEnabled) {
					matrix.postScale(sx, sy);
					matrix.postTranslate(scaleButtonPoints[0],
							scaleButtonPoints[1]);
					matrix.postRotate(this.degree, scaleButtonPoints[2],
							scaleButtonPoints[3]);

					canvas.drawBitmap(handlerBitmapDraw, matrix, buttonPaint);
				}

				if (deleteEnabled) {
					matrix.reset();

					matrix.postScale(sx, sy);
					matrix.postTranslate(deleteButtonPoints[0],
							deleteButtonPoints[1]);
					matrix.postRotate(this.degree, deleteButtonPoints[2],
							deleteButtonPoints[3]);

					canvas.drawBitmap(deleteBitmapDraw, matrix, buttonPaint);
				}

				if (copyEnabled) {
					matrix.reset();
					matrix.postScale(sx, sy);
					matrix.postTranslate(copyButtonPoints[0],
							copyButtonPoints[1]);

					matrix.postRotate(this.degree, copyButtonPoints[2],
							copyButtonPoints[3]);

					canvas.drawBitmap(copyBitmapDraw, matrix, buttonPaint);
				}
			} catch (Exception e) {
				LogU.e(TAG, "onDrawButtons() error :" + e.getMessage());

			}
		}
	}

	private void setDegree(float degree) {
		this.degree = degree;
	}

	/**
	 * setImageBitmap installs a new drawable, so the old bounds and matrix are saved first and put
	 * back afterwards, keeping the new bitmap in the same place on screen. Because the override
	 * also replaces originalImage, a null original restores the previous one.
	 */
	public void changeImageBitmap(Bitmap bitmap, Bitmap original) {
		try {
			Rect rect = getDrawable().copyBounds();
			Matrix matrix = getImageMatrix();

			Bitmap tmpOriginal = this.originalImage;
			setImageBitmap(bitmap);

			getDrawable().setBounds(rect);
			setImageMatrix(matrix);

			if (original != null) {
				this.originalImage = original;
			} else {
				this.originalImage = tmpOriginal;
			}
		} catch(Exception e) {
			LogU.e(TAG, "changeImageBitmap() error :" + e.getMessage());
		}
	}

	/**
	 * Through the override this recycles the displayed copy when an original is held, then clears
	 * originalImage and the drawable.
	 */
	public void destroy() {
		setImageBitmap(null);
	}

	public int getBorderNumber() {
		return borderNumber;
	}

	public int getFilterNumber() {
		return filterNumber;
	}

	/**
	 * Returns the displayed mutable copy, not originalImage; the cast requires the drawable to be
	 * a BitmapDrawable.
	 */
	public Bitmap getImageBitmap() {
		BitmapDrawable bd = (BitmapDrawable) getDrawable();
		if (bd == null)
			return null;
		return bd.getBitmap();
	}

	public Bitmap getOriginalImage() {
		return originalImage;
	}

	public PunchShotCompositionData getPunchShotData() {
		return punchShotData;
	}

	/**
	 * The drawable's center in view coordinates; setRotate pivots on it.
	 */
	public PointF getRealImageCenterPointF() {

		float[] centers = new float[2];
		centers[0] = getDrawable().getBounds().centerX();
		centers[1] = getDrawable().getBounds().centerY();

		getImageMatrix().mapPoints(centers);

		return new PointF(centers[0], centers[1]);
	}

	/**
	 * Mapped corners in the order top-left, top-right, bottom-right, bottom-left; returns null
	 * when mapping throws, for example when there is no drawable.
	 */
	public float[] getRealImageRectF() {
		float[] poli = null;
		try {
			RectF rF = new RectF(getDrawable().getBounds());

			poli = new float[] { rF.left, rF.top, rF.right, rF.top, rF.right,
					rF.bottom, rF.left, rF.bottom };

			getImageMatrix().mapPoints(poli);
		} catch (Exception e) {

		}
		return poli;
	}

	public String getTextBubbleString() {
		return textBubbleString;
	}

	public int getTextBubbleType() {
		return textBubbleType;
	}

	public Type getType() {
		return type;
	}

	public boolean isCopyEnabled() {
		return copyEnabled;
	}

	public boolean isDeleteEnabled() {
		return deleteEnabled;
	}

	public boolean isMoveEnabled() {
		return moveEnabled;
	}

	public boolean isScaleEnabled() {
		return scaleEnabled;
	}

	/**
	 * Checks the enlarged button areas in priority order before the image body, using coordinates
	 * truncated to ints. A touch that is both near the scale button and on the image reports
	 * TOUCH_SCALE_BUTTON.
	 */
	public int isTouchImage(float x, float y) {
		int ret = TOUCH_NONE;
		try {
			if (getDrawable() != null) {
				try {
					if (scaleEnabled
							&& isPointInExpandedRect(scaleButtonRect, (int) x,
									(int) y)) {
						ret = TOUCH_SCALE_BUTTON;
					} else if (deleteEnabled && type != Type.Background
							&& isPointInExpandedRect(deleteButtonRect,
									(int) x, (int) y)) {
						ret = TOUCH_DELETE_BUTTON;
					} else if (copyEnabled
							&& isPointInExpandedRect(copyButtonRect, (int) x,
									(int) y)) {
						ret = TOUCH_COPY_BUTTON;
					} else if (isInside2(getRealImageRectF(), x, y)) {
						ret = TOUCH_IMAGE;
					}
				} catch (Exception e) {
					LogU.e(TAG, "isTouchImage() :" + e.getMessage());
				}
			}
		} catch (Exception e) {
			LogU.e(TAG, "isTouchImage() error :" + e.getMessage());

		}
		return ret;
	}

	/**
	 * The view removes itself from the activity before broadcasting its bubble type and text, so
	 * an editor can rebuild the bubble. The cast requires the context to be an
	 * ImageCompositionActivity.
	 */
	protected void onDoubleTabEventForEditing() {
		((ImageCompositionActivity) getContext())
				.removeImageCompositionView(this);

		Intent intent = new Intent("com.cysanix.adf.photopunch.textbubble_edit");
		intent.putExtra("com.cysanix.photopunch.textbubble.index",
				Integer.valueOf(textBubbleType));
		intent.putExtra("com.cysanix.photopunch.textbubble.string", textBubbleString);

		getContext().sendBroadcast(intent);
	}

	/**
	 * Frame and button rects are handled before super.onDraw, so the translucent fill sits under
	 * the image. Buttons, or the Background guide, are drawn afterwards so they sit on top.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		buttonPaint.setStrokeWidth(10);
		buttonPaint.setStyle(Paint.Style.STROKE);
		try {
			if(type != Type.Background)
				drawFrameAndButtonRects(canvas);
		} catch (Exception e) {
			LogU.e(TAG, "OnDraw() fail :" + e.getMessage());
		}
		super.onDraw(canvas);
		try {
			if (type != Type.Background) {
				
				drawButtons(canvas);
			}else {
				drawFrameGuide2(canvas);
			}
		} catch (Exception e) {
			LogU.e(TAG, "OnDraw() fail :" + e.getMessage());
		}
	}

	/**
	 * Per-gesture state: the mode chosen on touch-down and the previous pointer position, shared
	 * by the drag and scale handlers.
	 */
	int touchMode = TOUCH_NONE;
	float lastX;
	float lastY;

	/**
	 * Only single-pointer events on a view with a drawable are handled; other events are consumed
	 * without action. A down that hits nothing deselects the view and returns false, so the touch
	 * can reach views below.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = true;
		if (event.getPointerCount() == 1 && getDrawable() != null) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				int for2 = isTouchImage(event.getX(), event.getY());
				if (for2 == TOUCH_NONE) {
					setSelected(false);
					return false;
				} else {
					// The first touch on an unselected view only selects it, bringing it to the
					// front unless it is Background. A drag starts only if the touch is on the
					// image body, and it returns before button handling, so buttons can't fire on
					// that touch.
					if (!isSelected()) {
						setSelected(true);
						if (type != Type.Background) {
							bringToFront();
							getParent().requestLayout();
						}
						if (isInside2(getRealImageRectF(), (int) event.getX(),
								(int) event.getY())) {

							if (moveEnabled) {
								touchMode = TOUCH_IMAGE;
								onTouchEventForImage(event);
							} else {
								touchMode = TOUCH_NONE;
							}

						}
						invalidate();
						return ret;
					}
				}

				// On an already selected view, the down event picks a mode from the hit code. Only
				// the image case passes the down to the gesture detector, so text bubble taps
				// start there.
				switch (for2) {
				case TOUCH_NONE:
					break;
				case TOUCH_IMAGE:
					if (moveEnabled) {
						touchMode = TOUCH_IMAGE;
						onTouchEventForImage(event);
						if (gestureDetector != null)
							gestureDetector.onTouchEvent(event);
					}
					break;
				case TOUCH_SCALE_BUTTON:
					if (scaleEnabled) {
						touchMode = TOUCH_SCALE_BUTTON;
						onTouchEventForScaleButton(event);
					}
					break;
				case TOUCH_DELETE_BUTTON:
					if (deleteEnabled) {
						touchMode = TOUCH_DELETE_BUTTON;
					}
					break;
				case TOUCH_COPY_BUTTON:
					if (copyEnabled) {
						touchMode = TOUCH_COPY_BUTTON;
					}
					break;
				}
				break;
			case MotionEvent.ACTION_MOVE:

				if (touchMode == TOUCH_IMAGE) {
					onTouchEventForImage(event);
				} else if (touchMode == TOUCH_SCALE_BUTTON) {
					onTouchEventForScaleButton(event);
				} else if (touchMode == TOUCH_DELETE_BUTTON) {
					onTouchEventForDeleteButton(event);
				} else if (touchMode == TOUCH_COPY_BUTTON) {
					onTouchEventForCopyButton(event);
				}
				break;
			// Delete and copy fire only if their mode survived the move events, that is, if the
			// finger stayed inside the enlarged area. Every gesture then ends with clamping and
			// resetting the mode.
			case MotionEvent.ACTION_UP:
				if (touchMode == TOUCH_DELETE_BUTTON) {
					onTouchEventForDeleteButton(event);
				} else if (touchMode == TOUCH_COPY_BUTTON) {
					onTouchEventForCopyButton(event);
				}

				clampImageMatrix();
				touchMode = TOUCH_NONE;
				invalidate();

				if (gestureDetector != null)
					gestureDetector.onTouchEvent(event);
				break;
			default:
				break;
			}
			// The superclass still sees each handled event, and its result is returned, except on
			// the early-return down paths above.
			ret = super.onTouchEvent(event);
		}

		return ret;
	}

	/**
	 * On up, the activity creates a view with the same original, type and data. It gets a mutable
	 * copy of the displayed bitmap, this view's matrix shifted by 20dp on both axes, button rects
	 * offset by the same amount, and the same filter, border and degree. If 20dp is 40px, the copy
	 * appears 40px right and 40px down.
	 */
	protected boolean onTouchEventForCopyButton(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:

			break;

		case MotionEvent.ACTION_MOVE:

			resetTouchIfOutside(copyButtonRect, (int) event.getX(),
					(int) event.getY());
			break;

		case MotionEvent.ACTION_UP:

			ImageCompositionView csv = ((ImageCompositionActivity) getContext())
					.addPunchShotView(originalImage, type, punchShotData);
			csv.setScaleType(ScaleType.MATRIX);

			Bitmap bit2 = ((BitmapDrawable) getDrawable()).getBitmap().copy(
					Bitmap.Config.ARGB_8888, true);
			// Passing null keeps whatever originalImage the new view already held.
			csv.changeImageBitmap(bit2, null);

			Matrix matrix = new Matrix();
			matrix.set(getImageMatrix());

			int margin = DeviceUtils.getInstance().convertDIPtoPixel(20);
			matrix.postTranslate(margin, margin);
			csv.scaleButtonRect.offset(margin, margin);
			csv.deleteButtonRect.offset(margin, margin);
			csv.copyButtonRect.offset(margin, margin);

			csv.setFilterNumber(getFilterNumber());
			csv.setBorderNumber(getBorderNumber());
			csv.setDegree(this.degree);
			csv.setImageMatrix(matrix);

			csv.postInvalidate();
			break;
		}
		return true;
	}

	protected boolean onTouchEventForDeleteButton(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:

			break;

		case MotionEvent.ACTION_MOVE:

			resetTouchIfOutside(deleteButtonRect, (int) event.getX(),
					(int) event.getY());
			break;

		case MotionEvent.ACTION_UP:

			// The broadcast carries no extras.
			Intent intent = new Intent("com.cysanix.adf.photopunch.edit_remove_punch");
			getContext().sendBroadcast(intent);
			break;
		}
		return true;
	}

	/**
	 * Switches to MATRIX scale type so setImageMatrix takes effect. Down records the anchor and
	 * each move translates by the truncated delta: from (200,200) to (215,190) moves by (15,-10).
	 * A jump of over 100px on either axis moves nothing but resets the anchor.
	 */
	protected boolean onTouchEventForImage(MotionEvent event) {
		if (getScaleType() != ScaleType.MATRIX) {
			setScaleType(ScaleType.MATRIX);
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			int dx2 = (int) (event.getX() - lastX);
			int dy2 = (int) (event.getY() - lastY);
			if (Math.abs(dx2) > 100 || Math.abs(dy2) > 100) {
				lastX = event.getX();
				lastY = event.getY();
				break;
			}
			translateBy(dx2, dy2);
			lastX = event.getX();
			lastY = event.getY();
			break;
		}
		return true;
	}

	/**
	 * initialDistance and initialAngle are recomputed from the previous point on every move, so
	 * each step applies only the change since the last event.
	 */
	float initialDistance;
	float initialAngle;
	float pivotX;
	float pivotY;

	/**
	 * The scale button sits at the top-right corner, and the pivot is fixed on down at index 6 and
	 * 7 of getRealImageRectF, the opposite bottom-left corner.
	 */
	protected boolean onTouchEventForScaleButton(MotionEvent event) {
		if (getScaleType() != ScaleType.MATRIX) {
			setScaleType(ScaleType.MATRIX);
		}
		Matrix matrix = getImageMatrix();
		float points[] = getRealImageRectF();

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:

			lastX = event.getX();
			lastY = event.getY();

			pivotX = points[6];
			pivotY = points[7];
			break;

		case MotionEvent.ACTION_MOVE:

			int dx = (int) (event.getX() - lastX);
			int dy = (int) (event.getY() - lastY);

			// A move of more than 100 px either way on either axis is dropped, but the last
			// position is still updated.
			if (Math.abs(dx) > 100 || Math.abs(dy) > 100) {
				lastX = event.getX();
				lastY = event.getY();
				break;
			}

			// The distance ratio from the pivot gives the scale and the angle change gives the
			// rotation. With the pivot at (0,0), the last point (100,0) and the current point
			// (72,96), the distance goes from 100 to 120 and the angle from 0 to 53.13, so the
			// image scales by 1.2 and turns 53.13 degrees.
			double a = lastX - pivotX;
			double b = lastY - pivotY;

			initialDistance = (float) (Math.sqrt(a * a + b * b));
			initialAngle = (float) Math.toDegrees(Math.atan2(b, a));

			double c = event.getX() - pivotX;
			double d = event.getY() - pivotY;

			float scale = (float) Math.sqrt(c * c + d * d) / initialDistance;
			float degree = (float) Math.toDegrees(Math.atan2(d, c))
					- initialAngle;

			matrix.postRotate(degree, pivotX, pivotY);
			matrix.postScale(scale, scale, pivotX, pivotY);
			setImageMatrix(matrix);

			// Accumulated so drawButtons can turn the icons to match the image.
			this.degree += degree;

			lastX = event.getX();
			lastY = event.getY();

			invalidate();

			break;
		}
		return true;
	}

	public void setBorderNumber(int borderNumber) {
		this.borderNumber = borderNumber;
	}

	public void setCopyEnabled(boolean copyEnabled) {
		this.copyEnabled = copyEnabled;
	}

	public void setDeleteEnabled(boolean deleteEnabled) {
		this.deleteEnabled = deleteEnabled;
	}

	public void setFilterNumber(int filterNumber) {
		this.filterNumber = filterNumber;
	}

	/**
	 * When an original is held, the bitmap currently displayed is recycled before it is replaced.
	 * The caller's bitmap becomes originalImage, and a mutable ARGB_8888 copy is displayed and
	 * owned by this view.
	 */
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		if (this.originalImage != null) {
			((BitmapDrawable) super.getDrawable()).getBitmap().recycle();
		}
		Bitmap copy = bitmap != null ? bitmap.copy(Bitmap.Config.ARGB_8888, true)
				: null;
		originalImage = bitmap;
		super.setImageBitmap(copy);
	}

	public void setMoveEnabled(boolean moveEnabled) {
		this.moveEnabled = moveEnabled;
	}

	public void setPunchShotData(PunchShotCompositionData punchShotData) {
		this.punchShotData = punchShotData;
	}

	/**
	 * Matrix.setRotate replaces the whole matrix with a pure rotation about the current image
	 * center, dropping any earlier translation and scale; degree is not updated.
	 */
	public void setRotate(float angle) {
		Matrix m = getImageMatrix();
		PointF center = getRealImageCenterPointF();
		m.setRotate(angle, center.x, center.y);
		setImageMatrix(m);
	}

	public void setScaleEnabled(boolean scaleEnabled) {
		this.scaleEnabled = scaleEnabled;
	}

	/**
	 * A deselected Background goes back to FIT_CENTER, so it is laid out by fit-center rather than
	 * by its image matrix.
	 */
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		setLongClickable(true);
		if (type == Type.Background && selected == false) {
			setScaleType(ScaleType.FIT_CENTER);
		}

		invalidate();
	}

	public void setTextBubbleString(String textBubbleString) {
		this.textBubbleString = textBubbleString;
	}

	public void setTextBubbleType(int textBubbleType) {
		this.textBubbleType = textBubbleType;
	}

	/**
	 * Background clears the move, scale and copy flags; delete is excluded by type in
	 * isTouchImage. Changing to another type later doesn't turn those flags back on.
	 */
	public void setType(Type type) {
		this.type = type;
		if (type == Type.TextBubble) {
			gestureDetector = new GestureDetector(new ImageCompositionGestureListener(this));
		} else if (type == Type.Background) {
			// 배경에서 터치 액션을 막는다.
			setMoveEnabled(false);
			setScaleEnabled(false);
			setCopyEnabled(false);

			gestureDetector = null;
		} else {
			gestureDetector = null;
		}

	}
}
