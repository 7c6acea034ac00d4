/*
 * Empty package-private class with no members or behavior.
 */
package com.skplanet.beanstalk.motion.animation;

class MotionHolder {
}
