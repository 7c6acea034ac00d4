/*
 * Seeds the servers with users, boards, likes and comments through the app's own request classes,
 * then drives the gallery tab, a board's detail screen and the export screen, and checks what they
 * show and start. The static helpers are shared: AppStartJobsTest builds its notification badge
 * case with userId, post, like and comment. as swaps LoginManager's userid for the length of one
 * action, so each request inside it goes out as that user. Boards are posted before any screen
 * opens, so the first load already holds them.
 */
package com.cysanix.adf.photopunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cysanix.adf.photopunch.adapter.ExportAdapter;
import com.cysanix.adf.photopunch.protocol.GetUserBoardListResponse;
import com.cysanix.adf.photopunch.protocol.LoginRequest;
import com.cysanix.adf.photopunch.protocol.LoginResponse;
import com.cysanix.adf.photopunch.protocol.item.Boards;
import com.cysanix.adf.photopunch.protocol.item.DefaultRequestItem;
import com.cysanix.adf.photopunch.utils.LoginManager;
import com.cysanix.adf.photopunch.utils.PhotoPunchConstantsForServer;
import com.cysanix.adf.photopunch.utils.PhotoPunchProtocolUtils;
import com.cysanix.adf.utils.HttpUtils;
import com.cysanix.stubs.GraphApi;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.origamilabs.library.views.StaggeredGridView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

