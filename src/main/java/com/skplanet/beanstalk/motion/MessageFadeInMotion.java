/*
 * Leaves the target untouched through the inherited empty motion. It only fades the popup's
 * message view, when present, from half to full opacity as phase goes from 0 to 1.
 */
package com.skplanet.beanstalk.motion;

import android.view.View;
import android.widget.TextView;

class MessageFadeInMotion extends EmptyMotion {
    final MotionPopupWindow popupWindow;

    protected MessageFadeInMotion(MotionPopupWindow popupWindow, View target, long durationMillis) {
        super(popupWindow, target, durationMillis);
        this.popupWindow = popupWindow;
    }

    @Override
    public void onMakeAMotion(View target, float phase) {
        super.onMakeAMotion(target, phase);

        TextView messageView = popupWindow.getMessageView();
        if(messageView != null)
            messageView.setAlpha(0.5f + 0.5f * phase);
    }
}
