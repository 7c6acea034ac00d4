/*
 * Runs the inherited flip of the target and shadow and, on each frame, holds the popup's message
 * view at zero alpha when one exists. This keeps the message hidden during the flip.
 */
package com.skplanet.beanstalk.motion;

import android.view.View;
import android.widget.TextView;

class MessageFlipMotion extends FlipMotion {
    final MotionPopupWindow popupWindow;

    protected MessageFlipMotion(MotionPopupWindow popupWindow, View target, long durationMillis) {
        super(popupWindow, target, durationMillis);
        this.popupWindow = popupWindow;
    }

    @Override
    public void onMakeAMotion(View target, float phase) {
        super.onMakeAMotion(target, phase);

        TextView messageView = popupWindow.getMessageView();
        if(messageView != null)
            messageView.setAlpha(0.0f);
    }
}
