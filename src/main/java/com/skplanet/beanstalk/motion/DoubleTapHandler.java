package com.skplanet.beanstalk.motion;

import android.view.MotionEvent;

/**
 * Toggles between the base scale and the fill scale on double tap. Single taps are not consumed.
 */
class DoubleTapHandler implements MotionGestureDetector.OnDoubleTapListener {
    private final String tag;

    /**
     * The image view that handles the taps.
     */
    /* package */
    final MotionImageView imageView;

    /**************************** Interface functions. ****************************/

    DoubleTapHandler(MotionImageView imageView) {
        this.imageView = imageView;
        tag = "DoubleTapListener";
    }

    /**
     * Find whether the whole image should zoom in or out. Don't do anything
     * when the tap is not available.
     *
     * @param e a tap motion event on double tap.
     * @return true when the motion not occurs in transition area.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // The focus is stored even when the tap is rejected. Only the first pointer counts.
        imageView.focusX = e.getX(0);
        imageView.focusY = e.getY(0);
        if (imageView.shouldHandleTouch(imageView.focusX, imageView.focusY)) {
            if (imageView.atBaseScale) {
                // The flag is cleared first, so the next double tap resets the scale instead of
                // zooming again.
                imageView.atBaseScale = false;
                imageView.animateToFill(imageView.focusX, imageView.focusY);
            } else {
                imageView.resetScale(true);
            }
            return true;
        } else {
            // When shouldHandleTouch rejects the point, the event stays unconsumed.
            return false;
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
