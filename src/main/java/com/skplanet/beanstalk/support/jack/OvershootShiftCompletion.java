/*
 * Runnable posted by OvershootShiftListener that calls addCompleteListener with code 2 and the
 * inserted page's index. It then clears the listener, so a later insertion needs a freshly
 * registered one.
 */
package com.skplanet.beanstalk.support.jack;

class OvershootShiftCompletion implements Runnable {
    final OvershootShiftListener accessor;
    final int pageIndex;
    
    OvershootShiftCompletion(OvershootShiftListener accessor, int pageIndex) {
        this.accessor = accessor;
        this.pageIndex = pageIndex;
    }

    @Override
    public void run() {
        if(accessor.pageView.addCompleteListener != null) {
            accessor.pageView.addCompleteListener.onCompleted(2,
                    new int[] {pageIndex });
            
            accessor.pageView.addCompleteListener = null;
        }
    }
}
