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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeanstalkMotionTest {
    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Draws the screen every 16 ms, as the display would; scrollers advance in computeScroll. */
    private void frames(long millis) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 16) {
            idle(16);
            root.draw(canvas);
        }
    }

    static class Pages extends PagerAdapter {
        final List<String> destroyed = new ArrayList<String>();

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView page = new TextView(container.getContext());
            page.setText("page " + position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            destroyed.add(((TextView) object).getText().toString());
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Test
    public void pagerPagesThroughItsAdapter() {
        MotionViewPager pager = new MotionViewPager(activity);
        root.addView(pager, new FrameLayout.LayoutParams(300, 200));
        Pages pages = new Pages();
        pager.setAdapter(pages);
        idle(100);
        // The current page and one offscreen page on its right.
        assertEquals(2, pager.getChildCount());

        pager.setCurrentItem(2, true);
        frames(1000);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(600, pager.getScrollX());
        // Pages 1 to 3 are kept around page 2; page 0 is destroyed.
        assertEquals(3, pager.getChildCount());
        assertEquals("[page 0]", pages.destroyed.toString());
    }

    @Test
    public void gridLaysItemsOutInColumnsAndRecyclesOnScroll() {
        MotionGridView grid = new MotionGridView(activity);
        root.addView(grid, new FrameLayout.LayoutParams(300, 400));
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < 60; i++) {
            items.add("item " + i);
        }
        grid.setColumnCount(3);
        grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
        idle(100);

        int shown = grid.getChildCount();
        assertTrue(shown > 3 && shown < 60);
        Set<Integer> lefts = new HashSet<Integer>();
        for (int i = 0; i < shown; i++) {
            lefts.add(grid.getChildAt(i).getLeft());
        }
        assertEquals(3, lefts.size());

        View first = grid.getChildAt(0);
        grid.setScrollPosition(1500);
        idle(100);
        assertTrue(grid.getFirstVisiblePosition() > 0);
        assertFalse(first.getParent() == grid);
    }

    @Test
    public void popupShowsAndDismissesWithItsMotions() {
        final List<Integer> completed = new ArrayList<Integer>();
        OnMotionCompleteListener listener = new OnMotionCompleteListener() {
            @Override
            public void onCompleted(int action, Object data) {
                completed.add(action);
            }
        };
        idle(100);
        MotionPopupWindow popup = MotionPopupWindow.createMotionPopupWindowOCB(activity, 400, 400);
        popup.showAtLocationWithMotion(root, 0, 0, MotionPopupWindow.POPUP_SHOW_MOTION_OCB_COIN1, listener);
        assertTrue(popup.isShowing());
        // Drop, flip and settle: 1850 ms in all.
        idle(2500);
        assertEquals(MotionPopupWindow.POPUP_SHOW_MOTION_OCB_COIN1, (int) completed.get(0));
        assertEquals(0.0f, popup.getDialogView().getTranslationY(), 0.5f);
        assertEquals(1.0f, popup.getMessageView().getAlpha(), 0.01f);

        popup.dismissWithMotion(MotionPopupWindow.POPUP_DISMISS_MOTION_OCB_COIN1, listener);
        idle(1000);
        assertFalse(popup.isShowing());
        assertEquals(MotionPopupWindow.POPUP_DISMISS_MOTION_OCB_COIN1, (int) completed.get(1));
    }

    static class Refresher extends PullToRefreshDelegate {
        final List<Integer> states = new ArrayList<Integer>();
        final View header;
        int refreshes;

        Refresher(View header) {
            this.header = header;
        }

        @Override
        public View getView() {
            return header;
        }

        @Override
        public void onStateChange(int curState, int prevState) {
            states.add(curState);
        }

        @Override
        public void refresh() {
            refreshes++;
        }
    }

    @Test
    public void gridPulledDownRefreshesUntilTheDelegateCompletes() {
        MotionGridView grid = new MotionGridView(activity);
        root.addView(grid, new FrameLayout.LayoutParams(300, 400));
        TextView header = new TextView(activity);
        header.setText("Pull to refresh");
        Refresher refresher = new Refresher(header);
        grid.setPullToRefreshDelegate(refresher);
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < 30; i++) {
            items.add("item " + i);
        }
        grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
        idle(100);

        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 20, 0));
        for (int y = 40; y <= 400; y += 20) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t += 16, MotionEvent.ACTION_MOVE, 150, y, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_UP, 150, 400, 0));
        frames(1000);
        // Pulling, past the threshold, springing back, then loading at the top.
        assertEquals("[1, 2, 3, 4]", refresher.states.toString());
        assertEquals(1, refresher.refreshes);
        assertEquals(View.VISIBLE, header.getVisibility());

        refresher.refreshComplete();
        frames(3000);
        // Complete, settled and idle again, scrolled back past the hidden header.
        assertEquals("[1, 2, 3, 4, 5, 6, 0]", refresher.states.toString());
        assertEquals(View.INVISIBLE, header.getVisibility());
        assertTrue(grid.getScrollPosition() > 0);
    }
}
