package com.cysanix.adf.photopunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.view.View;

import com.cysanix.adf.photopunch.protocol.GetUserBoardListResponse;
import com.cysanix.adf.photopunch.utils.GCMUtils;
import com.cysanix.adf.photopunch.utils.LoginManager;
import com.cysanix.adf.photopunch.utils.PhotoPunchConstants;
import com.cysanix.adf.photopunch.utils.PhotoPunchProtocolUtils;
import com.cysanix.stubs.GcmService;
import com.cysanix.stubs.GraphApi;
import com.cysanix.stubs.SmallServices;
import com.google.android.gcm.GCMRegistrar;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push messages (GCM registration at start, updatekey at login, GCMIntentService's notification
 * 10001 and where tapping it leads) and native crash reports (jnicrash's SIGABRT handler,
 * CrashLogger.onJniCrashed, Feedback's upload to the crash-report receiver).
 */
@RunWith(RobolectricTestRunner.class)
public class PushCrashJobsTest {
    /** One for the class, so that the screens of its tests are numbered in turn. */
    private static final AppRun run = new AppRun();

    @BeforeClass
    public static void servers() {
        AppRun.startServers();
    }

    /**
     * The application's start on a device with Google's services (package com.google.android.gsf):
     * PhotoPunchConstants.init registers with GCM. init runs once per process; this JVM made an
     * application before, so the flag it sets is cleared as a new process would have it.
     */
    private static String startWithGoogleServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo gsf = new PackageInfo();
        gsf.packageName = "com.google.android.gsf";
        gsf.applicationInfo = new ApplicationInfo();
        gsf.applicationInfo.packageName = gsf.packageName;
        shadowOf(app.getPackageManager()).installPackage(gsf);
        // normal mode plays a ringtone that Robolectric leaves null
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        Field initialized = PhotoPunchConstants.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
        app.onCreate();
        AppRun.settle(Duration.ZERO);
        return GCMRegistrar.getRegistrationId(app);
    }

    private static Notification shown() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(GCMIntentService.NOTIFICATION_ID);
    }

    @Test
    public void commentFromAnotherUserShowsNotificationThatOpensTheBoard() throws Exception {
        String regId = startWithGoogleServices();
        // onRegistered handed the id to GCMUtils, which keeps it until a login sends it (updatekey)
        assertEquals(regId, GCMUtils.getInstance().getGCMRegKey());

        AppRun.prepareHost();
        run.start(AppRun.intentFor(""));
        AppRun.settle(Duration.ofMillis(1500));
        run.followStarted(5);
        AppRun.signIn(GraphApi.registerUser("Hana Seo", 0, 0));
        LoginManager me = LoginManager.getInstance();
        String owner = me.userid;
        PhotoPunchProtocolUtils api = PhotoPunchProtocolUtils.getInstance();
        File image = File.createTempFile("board", ".png");
        try (OutputStream out = new FileOutputStream(image)) {
            Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xff2266aa);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(1, api.uploadContent("PUBLIC", "", image.getPath(), "sea at dusk", null, null).result);
        assertEquals(1, api.uploadContent("PUBLIC", "", image.getPath(), "hills at dawn", null, null).result);
        GetUserBoardListResponse boards = (GetUserBoardListResponse) api.getPhotos(0, owner);

        // a second user of the app comments on both, one after the other; the server pushes each
        // to the owner's registration id, and the notification then opens the later board
        me.userid = BoardJobsTest.user("Jun Oh");
        try {
            assertEquals(1, api.comment(boards.boards.get(1).id, owner, "lovely colours", null).result);
            AppRun.settle(Duration.ZERO);
            assertNotNull(shown());
            assertEquals(1, api.comment(boards.boards.get(0).id, owner, "soft light", null).result);
        } finally {
            me.userid = owner;
        }
        AppRun.settle(Duration.ZERO);

        Notification notification = shown();
        assertNotNull(notification);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DetailActivity.class.getName(), tap.getComponent().getClassName());
        DetailActivity detail = run.start(tap);
        AppRun.settle(Duration.ofMillis(1500));
        assertEquals("hills at dawn", detail.description.getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.deleteButton).getVisibility());
        assertNull(shown());

        me.logout();
        AppRun.settle(Duration.ZERO);
    }

    /**
     * Upgrade notices only for a newer version; other pushes only with the ranking setting on, and
     * with no activity of the app on top they open MainActivity, which forwards to the board.
     */
    @Test
    public void upgradeNeedsNewerVersion_otherPushesTheSettingAndOpenMainWhenAppNotOnTop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String regId = startWithGoogleServices();
        int installed = app.getPackageManager().getPackageInfo(AppRun.PACKAGE, 0).versionCode;
        Map<String, String> upgrade = new LinkedHashMap<String, String>();
        upgrade.put("type", "upgrade");
        upgrade.put("message", "A new version is out");
        upgrade.put("version", String.valueOf(installed - 1));
        GcmService.send(regId, upgrade);
        AppRun.settle(Duration.ZERO);
        assertNull(shown());

        upgrade.put("version", String.valueOf(installed + 1));
        GcmService.send(regId, upgrade);
        AppRun.settle(Duration.ZERO);
        assertEquals("market://details?id=" + AppRun.PACKAGE,
                shadowOf(shown().contentIntent).getSavedIntent().getDataString());
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
        launcher.numActivities = 1;
        launcher.topActivity = launcher.baseActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(launcher));
        Map<String, String> fun = new LinkedHashMap<String, String>();
        fun.put("type", "fun");
        fun.put("message", "Someone likes your photo");
        fun.put("boardid", "7");
        PhotoPunchConstants.setNotificationRanking(false);
        PhotoPunchConstants.saveSetting(app);
        GcmService.send(regId, fun);
        AppRun.settle(Duration.ZERO);
        PhotoPunchConstants.setNotificationRanking(true);
        PhotoPunchConstants.saveSetting(app);
        assertNull(shown());

        GcmService.send(regId, fun);
        AppRun.settle(Duration.ZERO);
        Intent tap = shadowOf(shown().contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        AppRun.prepareHost();
        run.start(tap);
        Intent forwarded = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), forwarded.getComponent().getClassName());
        assertEquals("7", forwarded.getStringExtra("com.cysanix.adf.photopunch.detail.boardid"));
        assertEquals(640, forwarded.getIntExtra("com.cysanix.adf.photopunch.detail.image_width", 0));
        assertNull(shown());
    }

    /**
     * A native abort in a process started for it (CrashAbortMain: the app's application under
     * Robolectric, so CrashLogger loads jnicrash and runs initJni, on Wi-Fi, then SIGABRT): the
     * handler reaches CrashLogger.onJniCrashed, Feedback sends the report under the app's
     * Wi-Fi-only mode to the receiver running here, and the process then ends by the abort.
     */
    @Test
    public void nativeAbortReachesOnJniCrashedAndItsReportTheReceiver() throws Exception {
        String mark = "abort-" + System.nanoTime();
        List<String> command = new ArrayList<String>();
        command.add("sh");
        command.add("-c");
        command.add("ulimit -c 0; exec \"$@\"");
        command.add("sh");
        command.add(System.getProperty("java.home") + "/bin/java");
        // the pom's argLine: library path (target/native), hosts file, trust store, Robolectric modes
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        command.add("-D" + CrashAbortMain.MARK + "=" + mark);
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(CrashAbortMain.class.getName());
        File log = new File(System.getProperty("build.dir", "target"), "crash-abort.log");
        Process child = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
        if (!child.waitFor(5, TimeUnit.MINUTES)) {
            child.destroyForcibly();
            fail("the aborting process still runs");
        }
        String output = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertEquals(output, 128 + 6, child.exitValue()); // ended by SIGABRT

        JSONObject report = null;
        for (String body : SmallServices.crashReports()) {
            if (body.contains(mark)) {
                report = new JSONObject(body);
            }
        }
        assertNotNull(output, report);
        assertEquals("native", report.getString("type"));
        assertEquals(AppRun.PACKAGE, report.getString("package"));
        assertTrue(report.getString("stacktrace").contains("CrashLogger.onJniCrashed"));
    }
}
