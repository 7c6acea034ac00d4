/*
 * Drives the app under Robolectric through four settings jobs: signing in from the my tab, signing
 * out from settings and back in, the notification and local settings switches, and the three terms
 * pages. Each test gets its screens from AppRun's start and followStarted, and lets queued work
 * run with settle. GraphApi registers Facebook users and issues their tokens, and AppServer can
 * make the next call to one path return a chosen status and body. The setup before each test and
 * the screenshot filing after it are shared with AppStartJobsTest. restore turns the switches back
 * on and logs out, so each test starts from the same state.
 */
package com.cysanix.adf.photopunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.time.Duration;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cysanix.adf.photopunch.utils.FacebookUtils;
import com.cysanix.adf.photopunch.utils.LoginManager;
import com.cysanix.adf.photopunch.utils.PhotoPunchConstants;
import com.cysanix.stubs.AppServer;
import com.cysanix.stubs.GraphApi;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Sign in from the my tab, sign out from settings, the settings switches and the terms pages,
 * from the README's launcher intent.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsJobsTest {

    /**
     * JUnit makes a new instance for each test method, so each test has its own AppRun.
     */
    private final AppRun run = new AppRun();
    /**
     * keepScreens moves files modified at or after this mark into the test's folder; starting the
     * mark a second early keeps a file written at the very start of the test from falling just
     * before it.
     */
    private final long started = System.currentTimeMillis() - 1000;
    @Rule
    public final TestName test = new TestName();

    /**
     * The servers start once for the whole class, before the first test.
     */
    @BeforeClass
    public static void servers() {
        AppRun.startServers();
    }

    @Before
    public void firstDecode() throws Exception {
        // Makes the first native bitmap decode and EXIF read on the main thread, before any
        // background image loader can make them.
        AppStartJobsTest.firstDecodeOnTheMainThread();
    }

    @After
    public void restore() {
        // background loads end inside the test, not while the next one is set up
        AppRun.settle(Duration.ofMillis(300));
        // Files the screenshots taken since this test began under a folder named after the test
        // method.
        AppStartJobsTest.keepScreens(test.getMethodName(), started);
        // Each switch starts on (the switch test asserts this for notifuns), so all five that the
        // tests can turn off are turned back on.
        PhotoPunchConstants.setNotificationFuns(true);
        PhotoPunchConstants.setNotificationComments(true);
        PhotoPunchConstants.setKenburnImage(true);
        PhotoPunchConstants.setCameraPreview(true);
        PhotoPunchConstants.setLikeFacebooksharing(true);
        // Logs out only a valid login; settle with zero time runs the work that logout posted,
        // before the next test is set up.
        if (LoginManager.getInstance().isLoginValid()) {
            LoginManager.getInstance().logout();
            AppRun.settle(Duration.ZERO);
        }
    }

    /** The launcher intent, past the intro, on the my tab. */
    private MainActivity myTab() {
        AppRun.prepareHost();
        // An empty name gives the launcher intent.
        MainActivity main = run.start(AppRun.intentFor(""));
        // Follows the intro that MainActivity starts, so that MainActivity is the screen shown
        // again.
        run.followStarted(1);
        main.findViewById(R.id.tab_my_button).performClick();
        AppRun.settle(Duration.ofMillis(100));
        return main;
    }

    /** Ticks both consents and OK, and lets Facebook's login dialog redirect to the given answer. */
    private TermActivity consentAndFacebook(TermActivity term, String answer) {
        // One consent leaves OK disabled; the assertions check that it is enabled only after both
        // boxes are ticked.
        term.agreeServiceCheckBox.performClick();
        assertFalse(term.okButton.isEnabled());
        term.agreePrivateCheckBox.performClick();
        assertTrue(term.okButton.isEnabled());
        term.okButton.performClick();
        // The answer is the URL Facebook's login dialog redirects to; an access token in its
        // fragment is what makes the login succeed.
        AppRun.facebookAnswers(term, answer);
        AppRun.settle(Duration.ofMillis(300));
        return term;
    }

    /**
     * The first answer has no token, so the login fails and the login bar stays; the second answer
     * carries a registered user's token and brings up the user bar.
     */
    @Test
    public void signInFromTheMyTabShowsTheUserAndAnEmptyAnswerKeepsTheLoginBar() {
        // The sign-in path runs with INTERNET granted, as on a device.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        MainActivity main = myTab();
        View loginBar = main.findViewById(R.id.my_login_bar);
        assertEquals(View.VISIBLE, loginBar.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.my_user_bar).getVisibility());

        // Facebook answers with no token: no user, the login bar stays
        loginBar.performClick();
        TermActivity term = (TermActivity) run.followStarted(1);
        // TermActivity finishes even when the login fails.
        assertTrue(consentAndFacebook(term, "fbconnect://success").isFinishing());
        assertFalse(LoginManager.getInstance().isLoginValid());
        // A failed login shows up as a broadcast with the login.failed action, and no user is set.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.cysanix.adf.photopunch.login.failed".equals(i.getAction())));
        assertEquals(View.VISIBLE, loginBar.getVisibility());
        run.screenshot(main);

        String token = GraphApi.registerUser("Jin Seo", 0, 0);
        loginBar.performClick();
        term = (TermActivity) run.followStarted(1);
        assertTrue(consentAndFacebook(term, "fbconnect://success#access_token=" + token + "&expires_in=5183999").isFinishing());
        assertTrue(LoginManager.getInstance().isLoginValid());
        // The longer wait lets the profile requests and the my tab's redraw finish before the
        // screenshot.
        AppRun.settle(Duration.ofMillis(500));
        run.screenshot(main);
        assertEquals(View.GONE, loginBar.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_user_bar).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_noti_bar).getVisibility());
        assertEquals("Jin Seo", ((TextView) main.findViewById(R.id.my_user_name)).getText().toString());
        // The profile image URL asks for the large picture size.
        assertTrue(LoginManager.getInstance().profileImg.endsWith("?type=large"));
    }

    /**
     * Confirming the popup signs out of both LoginManager and FacebookUtils and resets the
     * settings screen; signing in again from its Log in button restores the user.
     */
    @Test
    public void signOutFromSettingsAfterConfirmingAndSignInAgain() throws Exception {
        String token = GraphApi.registerUser("Ara Lim", 0, 0);
        // The Facebook id is kept so that a new token for the same user can be made for the second
        // sign-in.
        String facebookId = GraphApi.userForToken(token).get("id");
        // Signs in before any screen starts, so the settings screen opens signed in.
        AppRun.signIn(token);
        MainActivity main = myTab();
        main.findViewById(R.id.my_setting_bar).performClick();
        SettingActivity settings = (SettingActivity) run.followStarted(1);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.userSetting).getVisibility());
        assertEquals("Ara Lim", ((TextView) settings.findViewById(R.id.name_text)).getText().toString());
        assertEquals("Log out", settings.loginButton.getText().toString());
        assertEquals(R.drawable.setting_btn_connected_selector, shadowOf(settings.facebookButton.getBackground()).getCreatedFromResId());

        settings.facebookButton.performClick();
        // The logout confirmation is a PopupWindow, so it is found through the application's
        // shadow and not in the activity's views.
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Runs the popup's pending work before savePopup draws its window, since the activity
        // screenshots leave popups out.
        AppRun.settle(Duration.ZERO);
        AppStartJobsTest.savePopup(confirm, "popup-logout");
        confirm.getContentView().findViewById(R.id.yesbutton).performClick();
        AppRun.settle(Duration.ofMillis(300));
        run.screenshot(settings);
        assertFalse(LoginManager.getInstance().isLoginValid());
        assertFalse(FacebookUtils.getInstance().isLoginValid());
        // Logout writes an empty userid, not a removed key: the default of null would otherwise
        // come back.
        assertEquals("", settings.getSharedPreferences("photopunch", 0).getString("userid", null));
        assertEquals(View.GONE, settings.findViewById(R.id.userSetting).getVisibility());
        assertEquals(View.GONE, settings.progressBar.getVisibility());
        assertEquals("Log in", settings.loginButton.getText().toString());
        assertEquals(R.drawable.setting_btn_connect_selector, shadowOf(settings.facebookButton.getBackground()).getCreatedFromResId());
        // Logging out in settings also switches the my tab back to its login bar.
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_login_bar).getVisibility());

        // the same user again: Facebook's dialog gives a new token
        settings.loginButton.performClick();
        TermActivity term = (TermActivity) run.followStarted(1);
        // A new token for the same Facebook id must bring back the same name.
        consentAndFacebook(term, "fbconnect://success#access_token=" + GraphApi.newToken(facebookId) + "&expires_in=5183999");
        AppRun.settle(Duration.ofMillis(500));
        assertTrue(LoginManager.getInstance().isLoginValid());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.userSetting).getVisibility());
        assertEquals("Ara Lim", ((TextView) settings.findViewById(R.id.name_text)).getText().toString());
        assertEquals("Log out", settings.loginButton.getText().toString());
        run.screenshot(settings);
    }

    /**
     * A server-backed switch is saved only if the server accepts the change; the three local
     * switches are saved at once without asking the server.
     */
    @Test
    public void notificationSwitchesAreKeptOnlyWhenTheServerAcceptsThem() {
        AppRun.signIn(GraphApi.registerUser("Noa Han", 0, 0));
        // Opens settings directly by name, skipping the launcher path.
        SettingActivity settings = run.start(AppRun.intentFor("SettingActivity"));
        SharedPreferences prefs = settings.getSharedPreferences("photopunch", 0);
        assertTrue(settings.notiFunsButton.isSelected());

        settings.notiFunsButton.performClick();
        AppRun.settle(Duration.ofMillis(100));
        assertFalse(PhotoPunchConstants.getNotificationFuns());
        // An accepted change is stored both in PhotoPunchConstants and in the photopunch
        // preferences.
        assertFalse(prefs.getBoolean("notifuns", true));

        // refused (result 0): the switch shows off, the kept setting stays on
        AppServer.failNext("update/noti/comments", 200, "{\"result\":0,\"errorcode\":\"e\",\"actioncode\":\"\",\"errormsg\":\"no\"}");
        settings.notiCommentsButton.performClick();
        AppRun.settle(Duration.ofMillis(100));
        // After a refusal the button shows off while the stored value stays on; the default of
        // false in getBoolean shows that a true value was really stored.
        assertFalse(settings.notiCommentsButton.isSelected());
        assertTrue(PhotoPunchConstants.getNotificationComments());
        assertTrue(prefs.getBoolean("noticomments", false));

        // the local switches go to prefs at once
        settings.kenburnsButton.performClick();
        settings.cameraPreviewButton.performClick();
        settings.likeShareButton.performClick();
        assertFalse(prefs.getBoolean("kenburn", true));
        assertFalse(prefs.getBoolean("camerapreview", true));
        assertFalse(prefs.getBoolean("likesharing", true));
        run.screenshot(settings);

        settings.emailButton.performClick();
        // The email button starts an activity whose data is a mailto address.
        assertEquals("mailto:support@mail.example", shadowOf(settings).getNextStartedActivity().getDataString());
    }

    /**
     * Each of the three entry points starts TermDetailActivity with its index; each page then
     * loads its own asset page and title, and its back button finishes it.
     */
    @Test
    public void termsPagesLoadTheirAssetPages() throws Exception {
        SettingActivity settings = run.start(AppRun.intentFor("SettingActivity"));
        // This local array hides the started field inside this test.
        Intent[] started = new Intent[3];
        settings.termsButton.performClick();
        started[0] = shadowOf(settings).getNextStartedActivity();
        settings.terms2Button.performClick();
        started[1] = shadowOf(settings).getNextStartedActivity();
        // The privacy link is on TermActivity, so that screen is started on its own.
        TermActivity term = run.start(AppRun.intentFor("TermActivity"));
        term.privateInfoLayout.performClick();
        started[2] = shadowOf(term).getNextStartedActivity();
        String[] pages = { "photopunch_service.html", "photopunch_private1.html", "photopunch_private2.html" };
        for (int i = 0; i < 3; i++) {
            // The default of -1 makes a missing index extra fail the check.
            assertEquals(i, started[i].getIntExtra("index", -1));
            TermDetailActivity page = run.start(started[i]);
            WebView web = (WebView) page.findViewById(R.id.webview);
            // The WebView must have loaded the asset page for this index, e.g. index 1 loads
            // photopunch_private1.html.
            assertEquals("file:///android_asset/" + pages[i], shadowOf(web).getLastLoadedUrl());
            assertEquals(page.titles[i], ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
            try (InputStream in = page.getAssets().open(pages[i])) {
                // read returns -1 for an empty asset, so this passes only if the page has at least
                // one byte.
                assertTrue(in.read() >= 0);
            }
            page.findViewById(R.id.bt_back).performClick();
            // The back button finishes the page rather than starting another one.
            assertTrue(page.isFinishing());
        }
    }
}
