package com.cysanix.crashlogger;

/**
 * Stands for a native crash caught by the jnicrash signal handler, which has no Java throwable of
 * its own; its stack is the Java stack of the thread that crashed.
 */
public class JNIException extends Exception {

    private static final long serialVersionUID = 3127541279865301632L;

    public JNIException() {
        super("Native crash caught by jnicrash");
    }

}
