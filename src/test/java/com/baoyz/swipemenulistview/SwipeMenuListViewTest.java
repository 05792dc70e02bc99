package com.baoyz.swipemenulistview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwipeMenuListViewTest {

    @Test
    public void swipedRowReportsItsPositionAndTheTappedItemThenCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeMenuListView list = new SwipeMenuListView(activity);
        activity.setContentView(list);
        list.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                for (String title : new String[]{"Top", "Delete"}) {
                    SwipeMenuItem item = new SwipeMenuItem(activity);
                    item.setBackground(new ColorDrawable(0xffda061d));
                    item.setWidth(100);
                    item.setTitle(title);
                    menu.addMenuItem(item);
                }
            }
        });
        final List<int[]> clicks = new ArrayList<>();
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                clicks.add(new int[]{position, index});
                return false;
            }
        });
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("a", "b", "c")));
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f;
        int width = list.getWidth();

        touch(list, MotionEvent.ACTION_DOWN, width - 20, y);
        touch(list, MotionEvent.ACTION_MOVE, width - 40, y);
        touch(list, MotionEvent.ACTION_MOVE, width - 250, y);
        touch(list, MotionEvent.ACTION_UP, width - 250, y);
        assertEquals(200, ((SwipeMenuLayout) row).getOffset());

        tap(list, width - 50, y);
        assertEquals(1, clicks.size());
        assertEquals(1, clicks.get(0)[0]);
        assertEquals(1, clicks.get(0)[1]);
        assertEquals(0, ((SwipeMenuLayout) row).getOffset());

        tap(list, width - 50, y);
        assertEquals(1, clicks.size());
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
