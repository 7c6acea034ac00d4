/*
 * Lets the user drag, pinch-zoom and rotate a drawable by editing the view's image matrix.
 * onTouchEvent hands every event first to touchForPinchZoom, which scales around the pinch focus
 * when two pointers are down, and then to touchForMove, which pans with one pointer in MOVE_MODE
 * and on release pulls the image centre back inside the view. Every matrix change goes through the
 * overridden setImageMatrix, which switches to MATRIX scaling so the change is shown. The
 * remaining getters map the drawable's bounds, corners or centre through the current matrix to
 * screen coordinates.
 */
package com.cysanix.adf.photopunch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ScaleGestureDetector.SimpleOnScaleGestureListener;
import android.widget.ImageView;

import com.cysanix.adf.utils.LogU;

public class ImageEditorNView extends ImageView {
    private final static String TAG = "ImageEditorNView";

    public static final int MOVE_MODE = 1;
    public static final int DRAW_MODE = 2;

    /**
     * MOVE_MODE lets single-finger drags pan; any other value turns panning off, though a
     * two-finger pinch switches back to MOVE_MODE.
     */
    public int mode = MOVE_MODE;

    protected ScaleGestureDetector sGesDect;
    protected SimpleOnScaleGestureListener sGesDectListener;

    /**
     * Last single-pointer position; each move is measured from it.
     */
    float lastX, lastY;
    /**
     * Scale factor seen at the previous pinch step; reset to 1 on each new first touch.
     */
    float lastScale = 1.0f;

    /**
     * Running total of the degrees passed to setRotate, never wrapped, so four 90-degree turns
     * give 360.
     */
    float rotationAngle = 0.0f;

    public ImageEditorNView(Context context) {
        super(context);
        init(context);
    }

    public ImageEditorNView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageEditorNView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only the mapped centre of the drawable is clamped, so up to half the image can still lie
     * outside the view. Example: a centre mapped to x = -50 is moved right by 50 to x = 0, and a
     * centre at x = width + 30 is moved left by 30.
     */
    private void keepImageInBounds() {
        Rect frameRect = getDrawable().getBounds();
        Matrix matrix = getImageMatrix();
        float[] values = { frameRect.centerX(), frameRect.centerY() };
        matrix.mapPoints(values);
        if (values[0] < 0) {
            matrix.postTranslate(-values[0], 0);
        } else if (values[0] > getWidth()) {
            matrix.postTranslate(getWidth() - values[0], 0);
        }
        if (values[1] < 0) {
            matrix.postTranslate(0, -values[1]);
        } else if (values[1] > getHeight()) {
            matrix.postTranslate(0, getHeight() - values[1]);
        }
        setImageMatrix(matrix);
    }

    /**
     * Axis-aligned box around the image on screen; after a rotation it encloses the turned image.
     * Returns null if mapping fails, for example when there is no drawable.
     */
    private RectF getImageRectF() {
        try {
            RectF imageRectF = new RectF(getDrawable().getBounds());
            getImageMatrix().mapRect(imageRectF);
            return imageRectF;
        } catch (Exception e) {
            return null;
        }
    }

    public void changeImageBitmap(Bitmap bitmap) {
        try {
            // Bounds and matrix are saved first and restored after setImageBitmap installs a new
            // drawable, so the new bitmap takes the old one's place, size and rotation on screen.
            Rect bounds = getDrawable().copyBounds();
            Matrix matrix = getImageMatrix();
            setImageBitmap(bitmap);
            getDrawable().setBounds(bounds);
            setImageMatrix(matrix);
        } catch (Exception e) {
            LogU.e(TAG, "changeImageBitmap() error :" + e.getMessage());
        }

    }

    public Bitmap getImageBitmap() {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) getDrawable();

