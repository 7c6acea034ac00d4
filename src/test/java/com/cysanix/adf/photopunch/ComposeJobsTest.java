/*
 * Drives the punch-shot composition screen in Robolectric, starting from a generated shot. The
 * tests move, scale, copy, delete and flip layers. They add punches, backgrounds, stickers, text
 * bubbles, filters and borders from the screen's boards, then read back the saved picture. They
 * also exercise the export screen's save, hand-off and posting items. Screens that the composition
 * or export starts for a result are run by the shared AppRun. Their result is then fed back with
 * answer, and crop does the same for the crop screen. Servers start once per class, the host is
 * prepared before each test, and the media folder singleton is dropped after each one.
 */
package com.cysanix.adf.photopunch;

import static com.cysanix.adf.photopunch.PunchJobsTest.gesture;
import static com.cysanix.adf.photopunch.PunchJobsTest.shot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;

import com.cysanix.adf.photopunch.adapter.ExportAdapter.ExportItem;
import com.cysanix.adf.photopunch.adapter.PunchShotCompositionData;
import com.cysanix.adf.photopunch.protocol.GetDetailViewResponse;
import com.cysanix.adf.photopunch.protocol.GetMainBoardListResponse;
import com.cysanix.adf.photopunch.protocol.item.Boards;
import com.cysanix.adf.photopunch.utils.LoginManager;
import com.cysanix.adf.photopunch.utils.MediaScannerUtils;
import com.cysanix.adf.photopunch.utils.PhotoPunchProtocolUtils;
import com.cysanix.adf.photopunch.view.ImageCompositionView;
import com.cysanix.stubs.AppServer;
import com.cysanix.stubs.GraphApi;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

/** Composing punch shots (ImageCompositionActivity) with its boards, saving, exporting and posting. */
@RunWith(RobolectricTestRunner.class)
public class ComposeJobsTest {

    /** One run for the class, its screens numbered after those of PunchJobsTest. */
    static final AppRun run = new AppRun();

    @BeforeClass
    public static void servers() {
        AppRun.startServers();
        // screenCount is private to AppRun, so it is set by reflection before any test takes a
        // screenshot.
        ReflectionHelpers.setField(run, "screenCount", 50);
    }

    @Before
    public void device() {
        // The device is prepared before each test, so every test starts on a freshly set up
        // device.
        AppRun.prepareHost();
    }

    /** Each test's device has its own storage folders: the app's folder singleton is made anew in the next. */
    @After
    public void forgetFolders() {
        ReflectionHelpers.setStaticField(MediaScannerUtils.class, "instance", null);
    }

    /** The composition as the punch tab opens it for a shot (mode 0). */
    static ImageCompositionActivity compose(File shot) {
        // The composition is opened with the shot's path as a Uri inside PunchShotCompositionData,
        // and with mode 0 passed as a separate extra.
        ImageCompositionActivity composition = run.start(new Intent(RuntimeEnvironment.getApplication(), ImageCompositionActivity.class)
                .putExtra("com.cysanix.adf.photopunch.composition.data", new PunchShotCompositionData(0, "0", Uri.parse(shot.getPath()), ""))
                .putExtra("com.cysanix.adf.photopunch.composition.mode", 0));
        // The 300 ms settle lets the shot load into its first layer before the test looks for it.
        // The screen is then focused so that later gestures reach it.
        AppRun.settle(Duration.ofMillis(300));
        BoardJobsTest.focus(composition);
        return composition;
    }

    static void tap(Activity activity, View view, float x, float y) {
        // A gesture with two points at the same place is a press and release without movement. Two
        // calls in a row make a double tap.
        gesture(activity, view, new float[][] { { x, y }, { x, y } });
    }

    static void tap(Activity activity, ImageCompositionView layer, String button) {
        // The argument names a private Rect field of the layer, such as copyButtonRect. That
        // button is tapped at the centre of its rectangle.
        Rect rect = ReflectionHelpers.getField(layer, button);
        tap(activity, layer, rect.exactCenterX(), rect.exactCenterY());
    }

    /** left, top, right, bottom on screen */
    static float[] bounds(ImageCompositionView layer) {
        // getRealImageRectF gives four corner points as x, y pairs in order. Left is the smaller x
        // of points 1 and 4, top the smaller y of points 1 and 2, right the larger x of points 2
        // and 3, and bottom the larger y of points 3 and 4.
        float[] p = layer.getRealImageRectF();
        // For example, corners (10,20), (110,20), (110,220), (10,220) give the bounds 10, 20, 110,
        // 220.
        return new float[] { Math.min(p[0], p[6]), Math.min(p[1], p[3]), Math.max(p[2], p[4]), Math.max(p[5], p[7]) };
    }

