package com.skplanet.beanstalk.motion;

/**
 * Applies pinch zoom while the scroll state allows it, and may continue the zoom after the pinch
 * ends.
 */
class ScaleGestureListener extends MotionScaleGestureDetector.SimpleOnScaleGestureListener {
    private final String tag;

    /* package */
    final MotionImageView imageView;

    ScaleGestureListener(MotionImageView imageView) {
        this.imageView = imageView;
        tag = "ScaleListener";
    }

    /**
     * Magnify the image by user pinch gesture.
     * Pinch gesture is ignored when the motion is on the
     * transition area.
     *
     * @param detector the motion event object
     * @return true when the zoom is occurring.
     */
    @Override
    public boolean onScale(MotionScaleGestureDetector detector) {
        // Pinches are ignored while bit 0x20 of the scroll state is set. Comparing the masked
        // value with 32 tests just that bit.
        if ((imageView.getScrollState() & 0x20) != 32) {
            // The scale compounds. For example, 1.5 times a factor of 1.1 gives 1.65.
            final float nextScale = imageView.scale * detector.getScaleFactor();
            final float focusX = detector.getFocusX();
            final float focusY = detector.getFocusY();
            if (imageView.shouldHandleTouch(focusX, focusY)) {
                imageView.zoomAt(nextScale, focusX, focusY);

                // Only the last factor is kept, and onScaleEnd reads it to choose the zoom
                // direction.
                imageView.pendingScale = detector.getScaleFactor();
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * If the scale value stands in the normal range, keeps zooming with the
     * gesture's velocity.
     */
    @Override
    public void onScaleEnd(MotionScaleGestureDetector detector) {
        // The speed is the largest absolute value among the two x and two y velocity samples.
        int velocity = (int) Math.max(Math.max(Math.abs(imageView.velocityX[0]), Math.abs(imageView.velocityX[1])),
                Math.max(Math.abs(imageView.velocityY[0]), Math.abs(imageView.velocityY[1])));

        // Outside fitScale to maxScale, no zoom continues.
        if (imageView.fitScale > imageView.scale) {
            velocity = 0;
        } else if (imageView.maxScale < imageView.scale) {
            velocity = 0;
        }
        if (velocity != 0) {
            // A nonzero speed is raised to at least minFlingVelocity.
            velocity = Math.max(velocity, imageView.minFlingVelocity);

            // A last factor above 1 continues zooming in and one below 1 zooms out. Exactly 1
            // starts nothing.
            if (imageView.pendingScale > 1f) {
                imageView.startDoubleTapZoom(velocity, (int) detector.getFocusX(), (int) detector.getFocusY());
            } else if (imageView.pendingScale < 1f) {
                imageView.startDoubleTapZoom(-velocity, (int) detector.getFocusX(), (int) detector.getFocusY());
            }
        }
    }
}
