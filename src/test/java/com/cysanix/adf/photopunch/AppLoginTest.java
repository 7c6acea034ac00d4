package com.cysanix.adf.photopunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cysanix.adf.photopunch.utils.LoginManager;
import com.cysanix.stubs.GraphApi;
import com.facebook.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sign-in from the terms screen through the Facebook SDK's login dialog to the app server's login.
 * Facebook's part is answered as Facebook does: its login dialog is redirected to
 * fbconnect://success with the access token.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLoginTest {

    @Test
    public void signInKeepsTheUserOnlyWhenTheServerAnswersOne() {
        AppRun.startServers();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);

        // A token the server does not know: login answers result 0, and the cleared user is saved.
        app.getSharedPreferences("photopunch", 0).edit().putString("userid", "stale").commit();
        signIn("EAAB-unknown");
        assertEquals("", LoginManager.getInstance().userid);
        assertEquals("", app.getSharedPreferences("photopunch", 0).getString("userid", null));
        assertTrue(actions().contains("com.cysanix.adf.photopunch.login.failed"));
        assertFalse(LoginManager.getInstance().isLoginValid());

        shadowOf(app).clearBroadcastIntents();
        signIn(GraphApi.registerUser("Mina Park", 0, 0));
        assertTrue(LoginManager.getInstance().isLoginValid());
        assertEquals("Mina Park", LoginManager.getInstance().username);
        assertTrue(actions().contains("com.cysanix.adf.photopunch.login.success"));

        // Leaves no Facebook session behind for the tests that follow in this class loader.
        LoginManager.getInstance().logout();
        settle();
    }

    private static void signIn(String token) {
        TermActivity term = Robolectric.buildActivity(TermActivity.class).setup().get();
        term.agreeServiceCheckBox.setChecked(true);
        term.agreePrivateCheckBox.setChecked(true);
        term.okButton.performClick();

        ShadowActivity.IntentForResult login = shadowOf(term).getNextStartedActivityForResult();
        assertEquals(10002, login.requestCode);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, login.intent);
        shadowOf(controller.get()).setCallingPackage(AppRun.PACKAGE);
        LoginActivity facebook = controller.setup().get();

        WebView dialogView = findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shadowOf(dialogView).getLastLoadedUrl().contains("/dialog/oauth"));
        shadowOf(dialogView).getWebViewClient().shouldOverrideUrlLoading(dialogView,
                "fbconnect://success#access_token=" + token + "&expires_in=5183999");

        shadowOf(term).receiveResult(login.intent, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        settle();
        assertTrue(term.isFinishing());
    }

    /** Lets the main looper and the app's background requests run. */
    private static void settle() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> actions() {
        List<String> actions = new ArrayList<String>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }
}
