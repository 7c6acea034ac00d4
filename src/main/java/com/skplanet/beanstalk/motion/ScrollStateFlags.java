/*
 * Keeps scroll states as bits of one int. Callers can overwrite the whole value, set or clear
 * individual flags, or keep only the bits in a mask.
 */
package com.skplanet.beanstalk.motion;

final class ScrollStateFlags {
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int flag) {
        state = flag;
    }

    public void addState(int flag) {
        state |= flag;
    }

    public void removeState(int flag) {
        state &= (~flag);
    }

    public void maskState(int mask) {
        state &= mask;
    }
}
