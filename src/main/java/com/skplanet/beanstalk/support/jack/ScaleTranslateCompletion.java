/*
 * Runnable posted by ScaleTranslateListener that calls modeCompleteListener with code 1 and the
 * pair of page index and scroll mode. It then clears the listener, so the callback fires once per
 * registration.
 */
package com.skplanet.beanstalk.support.jack;

class ScaleTranslateCompletion implements Runnable {
    final ScaleTranslateListener accessor;
    final int[] indices;
    
    ScaleTranslateCompletion(ScaleTranslateListener accessor, int[] values) {
        this.accessor = accessor;
        this.indices = values;
    }

    @Override
    public void run() {
        if(accessor.pageView.modeCompleteListener != null) {
            accessor.pageView.modeCompleteListener.onCompleted(1,
                    indices);
            
            accessor.pageView.modeCompleteListener = null;
        }
    }
}
