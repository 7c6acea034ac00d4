package com.cysanix.adf.photopunch;

import java.time.Duration;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (mvn -Pstart test [-Dstart=SPEC]): the application from the manifest, the
 * launcher intent (or the intent that SPEC names, see AppRun.intentFor) and the activities it starts
 * in turn, with the replacement servers running; each screen is saved under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Before the application is made, as its onCreate already talks to the server. */
    @BeforeClass
    public static void startServers() {
        AppRun.startServers();
    }

    @Test
    public void start() {
        Intent intent = AppRun.intentFor(System.getProperty("start", ""));
        AppRun.prepareHost();
        AppRun run = new AppRun();
        run.start(intent);
        for (int round = 0; round < 5; round++) {
            AppRun.settle(Duration.ofMillis(1500));
            if (run.followStarted(5) == null) {
                break;
            }
        }
        AppRun.settle(Duration.ofMillis(1500));
        for (int i = run.shown.size() - 1; i >= 0; i--) {
            if (!run.shown.get(i).isFinishing()) {
                run.screenshot(run.shown.get(i));
                break;
            }
        }
        for (android.app.Activity activity : run.shown) {
            System.out.println("shown: " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        }
    }
}
