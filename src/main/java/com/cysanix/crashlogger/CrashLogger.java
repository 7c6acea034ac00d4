/*
 * Static entry point that loads the jnicrash native library on first use and forwards setup and
 * configuration calls to Feedback. The init overloads store the application context in a
 * package-visible static field before calling Feedback.init. Native code reports crashes through
 * onJniCrashed, which hands Feedback's error reporter a JNIException.
 */
package com.cysanix.crashlogger;

import android.app.Application;
import android.content.Context;

import com.cysanix.crashlogger.log.Logger;

public class CrashLogger {

    public static final int LOGCAT_MODE_MY_PID = 0;

    public static final int LOGCAT_MODE_ALL = 1;

    public static final int LOGCAT_MODE_NONE = 2;

    public static final int NETWORK_MODE_DEFAULT = 0;

    public static final int NETWORK_MODE_WIFI_ONLY = 1;

    static Context appContext;

    static {
        try {
        	// initJni runs only if the library loads; on UnsatisfiedLinkError the message is
        	// printed and the class still loads without native setup.
        	System.loadLibrary("jnicrash");
        	initJni();
		} 
        catch (UnsatisfiedLinkError e) {
			System.out.println(e.getMessage());
		}
    }

    public static void footPrint(String message) {
    	Feedback.footPrint(message);
    }

    public static String getVersion() {
    	return Feedback.version;
    }

    /**
     * Defaults to an active uncaught handler and no activity lifecycle setup.
     */
    public static void init(Application application) {
    	init(application, true, false);
    }

    public static void init(Application application, final boolean activateUncaughtHandler) {
    	init(application, activateUncaughtHandler, false);
    }

    public static void init(Application application, final boolean activateUncaughtHandler, final boolean initActiviyLifecycle) {
    	appContext = application.getApplicationContext();
    	Feedback.init(application, activateUncaughtHandler, initActiviyLifecycle);
    }

    static native void initJni();
    
    /**
     * Values are not checked here; the LOGCAT_MODE_ constants are the expected inputs.
     */
    public static void setLogcatMode(final int logcatMode) {
        Feedback.setLogcatMode(logcatMode);
    }

    public static void setNetworkMode(final int networkMode) {
        Feedback.setNetworkMode(networkMode);
    }

    // Called from native code when a native crash is detected
    protected static void onJniCrashed() {
        Logger.log("CrashLogger", "onJniCrashed");
        Feedback.getErrorReporter().handleException(new JNIException());
    }
}
