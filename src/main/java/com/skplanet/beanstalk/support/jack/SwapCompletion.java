/*
 * Runnable posted by SwapListener that reports the two swapped page indices to
 * swapCompleteListener with code 4. It then clears the listener so it fires once.
 */
package com.skplanet.beanstalk.support.jack;

class SwapCompletion implements Runnable {
    final SwapListener accessor;
    final int[] indices;
    
    SwapCompletion(SwapListener accessor, int[] indices) {
        this.accessor = accessor;
        this.indices = indices;
    }

    @Override
    public void run() {
        if(accessor.pageView.swapCompleteListener != null) {
            accessor.pageView.swapCompleteListener.onCompleted(4, indices);
            accessor.pageView.swapCompleteListener = null;
        }
    }
}
