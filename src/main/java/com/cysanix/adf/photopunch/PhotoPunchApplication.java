/*
 * Sets up process-wide state. StubLoader is installed in attachBaseContext, before onCreate.
 * onCreate then configures CrashLogger, keeps the application context for static access, and
 * initializes PhotoPunchConstants and RoLContext.
 */
package com.cysanix.adf.photopunch;

import android.app.Application;
import android.content.Context;

import com.cysanix.adf.photopunch.utils.PhotoPunchConstants;
import com.cysanix.crashlogger.CrashLogger;
import com.skplanet.rol.RoLContext;

import stub.app.loader.StubLoader;

public class PhotoPunchApplication extends Application {
    static final boolean DEBUG = false;
    static final String APP_NAME = "photopunch";

    /**
     * Stays null until onCreate calls initAppContext, so getAppContext returns null before that.
     */
    private static Context appContext;

    private static void initAppContext(Application app) {
        appContext = app.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Runs right after the base context is attached, before any onCreate code in this class.
        StubLoader.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CrashLogger.init(this, false, false);
        CrashLogger.setLogcatMode(0);
        CrashLogger.setNetworkMode(1);
        initAppContext(this);
        PhotoPunchConstants.init();
        RoLContext.getInstance().init(this, "photopunch", DEBUG, 2);
    }

}
