/*
 * Finishes a scale-and-translate mode change. When the scalePlayer's animator ends, it resets the
 * target's layout matrix and returns the target from state 2 to 0. It returns the scaled and
 * translated pages from state 1 to 0. It then posts ScaleTranslateCompletion with the target index
 * and the current scrollMode, and requests a page layout. Nothing happens when the motion or its
 * view is null.
 */
package com.skplanet.beanstalk.support.jack;

import android.animation.Animator;
import android.view.View;

class ScaleTranslateListener implements Animator.AnimatorListener {
    final MotionPageScrollView pageView;
    
    ScaleTranslateListener(MotionPageScrollView view) {
        this.pageView = view;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ScaleTranslateMotion motion = (ScaleTranslateMotion)pageView.scalePlayer.getMotion();
        if(motion != null) {
            View target = motion.getView();
            if(target != null) {
                MotionPageScrollView$LayoutParams params = (MotionPageScrollView$LayoutParams)target.getLayoutParams();
                // Clears the translation that ScaleTranslateMotion built up step by step, so the
                // next motion starts from an identity matrix.
                params.matrix.reset();
                // Only the state the motion set is reset. A page in any other state is left as it
                // is.
                if(params.motionState == 2) {
                    params.motionState = 0;
                }
                
                if(motion.scaledViews != null) {
                    int size = motion.scaledViews.size();
                    for(int i=0;i<size;i++) {
                        MotionPageScrollView$LayoutParams subParams = (MotionPageScrollView$LayoutParams)(((View)motion.scaledViews.get(i)).getLayoutParams());
                        
                        if(subParams.motionState == 1) {
                            subParams.motionState = 0;
                        }
                    }
                }
                
                if(motion.translatedViews != null) {
                    int size = motion.translatedViews.size();
                    for(int i=0;i<size;i++) {
                        MotionPageScrollView$LayoutParams subParams = (MotionPageScrollView$LayoutParams)(((View)motion.translatedViews.get(i)).getLayoutParams());
                        
                        if(subParams.motionState == 1) {
                            subParams.motionState = 0;
                        }
                    }
                }
                
                // Target index and scrollMode are both read now, at animation end, rather than
                // when the posted completion runs.
                int[] pages = new int[] { pageView.getPageIndex(target), pageView.scrollMode };
                
                if(pageView.modeCompleteListener != null) {
                    pageView.post(new ScaleTranslateCompletion(this, pages));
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
