/*
 * Checks the activity list screen's three tabs (hot, open and finished) and how the stored area
 * choice narrows the hot tab. Setup reuses ComActivityListTest.start with no user, which loads the
 * config, stores area index 0 and leaves the app logged out. The screen is opened, each tab button
 * is clicked and allowed to settle, and the list rows' titles are compared. The test ends by
 * tapping the first data row and checking the detail intent it starts.
 */
package com.daldavan.pekinghandline.ui.activity;

import static com.daldavan.pekinghandline.ui.activity.ComActivityListTest.start;
import static com.daldavan.pekinghandline.ui.fragment.BQHNewsListFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.daldavan.pekinghandline.AppRun;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.utils.PrefController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** Job 13: the profile tab's activities screen (ActiveFragment_shequ) with its hot, open and finished tabs. */
@RunWith(RobolectricTestRunner.class)
public class ComActivityListActivityTest {

    @Before
    public void startServer() throws IOException {
        AppRun.startServer();
        // Runs as a guest, with area index 0 stored.
        start(null);
    }

    @After
    public void stopServer() {
        AppRun.stopServer();
    }

    @Test
    public void theTabsSplitTheActivitiesByWhetherTheyAreOver() {
        ComActivityListActivity screen = AppRun.open(ComActivityListActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.lvFree);
        // With area 0, all four activities are listed.
        assertEquals("[剪纸亲子课, 冬季长跑报名, 社区志愿者招募, 书法公益讲座]", rows(list, R.id.tv_active_title).toString());
        // Only 冬季长跑报名 is over, so the finished tab holds it alone and the open tab holds the other
        // three.
        screen.findViewById(R.id.tv_active_finish).performClick();
        AppRun.settle();
        assertEquals("[冬季长跑报名]", rows(list, R.id.tv_active_title).toString());
        screen.findViewById(R.id.tv_active_processing).performClick();
        AppRun.settle();
        assertEquals("[剪纸亲子课, 社区志愿者招募, 书法公益讲座]", rows(list, R.id.tv_active_title).toString());
        // The area chosen (its index kept as the other screens keep it) narrows the tab.
        PrefController.storageParam("City_cache", "mAreaFlag", "1");
        // The area is changed in the stored preferences only. The new value is read when the hot
        // tab is clicked and reloads, leaving the two 东城 activities.
        screen.findViewById(R.id.tv_active_hot).performClick();
        AppRun.settle();
        assertEquals("[剪纸亲子课, 书法公益讲座]", rows(list, R.id.tv_active_title).toString());

        // Passing the header count as the position taps the first data row, whatever headers the
        // list has above it.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActiveDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("shequ", detail.getStringExtra("actype"));
    }
}
