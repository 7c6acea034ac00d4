package com.cysanix.adf.photopunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cysanix.adf.photopunch.adapter.PunchShotData;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.RuntimeEnvironment;

/**
 * Cold start, the punch tab and the forced update, each from the README's launcher intent with
 * the replacement servers answering.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartJobsTest {

    private final AppRun run = new AppRun();
    private final long started = System.currentTimeMillis() - 1000;
    @Rule
    public final TestName test = new TestName();

    /** Keeps a test's screens apart (AppRun numbers them per run): target/screens/<test>/. */
    static void keepScreens(String name, long started) {
        File dir = new File(System.getProperty("build.dir", "target"), "screens");
        File to = new File(dir, name);
        to.mkdirs();
        for (File f : dir.listFiles()) {
            if (f.isFile() && f.lastModified() >= started) {
                f.renameTo(new File(to, f.getName()));
            }
        }
    }

    @BeforeClass
    public static void servers() {
        AppRun.startServers();
    }

    /**
     * Robolectric's native graphics look up their JNI classes on first use, and that first use from
     * a background image loader can abort the JVM: the main thread makes it first, as the app's own
     * loader would (decode and EXIF of a local file).
     */
    @Before
    public void firstDecode() throws Exception {
        firstDecodeOnTheMainThread();
    }

    static void firstDecodeOnTheMainThread() throws Exception {
        File tiny = png(File.createTempFile("warm", ".png"), Color.WHITE, 1_000L);
        BitmapFactory.decodeFile(tiny.getPath());
        new ExifInterface(tiny.getPath());
        tiny.delete();
    }

    @After
    public void restore() {
        // background loads end inside the test, not while the next one is set up
        AppRun.settle(Duration.ofMillis(300));
        keepScreens(test.getMethodName(), started);
        AppServer.setAppInfo(null, false);
        PhotoPunchConstants.setKenburnImage(true);
        PhotoPunchConstants.setCameraPreview(true);
        if (LoginManager.getInstance().isLoginValid()) {
            LoginManager.getInstance().logout();
            AppRun.settle(Duration.ZERO);
        }
    }

    /** Saves a popup's own window (AppRun's screens draw the activity's window only). */
    static void savePopup(PopupWindow popup, String name) throws Exception {
        View root = popup.getContentView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("build.dir", "target"), "screens");
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The launcher intent: MainActivity, the intro it starts, and MainActivity resumed again as the intro ends. */
    private ActivityController<MainActivity> coldStart() {
        AppRun.prepareHost();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, AppRun.intentFor("")).setup();
        AppRun.settle(Duration.ofMillis(100));
        run.screenshot(main.get());
        Activity intro = run.followStarted(1);
        assertTrue(intro instanceof IntroActivity);
        main.pause();
        AppRun.settle(Duration.ofMillis(1100));
        assertTrue(intro.isFinishing());
        main.resume();
        AppRun.settle(Duration.ofMillis(100));
        return main;
    }

    private static File png(File file, int colour, long modified) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(file.getName().endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, out);
        }
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void coldStartConvertsOldShotsOnceAndEndsOnThePunchTab() throws Exception {
        File sd = Environment.getExternalStorageDirectory();
        File old = png(new File(sd, "photopunch/PunchShots/skp_1.pch"), Color.RED, 1_000_000L);
        AppServer.setAppInfo("7", false);

        MainActivity main = coldStart().get();
        run.screenshot(main);

        // the once-only conversion: renamed, and the flag cleared
        assertFalse(old.exists());
        assertTrue(new File(sd, "photopunch/PunchShots/skp_1.png").exists());
        assertFalse(main.getSharedPreferences("convertpng", 0).getBoolean("needconvert.pch.to.png", true));
        // appinfo answered: the newest version is kept, and no forced update
        assertEquals(7, PhotoPunchConstants.getLatestAppVersion());
        assertFalse(main.isFinishing());
        // the punch tab is the one shown, with the converted shot listed
        assertTrue(main.punchTabButton.isSelected());
        assertEquals(main.findViewById(R.id.punch_album).getRootView(), main.getWindow().getDecorView());
        assertEquals(1, ((LinearLayout) main.findViewById(R.id.punch_list)).getChildCount());

        // a second start finds the flag cleared and leaves a new .pch file alone
        File later = png(new File(sd, "photopunch/PunchShots/skp_2.pch"), Color.BLUE, 2_000_000L);
        Robolectric.buildActivity(MainActivity.class, AppRun.intentFor("")).setup();
        assertTrue(later.exists());
    }

    @Test
    public void punchTabListsShotsNewestFirstAndShowsTheNewestPhoto() throws Exception {
        File shots = new File(Environment.getExternalStorageDirectory(), "photopunch/PunchShots");
        File older = png(new File(shots, "skp_10.png"), Color.GREEN, 10_000_000L);
        File newer = png(new File(shots, "skp_20.png"), Color.MAGENTA, 20_000_000L);
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        png(new File(dcim, "a.jpg"), Color.BLACK, 1_000_000L);
        png(new File(dcim, "b.jpg"), Color.YELLOW, 5_000_000L);

        ShadowChoreographer.setPaused(true); // frames only as the clock moves, as on a device
        MainActivity main = coldStart().get();
        for (int frame = 0; frame < 125; frame++) { // two seconds of the Ken Burns motion
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        run.screenshot(main);
        LinearLayout list = (LinearLayout) main.findViewById(R.id.punch_list);
        assertEquals(2, list.getChildCount());
        assertEquals(newer.getPath(), ((PunchShotData) list.getChildAt(0).findViewById(R.id.punch_item).getTag()).data);
        assertEquals(older.getPath(), ((PunchShotData) list.getChildAt(1).findViewById(R.id.punch_item).getTag()).data);
        assertEquals(View.GONE, main.findViewById(R.id.punch_nolibrary).getVisibility());
        // Ken Burns over the newest DCIM photo (yellow), and the camera preview area in place of the default image
        assertEquals(View.VISIBLE, main.findViewById(R.id.kenburn_view).getVisibility());
        Bitmap shown = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.kenburns_imageview)).getDrawable()).getBitmap();
        assertEquals(1.0f, main.findViewById(R.id.kenburns_imageview).getAlpha(), 0.0f);
        int px = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue(Color.red(px) > 200 && Color.green(px) > 200 && Color.blue(px) < 60);
        assertEquals(View.VISIBLE, main.findViewById(R.id.camera_preview).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.punch_camera_default_image).getVisibility());

        // no shots: the empty-library box, which opens the library
        older.delete();
        newer.delete();
        PhotoPunchConstants.setKenburnImage(false);
        PhotoPunchConstants.setCameraPreview(false);
        main.findViewById(R.id.tab_my_button).performClick();
        main.findViewById(R.id.tab_punch_button).performClick();
        AppRun.settle(Duration.ofMillis(100));
        run.screenshot(main);
        assertEquals(0, list.getChildCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.punch_nolibrary).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.punch_library).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.kenburn_view).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.galery_image).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.punch_camera_default_image).getVisibility());
        main.findViewById(R.id.punch_nolibrary).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PunchLibraryActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void badgeCountsTheFunsAndCommentsOthersLeftOnTheUsersBoard() throws Exception {
        String token = GraphApi.registerUser("Badge Owner", 0, 0);
        String me = BoardJobsTest.userId(token);
        AppRun.signIn(token);
        MainActivity main = coldStart().get();
        // signed in with nothing new: no badge
        assertEquals(View.GONE, main.findViewById(R.id.tab_noti0).getVisibility());

        String board = BoardJobsTest.post(me, "my board", 300, 300, 0x3366cc, false);
        String bob = BoardJobsTest.user("Bob Badge");
        BoardJobsTest.like(bob, board);
        BoardJobsTest.comment(bob, board, me, "nice");
        main.countNewNoti();
        AppRun.settle(Duration.ofMillis(100));
        TextView badge = (TextView) main.findViewById(R.id.tab_noti0);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        run.screenshot(main);

        // ten more: two digits take the wider badge
        for (int i = 0; i < 10; i++) {
            BoardJobsTest.comment(bob, board, me, "again " + i);
        }
        main.countNewNoti();
        AppRun.settle(Duration.ofMillis(100));
        assertEquals(View.GONE, badge.getVisibility());
        badge = (TextView) main.findViewById(R.id.tab_noti00);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("12", badge.getText().toString());

        // a failed answer counts as none: the badge goes away
        AppServer.failNext("user/notifications/newCount", 500, "down");
        main.countNewNoti();
        AppRun.settle(Duration.ofMillis(100));
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void forcedUpdatePopupFinishesAndANewerVersionShowsInSettings() throws Exception {
        AppServer.setAppInfo("99", true);
        AppRun.prepareHost();
        MainActivity main = run.start(AppRun.intentFor(""));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        savePopup(popup, "popup-forced-update");
        assertFalse(main.isFinishing());
        popup.getContentView().findViewById(R.id.yesbutton).performClick();
        assertTrue(main.isFinishing());

        // not forced: nothing shown, but settings offers the newer version
        AppServer.setAppInfo("99", false);
        main = run.start(AppRun.intentFor(""));
        shadowOf(main).clearNextStartedActivities();
        assertFalse(main.isFinishing());
        assertEquals(99, PhotoPunchConstants.getLatestAppVersion());
        SettingActivity settings = run.start(AppRun.intentFor("SettingActivity"));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.newversion_icon).getVisibility());
        settings.newVersionButton.performClick();
        Intent market = shadowOf(settings).getNextStartedActivity();
        assertEquals("market://details?id=com.cysanix.adf.photopunch", market.getDataString());
    }
}
