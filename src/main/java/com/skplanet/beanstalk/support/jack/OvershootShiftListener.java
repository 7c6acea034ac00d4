/*
 * Finishes a page-insertion animation. When the addPlayer's animator ends, it sets the inserted
 * page's motion state to 0 and returns the shifted items from state 1 to 0. It then posts
 * OvershootShiftCompletion with the page index and asks the page view to lay out its pages again.
 * If the motion, its items or its target view is null, nothing is reset, reported or laid out.
 */
package com.skplanet.beanstalk.support.jack;

import android.animation.Animator;
import android.view.View;

class OvershootShiftListener implements Animator.AnimatorListener {
    final MotionPageScrollView pageView;
    
    OvershootShiftListener(MotionPageScrollView view) {
        this.pageView = view;
    }
    
    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        OvershootShiftMotion m = (OvershootShiftMotion)pageView.addPlayer.getMotion();
        if(m != null && m.items != null) {
            View target = m.getView();
            if(target != null) {
                // The index is taken here and copied into the posted completion by value. The
                // listener therefore gets this number even if pages change before the completion
                // runs.
                int pageIndex = pageView.getPageIndex(target);
                
                MotionPageScrollView$LayoutParams params = (MotionPageScrollView$LayoutParams)target.getLayoutParams();
                params.motionState = 0;
                
                int size = m.items.size();
                for(int i=0; i<size; i++) {
                    MotionPageScrollView$LayoutParams p = (MotionPageScrollView$LayoutParams)(((View)m.items.get(i)).getLayoutParams());
                    if(p.motionState == 1) {
                        p.motionState = 0;
                    }
                }
                
                if(pageView.addCompleteListener != null) {
                    pageView.post(new OvershootShiftCompletion(this, pageIndex));
                }
                
                pageView.requestLayoutPages();
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
