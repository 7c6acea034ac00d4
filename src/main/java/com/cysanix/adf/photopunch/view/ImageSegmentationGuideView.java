/*
 * Stacks a segmentation view with two guide icons and moves the icons to follow the user's finger
 * without taking the touches. onInterceptTouchEvent watches each gesture and always returns false,
 * so the events still reach the children. On down it shows the icon for the current guide type
 * centred at the touch, on move it turns the manual icon toward the finger, and on up it hides
 * both. After each event dispatchTouchEvent also hides them whenever the segmentation view is in
 * gesture drawing mode. The set...Mode methods only choose which icon the next down shows.
 */
package com.cysanix.adf.photopunch.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cysanix.adf.photopunch.R;

public class ImageSegmentationGuideView extends FrameLayout {
    public static enum GuideImageType {
        GUIDE_IMAGE_MANUAL,
        GUIDE_IMAGE_AUTO,
        GUIDE_IMAGE_NONE,
    };
    
    private ImageSegmentationView segmentationView;
    private ImageView manualGuideView;
    private ImageView autoGuideView;
    private GuideImageType guideType;
    private FrameLayout.LayoutParams autoLayoutParams;
    private FrameLayout.LayoutParams manualLayoutParams;
    /**
     * Replaced by the resources' metrics in initViews.
     */
    DisplayMetrics displayMetrics = new DisplayMetrics();

    /**
     * Places the manual icon's drawable centred in its layout box at about 33dp wide; each move
     * starts from a copy of it before adding the rotation.
     */
    private Matrix baseMatrix = new Matrix();
    
    /**
     * Top-left margin given to the icon at the last down, which puts the icon's centre on the down
     * point.
     */
    float guideX = 0.0f, guideY = 0.0f;


    public ImageSegmentationGuideView(Context context) {
        super(context);
        // Inflation and view lookups run only outside the layout editor's preview.
        if (!isInEditMode()) {
            initViews();
        }
    }

