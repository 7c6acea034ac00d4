package com.cysanix.adf.photopunch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cysanix.crashlogger.CrashLogger;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The process PushCrashJobsTest starts for a native abort: the app's application under Robolectric
 * (its onCreate runs CrashLogger.init and sets the network mode; CrashLogger's class loads jnicrash
 * and calls initJni), the device on Wi-Fi, then SIGABRT raised in this process
 * while its main thread is in native code. The process should
 * end by the abort; returning from main means it did not.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashAbortMain {
    static final String MARK = "crash.mark";

    public static void main(String[] args) {
        System.out.println("abort test: " + JUnitCore.runClasses(CrashAbortMain.class).getFailures());
        System.exit(3);
    }

    @Test
    public void abort() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        CrashLogger.footPrint(System.getProperty(MARK));
        // SIGABRT for this thread (kill with a thread id prefers that thread) while it waits in a
        // native read, as a native library's abort() would come from native code
        String self = Files.readSymbolicLink(Paths.get("/proc/thread-self")).getFileName().toString();
        Process killer = new ProcessBuilder("sh", "-c", "sleep 1; kill -ABRT " + self).start();
        killer.getInputStream().read();
    }
}
