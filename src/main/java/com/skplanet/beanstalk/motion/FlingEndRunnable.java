/*
 * Ends a fling on the image view by clearing scroll state flag 64, then calling completeScroll
 * with a label that names this runnable.
 */
package com.skplanet.beanstalk.motion;

class FlingEndRunnable implements Runnable {
    /* package */
    final MotionImageView imageView;

    FlingEndRunnable(MotionImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void run() {
        imageView.removeScrollState(64);
        imageView.completeScroll("mFlingEndRunnable");
    }
}
