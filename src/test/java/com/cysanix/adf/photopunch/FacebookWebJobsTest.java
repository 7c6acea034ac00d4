/*
 * Runs the app under Robolectric against replacement servers started once for the class, driving
 * real screens end to end through Facebook photo picking, web image search and Facebook sharing.
 * Each test signs in with a token from GraphApi where needed, starts screens through AppRun, and
 * moves between them with open and answer, which replay a startActivityForResult request and then
 * deliver the finished screen's result. Results are checked by the centre pixel colour of the
 * picked image and by the posts the Graph replacement records. After each test the session is
 * logged out and the test's screenshots are renamed after it.
 */
package com.cysanix.adf.photopunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cysanix.adf.photopunch.adapter.ExportAdapter;
import com.cysanix.adf.photopunch.adapter.PhotoPunchBaseAdapter;
import com.cysanix.adf.photopunch.adapter.PunchShotCompositionData;
import com.cysanix.adf.photopunch.protocol.GetUserBoardListResponse;
import com.cysanix.adf.photopunch.protocol.LoginRequest;
import com.cysanix.adf.photopunch.protocol.LoginResponse;
import com.cysanix.adf.photopunch.protocol.item.Boards;
import com.cysanix.adf.photopunch.protocol.item.DefaultRequestItem;
import com.cysanix.adf.photopunch.utils.LoginManager;
import com.cysanix.adf.photopunch.utils.MediaScannerUtils;
import com.cysanix.adf.photopunch.utils.PhotoPunchConstants;
import com.cysanix.adf.photopunch.utils.PhotoPunchConstantsForServer;
import com.cysanix.adf.photopunch.utils.PhotoPunchProtocolUtils;
import com.cysanix.adf.utils.HttpUtils;
import com.cysanix.stubs.GraphApi;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Facebook photos and sharing, and the web image search: a photo picked from one's Facebook
 * albums or found on the web arrives in the segmentation or crop screen; a board, a new post and a
 * like shared on Facebook read back from the Graph replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookWebJobsTest {

    /**
     * Supplies the running test method's name for the screenshot renaming in
     * signOutAndKeepScreens.
     */
    @Rule
    public final TestName name = new TestName();
    private final AppRun run = new AppRun();
    /**
     * Screenshot files modified at or after this time are treated as this test's; subtracting one
     * second widens that window back from construction.
     */
    private final long started = System.currentTimeMillis() - 1000;
    /**
     * Written by open and read by answer, so answer only works after an open on the same
     * requesting screen.
     */
    private ShadowActivity.IntentForResult request;

    @BeforeClass
    public static void servers() {
        // Started once before any test of the class runs.
        AppRun.startServers();
    }

    /** Leaves no session behind, and keeps this test's screens apart from the next one's. */
    @After
    public void signOutAndKeepScreens() {
        LoginManager.getInstance().logout();
        AppRun.settle(Duration.ZERO);
        // The screens folder lies under the build.dir system property, or "target" without it;
        // listFiles gives null when the folder is missing, hence the empty-array fallback.
        File[] screens = new File(System.getProperty("build.dir", "target"), "screens").listFiles();
        for (File f : screens == null ? new File[0] : screens) {
            // matches needs the whole name to fit, so files already renamed with the "fbweb-"
            // prefix no longer start with two digits and are left alone by later tests.
            if (f.lastModified() >= started && f.getName().matches("\\d\\d-.*")) {
                f.renameTo(new File(f.getParentFile(), "fbweb-" + name.getMethodName() + "-" + f.getName()));
            }
        }
    }

    /**
     * What a device gives the app and Robolectric leaves empty: the task, mounted external storage
     * with free space; and a quick guide already seen.
     */
    private static void prepareDevice() {
        AppRun.prepareHost();
        // commit writes synchronously, so the flag is stored before the app reads it to decide
        // whether to show the guide.
        RuntimeEnvironment.getApplication().getSharedPreferences("quickguide", 0).edit().putBoolean("punchguide", false).commit();
    }

    /** The app as the README starts it: the launcher intent, the intro, then the punch tab. */
    private MainActivity startApp() {
        prepareDevice();
        // An empty path gives the plain launcher intent.
        MainActivity main = run.start(AppRun.intentFor(""));
        AppRun.settle(Duration.ofMillis(1500));
        run.followStarted(5);
        AppRun.settle(Duration.ofMillis(500));
        return main;
    }

    /** The composition screen as the segmentation opens it with a new punch shot (mode 11). */
    private ImageCompositionActivity startComposition() throws IOException {
        prepareDevice();
        // The timestamp in the name gives each run a new punch-shot file.
        File shot = new File(MediaScannerUtils.getInstance().getPunchshotPath(), "skp_" + System.currentTimeMillis() + ".png");
        Bitmap figure = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        figure.eraseColor(Color.MAGENTA);
        PunchJobsTest.png(shot, figure);
        // The shot reaches the composition screen as a file URI inside PunchShotCompositionData,
        // with mode 11 as the open mode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageCompositionActivity.class)
                .putExtra("com.cysanix.adf.photopunch.composition.data", new PunchShotCompositionData(1, "-1", Uri.parse("file://" + shot), ""))
                .putExtra("com.cysanix.adf.photopunch.composition.mode", 11);
        ImageCompositionActivity composition = run.start(intent);
        AppRun.settle(Duration.ofMillis(500));
        // Opens the background selection view that the Facebook-background test taps into.
        composition.findViewById(R.id.button_bg).performClick();
        return composition;
    }

    /** Starts the screen that `from` asked for with startActivityForResult. */
    private <T extends Activity> T open(Activity from) {
        // The shadow hands back the latest start-for-result request; null means the tapped control
        // asked for no screen with a result.
        request = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result", request);
        // T is inferred from the caller's assignment, so a different screen type fails there with
        // a ClassCastException.
        T shown = run.start(request.intent);
        AppRun.settle(Duration.ofMillis(1000));
        return shown;
    }

    /** Hands the finished screen's result back to the one that asked for it. */
    private void answer(Activity from, Activity picker) {
        // The picker must have finished itself; otherwise the result read below is not final.
        assertTrue(picker.isFinishing());
        // Delivers the picker's result code and data against the original request intent, as if
        // the system had returned the result to the asking screen.
        shadowOf(from).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRun.settle(Duration.ofMillis(1000));
    }

    /** Scrolls a picker's list to its end and lets the fling end there, the last-item listener's cue. */
    private void scrollToEnd(Activity picker, PullToRefreshAdapterViewBase<?> pullToRefresh) {
        // Selecting the last index stands in for scrolling, since nothing flings the list under
        // Robolectric.
        ListView list = (ListView) pullToRefresh.getRefreshableView();
        list.setSelection(list.getCount() - 1);
        AppRun.settle(Duration.ofMillis(100));
        ((AbsListView.OnScrollListener) pullToRefresh).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppRun.settle(Duration.ofMillis(1500));
        run.screenshot(picker);
    }

    /** Taps the picture at an item index of a picker's two-column rows. */
    private static void tapCell(Activity picker, ListAdapter rows, int item) {
        // Each row holds two pictures: item 24 is row 12, left image; item 9 is row 4, right
        // image.
        View row = rows.getView(item / 2, null, picker.getWindow().getDecorView().findViewById(R.id.listview));
        // The click goes to the inner layout view of the chosen cell.
        row.findViewById(item % 2 == 0 ? R.id.image1 : R.id.image2).findViewById(R.id.layout).performClick();
        AppRun.settle(Duration.ofMillis(1000));
    }

    private static void assertCentreColour(int expected, Bitmap bitmap) {
        // Compares the centre pixel channel by channel (blue at shift 0, green at 8, red at 16),
        // allowing up to 8 per channel and ignoring alpha; for example, 0x3d5a96 passes for an
        // expected 0x3b5998.
        int actual = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        for (int shift = 0; shift <= 16; shift += 8) {
            assertTrue(String.format("%06x is not %06x", actual & 0xffffff, expected),
                    Math.abs(((expected >> shift) & 0xff) - ((actual >> shift) & 0xff)) <= 8);
        }
    }

    private static Bitmap cropImage(ImageCropActivity crop) {
        // Relies on the crop view holding a BitmapDrawable.
        return ((BitmapDrawable) crop.cropView.getDrawable()).getBitmap();
    }

    @Test
    public void facebookPhotoFromASecondPageIsPunched() {
        // The checks below expect this user to have two albums, and 25 photos in the album shown
        // first.
        AppRun.signIn(GraphApi.registerUser("Hana Lee", 2, 25));
        MainActivity main = startApp();
        main.findViewById(R.id.punch_facebook).performClick();
        FacebookGalleryActivity gallery = open(main);
        assertEquals(2, gallery.albumSpinner.getAdapter().getCount());
        // The first page holds 20 photos; the remaining 5 arrive only after scrolling to the end.
        assertEquals(20, gallery.adapter.getDataCount());

        scrollToEnd(gallery, gallery.mListView);
        assertEquals(25, gallery.adapter.getDataCount());

        // The album lists its newest photo first: the last one is its first, in the first colour.
        tapCell(gallery, gallery.adapter, 24);
        answer(main, gallery);
        // After the pick, the main screen starts segmentation with a plain start, so that request
        // is taken with getNextStartedActivity rather than open.
        ImageSegmentationActivity segmentation = run.start(shadowOf(main).getNextStartedActivity());
        assertCentreColour(0x3b5998, segmentation.segmentationView.getSourceImage());
    }

    @Test
    public void facebookPhotoOfTheSecondAlbumBecomesTheBackground() throws IOException {
        AppRun.signIn(GraphApi.registerUser("Jun Seo", 2, 3));
        ImageCompositionActivity composition = startComposition();
        composition.bgSelectionView.findViewById(R.id.photoselection_facebook_button).performClick();
        AppRun.settle(Duration.ofMillis(200));
        FacebookGalleryActivity gallery = open(composition);

        // Selecting the spinner's second entry loads that album; selectedIndex records which one
        // the gallery shows.
        gallery.albumSpinner.setSelection(1);
        AppRun.settle(Duration.ofMillis(1500));
        assertEquals(1, gallery.selectedIndex);
        run.screenshot(gallery);
        tapCell(gallery, gallery.adapter, 0);
        answer(composition, gallery);
        // A background picked from Facebook opens the crop screen for a result from the
        // composition screen.
        ImageCropActivity crop = open(composition);
        assertCentreColour(0x8e44ad, cropImage(crop));
    }

    /** The colours of the search replacement's images with the word "fruit", in its order. */
    private static final int[] FRUIT = { 0xc0392b, 0x27ae60, 0xe67e22, 0xf1c40f, 0xf7dc6f, 0x6c3483, 0x922b21, 0xf5b7b1, 0xa9cce3, 0xcb4335 };

    @Test
    public void webImageFromMoreResultsIsPunched() {
        MainActivity main = startApp();
        main.findViewById(R.id.punch_web).performClick();
        WebSearchActivity web = open(main);
        web.searchInput.setText("fruit");
        web.searchButton.performClick();
        AppRun.settle(Duration.ofMillis(1500));
        int firstPage = web.adapter.getDataCount();
        run.screenshot(web);

        // A page holds 8 results, or the search's default 4 when the device has no address to
        // send as userip (the app then leaves out rsz).
        scrollToEnd(web, web.mListView);
        int shown = web.adapter.getDataCount();
        // With 8 per page, two pages would give 16, capped at the 10 results there are, so the
        // last index is 9; with 4 per page, two pages give 8 and the last index is 7.
        assertEquals(Math.min(10, 2 * firstPage), shown);
        tapCell(web, web.adapter, shown - 1);
        answer(main, web);
        ImageSegmentationActivity segmentation = run.start(shadowOf(main).getNextStartedActivity());
        assertCentreColour(FRUIT[shown - 1], segmentation.segmentationView.getSourceImage());
    }

    @Test
    public void searchWithoutWordsSendsTheHintAndSearchWithoutHitsShowsEmpty() {
        MainActivity main = startApp();
        main.findViewById(R.id.punch_web).performClick();
        WebSearchActivity web = open(main);

        // No words: the query is the search hint (none after the app-info reply), which the
        // search answers without data; the list stays empty and the no-result view hidden.
        web.searchButton.performClick();
        AppRun.settle(Duration.ofMillis(1500));
        // An empty box sends the hint as the query, so the query field equals the hint.
        assertEquals(PhotoPunchConstants.getSearchHint(), web.query);
        // No adapter means the reply without data created no list content at all.
        assertNull(web.adapter);
        assertEquals(View.GONE, web.findViewById(R.id.empty_search).getVisibility());

        web.searchInput.setText("zebra");
        web.searchButton.performClick();
        AppRun.settle(Duration.ofMillis(1500));
        // A word with no hits yields an adapter with zero items, which shows the empty-search
        // view.
        assertEquals(0, web.adapter.getDataCount());
        assertEquals(View.VISIBLE, web.findViewById(R.id.empty_search).getVisibility());
        run.screenshot(web);
    }

    @Test
    public void graphError190SignsOutAndClosesTheGallery() throws IOException {
        String token = GraphApi.registerUser("Mia Choi", 1, 2);
        AppRun.signIn(token);
        MainActivity main = startApp();
        // The session ends at Facebook's side (as a logout elsewhere does): Graph answers 190.
        HttpURLConnection expire = (HttpURLConnection) new URL("https://api.facebook.com/restserver.php?method=auth.expireSession&format=json&access_token=" + token).openConnection();
        expire.getResponseCode();
        // The app has not yet learned of the expiry, since it learns only from its next Graph
        // reply.
        assertTrue(LoginManager.getInstance().isLoginValid());

        main.findViewById(R.id.punch_facebook).performClick();
        FacebookGalleryActivity gallery = open(main);
        // The gallery's first Graph call gets 190, so it closes at once, signs out and clears
        // userid.
        assertTrue(gallery.isFinishing());
        assertFalse(LoginManager.getInstance().isLoginValid());
        assertEquals("", LoginManager.getInstance().userid);
    }

    // ---- sharing -------------------------------------------------------------------------------

    /** A board posted by another user of the app, through the app's own requests. */
    private static Boards boardOf(String owner, String text) throws Exception {
        // Signs the new owner in with the app's own LoginRequest and puts the owner's userid in
        // LoginManager, so that the upload below is posted as the owner; signInAs must come
        // afterwards to switch users.
        LoginResponse login = (LoginResponse) HttpUtils.getInstance().requestSync(new LoginRequest(
                new DefaultRequestItem(1, "us", "en", ""), GraphApi.registerUser(owner, 0, 0), null,
                PhotoPunchConstantsForServer.SERVERADDRESS + "login", false, null));
        LoginManager.getInstance().userid = login.userid;
        File png = File.createTempFile("board", ".png");
        Bitmap image = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // Its colour 0x336699 is what assertPictureOfBoard looks for in the shared picture.
        image.eraseColor(0xff336699);
        PunchJobsTest.png(png, image);
        PhotoPunchProtocolUtils.getInstance().uploadContent("PUBLIC", "", png.getPath(), text, null, null);
        // Takes the first entry of the owner's board list; the owner was registered just now, so
        // that is the upload just made.
        return ((GetUserBoardListResponse) PhotoPunchProtocolUtils.getInstance().getPhotos(0, login.userid)).boards.get(0);
    }

    /** Signs in as a new Facebook user; returns the user's Facebook id. */
    private static String signInAs(String name) {
        String token = GraphApi.registerUser(name, 0, 0);
        AppRun.signIn(token);
        // The Facebook id is the key under which GraphApi.feedOf returns the user's posts.
        return GraphApi.userForToken(token).get("id");
    }

    /** The detail screen of a board, opened as the gallery opens it. */
    private DetailActivity openDetail(Boards board) {
        MainActivity main = startApp();
        // Opens the detail screen for a result with request code 106, as the gallery does.
        PhotoPunchActivityManager.getInstance().goDetailActivityForResult(main, board, 106, board.id);
        DetailActivity detail = open(main);
        BoardJobsTest.focus(detail);
        return detail;
    }

    /** Taps an item of the export grid by its action. */
    private static void tapExportItem(ExportActivity export, String action) {
        PhotoPunchBaseAdapter adapter = export.adapter;
        // Only views the adapter has already created are searched, so an item not yet created ends
        // in the AssertionError below.
        for (int i = 0; i < adapter.getLoadedViewCount(); i++) {
            View cell = adapter.getLoadedViewAt(i);
            // Each cell's tag is taken to be its ExportItem; mBroadcastID is the action that
            // identifies it.
            if (cell != null && action.equals(((ExportAdapter.ExportItem) cell.getTag()).mBroadcastID)) {
                cell.performClick();
                AppRun.settle(Duration.ofMillis(500));
                return;
            }
        }
        throw new AssertionError(action + " not shown");
    }

    private static boolean exportItemDone(ExportActivity export, String action) {
        // Reads the adapter's data, not its views, so finished items are found whether created or
        // not; an action that is not listed counts as not done.
        for (Object item : export.adapter.getData()) {
            if (action.equals(((ExportAdapter.ExportItem) item).mBroadcastID)) {
                return ((ExportAdapter.ExportItem) item).isComplete;
            }
        }
        return false;
    }

    /** The picture of a post shows the board's image (boardOf's colour). */
    private static void assertPictureOfBoard(String url) throws IOException {
        try (java.io.InputStream in = new URL(url).openStream()) {
            assertCentreColour(0x336699, android.graphics.BitmapFactory.decodeStream(in));
        }
    }

    /** Where a short link leads. */
    private static String target(String shortUrl) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(shortUrl).openConnection();
        // Redirects are not followed, so Location holds the first hop of the short link.
        c.setInstanceFollowRedirects(false);
        c.getResponseCode();
        return c.getHeaderField("Location");
    }

    /** The board's share screen, its Facebook item tapped. */
    private ExportActivity shareOnFacebook(Boards board) throws Exception {
        DetailActivity detail = openDetail(board);
        detail.findViewById(R.id.export_button).performClick();
        // The share screen is started with a plain start, not for a result.
        ExportActivity export = run.start(shadowOf(detail).getNextStartedActivity());
        BoardJobsTest.focus(export);
        tapExportItem(export, "com.skplanet.adf.photopunch.export.send_facebook");
        return export;
    }

    @Test
    public void boardSharedOnFacebookReadsBackWithCommentAndLink() throws Exception {
        Boards board = boardOf("Owner Kim", "my cat");
        String me = signInAs("Sharer Park");
        ExportActivity export = shareOnFacebook(board);
        SNSCommentActivity comment = open(export);
        comment.commentInput.setText("Look at this!");
        comment.postButton.performClick();
        answer(export, comment);
        AppRun.settle(Duration.ofMillis(1500));
        run.screenshot(export);

        // Exactly one post must reach the sharer's feed; its link points at the board, and its
        // description joins the board text and the owner's name with "by".
        List<Map<String, Object>> feed = GraphApi.feedOf(me);
        assertEquals(1, feed.size());
        Map<String, Object> post = feed.get(0);
        assertEquals("Look at this!", post.get("message"));
        assertEquals("http://www.board-host.example/board/" + board.id, post.get("link"));
        assertEquals("my cat by Owner Kim", post.get("description"));
        assertPictureOfBoard((String) post.get("picture"));
        assertTrue(exportItemDone(export, "com.skplanet.adf.photopunch.export.send_facebook"));
    }

    @Test
    public void backOnTheCommentScreenAsksFirstAndKeepsTheComment() throws Exception {
        Boards board = boardOf("Owner Kim", "my cat");
        signInAs("Sharer Park");
        SNSCommentActivity comment = open(shareOnFacebook(board));
        comment.commentInput.setText("Look at this!");

        // as a device sends it: key down, then key up
        comment.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        comment.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppRun.settle(Duration.ofMillis(200));
        run.screenshot(comment);

        // Back must open a confirmation popup, leave the screen open and keep the typed comment.
        assertFalse("back closed the comment screen before the answer", comment.isFinishing());
        assertTrue(BoardJobsTest.popup().isShowing());
        assertEquals("Look at this!", comment.commentInput.getText().toString());
    }

    @Test
    public void newPostSharedOnFacebookReadsBackWithItsLink() throws Exception {
        String me = signInAs("Poster Yoon");
        prepareDevice();
        File saved = new File(MediaScannerUtils.getInstance().getImagePath(), System.currentTimeMillis() + ".png");
        Bitmap image = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.GREEN);
        PunchJobsTest.png(saved, image);
        // The intent is built from a screen name with the upload filename as a query parameter.
        ExportActivity export = run.start(AppRun.intentFor("ExportActivity?com.cysanix.adf.photopunch.upload.filename=" + saved));
        BoardJobsTest.focus(export);

        // The post-to-server item opens the post screen for a result from the share screen.
        tapExportItem(export, "com.skplanet.adf.photopunch.export.send_phopunch_server");
        AddMoreActivity addMore = open(export);
        BoardJobsTest.focus(addMore);
        ((android.widget.EditText) addMore.findViewById(R.id.editText)).setText("green field");
        // Turns on Facebook sharing for this post, so posting also writes to the Graph feed.
        addMore.facebookButton.performClick();
        run.screenshot(addMore);
        addMore.postButton.performClick();
        AppRun.settle(Duration.ofMillis(2000));
        answer(export, addMore);
        run.screenshot(export);

        // Reads back the boards of the signed-in poster to learn the new board's id.
        GetUserBoardListResponse mine = (GetUserBoardListResponse) PhotoPunchProtocolUtils.getInstance().getPhotos(0, LoginManager.getInstance().userid);
        Map<String, Object> post = GraphApi.feedOf(me).get(0);
        assertEquals("green field", post.get("message"));
        assertEquals("green field by Poster Yoon", post.get("description"));
        // The post's link is a short link whose redirect target ends with the new board's id.
        assertTrue(target((String) post.get("link")).endsWith(mine.boards.get(0).id));
        assertTrue(exportItemDone(export, "com.skplanet.adf.photopunch.export.send_phopunch_server"));
    }

    @Test
    public void likeIsPostedToFacebookOnlyWithLikeSharingOn() throws Exception {
        Boards board = boardOf("Owner Lim", "sunset");
        String me = signInAs("Liker Han");
        DetailActivity detail = openDetail(board);

        // The like-sharing setting is saved here and restored in finally, so it does not carry
        // over to later tests even if a check fails.
        boolean setting = PhotoPunchConstants.getLikeFacebooksharing();
        try {
            PhotoPunchConstants.setLikeFacebooksharing(false);
            // The first tap likes and the second unlikes, both with sharing off, so the feed must
            // stay empty.
            detail.findViewById(R.id.fun_button).performClick();
            AppRun.settle(Duration.ofMillis(1500));
            assertEquals(1, detail.userLike);
            detail.findViewById(R.id.fun_button).performClick();
            AppRun.settle(Duration.ofMillis(1500));
            assertEquals(0, detail.userLike);
            assertTrue(GraphApi.feedOf(me).isEmpty());

            PhotoPunchConstants.setLikeFacebooksharing(true);
            // A third tap, with sharing on, likes again, and this like is the one post expected
            // below.
            detail.findViewById(R.id.fun_button).performClick();
            AppRun.settle(Duration.ofMillis(1500));
            run.screenshot(detail);
        } finally {
            PhotoPunchConstants.setLikeFacebooksharing(setting);
        }
        List<Map<String, Object>> feed = GraphApi.feedOf(me);
        assertEquals(1, feed.size());
        assertEquals("http://www.image-share.example/board/" + board.id, feed.get(0).get("link"));
        // The description is the liker's name followed by the app's like-share text.
        assertEquals("Liker Han " + detail.getString(R.string.likeshare_desc), feed.get(0).get("description"));
        assertPictureOfBoard((String) feed.get(0).get("picture"));
    }
}
