/*
 * Moves two pages in opposite directions along the scroll axis so they trade places. The target
 * moves toward lower coordinates and the other page toward higher ones, by distance page strides
 * times the ratio. Both start from positions recorded in the constructor. The other page is held
 * through a WeakReference, so frames skip it once it is gone.
 */
package com.skplanet.beanstalk.support.jack;

import android.animation.TimeInterpolator;
import android.graphics.PointF;
import android.view.View;

import com.skplanet.beanstalk.motion.animation.Motion;

import java.lang.ref.WeakReference;

class SwapMotion extends Motion {
    final MotionPageScrollView pageView;
    
    private WeakReference otherView = null;
    PointF otherStart = new PointF();
    PointF start = new PointF();
    private int distance = 0;
    
    public SwapMotion(MotionPageScrollView view, View target, long duration, int distance, View swap) {
        super(target, duration);
        this.pageView = view;
        this.otherView = new WeakReference(swap);
        
        this.start.set(target.getX(), target.getY());
        this.otherStart.set(swap.getX(), swap.getY());
        
        this.distance = distance;
    }
    
    public WeakReference getOtherView() {
        return this.otherView;
    }

    @Override
    public TimeInterpolator getInterpolator() {
        return null;
    }
    
    @Override
    public void onMakeAMotion(View target, float ratio) {
        // For example, stride 300, distance 2 and ratio 0.5 move the target 300 back and the other
        // page 300 forward.
        float moveDistance = pageView.pageStride * this.distance * ratio;

        View swap = (View)getOtherView().get();

        if(pageView.scrollDirection == 0) {
            target.setX(start.x - moveDistance);
            if(swap != null) swap.setX(otherStart.x + moveDistance);
        }
        else {
            target.setY(start.y - moveDistance);
            if(swap != null) swap.setY(otherStart.y + moveDistance);
        }
    }
}
