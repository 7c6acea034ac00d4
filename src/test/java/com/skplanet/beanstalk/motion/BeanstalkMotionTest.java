/*
 * Lays out three widgets of the motion library on a plain Activity: a grid pulled to refresh and
 * then scrolled, a four-page pager, and a popup shown and dismissed with coin motions. Time
 * advances only through frames(), which idles the main looper and draws the root. Each step that
 * starts a scroll or an animation is therefore followed by enough frames for it to finish before
 * the assertions.
 */
package com.skplanet.beanstalk.motion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.skplanet.beanstalk.motion.animation.OnMotionCompleteListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The library's widgets as a caller lays them out on a plain Activity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeanstalkMotionTest {
    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so views added later are
        // attached to a window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        // Widgets added to root are laid out and drawn through it.
        activity.setContentView(root);
    }

    /** Runs the main looper for the given time, drawing a frame every 16 ms: scrollers advance in computeScroll. */
    private void frames(long millis) {
        // Drawing root into this bitmap is what calls computeScroll on the widgets.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        // One frame per 16 ms step; for example, 100 ms gives seven frames, at t = 0, 16, …, 96.
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    @Test
    public void gridLaysItemsOutInColumnsRecyclesOnScrollAndRefreshesWhenPulled() {
        MotionGridView grid = new MotionGridView(activity);
        // A 300×400 grid; with three columns each column is about 100 pixels wide.
        root.addView(grid, new FrameLayout.LayoutParams(300, 400));
        // A one-element array lets the anonymous delegate change the count.
        final int[] refreshes = {0};
        final TextView header = new TextView(activity);
        grid.setPullToRefreshDelegate(new PullToRefreshDelegate() {
            @Override
            public View getView() {
                return header;
            }

            @Override
            public void onStateChange(int curState, int prevState) {
            }

            @Override
            public void refresh() {
                refreshes[0]++;
            }
        });
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < 60; i++) {
            items.add("item " + i);
        }
        grid.setColumnCount(3);
        grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
        frames(100);
        int shown = grid.getChildCount();
        // More than one row but fewer than all 60 items, so only the visible part has child views.
        assertTrue(shown > 3 && shown < 60);
        Set<Integer> lefts = new HashSet<Integer>();
        for (int i = 0; i < shown; i++) {
            lefts.add(grid.getChildAt(i).getLeft());
        }
        // Exactly three distinct left edges means the children fall into three columns.
        assertEquals(3, lefts.size());

        long t = SystemClock.uptimeMillis();
        // The drag starts at y = 20 near the top. It then moves in 19 steps of 20 pixels, one
        // every 16 ms, down to y = 400.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 20, 0));
        for (int y = 40; y <= 400; y += 20) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t += 16, MotionEvent.ACTION_MOVE, 150, y, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_UP, 150, 400, 0));
        // The pull is released and given a second of frames. The refresh must fire exactly once.
        frames(1000);
        assertEquals(1, refreshes[0]);

        // Kept to check after scrolling whether this view still belongs to the grid.
        View first = grid.getChildAt(0);
        grid.setScrollPosition(600);
        frames(100);
        assertTrue(grid.getFirstVisiblePosition() > 0);
        // The former first child no longer has the grid as parent once it scrolls out of view.
        assertFalse(first.getParent() == grid);
    }

    @Test
    public void pagerPagesToAnItem() {
        MotionViewPager pager = new MotionViewPager(activity);
        // Pages are 300 pixels wide, which fixes the expected scroll offset.
        root.addView(pager, new FrameLayout.LayoutParams(300, 200));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 4;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        frames(100);
        pager.setCurrentItem(2, true);
        // A second of frames lets the smooth scroll to page 2 finish.
        frames(1000);
        assertEquals(2, pager.getCurrentItem());
        // 600 = page 2 × 300 pixels per page.
        assertEquals(600, pager.getScrollX());
        // Pages 1 to 3 are kept around page 2.
        assertEquals(3, pager.getChildCount());
    }

    @Test
    public void popupShowsAndDismissesWithItsMotions() {
        // Records each completed motion's action code in the order the listener is called.
        final List<Integer> completed = new ArrayList<Integer>();
        OnMotionCompleteListener listener = new OnMotionCompleteListener() {
            @Override
            public void onCompleted(int action, Object data) {
                completed.add(action);
            }
        };
        // Frames first, so root is laid out before serving as the popup's anchor.
        frames(100);
        MotionPopupWindow popup = MotionPopupWindow.createMotionPopupWindowOCB(activity, 400, 400);
        popup.showAtLocationWithMotion(root, 0, 0, MotionPopupWindow.POPUP_SHOW_MOTION_OCB_COIN1, listener);
        // isShowing is true at once, before the show motion has run.
        assertTrue(popup.isShowing());
        // Drop, flip and settle: 1850 ms in all.
        frames(2500);
        // After the show motion the dialog view is back at translation 0, within half a pixel.
        assertEquals(0.0f, popup.getDialogView().getTranslationY(), 0.5f);
        popup.dismissWithMotion(MotionPopupWindow.POPUP_DISMISS_MOTION_OCB_COIN1, listener);
        frames(1000);
        // The popup stops showing only once the dismiss motion has had time to run.
        assertFalse(popup.isShowing());
        // The listener runs once per motion: the show code first, then the dismiss code.
        assertEquals("[" + MotionPopupWindow.POPUP_SHOW_MOTION_OCB_COIN1 + ", "
                + MotionPopupWindow.POPUP_DISMISS_MOTION_OCB_COIN1 + "]", completed.toString());
    }
}
