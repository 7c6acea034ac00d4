/*
 * Drives the tag focus animation: every tag except the focused one fades as the ratio advances.
 * When the ratio reaches exactly 1, it sets the focused flag and notifies the focused view's
 * listener with its index and the new flag.
 */
package com.skplanet.beanstalk.support.jack;

import android.view.View;

import com.skplanet.beanstalk.motion.animation.Motion;

import java.util.ArrayList;

class TagFocusMotion extends Motion {
    final MotionTagView tagView;

    public TagFocusMotion(MotionTagView view, View target, long duration) {
        super(target, duration);
        this.tagView = view;
    }

    @Override
    public void onMakeAMotion(View target, float ratio) {
        
        // Focus animation
        // Fade every tag except the focused one out within the first fifth of the motion.
        float currentRatio = (tagView.reversing) ? 1.0f-ratio : ratio;
        // Current ratio 0.1 gives alpha 0.5, and from 0.2 on alpha stays 0. When reversing, ratio
        // 0.9 maps to 0.1, so the tags fade back in.
        float alpha = (currentRatio < 0.2f) ? 1.0f-(5.0f*currentRatio) : 0.0f;
        
        // Make motions.
        for(TagEntry entry : (ArrayList<TagEntry>) tagView.tags) {
            if(entry.view != tagView.focusedView) {
                entry.view.setAlpha(alpha);
            }
        }

        // animation end.
        if(ratio == 1.0f) {
            // A forward run ends focused and a reversed run ends unfocused.
            tagView.focused = !tagView.reversing;
            
            MotionTagView$OnTagFocusAnimationListener listener = tagView.listenerFor(tagView.focusedView);
            if(listener != null) {
                listener.onTagFocusAnimationStop(tagView.indexOf(tagView.focusedView), tagView.focused);
            }
        }
    }

}
