/*
 * Holder pairing a tag's view with its focus listener and position.
 */
package com.skplanet.beanstalk.support.jack;

import android.view.View;

class TagEntry {
    public View view = null;
    public MotionTagView$OnTagFocusAnimationListener listener = null;
    public int position = 0;
}
