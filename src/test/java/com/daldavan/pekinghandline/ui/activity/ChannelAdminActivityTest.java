/*
 * Checks that the channel admin screen adds channels from category grids, drags and removes
 * channels in the user's own grid, saves the result and rebuilds the home tabs. The home activity
 * launches first, its add-channel button's intent is captured and used to build the admin
 * activity, and that same intent later carries the admin's result back to home. Home is paused
 * while the admin runs and resumed after the result, so the tab rebuild happens on resume. Every
 * test starts a local server and clears the stored account, and stops the server afterwards.
 */
package com.daldavan.pekinghandline.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.daldavan.pekinghandline.AppRun;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.widget.gridview.Channel;
import com.daldavan.pekinghandline.utils.widget.gridview.DragGrid;
import com.daldavan.pekinghandline.utils.widget.gridview.adapter.DragAdapter;
import com.daldavan.pekinghandline.utils.widget.gridview.bean.ChannelManage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelAdminActivityTest {

    /**
     * Each test starts with a running local server and no logged-in account.
     */
    @Before
    public void startServer() throws IOException {
        AppRun.startServer();
        PrefController.clearAccount();
    }

    @After
    public void stopServer() {
        AppRun.stopServer();
    }

    /**
     * Reads each tab's label by index from the FragmentTabHost's TabWidget, using the tabName text
     * view inside each tab's own view.
     */
    private static List<String> tabs(HomeActivity home) {
        TabWidget widget = ((FragmentTabHost) home.findViewById(android.R.id.tabhost)).getTabWidget();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < widget.getTabCount(); i++) {
            names.add(((TextView) widget.getChildTabViewAt(i).findViewById(R.id.tabName)).getText().toString());
        }
        return names;
    }

    private static List<String> names(List<Channel> channels) {
        List<String> names = new ArrayList<>();
        for (Channel channel : channels) {
            names.add(channel.getName());
        }
        return names;
    }

    /**
     * Clicks the cell at position, passing the position as both position and id, then calls
     * AppRun.pass(600) before the next step runs.
     */
    private static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        AppRun.pass(600);
    }

    /**
     * Dispatches one touch at the centre of cell in the grid's coordinates: a cell with left 100
     * and width 80 gets x = 100 + 40 = 140. The event is recycled once dispatched.
     */
    private static void touch(View grid, int action, View cell) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void addedDraggedAndRemovedChannelsAreKeptAndRebuildTheHomeTabs() {
        // Sets up the first-launch state before HomeActivity is built, so the home screen shows
        // the five default tabs asserted below.
        HomeActivityTest.firstLaunch();
        ActivityController<HomeActivity> homeRun = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        AppRun.settle();
        HomeActivity home = homeRun.get();
        assertEquals(Arrays.asList("推荐", "北京", "文化", "视频", "任务"), tabs(home));

        HomeActivityTest.drain();
        home.findViewById(R.id.ivAddChannel).performClick();
        // This intent both starts the admin screen and is handed back with the result later on, so
        // the result matches the request home made.
        Intent open = shadowOf(home).getNextStartedActivity();
        // Pausing home stands in for the admin screen covering it; it is resumed only after the
        // result arrives.
        homeRun.pause();
        ActivityController<ChannelAdminActivity> adminRun = Robolectric.buildActivity(ChannelAdminActivity.class, open).setup();
        AppRun.settle();
        ChannelAdminActivity admin = adminRun.get();
        LinearLayout categories = admin.findViewById(R.id.llChannel);
        DragGrid mine = admin.findViewById(R.id.dgvRecommend);

        // Tapping the first cell of the 民生 and 体育 grids appends one channel from each, 社区 and 体育,
        // to the end of the user's grid.
        tap((GridView) categories.findViewWithTag("民生"), 0);
        tap((GridView) categories.findViewWithTag("体育"), 0);
        DragAdapter adapter = (DragAdapter) mine.getAdapter();
        assertEquals(Arrays.asList("推荐", "北京", "文化", "视频", "任务", "社区", "体育"), names(adapter.getChannelLst()));

        // The drag needs this order: a down on cell 6 (体育), the long click that starts the drag,
        // then a move and an up over cell 5. Afterwards 体育 and 社区 have swapped places.
        touch(mine, MotionEvent.ACTION_DOWN, mine.getChildAt(6));
        mine.onItemLongClick(mine, mine.getChildAt(6), 6, 6);
        touch(mine, MotionEvent.ACTION_MOVE, mine.getChildAt(5));
        touch(mine, MotionEvent.ACTION_UP, mine.getChildAt(5));
        // In edit mode, tapping cell 1 (北京) leaves the list as it was, as the next assertion
        // shows.
        admin.findViewById(R.id.tvEditOrDel).performClick();
        tap(mine, 1);
        assertEquals(Arrays.asList("推荐", "北京", "文化", "视频", "任务", "体育", "社区"), names(adapter.getChannelLst()));
        // Still in edit mode, tapping cell 6 (社区) removes it. Edit mode is then switched off, and
        // tapping cell 5 (体育) selects that channel and sets the result intent.
        tap(mine, 6);
        admin.findViewById(R.id.tvEditOrDel).performClick();
        tap(mine, 5);
        Intent result = shadowOf(admin).getResultIntent();
        adminRun.pause().stop().destroy();

        // The stored selection is kept under "1" and the removed channels under "0": 社区 went back
        // to the unselected list.
        assertEquals(Arrays.asList("推荐", "北京", "文化", "视频", "任务", "体育"), names(ChannelManage.getManage().getUserChannel("1")));
        assertEquals(Arrays.asList("社区"), names(ChannelManage.getManage().getUserChannel("0")));
        shadowOf(home).receiveResult(open, Activity.RESULT_OK, result);
        homeRun.resume();
        AppRun.settle();
        assertEquals(Arrays.asList("推荐", "北京", "文化", "视频", "任务", "体育"), tabs(home));
        // Index 5 is 体育, the channel tapped last, so home opens on the chosen channel's tab.
        assertEquals(5, ((ViewPager) home.findViewById(R.id.vpHome)).getCurrentItem());
    }
}
