/*
 * Animates pages sliding to close the gap around a disappearing page. Each frame moves the listed
 * items along the scroll axis by one page stride scaled by the interpolated ratio, while the
 * target shrinks and fades. The constructor snapshots each item's start X or Y, so every frame
 * sets an absolute position instead of adding offsets. AnticipateShiftListener resets the states
 * once the animation ends.
 */
package com.skplanet.beanstalk.support.jack;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;

import com.skplanet.beanstalk.motion.animation.Motion;

import java.util.ArrayList;

class AnticipateShiftMotion extends Motion {
    final MotionPageScrollView pageView;
    
    ArrayList items = null;
    /**
     * Holds the start coordinate of each item, in the same order as items. It stays null when
     * items is null or empty.
     */
    float[] startPositions = null;
    private boolean reverse = false;
    
    public AnticipateShiftMotion(MotionPageScrollView view, View target, long duration, ArrayList items, boolean reverse) {
        super(target, duration);
        
        this.pageView = view;
        
        this.items = items;
        this.reverse = reverse;
        
        if(this.items != null) {
            int count = this.items.size();
            if(count > 0) {
                startPositions = new float[count];
                if(pageView.scrollDirection == 0) {
                    for(int i=0; i<count; i++) {
                        startPositions[i] = ((View)items.get(i)).getX();
                    }
                }
                else {
                    for(int i=0;i<count;i++) {
                        startPositions[i] = ((View)items.get(i)).getY();
                    }
                }
            }
        }
    }

    @Override
    public TimeInterpolator getInterpolator() {
        return new AnticipateOvershootInterpolator();
    }
    
    @Override
    public void onMakeAMotion(View target, float ratio) {
        if(items != null) {
            int count = items.size();
            float distance = pageView.pageStride;
            
            // reverse flips the direction: with pageStride 300 at ratio 0.5, items move -150
            // instead of 150. Because of the anticipate-overshoot curve, the ratio dips below 0
            // and passes 1, so items first pull back and then overshoot.
            if(reverse) {
                distance *= -1;
            }
            
            distance *= ratio;
                
            if( pageView.scrollDirection == 0 ) {
                for(int i=0;i<count;i++) {
                    ((View)items.get(i)).setX(startPositions[i]+distance);
                }
            }
            else {
                for(int i=0;i<count;i++) {
                    ((View)items.get(i)).setY(startPositions[i]+distance);
                }
            }
        }
        
        // The target goes from full pageScale and opaque at ratio 0 to scale 0 and transparent at
        // ratio 1. For example, pageScale 0.8 at ratio 0.25 gives scale 0.6 and alpha 0.75.
        float revertRatio = 1.0f - ratio;
        
        float revertScale = pageView.pageScale * revertRatio;
        
        target.setScaleX(revertScale);
        target.setScaleY(revertScale);
        target.setAlpha(revertRatio);
    }
}
