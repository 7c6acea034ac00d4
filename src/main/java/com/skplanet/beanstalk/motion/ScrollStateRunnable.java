/*
 * When run, passes scroll state value 64 to the image view's selectScrollState.
 */
package com.skplanet.beanstalk.motion;

class ScrollStateRunnable implements Runnable {
    /* package */
    final MotionImageView imageView;

    ScrollStateRunnable(MotionImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void run() {
        imageView.selectScrollState(64);
    }
}