    static ViewGroup boardItems(ImageCompositionActivity composition) {
        // The children of this content view are the items of whichever board is open. Tests click
        // them by index.
        return (ViewGroup) composition.boardFrame.findViewById(R.id.horizontalScrollView).findViewById(R.id.content);
    }

    static void answer(Activity caller, IntentForResult asked, Activity started) {
        // The started screen's result code and result intent are delivered to the caller for the
        // intent it asked with, as onActivityResult would. The settle then lets the caller act on
        // them.
        shadowOf(caller).receiveResult(asked.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        AppRun.settle(Duration.ofMillis(300));
    }

    /** The crop screen the composition asked for, its frame taken as it is. */
    static void crop(ImageCompositionActivity composition) {
        // The composition must already have asked for the crop screen. The next for-result intent
        // is taken as that request.
        IntentForResult asked = shadowOf(composition).getNextStartedActivityForResult();
        ImageCropActivity crop = run.start(asked.intent);
        // Pressing post accepts the crop frame as it stands. The 500 ms settle lets the cropped
        // file be written before its result is passed back.
        crop.findViewById(R.id.button_post).performClick();
        AppRun.settle(Duration.ofMillis(500));
        answer(composition, asked, crop);
    }

    @Test
    public void layersAreMovedScaledCopiedDeletedFlippedAddedAndSavedAsPlaced() throws Exception {
        ImageCompositionActivity composition = compose(shot("skp_20.png", Color.BLUE));
        ImageCompositionView first = composition.getTopPunchShotView();
        float[] b = bounds(first);
        // The drag goes from the layer's centre in three steps of 20, 30, so the layer ends 60
        // right and 90 down. Its left edge is checked to within 1 pixel.
        float cx = (b[0] + b[2]) / 2, cy = (b[1] + b[3]) / 2;
        gesture(composition, first, new float[][] { { cx, cy }, { cx + 20, cy + 30 }, { cx + 40, cy + 60 }, { cx + 60, cy + 90 } });
        float[] moved = bounds(first);
        assertEquals(b[0] + 60, moved[0], 1);

        // the corner handle scales it up
        Rect handle = ReflectionHelpers.getField(first, "scaleButtonRect");
        float hx = handle.exactCenterX(), hy = handle.exactCenterY();
        // Dragging the scale handle 20 right and 10 up must widen the layer by more than 10
        // pixels.
        gesture(composition, first, new float[][] { { hx, hy }, { hx + 10, hy - 5 }, { hx + 20, hy - 10 } });
        float[] scaled = bounds(first);
        assertTrue(scaled[2] - scaled[0] > moved[2] - moved[0] + 10);

        // copy makes a second layer, its delete button takes it away again
        tap(composition, first, "copyButtonRect");
        // The copy becomes the top layer. Its own delete button removes it, and the identity check
        // confirms that the original is on top again.
        ImageCompositionView copy = composition.getTopPunchShotView();
        run.screenshot(composition);
        tap(composition, copy, "deleteButtonRect");
        assertTrue(composition.getTopPunchShotView() == first);

        // the horizontal flip mirrors the layer left to right
        composition.findViewById(R.id.button_flip).performClick();
        // The flip board acts on the selected layer, which is still the first one.
        composition.boardFrame.findViewById(R.id.button_flip_horizontal).performClick();
        AppRun.settle(Duration.ofMillis(100));
        Bitmap flipped = first.getImageBitmap();
        // The test checks pixels 20 pixels in from the left and right edges of the flipped bitmap.
        assertEquals(Color.BLUE, flipped.getPixel(20, 20));
        assertEquals(Color.RED, flipped.getPixel(flipped.getWidth() - 20, 20));

        // another punch from the library (the newest shot, green)
        shot("skp_21.png", Color.GREEN).setLastModified(System.currentTimeMillis() + 5000);
        composition.findViewById(R.id.button_add).performClick();
        composition.punchSelectionView.findViewById(R.id.photoselection_lib_button).performClick();
        AppRun.settle(Duration.ofMillis(100));
        IntentForResult asked = shadowOf(composition).getNextStartedActivityForResult();
        PunchLibraryActivity library = run.start(asked.intent);
        AppRun.settle(Duration.ofMillis(300));
        BoardJobsTest.focus(library);
        // The first cell is built with getView and clicked directly, without laying out the grid.
        library.getAdapter().getView(0, null, (GridView) library.mGridView.getRefreshableView()).performClick();
        AppRun.settle(Duration.ofMillis(100));
        answer(composition, asked, library);
        ImageCompositionView added = composition.getTopPunchShotView();
        assertEquals(3, composition.compositionFrame.getChildCount());
        run.screenshot(composition);

        // saved as placed, on no background, scaled up to 1200
        composition.findViewById(R.id.button_done).performClick();
        AppRun.settle(Duration.ofMillis(500));
        // Done starts the export screen. The saved file's path arrives in its upload.filename
        // extra.
        Intent export = shadowOf(composition).getNextStartedActivity();
        Bitmap saved = PunchJobsTest.read(export.getStringExtra("com.cysanix.adf.photopunch.upload.filename"));
        // s maps screen coordinates to saved pixels. For example, a 600-pixel frame saved 1200
        // wide gives s = 2, so a screen point at x 100 is read at x 200.
        float s = saved.getWidth() / (float) composition.compositionFrame.getWidth();
        float[] f = bounds(first);
        float[] a = bounds(added);
        // A point one fifth in from the first layer's right edge and one third down from its top
        // must be red, the side that the flip moved to the right.
        assertEquals(Color.RED, saved.getPixel((int) ((f[2] - (f[2] - f[0]) / 5) * s), (int) ((f[1] + (f[3] - f[1]) / 3) * s)));
        // The added layer is read at its centre, 10 saved pixels lower.
        assertEquals(Color.GREEN, saved.getPixel((int) ((a[0] + a[2]) / 2 * s), (int) ((a[1] + a[3]) / 2 * s + 10)));
        // The export screen is started from the same intent to check that it opens with the saved
        // file.
        run.start(export);
    }

    @Test
    public void backgroundFromSampleGalleryAndFromAlbumIsCroppedIn() throws Exception {
        AppRun.DeviceMedia media = AppRun.media;
        ImageCompositionActivity composition = compose(shot("skp_30.png", Color.BLUE));
        // the sample gallery's first background from the server
        composition.findViewById(R.id.button_bg).performClick();
        composition.bgSelectionView.findViewById(R.id.photoselection_bg_button).performClick();
        AppRun.settle(Duration.ofMillis(100));
        IntentForResult asked = shadowOf(composition).getNextStartedActivityForResult();
        SampleGalleryActivity sample = run.start(asked.intent);
        // The 1000 ms settle lets the sample gallery load its backgrounds from the server before
        // its first row is built.
        AppRun.settle(Duration.ofMillis(1000));
        run.screenshot(sample);
        View row = ReflectionHelpers.<BaseAdapter>getField(sample, "adapter").getView(0, null, (ViewGroup) sample.findViewById(android.R.id.content));
        // The click goes to the layout inside the row's first image cell, which is the view that
        // handles the selection.
        row.findViewById(R.id.image1).findViewById(R.id.layout).performClick();
        AppRun.settle(Duration.ofMillis(1000));
        answer(composition, asked, sample);
        // After a background is chosen, the composition asks for the crop screen, and crop answers
        // it.
        crop(composition);
        Bitmap sampleBackground = composition.backgroundView.getImageBitmap();
        assertNotNull(sampleBackground);
        run.screenshot(composition);

        // the album's picture, as a content Uri
        composition.findViewById(R.id.button_bg).performClick();
        composition.bgSelectionView.findViewById(R.id.photoselection_gallery_button).performClick();
        AppRun.settle(Duration.ofMillis(100));
        asked = shadowOf(composition).getNextStartedActivityForResult();
        // The album is not run. Its answer is given directly, as a content Uri that the device
        // media store returns for bg.png.
        shadowOf(composition).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(media.add(PunchJobsTest.figure("bg.png"))));
        crop(composition);
        Bitmap album = composition.backgroundView.getImageBitmap();
        assertEquals(Color.RED, album.getPixel(album.getWidth() / 2, album.getHeight() / 2));
        assertEquals(Color.WHITE, album.getPixel(3, 3));
        run.screenshot(composition);

        // the flip panel, open for the layer, closes when the background is tapped
        float[] l = bounds(composition.getTopPunchShotView());
        // Tapping the layer's centre selects it, so the flip button opens the board for it.
        tap(composition, composition.getTopPunchShotView(), (l[0] + l[2]) / 2, (l[1] + l[3]) / 2);
        composition.findViewById(R.id.button_flip).performClick();
        assertEquals(View.VISIBLE, composition.boardFrame.getVisibility());
        float[] g = bounds(composition.backgroundView);
        // A tap 5 pixels inside the background's top-left corner selects the background, and that
        // closes the flip board.
        tap(composition, composition.backgroundView, g[0] + 5, g[1] + 5);
        assertTrue(composition.backgroundView.isSelected());
        assertEquals(View.GONE, composition.boardFrame.getVisibility());
    }