        if (bitmapDrawable == null)
            return null;
        else
            return bitmapDrawable.getBitmap();
    }

    public int getMode() {
        return mode;
    }
    
    public android.graphics.PointF getRealImageCenterPointF() {
		float[] values = { getDrawable().getBounds().centerX(), getDrawable().getBounds().centerY() };
		Matrix matrix = getImageMatrix();
		matrix.mapPoints(values);
		return new PointF(values[0], values[1]);
    }

	/**
	 * Returns the drawable's four corners mapped to the screen as x, y pairs in the order
	 * top-left, top-right, bottom-right, bottom-left (eight floats); unlike a RectF these stay
	 * exact after rotation. Returns null if mapping fails.
	 */
	public float[] getRealImageRectF() {
		try {
			RectF frameRect = new RectF(getDrawable().getBounds());

			float[] values = { frameRect.left, frameRect.top, frameRect.right, frameRect.top, frameRect.right, frameRect.bottom, frameRect.left, frameRect.bottom };
			Matrix matrix = getImageMatrix();
			matrix.mapPoints(values);
			return values;
		} catch (Exception e) {
			return null;
		}
	}

    public float getRotationAngle() {
        return rotationAngle;
    }

    protected void init(Context context) {
        sGesDectListener = new SimpleOnScaleGestureListener();
        sGesDect = new ScaleGestureDetector(context, sGesDectListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Pinch handling runs before the action switch on every event, so a two-finger gesture
        // both scales the image and switches to MOVE_MODE.
        touchForPinchZoom(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            // A new first finger starts a fresh pinch ratio.
            lastScale = 1.0f;
            if (mode == MOVE_MODE) {
                touchForMove(event);
            }
            break;
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_UP:
            if (mode == MOVE_MODE) {
                touchForMove(event);
            }
            break;

        }
        // Always reports the event as handled, so the later events of the gesture keep arriving
        // here.
        return true;
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        // Under any other scale type the view would not use a custom matrix.
        if (getScaleType() != ScaleType.MATRIX) {
            setScaleType(ScaleType.MATRIX);
        }
        super.setImageMatrix(matrix);
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRotate(float degree) {
        Matrix matrix = getImageMatrix();
        PointF centerPoint = getRealImageCenterPointF();
        // Rotates about the image's current on-screen centre, so the picture turns in place.
        matrix.postRotate(degree, centerPoint.x, centerPoint.y);
        setImageMatrix(matrix);

        rotationAngle += degree;
    }

    protected boolean touchForMove(MotionEvent event) {
        if (event.getPointerCount() == 1) {
            Matrix matrix = getImageMatrix();
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas are truncated to whole pixels.
                int moveMagnitudeX = (int) (event.getX() - lastX);
                int moveMagnitudeY = (int) (event.getY() - lastY);
                // A step over 100px either way on either axis is dropped, but lastX/lastY still
                // move on, so the next move measures from this point.
                if (Math.abs(moveMagnitudeX) <= 100 && Math.abs(moveMagnitudeY) <= 100) {
                    matrix.postTranslate(moveMagnitudeX, moveMagnitudeY);
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();

                break;
            case MotionEvent.ACTION_UP:
                // On release the image centre is pulled back into the view.
                keepImageInBounds();
                break;
            default:
                break;
            }
        }
        return true;
    }

    protected void touchForPinchZoom(MotionEvent event) {
        // The detector is fed only while exactly two pointers are down.
        if (event.getPointerCount() == 2) {
            setMode(MOVE_MODE);
            Matrix matrix = getImageMatrix();
            sGesDect.onTouchEvent(event);

            if (sGesDect.isInProgress()) {
                // The scale applied at this step is the detector's factor divided by the factor
                // used at the previous step, taken around the pinch focus point.
                float scale = sGesDect.getScaleFactor() / lastScale;
                float focusX = sGesDect.getFocusX();
                float focusY = sGesDect.getFocusY();
                matrix.postScale(scale, scale, focusX, focusY);
                setImageMatrix(matrix);

                lastScale = sGesDect.getScaleFactor();
            }
        }
    }
}
