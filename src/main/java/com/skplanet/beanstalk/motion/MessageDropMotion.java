/*
 * Runs the inherited bounce drop and, on each frame, keeps the popup's message view fully
 * transparent when one exists. This hides the message while the popup falls in.
 */
package com.skplanet.beanstalk.motion;

import android.view.View;
import android.widget.TextView;

class MessageDropMotion extends BounceDropMotion {
    final MotionPopupWindow popupWindow;

    protected MessageDropMotion(MotionPopupWindow popupWindow, View target, long durationMillis) {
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
