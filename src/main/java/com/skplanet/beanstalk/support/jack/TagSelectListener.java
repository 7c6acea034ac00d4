/*
 * Click handler for tags. When nothing is focused, or the clicked view is the focused one, it
 * passes the click to onTagClicked. Clicking any other tag while one is focused reverses the focus
 * animation instead.
 */
package com.skplanet.beanstalk.support.jack;

import android.view.View;

class TagSelectListener implements View.OnClickListener {
    final MotionTagView tagView;

    TagSelectListener(MotionTagView view) {
        this.tagView = view;
    }

    @Override
    public void onClick(View target) {
        if(tagView.focused) {
            if(target == tagView.focusedView) {
                tagView.onTagClicked(target);
            }
            else {
                tagView.reverse();
            }
        }
        else {
            tagView.onTagClicked(target);
        }
    }
}
