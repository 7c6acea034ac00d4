/*
 * Finishes a page-removal animation. When the animator driven by the page view's removePlayer
 * ends, it sets the target page's motion state to 0. It also returns every shifted item still in
 * state 1 to 0. It then posts a PageSettleTask on the next animation frame, which reports
 * completion and detaches the target. Nothing is done when the motion or its items list is null.
 */
package com.skplanet.beanstalk.support.jack;

import android.animation.Animator;
import android.support.v4.view.ViewCompat;
import android.view.View;

class AnticipateShiftListener implements Animator.AnimatorListener {
    final MotionPageScrollView pageView;
    
    AnticipateShiftListener(MotionPageScrollView view) {
        this.pageView = view;
    }
    
    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        AnticipateShiftMotion m = (AnticipateShiftMotion)pageView.removePlayer.getMotion();
        if(m != null && m.items != null) {
            View target = m.getView();
            if(target != null) {
                
                MotionPageScrollView$LayoutParams params = (MotionPageScrollView$LayoutParams)target.getLayoutParams();
                params.motionState = 0;
            }
                
            // Reset the other pages that were animating.
            int size = m.items.size();
            for(int i=0; i<size; i++) {
                MotionPageScrollView$LayoutParams p = (MotionPageScrollView$LayoutParams)(((View)m.items.get(i)).getLayoutParams());
                if(p.motionState == 1) {
                    p.motionState = 0;
                }
            }
            
            // This runs on the next animation frame rather than inside the animator's end
            // callback. The settle task reads the page index before the page is removed, and
            // passing null here simply hands that null page on.
            ViewCompat.postOnAnimation(pageView, new PageSettleTask(pageView, target));
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
