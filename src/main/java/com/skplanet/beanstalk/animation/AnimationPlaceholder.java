/*
 * An empty package-private class with no members or behavior.
 */
package com.skplanet.beanstalk.animation;

class AnimationPlaceholder {

}
