package com.skplanet.beanstalk.motion;

import android.view.MotionEvent;

/**
 * Only flings are handled. Every other gesture returns false, so it is left to other handlers.
 */
class ImageGestureListener implements MotionGestureDetector.OnGestureListener {
    /* package */
    final MotionImageView imageView;

    /**************************** Interface functions. ****************************/

    ImageGestureListener(MotionImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * If zoom didn't occur, the image can fling by user input.
     *
     * @param e1    the motion event on fling start.
     * @param e2    the motion event on fling end.
     * @param velX  the fling velocity along x-axis.
     * @param velY  the fling velocity along y-axis.
     * @return true when the fling occurs.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velX, float velY) {
        // At base scale no fling is started and the event is not consumed.
        if (imageView.atBaseScale) {
            return false;
        } else {
            // The fling starts from the current scroll offset.
            final int startX = imageView.getScrollX();
            final int startY = imageView.getScrollY();

            // Adjust the velocity to be between min and max.
            velX *= 2.0f;
            // Doubled, then clamped to minFlingRange and maxFlingRange. With a range of -4000 to
            // 4000, 2500 becomes 5000 and then 4000.
            velX = Math.max(imageView.minFlingRange, Math.min(velX, imageView.maxFlingRange));

            velY *= 2.0f;
            velY = Math.max(imageView.minFlingRange, Math.min(velY, imageView.maxFlingRange));

            // The cast drops the fraction, so 1234.9 becomes 1234.
            imageView.startFling(startX, startY, (int) velX, (int) velY);

            return true;
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
       return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Do nothing.
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        // Do nothing.
    }
}
