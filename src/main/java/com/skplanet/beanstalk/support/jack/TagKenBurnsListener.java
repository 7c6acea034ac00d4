/*
 * Keeps the focused tag moving with the Ken Burns image. Each progress callback sets the focused
 * view's translation to the tag view's translateX and translateY plus the reported offset. It does
 * nothing when no tag is focused.
 */
package com.skplanet.beanstalk.support.jack;

class TagKenBurnsListener implements KenBurnsImageView$OnKenBurnsProgressListener {
    final MotionTagView tagView;

    TagKenBurnsListener(MotionTagView view) {
        this.tagView = view;
    }

    @Override
    public void onKenBurnsProgress(float x, float y) {
        if(tagView.focusedView != null) {
            tagView.focusedView.setTranslationX(tagView.translateX + x);
            tagView.focusedView.setTranslationY(tagView.translateY + y);
        }
    }

}
