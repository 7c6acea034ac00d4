/*
 * Animates the target page between two scales while easing out the gap between the page view's
 * previous and current user offsets. Scale is set absolutely each frame. The translation is added
 * to the layout matrix as the change since the last frame, with lastX and lastY holding what has
 * been applied so far.
 */
package com.skplanet.beanstalk.support.jack;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.skplanet.beanstalk.motion.animation.Motion;

import java.util.ArrayList;

class ScaleTranslateMotion extends Motion {
    final MotionPageScrollView pageView;
    ArrayList scaledViews = null;
    ArrayList translatedViews = null;
    
    private float startScale = 1.0f;
    private float endScale = 1.0f;
    /**
     * Most recently applied scale, readable from other classes in the package.
     */
    float scale = 0.0f;
    
    private float lastX = 0.0f;
    private float lastY = 0.0f;

    public ScaleTranslateMotion(MotionPageScrollView view, View target, long duration, final float startScale, final float endScale,
            ArrayList scaled, ArrayList translated) {
        super(target, duration);
        this.pageView = view;
        
        this.startScale = startScale;
        this.endScale = endScale;
        this.scaledViews = scaled;
        this.translatedViews = translated;
    }

    @Override
    public TimeInterpolator getInterpolator() {
        return new DecelerateInterpolator(2.0f);
    }
    
    @Override
    public void onMakeAMotion(View target, float ratio) {
        MotionPageScrollView$LayoutParams params = (MotionPageScrollView$LayoutParams)target.getLayoutParams();
        
        // Set scale
        float currentScale = startScale + ((endScale - startScale)*ratio);
        
        target.setScaleX(currentScale);
        target.setScaleY(currentScale);
        
        this.scale = currentScale;
        
        // Set translation
        float ratioDiff = 1.0f - ratio;
        float deltaX = pageView.previousUserOffsetX;
        float deltaY = pageView.previousUserOffsetY;
        
        // The remaining gap shrinks to 0 as the ratio goes to 1. For example, with previous 100
        // and current 40, ratio 0 gives 60, ratio 0.5 gives 30 and ratio 1 gives 0. The first
        // frame, with lastX at 0, applies the whole 60 at once, and later frames step it back
        // toward 0.
        float diffX = ((deltaX - pageView.userOffsetX) * ratioDiff);
        float diffY = ((deltaY - pageView.userOffsetY) * ratioDiff);
        
        float relativeX = (diffX - lastX);
        float relativeY = (diffY - lastY);
        
        lastX = diffX;
        lastY = diffY;
        
        params.matrix.postTranslate(relativeX, relativeY);
    }
}