    public ImageSegmentationGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initViews();
        }        
    }

    public ImageSegmentationGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            initViews();
        }        
    }

    private void initViews() {
        guideType = GuideImageType.GUIDE_IMAGE_AUTO;
        
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.imagesegmentation_guide_view, this);
        
        autoGuideView = (ImageView) findViewById(R.id.imagePunchIconAuto);
        autoLayoutParams = (FrameLayout.LayoutParams) autoGuideView.getLayoutParams();
        
        manualGuideView = (ImageView) findViewById(R.id.imagePunchIconManual);
        manualLayoutParams = (FrameLayout.LayoutParams) manualGuideView.getLayoutParams();
        manualGuideView.setScaleType(ImageView.ScaleType.MATRIX);

        
        segmentationView = (ImageSegmentationView) findViewById(R.id.imageSegmentationView);
        
        this.displayMetrics = this.getResources().getDisplayMetrics();

        // center the manual guide icon and scale it to about 33dp wide
        float dx = (manualLayoutParams.width - manualGuideView.getDrawable().getIntrinsicWidth()) / 2.0f;
        float dy = (manualLayoutParams.height - manualGuideView.getDrawable().getIntrinsicHeight()) / 2.0f;
        // Example: a 100x100 box with a 50px-wide, 50px-high drawable at density 3 gives dx = dy =
        // 25 and scale = 100/50 = 2. Scaling about the box centre keeps the drawable centred.
        float scale = (float) (33.333333333333336 * displayMetrics.density / manualGuideView.getDrawable().getIntrinsicWidth());
        baseMatrix.setTranslate(dx, dy);
        baseMatrix.postScale(scale, scale, manualLayoutParams.width / 2.0f, manualLayoutParams.height / 2.0f);
    }
    
    public void clearGuide() {
        manualGuideView.setVisibility(View.GONE);
        autoGuideView.setVisibility(View.GONE);
    }
    
    public void destroy() {
        if(segmentationView != null) segmentationView.destroy();
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        // Checked after the children have seen the event, so the icons vanish once the
        // segmentation view reports gesture drawing mode.
        if (segmentationView.getDrawingMode() == ImageSegmentationView.DrawingMode.DRAWING_MODE_GESTURE) {
            clearGuide();
        }
        return result;
    }
    
    public GuideImageType getGuideType() {
        return guideType;
    }
    
    public ImageSegmentationView getSegmentationView() {
        return segmentationView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        
        // Negative half of the active icon's layout size, so a margin of touch position plus
        // offset centres the icon on the finger; both stay 0 for GUIDE_IMAGE_NONE.
        float dx = 0.0f, dy = 0.0f;
        switch (guideType) {
        case GUIDE_IMAGE_AUTO:
            dx = -autoLayoutParams.width / 2.0f;
            dy = -autoLayoutParams.height / 2.0f;
            break;
        case GUIDE_IMAGE_MANUAL:
            dx = -manualLayoutParams.width / 2.0f;
            dy = -manualLayoutParams.height / 2.0f;
            break;
        case GUIDE_IMAGE_NONE:
            break;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            // No icon is shown in BITMAP_VIEW_MODE or when the guide type is none.
            if (guideType != GuideImageType.GUIDE_IMAGE_NONE && getSegmentationView().getMode() != ImageSegmentationView.BITMAP_VIEW_MODE) {
                guideX = dx + event.getX();
                guideY = dy + event.getY();
                // A touch less than half an icon height from the top would give a negative margin,
                // so the icon is then neither moved nor shown. Example: a 60px-high icon touched
                // at y = 20 gives guideY = -10 and is skipped.
                if(guideY > 0) {
                    switch (guideType) {
                    case GUIDE_IMAGE_AUTO:
                        autoLayoutParams.leftMargin = (int) guideX;
                        autoLayoutParams.topMargin = (int) guideY;
                        autoGuideView.setLayoutParams(autoLayoutParams);
                        autoGuideView.setVisibility(View.VISIBLE);
                        break;
                    case GUIDE_IMAGE_MANUAL:
                        manualLayoutParams.leftMargin = (int) guideX;
                        manualLayoutParams.topMargin = (int) guideY;
                        manualGuideView.setLayoutParams(manualLayoutParams);
                        manualGuideView.setVisibility(View.VISIBLE);
                        break;
                    case GUIDE_IMAGE_NONE:
                    default:
                        autoGuideView.setVisibility(View.GONE);
                        manualGuideView.setVisibility(View.GONE);
                        break;
                    }
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Only the manual icon turns; the auto icon stays where it is while the finger moves.
            if (getSegmentationView().getMode() != ImageSegmentationView.BITMAP_VIEW_MODE && guideType == GuideImageType.GUIDE_IMAGE_MANUAL) {
                // rotate the manual guide icon toward the current touch point
                float nextX = event.getX() + dx;
                float nextY = event.getY() + dy;
                // The same offset is added to both points, so the angle runs from the down point
                // to the current touch. Adding 90 makes a drag straight up 0 degrees, straight
                // right 90 and straight down 180.
                double rad = Math.atan2((nextY - guideY), (nextX - guideX));
                double degree = 90 + Math.toDegrees(rad);
                // Starting from a fresh copy of the base matrix each time keeps rotations from
                // piling up across moves.
                Matrix matrix = new Matrix(baseMatrix);
                // Rotating about the box centre keeps the icon spinning in place.
                matrix.postRotate((float) degree, manualLayoutParams.width / 2.0f, manualLayoutParams.height / 2.0f);
                manualGuideView.setImageMatrix(matrix);
            }

            break;
        case MotionEvent.ACTION_UP:
            clearGuide();
            break;
        }
        
        // Never intercepts, so the segmentation view keeps receiving the whole gesture.
        return false;
    }
    
    /**
     * Takes effect on the next down; an icon already showing is not changed.
     */
    public void setAutoMode() {
        guideType = GuideImageType.GUIDE_IMAGE_AUTO;
    }

    /**
     * With GUIDE_IMAGE_NONE no icon appears on touch.
     */
    public void setEraseMode() {
        guideType = GuideImageType.GUIDE_IMAGE_NONE;
    }

    public void setManualMode() {
        guideType = GuideImageType.GUIDE_IMAGE_MANUAL;
    }

}
