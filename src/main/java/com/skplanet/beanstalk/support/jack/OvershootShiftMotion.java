/*
 * Animates a page being inserted. The listed items slide one page stride along the scroll axis
 * from their recorded start positions. Meanwhile the target grows from scale 0 and alpha 0 up to
 * pageScale and full opacity. The overshoot interpolator makes the ratio pass 1 before settling,
 * so items and target briefly go past their final values.
 */
package com.skplanet.beanstalk.support.jack;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.skplanet.beanstalk.motion.animation.Motion;

import java.util.ArrayList;

class OvershootShiftMotion extends Motion {
    final MotionPageScrollView pageView;
    ArrayList items = null;
    float[] startPositions = null;

    public OvershootShiftMotion(MotionPageScrollView view, View target, long duration, ArrayList items, boolean reverse) {
        super(target, duration);
        this.pageView = view;
        this.items = items;
        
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
        return new OvershootInterpolator();
    }
    
    @Override
    public void onMakeAMotion(View target, float ratio) {
        if(items != null) {
            int count = items.size();
            // This is an absolute offset from the snapshot. For example, stride 300 at ratio 0.5
            // puts each item 150 past its start.
            float distance = pageView.pageStride * ratio;
                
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
        
        // Scale and alpha follow the ratio directly. For example, pageScale 0.8 at ratio 0.5 gives
        // scale 0.4 and alpha 0.5.
        float scale = pageView.pageScale * ratio;
        target.setScaleX(scale);
        target.setScaleY(scale);
        target.setAlpha(ratio);
    }
}
