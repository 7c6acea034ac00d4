/*
 * Slides the visible pages whose pageOffset is 3 back along the scroll axis. Each page moves by
 * the distance stored in its scaleFactor when the motion is created. Every frame works out how far
 * the page should have moved so far and applies only the increment to its layout matrix. It
 * subtracts the same increment from scaleFactor, so at ratio 1 the matrix has moved the full
 * distance. If nothing else changes scaleFactor, it has then dropped to 0.
 */
package com.skplanet.beanstalk.support.jack;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.skplanet.beanstalk.motion.animation.Motion;

class PageTranslateMotion extends Motion {
    final MotionPageScrollView pageView;
    /**
     * Distance already applied, per child index, so each frame adds only the difference.
     */
    float[] accumulated = null;
    /**
     * Target distance per child index. It stays 0 for pages that were hidden at construction.
     */
    float[] totalDistance = null;
    /**
     * Child count fixed at construction. Frames loop over this many children, not over the current
     * count.
     */
    int count = 0;

    public PageTranslateMotion(MotionPageScrollView view, View target, long duration) {
        super(target, duration);
        this.pageView = view;
        
        int total = pageView.getChildCount();
        this.accumulated = new float[total];
        this.totalDistance = new float[total];
        this.count = total;
        
        for(int i=0;i<total;i++) {
            accumulated[i] = 0.0f;
            
            View page = pageView.getPageAt(i);
            if(page.getVisibility() == View.VISIBLE) {
                MotionPageScrollView$LayoutParams params = (MotionPageScrollView$LayoutParams)page.getLayoutParams();
                
                totalDistance[i] = params.scaleFactor;
            }
        }
    }

    @Override
    public TimeInterpolator getInterpolator() {
        return new DecelerateInterpolator();
    }
    
    @Override
    public void onMakeAMotion(View target, float ratio) {
        int total = this.count;
        
        if(pageView.scrollDirection == 0) {
            for(int i=0;i<total;i++) {
                View page = pageView.getPageAt(i);
                
                if(page.getVisibility() == View.VISIBLE) {
                    MotionPageScrollView$LayoutParams params = (MotionPageScrollView$LayoutParams)page.getLayoutParams();
                    
                    if(params.pageOffset == 3) {
                        float distance = totalDistance[i] * ratio;
                        // Incremental step, for a total of 200. Ratio 0.3 gives distance 60 and
                        // change 60. Ratio 0.5 then gives 100 and change 40. At ratio 1 the
                        // changes add up to 200.
                        float change = distance-accumulated[i];
                        
                        params.matrix.postTranslate(-change, 0);
                        
                        params.scaleFactor -= change;
                        
                        accumulated[i] = distance;
                    }
                }
            }
        }
        else {
            // Same incremental update, on the Y axis.
            for(int i=0;i<total;i++) {
                View page = pageView.getPageAt(i);
                
                if(page.getVisibility() == View.VISIBLE) {
                    MotionPageScrollView$LayoutParams params = (MotionPageScrollView$LayoutParams)page.getLayoutParams();
                    
                    if(params.pageOffset == 3) {
                        float distance = totalDistance[i] * ratio;
                        float change = distance-accumulated[i];
                        
                        params.matrix.postTranslate(0, -change);
                        
                        params.scaleFactor -= change;
                        
                        accumulated[i] = distance;
                    }
                }
            }
        }
    }
}
