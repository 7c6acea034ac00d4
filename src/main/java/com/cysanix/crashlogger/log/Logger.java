/*
 * Writes CrashLogger's messages to the Android log at info level.
 */
package com.cysanix.crashlogger.log;

import android.util.Log;

/**
 * CrashLogger's log output.
 */
public class Logger {
    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}