    @Test
    public void failedBackgroundLoadsLeaveTheScreensUsable() throws Exception {
        // without its categories the sample gallery still lists the first category's backgrounds
        AppServer.failNext("background/categories", 500, "down");
        SampleGalleryActivity sample = run.start(new Intent(RuntimeEnvironment.getApplication(), SampleGalleryActivity.class));
        AppRun.settle(Duration.ofMillis(1000));
        assertTrue(ReflectionHelpers.<BaseAdapter>getField(sample, "adapter").getCount() > 0);

        // a cropped background that cannot be decoded ends the composition's loading state
        ImageCompositionActivity composition = compose(shot("skp_31.png", Color.BLUE));
        composition.findViewById(R.id.button_bg).performClick();
        composition.bgSelectionView.findViewById(R.id.photoselection_gallery_button).performClick();
        AppRun.settle(Duration.ofMillis(100));
        IntentForResult asked = shadowOf(composition).getNextStartedActivityForResult();
        // The album answer makes the composition ask for the crop screen. That request is then
        // answered directly with a FilePath extra instead of running the crop screen.
        shadowOf(composition).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(AppRun.media.add(PunchJobsTest.figure("bg.png"))));
        File broken = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "broken.jpg");
        // The file holds plain text, so decoding it as a picture fails.
        Files.write(broken.toPath(), "not a picture".getBytes());
        shadowOf(composition).receiveResult(shadowOf(composition).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("FilePath", broken.getPath()));
        AppRun.settle(Duration.ofMillis(300));
        // The progress bar must be hidden even though no background was set.
        assertEquals(View.GONE, ReflectionHelpers.<View>getField(composition, "progressBar").getVisibility());
    }

    @Test
    public void bundledStickerIsAddedAsALayerAndOneFromTheServerIsDownloadedAndCroppedIn() throws Exception {
        ImageCompositionActivity composition = compose(shot("skp_40.png", Color.BLUE));
        composition.findViewById(R.id.button_sticker).performClick();
        // The 1000 ms settle lets the sticker board's list load before its first cell is built.
        AppRun.settle(Duration.ofMillis(1000));
        GridView grid = (GridView) composition.boardFrame.findViewById(R.id.listview);
        run.screenshot(composition);
        // the first category's first sticker is bundled (assets/stickers/hilarious/1.png, orange)
        grid.getAdapter().getView(0, null, grid).performClick();
        AppRun.settle(Duration.ofMillis(500));
        ImageCompositionView sticker = composition.getTopPunchShotView();
        // A bundled sticker becomes a layer of type Sticker, not a background.
        assertEquals(ImageCompositionView.Type.Sticker, sticker.getType());
        assertEquals(3, composition.compositionFrame.getChildCount());
        run.screenshot(composition);
        composition.findViewById(R.id.button_done).performClick();
        AppRun.settle(Duration.ofMillis(500));
        Bitmap saved = PunchJobsTest.read(shadowOf(composition).getNextStartedActivity().getStringExtra("com.cysanix.adf.photopunch.upload.filename"));
        float s = saved.getWidth() / (float) composition.compositionFrame.getWidth();
        float[] b = bounds(sticker);
        // The sticker's centre is read from the saved picture through the same scale s as above.
        assertEquals(0xffe67e22, saved.getPixel((int) ((b[0] + b[2]) / 2 * s), (int) ((b[1] + b[3]) / 2 * s)));

        // after the two bundled ones come the server's
        composition.findViewById(R.id.button_sticker).performClick();
        AppRun.settle(Duration.ofMillis(1000));
        // Index 2 is the first sticker that comes from the server.
        grid.getAdapter().getView(2, null, grid).performClick();
        AppRun.settle(Duration.ofMillis(1000));
        // the receiver sends a downloaded sticker through the crop screen to the background
        crop(composition);
        assertNotNull(composition.backgroundView.getImageBitmap());
        run.screenshot(composition);
    }

    @Test
    public void textBubbleIsAddedAndReopenedForEditingByDoubleTap() throws Exception {
        ImageCompositionActivity composition = compose(shot("skp_50.png", Color.BLUE));
        composition.findViewById(R.id.button_textbubble).performClick();
        // The second item of the text-bubble board is chosen. Its editor must be open before text
        // can be typed.
        boardItems(composition).getChildAt(1).performClick();
        AppRun.settle(Duration.ofMillis(300));
        composition.textBubbleEdit.setText("Hello");
        run.screenshot(composition);

        // a touch on the canvas commits the bubble as a layer
        tap(composition, composition.compositionFrame, 20, 20);
        ImageCompositionView bubble = composition.getTopPunchShotView();
        assertEquals(ImageCompositionView.Type.TextBubble, bubble.getType());
        assertEquals("Hello", bubble.getTextBubbleString());
        run.screenshot(composition);

        // a double tap takes it back into the editor with its text
        float[] b = bounds(bubble);
        tap(composition, bubble, (b[0] + b[2]) / 2, (b[1] + b[3]) / 2);
        // The second tap at the same point completes a double tap on the bubble.
        tap(composition, bubble, (b[0] + b[2]) / 2, (b[1] + b[3]) / 2);
        assertEquals(View.VISIBLE, composition.textBubbleFrame.getVisibility());
        assertEquals("Hello", composition.textBubbleEdit.getText().toString());
        // While the bubble is back in the editor, the frame holds 2 children.
        assertEquals(2, composition.compositionFrame.getChildCount());
    }

    @Test
    public void filterFromTheBoardIsAppliedToTheSelectedLayer() throws Exception {
        ImageCompositionActivity composition = compose(shot("skp_60.png", Color.BLUE));
        ImageCompositionView layer = composition.getTopPunchShotView();
        Bitmap before = layer.getImageBitmap();
        composition.findViewById(R.id.button_filter).performClick();
        run.screenshot(composition);
        // The fifth board item is chosen, and the layer's filter number becomes 4.
        boardItems(composition).getChildAt(4).performClick();
        AppRun.settle(Duration.ofMillis(1000));
        assertEquals(4, layer.getFilterNumber());
        // A reference comparison is enough here, because the filter replaces the layer's bitmap
        // object.
        assertTrue("the filtered picture replaces the layer's", layer.getImageBitmap() != before);
    }

    @Test
    public void borderFromTheBoardIsDrawnOnTheSelectedLayer() throws Exception {
        ImageCompositionActivity composition = compose(shot("skp_70.png", Color.BLUE));
        ImageCompositionView layer = composition.getTopPunchShotView();
        // An immutable snapshot is kept so that sameAs still compares against the old pixels, even
        // if the border is drawn into the layer's own bitmap.
        Bitmap before = layer.getImageBitmap().copy(Bitmap.Config.ARGB_8888, false);
        composition.findViewById(R.id.button_frame).performClick();
        // The second frame item gives border number 1.
        boardItems(composition).getChildAt(1).performClick();
        AppRun.settle(Duration.ofMillis(1000));
        assertEquals(1, layer.getBorderNumber());
        Bitmap after = layer.getImageBitmap();
        assertFalse("the picture gets a border", after.sameAs(before));
        // A point 20 right and 10 below the centre is still the layer's blue, so the border leaves
        // the middle of the picture alone.
        assertEquals(Color.BLUE, after.getPixel(after.getWidth() / 2 + 20, after.getHeight() / 2 + 10));
        run.screenshot(composition);
    }

    /** The export screen (source 0) for a composed picture, with the apps it offers installed. */
    static ExportActivity export() throws Exception {
        // Each package is registered with the shadow package manager, so these three apps count as
        // installed.
        for (String app : new String[] { "com.facebook.katana", "com.kakao.talk", "jp.naver.line.android" }) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        // The picture handed to the export screen is the composed.png figure, not a saved
        // composition.
        ExportActivity export = run.start(new Intent(RuntimeEnvironment.getApplication(), ExportActivity.class)
                .putExtra("com.cysanix.adf.photopunch.upload.filename", PunchJobsTest.figure("composed.png").getPath()));
        BoardJobsTest.focus(export);
        return export;
    }

    static void pick(ExportActivity export, String item) {
        for (int i = 0; i < export.adapter.getCount(); i++) {
            // Every item view is built with getView and matched through the ExportItem in its tag.
            View view = export.adapter.getView(i, null, (ViewGroup) export.findViewById(R.id.export_gridview));
            if (("com.skplanet.adf.photopunch.export." + item).equals(((ExportItem) view.getTag()).mBroadcastID)) {
                view.performClick();
                AppRun.settle(Duration.ofMillis(300));
                return;
            }
        }
        throw new AssertionError(item + " is not offered");
    }

    @Test
    public void exportSavesToTheAlbumAndHandsThePictureToOtherApps() throws Exception {
        ExportActivity export = export();
        String picture = "file://" + export.uploadFilename;
        pick(export, "save_my_phone_album");
        File[] album = new File(MediaScannerUtils.getInstance().getFinalImagePath()).listFiles();
        // Files are sorted by path, and the last one is taken as the picture just saved.
        Arrays.sort(album);
        // The saved copy is expected to be 240 pixels wide.
        assertEquals(240, PunchJobsTest.read(album[album.length - 1].getPath()).getWidth());

        pick(export, "send_kakakotalk");
        Intent sent = shadowOf(export).getNextStartedActivity();
        assertEquals("com.kakao.talk", sent.getPackage());
        assertEquals(picture, sent.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        pick(export, "send_facebook");
        // The Facebook hand-off is started for a result, unlike the others, so it is read from the
        // for-result queue.
        assertEquals("com.facebook.katana", shadowOf(export).getNextStartedActivityForResult().intent.getPackage());
        pick(export, "send_email");
        Intent mail = shadowOf(export).getNextStartedActivity();
        assertEquals("message/rfc822", mail.getType());
        assertEquals(picture, mail.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        pick(export, "send_etc");
        // The send_etc item starts an intent with no package set.
        assertEquals(null, shadowOf(export).getNextStartedActivity().getPackage());
        run.screenshot(export);
    }

    /** Posts the export screen's picture from AddMoreActivity with a text, public or not. */
    static void post(ExportActivity export, String text, boolean isPublic) {
        pick(export, "send_phopunch_server");
        IntentForResult asked = shadowOf(export).getNextStartedActivityForResult();
        AddMoreActivity post = run.start(asked.intent);
        BoardJobsTest.focus(post);
        ((EditText) post.findViewById(R.id.editText)).setText(text);
        // Only the private case touches sharingButton. The default state is used for a public
        // post.
        if (!isPublic) {
            post.sharingButton.performClick();
        }
        run.screenshot(post);
        post.postButton.performClick();
        // The 1500 ms settle lets the upload finish before the result code is read.
        AppRun.settle(Duration.ofMillis(1500));
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
        // The export screen gets the post screen's result, as it would in the app.
        answer(export, asked, post);
    }

    @Test
    public void postedBoardComesBackInTheLatestListUnlessPrivate() throws Exception {
        // Posting needs a signed-in user. The finally block signs out, even when an assertion
        // fails.
        AppRun.signIn(GraphApi.registerUser("Poster", 0, 0));
        try {
            ExportActivity export = export();
            post(export, "my first punch", true);
            // a done item posts nothing more; a private board goes from another export
            pick(export, "send_phopunch_server");
            // Picking the server item a second time on the same export screen starts nothing for a
            // result.
            assertEquals(null, shadowOf(export).getNextStartedActivityForResult());
            run.screenshot(export);
            // The private board is posted from a new export screen.
            post(export(), "just for me", false);

            // The latest list's first board is the public one, so the private board posted after
            // it is not listed there.
            Boards board = ((GetMainBoardListResponse) PhotoPunchProtocolUtils.getInstance().getLatestList(0)).boards.get(0);
            assertEquals(LoginManager.getInstance().userid, board.userid);
            // The posted board keeps the 240-pixel width, and its detail shows the text of the
            // first post.
            assertEquals(240, board.width);
            assertEquals("my first punch", ((GetDetailViewResponse) PhotoPunchProtocolUtils.getInstance().getDetailView(board.id, null)).text);
        } finally {
            LoginManager.getInstance().logout();
        }
    }
}
