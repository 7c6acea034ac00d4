/*
 * Callback interface with one method taking an integer action code and an untyped data object.
 */
package com.skplanet.beanstalk.motion.animation;

public interface OnMotionCompleteListener {

public void onCompleted(int action, Object data);
}
