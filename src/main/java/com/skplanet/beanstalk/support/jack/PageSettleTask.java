/*
 * Last step of a page removal, run on an animation frame posted by AnticipateShiftListener. It
 * reports the page's index to removeCompleteListener with code 3 and clears that one-shot
 * listener. Only after that does it remove the page from the view.
 */
package com.skplanet.beanstalk.support.jack;

import android.view.View;

class PageSettleTask implements Runnable {
    final MotionPageScrollView pageView;
    private View page;
    
    public PageSettleTask(MotionPageScrollView view, View page) {
        this.pageView = view;
        this.page = page;
    }

    @Override
    public void run() {
        int pageIndex = pageView.getPageIndex(page);
        
        if(pageView.removeCompleteListener != null) {
            pageView.removeCompleteListener.onCompleted(3,
                    new int[] {pageIndex });
            pageView.removeCompleteListener = null;
        }
        
        pageView.removeChildView(page);
    }
}
