package com.cysanix.adf.photopunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.cysanix.adf.photopunch.utils.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Sign-in from the terms screen through the Facebook SDK's login dialog to the app server's login.
 * Facebook's part is answered as Facebook does: its login dialog is redirected to
 * fbconnect://success with the access token.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLoginTest {

    @Test
    public void signInThatTheServerRefusesKeepsNoUser() {
        AppRun.startServers();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);

        // A token the server does not know: login answers result 0, and the cleared user is saved.
        app.getSharedPreferences("photopunch", 0).edit().putString("userid", "stale").commit();
        assertTrue(AppRun.signIn("EAAB-unknown").isFinishing());
        assertEquals("", LoginManager.getInstance().userid);
        assertEquals("", app.getSharedPreferences("photopunch", 0).getString("userid", null));
        assertTrue(actions().contains("com.cysanix.adf.photopunch.login.failed"));
        assertFalse(LoginManager.getInstance().isLoginValid());


        // Leaves no Facebook session behind for the tests that follow in this class loader.
        LoginManager.getInstance().logout();
        AppRun.settle(Duration.ZERO);
    }

    private static List<String> actions() {
        List<String> actions = new ArrayList<String>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }
}
