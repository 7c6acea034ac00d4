package com.cysanix.adf.photopunch;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.cysanix.stubs.StubServers;
import com.facebook.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Runs the app as Android would inside Robolectric: starts the replacement servers of stubs/, then an
 * activity from an intent, then each activity that the shown ones start in turn, saving a PNG of every
 * screen under target/screens. Used by StartApp (the README's start command) and by the job tests.
 */
final class AppRun {
    static final String PACKAGE = "com.cysanix.adf.photopunch";

    /**
     * The device's media store as far as the app uses it: picked content Uris (query of _data,
     * open) and the media scanner's scan_file call, which enters a file and gives its Uri.
     */
    static class DeviceMedia extends ContentProvider {
        final List<String> files = new ArrayList<String>();

        Uri add(File file) {
            files.add(file.getAbsolutePath());
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(files.size()));
        }

        private File fileOf(Uri uri) {
            return new File(files.get(Integer.parseInt(uri.getLastPathSegment()) - 1));
        }

        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (!uri.getLastPathSegment().matches("\\d+")) {
                return newestPhotos(projection, args[0].replace("%", ""));
            }
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA });
            cursor.addRow(new Object[] { uri.getLastPathSegment(), fileOf(uri).getPath() });
            return cursor;
        }

        /** The collection query of MediaScannerUtils: the camera's photos under a path, newest first. */
        private static Cursor newestPhotos(String[] projection, String path) {
            List<File> files = new ArrayList<File>();
            File[] all = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
            for (File f : all == null ? new File[0] : all) {
                if (f.getPath().startsWith(path)) {
                    files.add(f);
                }
            }
            files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File f : files) {
                cursor.addRow(new Object[] { files.indexOf(f) + 1, f.lastModified(), f.getPath(), f.lastModified() / 1000 });
            }
            return cursor;
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle result = new Bundle();
            if ("scan_file".equals(method)) {
                result.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
            }
            return result;
        }

        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The media store that prepareHost gave the app. */
    static DeviceMedia media;

    final List<Activity> shown = new ArrayList<Activity>();
    private static int screenCount;

    /**
     * What a device gives the app that Robolectric leaves empty: the running task that MainActivity
     * and PhotoPunchActivityManager read (the app's own task, with one activity), a mounted
     * external storage with free space, where the app keeps its pictures and image cache, and the
     * media store that the app's pickers and media scanner use.
     */
    static void prepareHost() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.numActivities = 1;
        task.baseActivity = new ComponentName(PACKAGE, PACKAGE + ".MainActivity");
        task.topActivity = task.baseActivity;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        media = Robolectric.setupContentProvider(DeviceMedia.class, "media");
        // on a device the first WebView makes it; Robolectric's WebView doesn't
        CookieSyncManager.createInstance(app);
    }

    /** Starts the servers of stubs/ once. */
    static void startServers() {
        StubServers.start();
    }

    /**
     * The intent that a start spec names: "" the launcher intent; "share:PATH" an image sent to the
     * app; "view:PATH" an image opened with it; "Activity?key=value&..." an activity of the app with
     * its extras (digits give an int, true/false a boolean, "action" sets the intent's action).
     */
    static Intent intentFor(String spec) {
        Application app = RuntimeEnvironment.getApplication();
        if (spec == null || spec.isEmpty()) {
            return app.getPackageManager().getLaunchIntentForPackage(PACKAGE);
        }
        if (spec.startsWith("share:")) {
            Intent intent = new Intent(Intent.ACTION_SEND).setType("image/png");
            intent.setComponent(new ComponentName(PACKAGE, PACKAGE + ".MainActivity"));
            return intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(spec.substring(6))));
        }
        if (spec.startsWith("view:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(spec.substring(5))), "image/*");
            return intent.setComponent(new ComponentName(PACKAGE, PACKAGE + ".MainActivity"));
        }
        String[] parts = spec.split("\\?", 2);
        Intent intent = new Intent().setComponent(new ComponentName(PACKAGE, PACKAGE + "." + parts[0]));
        if (parts.length > 1) {
            for (String pair : parts[1].split("&")) {
                String[] kv = pair.split("=", 2);
                String value = kv.length > 1 ? Uri.decode(kv[1]) : "";
                if (kv[0].equals("action")) {
                    intent.setAction(value);
                } else if (value.matches("-?\\d+")) {
                    intent.putExtra(kv[0], Integer.parseInt(value));
                } else if (value.equals("true") || value.equals("false")) {
                    intent.putExtra(kv[0], Boolean.parseBoolean(value));
                } else {
                    intent.putExtra(kv[0], value);
                }
            }
        }
        return intent;
    }

    /** Starts the activity that the intent names and returns it, shown and saved as a screen. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T start(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(intent.getComponent().getClassName() + " is not in the build", e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        settle(Duration.ofMillis(100));
        Activity activity = controller.get();
        shown.add(activity);
        screenshot(activity);
        return (T) activity;
    }

    /** Starts, in turn, each activity the app asked for since the last call; returns the last one. */
    Activity followStarted(int max) {
        Activity last = null;
        Intent next;
        while (max-- > 0 && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().startsWith(PACKAGE)) {
                last = start(next);
            }
        }
        return last;
    }

    /** Lets the main looper run the given time and the background tasks finish. */
    static void settle(Duration time) {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /**
     * Signs in as the user of a Facebook access token, the way the app does it: TermActivity's two
     * consents, OK, the Facebook SDK's login dialog answered as Facebook answers (a redirect to
     * fbconnect://success with the token), its result handed back to TermActivity, and the app's
     * own login with the app server. Returns the terms screen, finished.
     */
    static TermActivity signIn(String token) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        TermActivity term = Robolectric.buildActivity(TermActivity.class).setup().get();
        term.agreeServiceCheckBox.setChecked(true);
        term.agreePrivateCheckBox.setChecked(true);
        term.okButton.performClick();
        return facebookAnswers(term, "fbconnect://success#access_token=" + token + "&expires_in=5183999");
    }

    /**
     * The Facebook SDK's login dialog that the terms screen's OK started, redirected to the given
     * answer as Facebook redirects, and its result handed back to the terms screen.
     */
    static TermActivity facebookAnswers(TermActivity term, String answer) {
        ShadowActivity.IntentForResult login = shadowOf(term).getNextStartedActivityForResult();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, login.intent);
        shadowOf(controller.get()).setCallingPackage(PACKAGE);
        LoginActivity facebook = controller.setup().get();

        WebView dialogView = findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        shadowOf(dialogView).getWebViewClient().shouldOverrideUrlLoading(dialogView, answer);

        shadowOf(term).receiveResult(login.intent, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        settle(Duration.ZERO);
        return term;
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

    /** Saves the activity's window as target/screens/NN-Name.png and returns the file. */
    File screenshot(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int width = Math.max(1, decor.getWidth());
        int height = Math.max(1, decor.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("build.dir", "target"), "screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++screenCount, activity.getClass().getSimpleName()));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }
}
