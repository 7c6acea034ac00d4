/*
 * Forwards double taps from a gesture detector to the composition view's editing handler and
 * reports them consumed; other gestures keep the default behaviour.
 */
package com.cysanix.adf.photopunch.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ImageCompositionGestureListener extends GestureDetector.SimpleOnGestureListener {

	final ImageCompositionView compositionView;

	ImageCompositionGestureListener(ImageCompositionView compositionView) {
		this.compositionView = compositionView;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		compositionView.onDoubleTabEventForEditing();
		return true;
	}
}
