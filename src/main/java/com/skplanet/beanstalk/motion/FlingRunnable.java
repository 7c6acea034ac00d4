package com.skplanet.beanstalk.motion;

/**
 * Holds the parameters of one pan scroll. run reads them to start the scroller, and started tells
 * whether that has happened.
 */
class FlingRunnable implements Runnable {
    /**
     * The starting x value of internal scroller.
     */
    public int startX;

    /**
     * The starting y value of internal scroller.
     */
    public int startY;

    /**
     * The difference between the final value and starting value along
     * x-axis of internal scroller.
     */
    public int deltaX;

    /**
     * The difference between the final value and starting value along
     * y-axis of internal scroller.
     */
    public int deltaY;

    /**
     * The duration of this scroll transition.
     */
    public int duration;

    /**
     * Whether this runnable is run already.
     */
    public boolean started;

    /* package */
    final MotionImageView imageView;

    /**************************** Constructors ****************************/

    FlingRunnable(MotionImageView imageView) {
        this.imageView = imageView;
        started = false;
    }

    /**************************** Interface functions. ****************************/

    /**
     * Get the final x value of this scroller.
     *
     * @return final x value of this scroller.
     */
    public int getFinalX() {
        // For example, startX 100 and deltaX -30 give 70.
        return startX + deltaX;
    }

    /**
     * Get the final y value of this scroller.
     *
     * @return final y value of this scroller.
     */
    public int getFinalY() {
        return startY + deltaY;
    }

    @Override
    public void run() {
        imageView.removeScrollState(2);
        // 33 sets bits 0x20 and 0x01 together. ScaleGestureListener ignores pinches while bit 0x20
        // is set in the scroll state.
        imageView.addScrollState(33);

        // Keep the duration between 80 and 160 milliseconds.
        duration = Math.min(Math.max(duration, 80), 160);

        // The duration is clamped before startScroll. For example, 40 becomes 80 and 300 becomes
        // 160, and the clamped value stays in duration.
        imageView.panScroller.startScroll(startX, startY, deltaX, deltaY, duration);

        // Set only after the scroll has been started.
        started = true;
    }
}
