package com.cysanix.adf.photopunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SlidingDrawer;

import com.cysanix.adf.photopunch.utils.MediaScannerUtils;
import com.cysanix.adf.photopunch.view.ImageSegmentationView;
import com.skplanet.imgproc.segmentation.ImgSeg;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

/**
 * Cutting a punch out of a picture (ImageSegmentationActivity) as pictures reach it: shared in or
 * opened by another app, picked from the album for a PUNCHIMAGE caller; and the punch library.
 */
@RunWith(RobolectricTestRunner.class)
public class PunchJobsTest {

    /** One run for the class, so that the screens of all its jobs are numbered in turn. */
    static final AppRun run = new AppRun();
    AppRun.DeviceMedia media;

    @BeforeClass
    public static void servers() {
        AppRun.startServers();
    }

    @Before
    public void device() {
        AppRun.prepareHost();
        media = AppRun.media;
    }

    /** Each test's device has its own storage folders: the app's folder singleton is made anew in the next. */
    @After
    public void forgetFolders() {
        ReflectionHelpers.setStaticField(MediaScannerUtils.class, "instance", null);
    }

    static File png(File file, Bitmap bitmap) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A photo: a red disc (radius 50) on a plain white ground, 240x240, in the pictures folder. */
    static File figure(String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        new Canvas(bitmap).drawCircle(120, 120, 50, paint);
        return png(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name), bitmap);
    }

    /** A punch shot in the library's folder: a 100x60 figure (top-left quarter red, the rest other) on a transparent ground. */
    static File shot(String name, int other) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(other);
        canvas.drawRect(10, 10, 110, 70, paint);
        paint.setColor(Color.RED);
        canvas.drawRect(10, 10, 60, 40, paint);
        return png(new File(Environment.getExternalStorageDirectory(), "photopunch/PunchShots/" + name), bitmap);
    }

    static Bitmap read(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        assertNotNull(path, bitmap);
        return bitmap;
    }

    /** A closed loop of the given radius around the photo's centre, in photo pixels. */
    static float[][] loop(float radius) {
        float[][] points = new float[25][];
        for (int i = 0; i < points.length; i++) {
            double a = 2 * Math.PI * i / (points.length - 1);
            points[i] = new float[] { 120 + (float) (radius * Math.cos(a)), 120 + (float) (radius * Math.sin(a)) };
        }
        return points;
    }

    static void stroke(Activity activity, ImageSegmentationView view, float[][] points) {
        stroke(activity, view, points, MotionEvent.ACTION_UP);
    }

    /**
     * A finger stroke over photo pixels, placed on the view by inverting how it maps touches (its canvas matrix),
     * ending in the given action: the finger lifting, or a cancel when the system takes the touch first.
     */
    static void stroke(Activity activity, ImageSegmentationView view, float[][] points, int end) {
        frame(activity); // a changed layout re-fits the photo on the next two frames
        frame(activity);
        float[] m = view.canvasMtx;
        float dHeight = ReflectionHelpers.getField(view, "dHeight");
        float[][] local = new float[points.length][];
        for (int i = 0; i < points.length; i++) {
            local[i] = new float[] { points[i][0] * m[0] + m[2], points[i][1] * m[4] + m[5] - dHeight };
        }
        gesture(activity, view, local, end);
    }

    static void gesture(Activity activity, View view, float[][] points) {
        gesture(activity, view, points, MotionEvent.ACTION_UP);
    }

    /** A one-finger gesture over a view's points, dispatched to the window as the device does, a frame after each event. */
    static void gesture(Activity activity, View view, float[][] points, int end) {
        frame(activity);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? end : MotionEvent.ACTION_MOVE;
            float[] p = points[Math.min(i, points.length - 1)];
            MotionEvent event = MotionEvent.obtain(down, down + i * 10, action, p[0] + at[0], p[1] + at[1], 0);
            activity.dispatchTouchEvent(event);
            event.recycle();
            frame(activity);
        }
        AppRun.settle(Duration.ofMillis(200));
    }

    /** Draws the window once, as the device draws a frame. */
    static void frame(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static Bitmap mask(ImageSegmentationView view) {
        return ((ImgSeg) ReflectionHelpers.getField(view, "mImageSegmentation")).getAlphaImg();
    }

    /** Starts the app as the README's start SPEC does and returns the segmentation screen it reaches, its first-time guide tapped away. */
    static ImageSegmentationActivity punchFrom(String spec) {
        run.start(AppRun.intentFor(spec));
        AppRun.settle(Duration.ofMillis(1500));
        run.followStarted(5);
        ImageSegmentationActivity punch = null;
        for (Activity shown : run.shown) {
            punch = shown instanceof ImageSegmentationActivity ? (ImageSegmentationActivity) shown : punch;
        }
        ViewGroup guide = (ViewGroup) punch.findViewById(R.id.quickguide);
        for (int i = 0; i < 6 && guide.getChildCount() > 0 && guide.getChildAt(0).getVisibility() == View.VISIBLE; i++) {
            guide.getChildAt(0).performClick();
        }
        assertEquals(240, punch.segmentationView.getSourceImage().getWidth());
        return punch;
    }

    @Test
    public void sharedImageIsCutOutInsideAndSavedAsFigureOnTransparentGround() throws Exception {
        ImageSegmentationActivity punch = punchFrom("share:" + figure("shared.png"));
        ImageSegmentationView view = punch.segmentationView;
        punch.findViewById(R.id.punch_inside_button).performClick();
        run.screenshot(punch);
        // auto mode: a small loop inside the figure grows over it
        stroke(punch, view, loop(25));
        assertTrue(view.hasResult());
        assertTrue(punch.undoButton.isEnabled());
        run.screenshot(punch);

        // erase a band across the figure, then undo it
        punch.findViewById(R.id.button_erase).performClick();
        float[][] band = new float[12][];
        for (int i = 0; i < band.length; i++) {
            band[i] = new float[] { 60 + 11 * i, 120 };
        }
        stroke(punch, view, band);
        assertEquals(0, Color.alpha(mask(view).getPixel(120, 120)));
        punch.findViewById(R.id.button_undo).performClick();
        AppRun.settle(Duration.ofMillis(200));
        assertEquals(255, Color.alpha(mask(view).getPixel(120, 120)));

        punch.findViewById(R.id.button_done).performClick();
        AppRun.settle(Duration.ofMillis(500));
        Intent next = shadowOf(punch).getNextStartedActivity();
        assertEquals(ImageCompositionActivity.class.getName(), next.getComponent().getClassName());
        // the shot is the figure trimmed to its bounds, on a transparent ground
        Bitmap saved = read(punch.pendingImagePath);
        assertEquals(101, saved.getWidth(), 2);
        assertEquals(Color.RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        assertEquals(0, Color.alpha(saved.getPixel(2, 2)));
        run.start(next);
    }

    @Test
    public void viewedImageCutManuallyOutsideKeepsTheGroundAndDropsTheFigure() throws Exception {
        ImageSegmentationActivity punch = punchFrom("view:" + figure("viewed.png"));
        ImageSegmentationView view = punch.segmentationView;
        punch.findViewById(R.id.punch_outside_button).performClick();
        // the slide toggle closed is manual mode: the drawn area is taken as it is
        ((SlidingDrawer) punch.findViewById(R.id.slideButton)).close();
        assertEquals(4, view.getSeedType());
        stroke(punch, view, loop(60));
        run.screenshot(punch);

        punch.findViewById(R.id.button_done).performClick();
        AppRun.settle(Duration.ofMillis(500));
        Bitmap saved = read(punch.pendingImagePath);
        assertEquals(240, saved.getWidth());
        assertEquals(0, Color.alpha(saved.getPixel(120, 120)));
        assertEquals(Color.WHITE, saved.getPixel(5, 5));
        run.start(shadowOf(punch).getNextStartedActivity());
    }

    @Test
    public void strokeCancelledBeforeTheFingerLiftsIsCutWithTheNextStroke() throws Exception {
        ImageSegmentationActivity punch = punchFrom("share:" + figure("two-strokes.png"));
        ImageSegmentationView view = punch.segmentationView;
        punch.findViewById(R.id.punch_inside_button).performClick();
        ((SlidingDrawer) punch.findViewById(R.id.slideButton)).close();
        float[][] left = loop(20);
        float[][] right = loop(20);
        for (int i = 0; i < left.length; i++) {
            left[i][0] -= 60;
            right[i][0] += 60;
        }
        // the system takes the first stroke's touch: no crop yet, the stroke waits for the next one
        stroke(punch, view, left, MotionEvent.ACTION_CANCEL);
        stroke(punch, view, right);
        assertEquals(255, Color.alpha(mask(view).getPixel(60, 120)));
        assertEquals(255, Color.alpha(mask(view).getPixel(180, 120)));
        assertEquals(0, Color.alpha(mask(view).getPixel(120, 120)));
    }

    @Test
    public void cancellingWithNothingMarkedClosesWithoutAShot() throws Exception {
        ImageSegmentationActivity punch = punchFrom("share:" + figure("cancelled.png"));
        int shots = new File(MediaScannerUtils.getInstance().getPunchshotPath()).list().length;
        punch.findViewById(R.id.button_cancel).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.yesbutton).performClick();

        assertTrue(punch.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(punch).getResultCode());
        assertEquals(shots, new File(MediaScannerUtils.getInstance().getPunchshotPath()).list().length);
    }

    @Test
    public void backAfterAStrokeAsksFirstAndKeepsTheCutOut() throws Exception {
        ImageSegmentationActivity punch = punchFrom("share:" + figure("backed.png"));
        punch.findViewById(R.id.punch_inside_button).performClick();
        stroke(punch, punch.segmentationView, loop(25));

        // as a device sends it: key down, then key up
        punch.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        punch.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppRun.settle(Duration.ofMillis(200));

        assertFalse("back closed the cut-out screen before the answer", punch.isFinishing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertTrue(punch.segmentationView.hasResult());
    }

    @Test
    public void punchImageCallerGetsACutOutOfTheAskedSizeBack() throws Exception {
        ImageSegmentationActivity punch = run.start(AppRun.intentFor("ImageSegmentationActivity?action=com.cysanix.adf.photopunch.action.PUNCHIMAGE"
                + "&com.cysanix.adf.photopunch.imagewidth=64&com.cysanix.adf.photopunch.imageheight=48"));
        // the picker overlay: the album, answered as the device's gallery answers
        punch.selectionView.findViewById(R.id.photoselection_gallery_button).performClick();
        AppRun.settle(Duration.ofMillis(100));
        IntentForResult pick = shadowOf(punch).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(punch).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(media.add(figure("album.png"))));
        AppRun.settle(Duration.ofMillis(100));
        run.screenshot(punch);

        // inside mode is already chosen
        stroke(punch, punch.segmentationView, loop(25));
        punch.findViewById(R.id.button_done).performClick();
        AppRun.settle(Duration.ofMillis(500));
        IntentForResult compose = shadowOf(punch).getNextStartedActivityForResult();
        assertEquals(2000, compose.requestCode);
        ImageCompositionActivity composition = run.start(compose.intent);
        AppRun.settle(Duration.ofMillis(500));
        assertNotNull(composition.getTopPunchShotView());
        run.screenshot(composition);

        // saved, scanned, and the scanned Uri handed back through both screens
        composition.findViewById(R.id.button_done).performClick();
        AppRun.settle(Duration.ofMillis(1500));
        assertTrue(composition.isFinishing());
        shadowOf(punch).receiveResult(compose.intent, shadowOf(composition).getResultCode(), shadowOf(composition).getResultIntent());
        assertTrue(punch.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(punch).getResultCode());
        try (java.io.InputStream in = punch.getContentResolver().openInputStream(shadowOf(punch).getResultIntent().getData())) {
            Bitmap icon = BitmapFactory.decodeStream(in);
            assertEquals(64, icon.getWidth());
            assertEquals(48, icon.getHeight());
        }
    }

    @Test
    public void libraryEditModeDeletesTheCheckedShot() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "photopunch/PunchShots");
        dir.mkdirs();
        for (File old : dir.listFiles()) {
            old.delete();
        }
        File kept = shot("skp_10.png", Color.BLUE);
        File dropped = shot("skp_11.png", Color.GREEN);
        dropped.setLastModified(System.currentTimeMillis() + 1000);
        PunchLibraryActivity library = run.start(AppRun.intentFor("PunchLibraryActivity"));
        AppRun.settle(Duration.ofMillis(200));
        assertEquals(2, library.getAdapter().getDataCount());

        library.findViewById(R.id.edit_button).performClick();
        library.getAdapter().getView(0, null, (GridView) library.mGridView.getRefreshableView()).performClick();
        run.screenshot(library);
        library.findViewById(R.id.delete_button).performClick();
        AppRun.settle(Duration.ofMillis(300));
        assertFalse(dropped.exists());
        assertTrue(kept.exists());
        assertEquals(1, library.getAdapter().getDataCount());
        run.screenshot(library);
    }
}
