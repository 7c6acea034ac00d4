/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.skplanet.beanstalk.motion;

class Placeholder {
}
