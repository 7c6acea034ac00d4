/*
 * Signs a user in through the app's screens, after other users have already made boards, likes and
 * comments on a stub server, and checks each social action twice: once on screen and once through
 * server reads. Server reads can be made as any user. Each test first calls meFirst, so the server
 * knows the signing-in user. It then seeds the other users' activity with the static helpers from
 * BoardJobsTest, calls signIn and drives screens through the AppRun in run. The token and me
 * fields carry the user from meFirst into signIn. The @After method signs out, so the next test
 * starts signed out.
 */
package com.cysanix.adf.photopunch;

import static com.cysanix.adf.photopunch.BoardJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.cysanix.adf.photopunch.protocol.GetCommentsResponse;
import com.cysanix.adf.photopunch.protocol.GetCountNewNotificationsResponse;
import com.cysanix.adf.photopunch.protocol.GetDetailViewResponse;
import com.cysanix.adf.photopunch.protocol.item.Boards;
import com.cysanix.adf.photopunch.protocol.item.Comments;
import com.cysanix.adf.photopunch.utils.LoginManager;
import com.cysanix.stubs.GraphApi;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * What a signed-in user does with boards: like, comment, delete a comment, lock or delete an own
 * board, and the user page and notifications, on boards, likes and comments that other users made
 * first through the app's own request classes.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardSocialJobsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own AppRun.
     */
    private final AppRun run = new AppRun();
    /**
     * Set by meFirst from the registration and passed to AppRun.signIn. It must be set before
     * signIn is called.
     */
    private String token;
    /**
     * The signed-in user's id. signIn compares it with LoginManager, and tests pass it to the
     * seeding helpers.
     */
    private String me;

    @BeforeClass
    public static void servers() {
        // Runs once for the class, before any instance exists, so all tests share the same
        // servers.
        AppRun.startServers();
    }

    /** The user who will sign in, known to the server before the others act. */
    private void meFirst(String name) throws Exception {
        token = GraphApi.registerUser(name, 0, 0);
        // The id is read back from the token, so me matches whatever id the server gave the new
        // user.
        me = userId(token);
    }

    /** Signs in through the app's terms and login screens; forgets the screens it started. */
    private void signIn() {
        AppRun.signIn(token);
        Application app = RuntimeEnvironment.getApplication();
        // The empty loop drains every queued started-activity intent. Later calls to
        // getNextStartedActivity and followStarted then see only screens that the test's own
        // clicks started.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        // Proves that the login flow ended as the user registered in meFirst, not as some earlier
        // one.
        assertEquals(me, LoginManager.getInstance().userid);
    }

    @After
    public void signOut() {
        LoginManager.getInstance().logout();
        // A zero-length settle still runs work that logout has already posted, so none of it leaks
        // into the next test.
        AppRun.settle(Duration.ZERO);
    }

    private static void click(DetailActivity detail, int id) {
        // The helper focuses the screen first. The 300 ms settle lets the click's request and the
        // resulting view updates finish before the caller asserts.
        focus(detail);
        detail.findViewById(id).performClick();
        AppRun.settle(Duration.ofMillis(300));
    }

    private static GetDetailViewResponse seenBy(String userid, String board) throws Exception {
        // as(userid, ...) makes the detail request as that user. Other users therefore get their
        // own view of the board: for example, Bob's result turns 0 once the board is private.
        return (GetDetailViewResponse) as(userid, () -> api().getDetailView(board, null));
    }

    @Test
    public void likeThenUnlikeTogglesTheFunAndSharesTheLikeOnFacebook() throws Exception {
        meFirst("Mina Fun");
        String bob = user("Bob Fun");
        String board = post(bob, "fun me", 400, 300, 0x9944aa, false);
        // Carol's like makes the count 1 before Mina acts. Mina's like then reads "2" and her
        // unlike goes back to "1".
        like(user("Carol Fun"), board);
        signIn();

        DetailActivity detail = openLatest(run, 0);
        View fun = detail.findViewById(R.id.fun_button);
        click(detail, R.id.fun_button);
        shot(run, detail, "social-like");
        assertTrue(fun.isSelected());
        assertEquals("2", text(detail.getWindow().getDecorView(), R.id.fun_text));
        // Bob's view of the board confirms that the server counted the like, not only the button.
        assertEquals(2, seenBy(bob, board).likeCount);
        // the like is shared on the user's Facebook wall (the like-sharing setting is on by default)
        List<Map<String, Object>> feed = GraphApi.feedOf(me);
        assertEquals("http://www.image-share.example/board/" + board, feed.get(feed.size() - 1).get("link"));

        click(detail, R.id.fun_button);
        assertFalse(fun.isSelected());
        assertEquals("1", text(detail.getWindow().getDecorView(), R.id.fun_text));
        // userlike is read as Mina herself, so it checks her own like flag rather than the total
        // count.
        assertEquals(0, seenBy(me, board).userlike);
    }

    @Test
    public void commentIsPostedAndShownButAnEmptyOneIsNotSent() throws Exception {
        meFirst("Mina Comment");
        String bob = user("Bob Comment");
        String board = post(bob, "say something", 400, 300, 0x44aa99, false);
        signIn();

        DetailActivity detail = openLatest(run, 0);
        click(detail, R.id.comment_button);
        assertEquals(View.VISIBLE, detail.commentView.getVisibility());
        // an empty comment: nothing is sent and the input stays open
        detail.commentEditText.setText("");
        click(detail, R.id.add_button);
        assertEquals(View.VISIBLE, detail.commentView.getVisibility());
        // Read as Bob, a commentCount of 0 shows that no request reached the server.
        assertEquals(0, seenBy(bob, board).commentCount);

        detail.commentEditText.setText("Lovely colours");
        shot(run, detail, "social-comment-typed");
        click(detail, R.id.add_button);
        shot(run, detail, "social-comment-posted");
        // After a successful post, the input panel hides and its text is cleared.
        assertEquals(View.GONE, detail.commentView.getVisibility());
        assertEquals("", detail.commentEditText.getText().toString());
        assertEquals("1", text(detail.getWindow().getDecorView(), R.id.comment_text));
        // The new comment is expected as the adapter's last item.
        Comments shown = (Comments) detail.currentAdapter.getItem(detail.currentAdapter.getCount() - 1);
        assertEquals("Lovely colours", shown.message);
        // The board has only this one comment, so index 0 is the one just posted.
        Comments stored = ((GetCommentsResponse) api().getComments(board, 0, null)).comments.get(0);
        assertEquals(me, stored.userid);
        assertEquals("Lovely colours", stored.message);
    }

    @Test
    public void longPressDeletesOnlyTheUsersOwnComment() throws Exception {
        meFirst("Mina Delete");
        String bob = user("Bob Delete");
        String carol = user("Carol Delete");
        String board = post(bob, "comments here", 400, 300, 0xaa7744, false);
        comment(carol, board, bob, "Carol was here");
        // Two comments are seeded, and only the second is Mina's. Delete must therefore pick out
        // the author, not just the first row.
        comment(me, board, bob, "Mine, to go");
        signIn();

        DetailActivity detail = openLatest(run, 0);
        shot(run, detail, "social-comments-before-delete");
        // another user's comment offers nothing on a long press
        View carols = row(detail, "Carol was here");
        // performLongClick returns false when no long-click handler consumed the event.
        assertFalse(carols.performLongClick());
        assertNull(popup());

        assertTrue(row(detail, "Mine, to go").performLongClick());
        // yes() answers the confirmation that appears after the long press on Mina's row. The
        // screen is focused again before it is called.
        focus(detail);
        yes();
        AppRun.settle(Duration.ofMillis(300));
        shot(run, detail, "social-comment-deleted");
        assertEquals(detail.getString(R.string.comment_delete_success), toast());
        // One comment remains both in the adapter and in the counter text, so the delete updated
        // the list and the count.
        assertEquals(1, detail.currentAdapter.getDataCount());
        assertEquals("1", text(detail.getWindow().getDecorView(), R.id.comment_text));
        List<Comments> left = ((GetCommentsResponse) api().getComments(board, 0, null)).comments;
        assertEquals(1, left.size());
        assertEquals(carol, left.get(0).userid);
    }

    /** The long-clickable part of the comment row showing message. */
    private static View row(DetailActivity detail, String message) {
        // Only the list's current children are scanned. A row that is not laid out on screen is
        // not found.
        ListView list = detail.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View layout = list.getChildAt(i).findViewById(R.id.layout);
            // A row matches only when its layout's tag is a Comments whose message equals the
            // text.
            if (layout != null && layout.getTag() instanceof Comments && message.equals(((Comments) layout.getTag()).message)) {
                return layout;
            }
        }
        // A missing row fails the test with the message it looked for.
        throw new AssertionError("no comment row " + message);
    }

    @Test
    public void ownerMakesTheBoardPrivateThenPublicAgain() throws Exception {
        meFirst("Mina Owner");
        String bob = user("Bob Owner");
        // Mina owns this board, so the detail screen shows the owner's delete and lock controls.
        String board = post(me, "mine to lock", 400, 300, 0x3377bb, false);
        signIn();

        DetailActivity detail = openLatest(run, 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.deleteButton).getVisibility());
        // A public board shows unlockButton and hides lockButton. Each click swaps which of the
        // two is visible.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.unlockButton).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.lockButton).getVisibility());

        click(detail, R.id.unlockButton);
        yes();
        shot(run, detail, "social-private");
        assertEquals(detail.getString(R.string.board_publictype_change_private_msg), toast());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lockButton).getVisibility());
        // The owner still reads the private board with publicType 1, while Bob's request gets
        // result 0.
        assertEquals(1, seenBy(me, board).publicType);
        assertEquals(0, seenBy(bob, board).result);
        // The reload broadcast is checked so that the main lists would refresh after the change.
        assertTrue(sent("com.cysanix.adf.photopunch.main.reload"));

        click(detail, R.id.lockButton);
        yes();
        assertEquals(detail.getString(R.string.board_publictype_change_public_msg), toast());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.unlockButton).getVisibility());
        // After switching back, Bob's detail request succeeds again with result 1.
        assertEquals(1, seenBy(bob, board).result);
    }

    @Test
    public void ownerDeletesTheBoard() throws Exception {
        meFirst("Mina Remove");
        String bob = user("Bob Remove");
        String board = post(me, "mine to delete", 400, 300, 0xbb3377, false);
        // A comment from Bob exists, so the delete is checked on a board that has comments.
        comment(bob, board, me, "before it goes");
        signIn();

        DetailActivity detail = openLatest(run, 0);
        click(detail, R.id.deleteButton);
        yes();
        assertEquals(detail.getString(R.string.board_delete_done_msg), toast());
        // The screen closes itself after the delete, and the server then returns result 0 even for
        // the owner.
        assertTrue(detail.isFinishing());
        assertEquals(0, seenBy(me, board).result);
        assertTrue(sent("com.cysanix.adf.photopunch.main.reload"));
    }

    @Test
    public void userPageCountsPhotosAndFunsAndLocksPrivateBoards() throws Exception {
        meFirst("Mina Page");
        String bob = user("Bob Page");
        String liked = post(bob, "Bob's, liked", 400, 300, 0x77bb33, false);
        like(me, liked);
        post(me, "my public one", 400, 300, 0x3399cc, false);
        // The last argument is true here and false in every other post call; this board is the
        // private one.
        String hidden = post(me, "my private one", 400, 300, 0xcc9933, true);
        signIn();

        MainActivity main = start(run, R.id.tab_my_button);
        main.findViewById(R.id.my_user_bar).performClick();
        UserActivity page = (UserActivity) run.followStarted(1);
        AppRun.settle(Duration.ofMillis(300));
        shot(run, page, "social-user-photos");
        // The photo count of 2 includes the private board. The fun count of 1 is Mina's like on
        // Bob's board.
        assertEquals("2", text(page.getWindow().getDecorView(), R.id.photoText));
        assertEquals("1", text(page.getWindow().getDecorView(), R.id.funText));
        GridView grid = (GridView) page.mGridView.getRefreshableView();
        // The private board was posted last and is the grid's first item. Only that cell shows the
        // lock icon.
        assertEquals(hidden, ((Boards) grid.getAdapter().getItem(0)).id);
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.lockIcon).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.lockIcon).getVisibility());

        // The fun button switches the same grid to liked boards, so its adapter then holds only
        // Bob's board.
        page.funButton.performClick();
        AppRun.settle(Duration.ofMillis(300));
        shot(run, page, "social-user-funs");
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(liked, ((Boards) grid.getAdapter().getItem(0)).id);
        grid.getChildAt(0).performClick();
        // Tapping the cell opens the detail screen for that same board id.
        assertEquals(liked, ((DetailActivity) run.followStarted(1)).boardId);
    }

    @Test
    public void notificationsShowNewOnesOnTheMyTabThenAllAndAreMarkedDone() throws Exception {
        meFirst("Mina Noti");
        String bob = user("Bob Noti");
        String board = post(me, "watch this", 400, 300, 0x55cc55, false);
        // Bob comments on and likes Mina's board, which makes the two notifications counted below.
        comment(bob, board, me, "watched");
        like(bob, board);
        signIn();

        MainActivity main = start(run, R.id.tab_my_button);
        shot(run, main, "social-my-tab");
        // The tab badge, the my-tab number and the short list on the my tab all show the same 2.
        assertEquals("2", text(main.getWindow().getDecorView(), R.id.tab_noti0));
        assertEquals("2", text(main.getWindow().getDecorView(), R.id.my_noti_num));
        assertEquals(2, ((ListView) main.findViewById(R.id.my_noti_list)).getAdapter().getCount());

        main.findViewById(R.id.my_noti_bar).performClick();
        NotiActivity all = (NotiActivity) run.followStarted(1);
        AppRun.settle(Duration.ofMillis(300));
        shot(run, all, "social-notifications");
        assertEquals(2, all.currentAdapter.getDataCount());
        // Opening the full list leaves the server's count of new notifications at 0.
        assertEquals(0, ((GetCountNewNotificationsResponse) api().getCountNewNotifications(me)).notificationsCount);

        ListView list = all.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            // The first row with a click listener is tapped. The loop stops there, so only one
            // detail screen is started.
            if (list.getChildAt(i).hasOnClickListeners()) {
                list.getChildAt(i).performClick();
                break;
            }
        }
        Intent opened = shadowOf(all).getNextStartedActivity();
        // The detail screen is keyed by the board id carried in this extra. Starting it from the
        // intent gives a screen for that board.
        assertEquals(board, opened.getStringExtra("com.cysanix.adf.photopunch.detail.boardid"));
        assertEquals(board, ((DetailActivity) run.start(opened)).boardId);
    }

    /** A command as the page's script gives it to the app's JavaScript object. */
    private static int command(PhotoPunchWebViewActivity web, String name, String... params) {
        // This is the object registered on the web view under the name "photopunch", the one the
        // page's script calls.
        Object page = shadowOf(web.webView).getJavascriptInterface("photopunch");
        // dispatchCommand is called reflectively with the command name and its string parameters,
        // and its int result is returned to the test.
        return (Integer) ReflectionHelpers.callInstanceMethod(page, "dispatchCommand",
                ClassParameter.from(String.class, name), ClassParameter.from(String[].class, params));
    }

    @Test
    public void webPageOpensMyPageAndSignInForItsScriptAndIsPostedAgainWithTheSignedInUser() throws Exception {
        meFirst("Mina Web");
        String bob = user("Bob Web");
        String link = "http://www.board-host.example/board/" + post(bob, "on the web", 400, 300, 0x2266aa, false);
        // No signIn has happened in this test yet, so the web page's commands run while signed
        // out.
        MainActivity main = start(run, R.id.tab_gallery_button);
        PhotoPunchActivityManager.getInstance().goWebview(main, link);
        PhotoPunchWebViewActivity web = (PhotoPunchWebViewActivity) run.followStarted(1);
        assertEquals(link, shadowOf(web.webView).getLastLoadedUrl());
        shot(run, web, "social-webpage");

        // With only Bob's id the command returns 0. With four parameters it returns 1 and starts a
        // screen whose userId field is Bob's.
        assertEquals(0, command(web, "gomypage", bob));
        assertEquals(1, command(web, "gomypage", bob, "", "Bob Web", ""));
        AppRun.settle(Duration.ofMillis(300));
        assertEquals(bob, ReflectionHelpers.getField(run.followStarted(1), "userId"));
        // While signed out, the login command returns 1 and leads to the terms screen.
        assertEquals(1, command(web, "login"));
        AppRun.settle(Duration.ZERO);
        assertTrue(run.followStarted(1) instanceof TermActivity);

        // a page opened by POST is posted again after sign-in, with the user's id
        web = run.start(new Intent(RuntimeEnvironment.getApplication(), PhotoPunchWebViewActivity.class)
                .putExtra("com.cysanix.adf.photopunch.webview.post.url", link)
                .putExtra("com.cysanix.adf.photopunch.webview.post.param", "lang=en&userid=&board=1"));
        // Signing in here makes the already open post page load again. It loads the same URL, but
        // the userid parameter is now filled with Mina's id.
        signIn();
        AppRun.settle(Duration.ofMillis(300));
        assertEquals(link, web.webView.getCurrentUrl());
        assertEquals("lang=en&userid=" + me + "&board=1", web.webView.getCurrentParam());
    }
}