/**
 * The gallery tab's popular and latest boards, a board's detail screen and sharing its link, on
 * boards that other users posted first through the app's own request classes.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardJobsTest {

    /**
     * AppRun starts the servers once, before the first test in the class.
     */
    @BeforeClass
    public static void servers() {
        AppRun.startServers();
    }

    /**
     * Every helper sends its requests through the app's single PhotoPunchProtocolUtils instance.
     */
    static PhotoPunchProtocolUtils api() {
        return PhotoPunchProtocolUtils.getInstance();
    }

    /** Logs the token's Facebook user in to the app server; returns the server's user id. */
    static String userId(String token) throws Exception {
        // Sends a blocking login to the server's login path with the Facebook token and reads the
        // userid from the response.
        return ((LoginResponse) HttpUtils.getInstance().requestSync(new LoginRequest(new DefaultRequestItem(1, "us", "en", ""),
                token, null, PhotoPunchConstantsForServer.SERVERADDRESS + "login", false, null))).userid;
    }

    static String user(String name) throws Exception {
        // Registers a new Facebook user and logs it in to the app server, so each call gives a
        // separate user.
        return userId(GraphApi.registerUser(name, 0, 0));
    }

    /**
     * Lets an action be a lambda that returns a value and may throw checked exceptions.
     */
    interface Act {
        Object run() throws Exception;
    }

    /** Sends requests as another user of the app, then switches back. */
    static Object as(String userid, Act act) throws Exception {
        // The old userid is put back in finally, so a failing action still leaves the signed-in
        // user as it was.
        String was = LoginManager.getInstance().userid;
        LoginManager.getInstance().userid = userid;
        try {
            return act.run();
        } finally {
            LoginManager.getInstance().userid = was;
        }
    }

    /** Posts a one-colour board as owner; returns its id. */
    static String post(String owner, String text, int w, int h, int rgb, boolean priv) throws Exception {
        // The image goes to a temporary PNG file, because the upload takes a file path.
        File file = File.createTempFile("board", ".png");
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // ORing in 0xff000000 makes the colour opaque, e.g. 0x2288cc is drawn as 0xff2288cc.
        bitmap.eraseColor(0xff000000 | rgb);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return (String) as(owner, () -> {
            // A result of 1 means the server accepted the upload.
            assertEquals(1, api().uploadContent(priv ? "PRIVATE" : "PUBLIC", "", file.getPath(), text, null, null).result);
            // Takes the first board of the owner's first page as the one just posted, so this
            // holds only while that list puts the newest board first.
            return ((GetUserBoardListResponse) api().getPhotos(0, owner)).boards.get(0).id;
        });
    }

    static void like(String who, String board) throws Exception {
        // Likes the board as the given user; the comment helper below names the board's owner
        // along with the message.
        as(who, () -> api().like(board, null, 1, null));
    }

    static void comment(String who, String board, String owner, String message) throws Exception {
        as(who, () -> api().comment(board, owner, message, null));
    }

    /** The window focus a device gives the shown screen: several listeners and receivers act only with it. */
    static void focus(Activity activity) {
        ((ShadowViewRootImpl) Shadow.extract(activity.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
        // Runs the work that the focus change posted before the test goes on.
        AppRun.settle(Duration.ZERO);
    }

    static PopupWindow popup() {
        // The latest PopupWindow shown anywhere in the application, since popups are not among the
        // activity's views.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void yes() {
        // Taps yes on the latest popup and waits for what that starts.
        popup().getContentView().findViewById(R.id.yesbutton).performClick();
        AppRun.settle(Duration.ofMillis(200));
    }

    /** The last toast's text, from the app's custom toast view. */
    static String toast() {
        // If no toast has been shown, getLatestToast gives nothing and this call throws.
        Toast toast = ShadowToast.getLatestToast();
        return ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static boolean sent(String action) {
        // Searches every broadcast sent since the test began, not only the latest one.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** Saves the screen as target/screens/NAME.png. */
    static void shot(AppRun run, Activity activity, String name) {
        // The screenshot is renamed to a fixed name, so a later shot with the same name replaces
        // it.
        File file = run.screenshot(activity);
        file.renameTo(new File(file.getParentFile(), name + ".png"));
    }

    /** The README's start (MainActivity and its intro), then the tab button. */
    static MainActivity start(AppRun run, int tab) {
        AppRun.prepareHost();
        MainActivity main = run.start(AppRun.intentFor(""));
        // Steps through two started activities before the wait; the 1200 ms wait gives the intro
        // time to end before the tab is tapped.
        run.followStarted(2);
        AppRun.settle(Duration.ofMillis(1200));
        main.findViewById(tab).performClick();
        AppRun.settle(Duration.ofMillis(600));
        return main;
    }

    static MainActivity gallery(AppRun run) {
        return start(run, R.id.tab_gallery_button);
    }

    /** Taps the cell at position on the gallery's latest tab; returns the detail screen it opens, focused. */
    static DetailActivity openLatest(AppRun run, int position) {
        // Opens the latest tab instead of the popular one, so positions follow posting order.
        MainActivity main = gallery(run);
        main.galleryLatestTab.performClick();
        AppRun.settle(Duration.ofMillis(600));
        // Clicks the cell's view; the index counts from the first visible child.
        main.pullToRefreshGrid.getRefreshableView().getChildAt(position).performClick();
        DetailActivity detail = (DetailActivity) run.followStarted(1);
        AppRun.settle(Duration.ofMillis(300));
        // Gives the detail screen window focus, since some of its listeners act only with focus.
        focus(detail);
        return detail;
    }

    /** Scrolls a pull-to-refresh list or grid to its last row and lets the scroll come to rest. */
    static void scrollToEnd(PullToRefreshBase<? extends AbsListView> view) {
        // setSelection jumps to the last row; the scroll listener is then called with the idle
        // state by hand, as the end of a real scroll would call it, and the next page is loaded
        // from that call.
        AbsListView list = view.getRefreshableView();
        list.setSelection(list.getCount() - 1);
        AppRun.settle(Duration.ofMillis(100));
        ((AbsListView.OnScrollListener) view).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppRun.settle(Duration.ofMillis(300));
    }

    /**
     * Five fans like the top board and four of them like the second, so the popular grid orders
     * them 5 then 4 ahead of nine unliked boards; only the first ten cells carry a ranking badge.
     */
    @Test
    public void popularRanksTheMostLikedFirstWithBadgesAndOpensTheTappedBoard() throws Exception {
        String bob = user("Bob Popular");
        String top = post(bob, "tall and liked", 300, 450, 0xcc3333, false);
        String second = post(bob, "liked less", 400, 300, 0x33aa33, false);
        // Each plain board gets its own colour by adding 0x100000 per step, e.g. i = 2 gives
        // 0x5344cc.
        for (int i = 0; i < 9; i++) {
            post(bob, "plain " + i, 320, 240, 0x3344cc + 0x100000 * i, false);
        }
        for (int i = 0; i < 5; i++) {
            String fan = user("Fan " + i);
            like(fan, top);
            if (i < 4) {
                like(fan, second);
            }
        }

        AppRun run = new AppRun();
        MainActivity main = gallery(run);
        shot(run, main, "board-popular");
        StaggeredGridView grid = (StaggeredGridView) main.findViewById(R.id.listview);
        View first = grid.getChildAt(0);
        assertEquals("5", text(first, R.id.likecount));
        assertEquals("4", text(grid.getChildAt(1), R.id.likecount));
        // Cell 9, the tenth, has the badge and cell 10, the eleventh, does not.
        assertEquals(View.VISIBLE, grid.getChildAt(9).findViewById(R.id.ranking).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(10).findViewById(R.id.ranking).getVisibility());
        // a cell takes the board's shape: 300x450 at a column's width
        assertEquals(first.getLayoutParams().width * 450 / 300, first.getLayoutParams().height);

        first.performClick();
        DetailActivity detail = (DetailActivity) run.followStarted(1);
        assertEquals(top, detail.boardId);
        // The detail screen gets the popular order as a comma-separated id list, so it can move
        // from the tapped board to its neighbours.
        assertTrue(detail.getIntent().getStringExtra("com.cysanix.adf.photopunch.detail.id_list").startsWith(top + "," + second + ","));
    }

    /**
     * Twenty-one boards overflow the first page of twenty; scrolling to the last cell loads the
     * next page, which starts with the oldest board.
     */
    @Test
    public void latestLoadsTheNextPageAtTheLastCellWhileTheServerHasMore() throws Exception {
        String bob = user("Bob Latest");
        String oldest = post(bob, "oldest", 320, 240, 0x884422, false);
        String newest = null;
        for (int i = 0; i < 20; i++) {
            newest = post(bob, "latest " + i, 320, 240, 0x224488 + 0x080000 * i, false);
        }

        AppRun run = new AppRun();
        MainActivity main = gallery(run);
        main.galleryLatestTab.performClick();
        AppRun.settle(Duration.ofMillis(600));
        shot(run, main, "board-latest");
        GridView grid = main.pullToRefreshGrid.getRefreshableView();
        assertEquals(20, grid.getAdapter().getCount());
        assertEquals(newest, ((Boards) grid.getAdapter().getItem(0)).id);
        // With more pages to come, the grid allows only manual refresh; paging comes from the
        // scroll.
        assertEquals(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY, main.pullToRefreshGrid.getMode());

        scrollToEnd(main.pullToRefreshGrid);
        shot(run, main, "board-latest-page2");
        assertTrue(grid.getAdapter().getCount() > 20);
        // Index 20 is the first item of the second page.
        assertEquals(oldest, ((Boards) grid.getAdapter().getItem(20)).id);

        // Scrolls back to the top so that child 0 is the newest board again.
        grid.setSelection(0);
        AppRun.settle(Duration.ofMillis(100));
        grid.getChildAt(0).performClick();
        assertEquals(newest, ((DetailActivity) run.followStarted(1)).boardId);
    }

    /**
     * The board under test is posted between two others, so its neighbours show up on a fling; 25
     * comments overflow the detail screen's first page of 20.
     */
    @Test
    public void detailShowsTheBoardPagesItsCommentsAndFlingsAlongTheList() throws Exception {
        String bob = user("Bob Detail");
        String carol = user("Carol Detail");
        String before = post(bob, "the one before", 320, 240, 0x556677, false);
        String board = post(bob, "Bob's sunset", 600, 400, 0xdd7722, false);
        post(bob, "the one after", 320, 240, 0x775566, false);
        like(carol, board);
        for (int i = 0; i < 25; i++) {
            // Even-numbered comments come from one user and odd-numbered ones from the owner.
            comment(i % 2 == 0 ? carol : bob, board, bob, "comment " + i);
        }

        AppRun run = new AppRun();
        // Cell 1 is the board, one behind the board posted after it.
        DetailActivity detail = openLatest(run, 1);
        View screen = detail.getWindow().getDecorView();
        shot(run, detail, "board-detail");
        assertEquals(board, detail.boardId);
        assertEquals("Bob Detail", text(screen, R.id.name_text));
        assertEquals("Bob's sunset", text(screen, R.id.description));
        assertEquals("1", text(screen, R.id.fun_text));
        assertEquals("25", text(screen, R.id.comment_text));
        // Nobody is signed in, so the delete button stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.deleteButton).getVisibility());
        assertEquals(20, detail.currentAdapter.getDataCount());

        scrollToEnd(detail.mListView);
        shot(run, detail, "board-detail-comments");
        assertEquals(25, detail.currentAdapter.getDataCount());
        // Once every comment is loaded, pull-to-refresh is turned off.
        assertEquals(PullToRefreshBase.Mode.DISABLED, detail.mListView.getMode());

        // a left fling shows the next board of the gallery's list, a right one the previous
        fling(detail, -300);
        shot(run, detail, "board-detail-flung");
        assertEquals(before, detail.boardId);
        assertEquals("the one before", text(screen, R.id.description));
        fling(detail, 300);
        assertEquals(board, detail.boardId);

        // liking needs a signed-in user: a toast, then the sign-in screen
        detail.findViewById(R.id.fun_button).performClick();
        // Without a signed-in user, the fun button shows the login-needed toast and starts the
        // sign-in screen.
        assertEquals(detail.getString(R.string.loginneed), toast());
        assertEquals(TermActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    static void fling(Activity activity, int dx) {
        // Sends a down at (400, 300) and an up 100 ms later, dx pixels to the side: dx = -300 is a
        // leftward swipe of 3 px per ms.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 400 + dx, 310, 0));
        AppRun.settle(Duration.ofMillis(300));
    }

    /**
     * With three messenger packages installed, the export grid lists eight actions in a fixed
     * order; the copy, email and four send actions each carry the board's link, and saving
     * downloads the image at full size.
     */
    @Test
    public void shareCopiesMailsAndSendsTheLinkShortensItAndSavesTheImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Installing these packages lets the package manager report them, so the send intents can
        // target them.
        String[] messengers = { "kr.co.tictocplus", "com.kakao.talk", "jp.naver.line.android" };
        for (String pkg : messengers) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        String board = post(user("Bob Share"), "share me", 640, 480, 0x2288cc, false);

        AppRun run = new AppRun();
        DetailActivity detail = openLatest(run, 0);
        detail.findViewById(R.id.export_button).performClick();
        ExportActivity export = (ExportActivity) run.followStarted(1);
        focus(export);
        // The link is built from the board's id.
        String link = "http://www.board-host.example/board/" + board;
        assertEquals(link, export.uploadFilename);
        GridView items = ((PullToRefreshGridView) export.findViewById(R.id.export_gridview)).getRefreshableView();
        String[] actions = { "save_my_phone_album", "send_facebook", "send_tictoc", "send_kakakotalk", "send_line",
                "send_email", "send_etc", "copy_url" };
        for (int i = 0; i < actions.length; i++) {
            // Each grid item is matched to its action by the suffix of its broadcast id, in the
            // order of the actions array.
            assertTrue(((ExportAdapter.ExportItem) items.getItemAtPosition(i)).mBroadcastID.endsWith("." + actions[i]));
        }

        tap(items, "copy_url");
        assertEquals(link, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        // Copying puts the link on the clipboard and shows the url-copied toast.
        assertEquals(app.getString(R.string.urlcopy), toast());

        tap(items, "send_email");
        Intent mail = shadowOf(export).getNextStartedActivity();
        assertEquals("message/rfc822", mail.getType());
        // Email goes out as an rfc822 message with the link as its text.
        assertEquals(link, mail.getStringExtra(Intent.EXTRA_TEXT));

        String[] sends = { "send_tictoc", "send_kakakotalk", "send_line", "send_etc" };
        for (int i = 0; i < sends.length; i++) {
            tap(items, sends[i]);
            Intent send = shadowOf(export).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("text/plain", send.getType());
            // The first three sends target their own messenger package; send_etc (i = 3) names no
            // package.
            assertEquals(i < 3 ? messengers[i] : null, send.getPackage());
            assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals("Bob Share님의 링크를 보내왔습니다. ", send.getStringExtra(Intent.EXTRA_SUBJECT));
        }

        // the album copy: the image at its own size from the image host, saved and marked done
        tap(items, "save_my_phone_album");
        // The save downloads the image in the background, so the test waits before reading the
        // result.
        AppRun.settle(Duration.ofMillis(500));
        shot(run, export, "board-share");
        String saved = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // The last broadcast whose request code extra equals 1015 gives the saved path.
            if (sent.getIntExtra("com.cysanix.adf.photopunch.scanner.requestcode", 0) == 1015) {
                saved = sent.getStringExtra("com.cysanix.adf.photopunch.scanner.path");
            }
        }
        assertNotNull(saved);
        Bitmap image = BitmapFactory.decodeFile(saved);
        // A width of 640 shows that the image was saved at the size it was uploaded.
        assertEquals(640, image.getWidth());
        int px = image.getPixel(320, 240);
        // The centre pixel must be within 12 of the uploaded colour's red and blue; on failure the
        // message shows the pixel in hex.
        assertTrue(Integer.toHexString(px), Math.abs(Color.red(px) - 0x22) < 12 && Math.abs(Color.blue(px) - 0xcc) < 12);
        assertEquals(app.getString(R.string.image_save_alert), toast());
        // The save cell shows its complete mark once the image is saved.
        assertEquals(View.VISIBLE, cell(items, "save_my_phone_album").findViewById(R.id.completeView).getVisibility());
    }

    static void tap(GridView items, String action) {
        // Idling the main looper after the click runs what the click handler posted.
        cell(items, action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The export grid's cell of an action, scrolled into view. */
    static View cell(GridView items, String action) {
        // Scrolls the matching item into view and lays the grid out, then finds its view as the
        // position minus the first visible one, e.g. position 7 with 4 visible first gives child
        // 3.
        for (int i = 0; i < items.getCount(); i++) {
            if (((ExportAdapter.ExportItem) items.getItemAtPosition(i)).mBroadcastID.endsWith("." + action)) {
                items.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return items.getChildAt(i - items.getFirstVisiblePosition());
            }
        }
        // No item matches the action, so the test fails with the action's name.
        throw new AssertionError(action);
    }
}
