/*
 * Click handler that reverses the tag view's focus animation when a tag is focused or its image
 * view is still running. Otherwise the click does nothing.
 */
package com.skplanet.beanstalk.support.jack;

import android.view.View;

class TagClickListener implements View.OnClickListener {
     final MotionTagView tagView;
 
     TagClickListener(MotionTagView tagView) {
         this.tagView = tagView;
     }

     @Override
     public void onClick(View v) {
         
         if(tagView.focused ||
                 (!tagView.focused &&
                 tagView.imageView.isRunning())) {
             tagView.reverse();
         }
     }
 }
