/*
 * Finishes a swap of two pages. When the swapPlayer's animator ends, it reads both views from the
 * SwapMotion and returns each from state 1 to 0. It then posts SwapCompletion with their indices
 * and requests a page layout. If the motion is null, or either view is null, nothing is reset or
 * reported. A view can be null because the swap page is held weakly and may already have been
 * collected.
 */
package com.skplanet.beanstalk.support.jack;

import android.animation.Animator;
import android.view.View;

class SwapListener implements Animator.AnimatorListener {
    final MotionPageScrollView pageView;

    SwapListener(MotionPageScrollView view) {
        this.pageView = view;
    }
    
    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        SwapMotion motion = (SwapMotion)pageView.swapPlayer.getMotion();
        if(motion != null) {
            View target = motion.getView();
            View swap = (View)motion.getOtherView().get();
            
            if(target != null && swap != null) {

                MotionPageScrollView$LayoutParams targetParams = (MotionPageScrollView$LayoutParams)target.getLayoutParams();
                MotionPageScrollView$LayoutParams swapParams = (MotionPageScrollView$LayoutParams)swap.getLayoutParams();

                if(targetParams.motionState == 1) {
                    targetParams.motionState = 0;
                }
                
                if(swapParams.motionState == 1) {
                    swapParams.motionState = 0;
                }
                
                // The target index comes first and the swap index second. The listener receives
                // them in this order.
                int[] pages = new int[] { pageView.getPageIndex(target), pageView.getPageIndex(swap) };
                
                if(pageView.swapCompleteListener != null) {
                    pageView.post(new SwapCompletion(this, pages));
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
