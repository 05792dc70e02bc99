/*
 * Drives a PullRefreshLayout holding a three-row ListView, with a ClassicHeader and a
 * ClassicLoadView, through synthetic finger drags. It counts how often the listener is asked to
 * refresh or load. Every drag ends by running the main looper for 500 ms, so posted work and
 * animations finish before the assertions read state. The tests check that a short pull does
 * nothing, and that a long pull starts one refresh, which blocks others until refreshComplete.
 * They also check that the footer can stop load-more and start it again.
 */
package com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.footer.ClassicLoadView;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.header.ClassicHeader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PullRefreshLayoutTest {

    private PullRefreshLayout layout;
    private ListView list;
    /**
     * Counted by the listener set in setUp; JUnit makes a new instance for each test, so both
     * start at 0.
     */
    private int refreshes, loads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new PullRefreshLayout(activity);
        list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));
        layout.addView(list);
        layout.setHeaderView(new ClassicHeader(activity, null));
        layout.setFooterView(new ClassicLoadView(activity, layout));
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullRefreshLayout view) {
                refreshes++;
            }

            @Override
            public void onLoading(PullRefreshLayout view) {
                loads++;
            }
        });
        // Attaching the layout to a set-up activity gives it a window; the idle that follows lets
        // the first layout run.
        activity.setContentView(layout);
        idle();
    }

    private void idle() {
        // Advances the paused main looper's clock by 500 ms, running every task that falls due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten evenly spaced moves, e.g. from 20 to 500 each step adds 48, so i = 1 is at 68
            // and i = 10 at 500; they are 10 ms apart, and the up comes at 120 ms.
            float y = fromY + (toY - fromY) * i / 10;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
        idle();
    }

    @Test
    public void pullDownRefreshesUntilComplete() {
        // A 40-pixel pull.
        drag(20, 60);                       // too short: springs back
        assertEquals(0, refreshes);
        assertFalse(layout.isRefreshing());

        drag(20, 500);
        assertEquals(1, refreshes);
        assertTrue(layout.isRefreshing());
        // While refreshing, the list is held pushed down.
        assertTrue(list.getTranslationY() > 0);

        drag(20, 500);                      // no second refresh while one runs
        assertEquals(1, refreshes);

        layout.refreshComplete();
        idle();
        assertFalse(layout.isRefreshing());
        assertEquals(0f, list.getTranslationY(), 0f);
        // autoRefresh starts a refresh without any touch, which raises the count to 2.
        layout.autoRefresh();
        idle();
        assertEquals(2, refreshes);
    }

    @Test
    public void pullUpLoadsUntilTheFooterFinishes() {
        // Dragging upward, from 500 to 20, is the gesture that asks for loading more.
        drag(500, 20);
        assertEquals(1, loads);
        assertTrue(list.getTranslationY() < 0);
        layout.loadMoreComplete();
        idle();
        assertEquals(0f, list.getTranslationY(), 0f);

        ClassicLoadView footer = (ClassicLoadView) layout.getFooterView();
        drag(500, 20);
        assertEquals(2, loads);
        footer.loadFinish();                // ends the running load and stops load-more
        idle();
        assertEquals(0f, list.getTranslationY(), 0f);
        // After loadFinish, the same pull no longer calls onLoading.
        drag(500, 20);
        assertEquals(2, loads);

        // loadStart turns load-more back on, so the next pull loads again.
        footer.loadStart();
        drag(500, 20);
        assertEquals(3, loads);
    }
}
