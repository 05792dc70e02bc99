/*
 * Checks BqjsActivity against AppRun's local server, after ComActivityListTest.start(null). Each
 * test opens the screen with a newCtime extra. It checks the titles grouped in mNewsDataMap, the
 * page a tapped picture set loads, the spinner after a failed load, and the share dialog of an
 * item without pictures.
 */
package com.daldavan.pekinghandline.ui.activity;

import static com.daldavan.pekinghandline.ui.activity.ComActivityListTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.daldavan.pekinghandline.AppRun;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.NewsModel;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Job 12: the instant-news screen the feed's marquee opens, from the tapped item on, grouped by day. */
@RunWith(RobolectricTestRunner.class)
public class BqjsActivityTest {

    @Before
    public void startServer() throws IOException {
        AppRun.startServer();
        start(null);
    }

    @After
    public void stopServer() {
        AppRun.stopServer();
    }

    @Test
    public void aPictureSetOpensAsItsPage() throws IOException {
        BqjsActivity screen = AppRun.open(BqjsActivity.class, new Intent().putExtra("newCtime", "1765850001"));
        // Builds the first day group's row and takes the inner ListView that holds that day's
        // items.
        ListView day = screen.mBqjsListAdapter.getView(0, null, screen.mListView).findViewById(R.id.bqjs_item_listview);
        day.getAdapter().getView(0, null, day).performClick(); // 【图集：初雪中的古城】
        NewsDetailActivity detail = AppRun.open(NewsDetailActivity.class, shadowOf(screen).getNextStartedActivity());
        // Fetches the URL the WebView last loaded from the local server and checks that the page
        // shows the tapped set's heading.
        try (InputStream page = new URL(shadowOf(detail.mWebView).getLastLoadedUrl()).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>图集：初雪中的古城</h1>"));
        }
    }

    @Test
    public void startsAtTheTappedItemAndGroupsByDay() {
        BqjsActivity screen = AppRun.open(BqjsActivity.class, new Intent().putExtra("newCtime", "1765820001"));
        List<String> titles = new ArrayList<>();
        // The expected order depends on mNewsDataMap's iteration order over the days.
        for (List<NewsModel.NewsBody.BaseNews> day : screen.mNewsDataMap.values()) {
            for (NewsModel.NewsBody.BaseNews news : day) titles.add(news.newsTitle);
        }
        assertEquals("[家电以旧换新补贴开始申领, 视频：冰场开放首日, 视频：老字号的年货, 社区议事厅：停车位怎么分, 老城墙修缮工程完工, "
                + "邻里帮助：谁家有折叠梯借用一天, 邻里帮助：出差一周，求人帮忙浇花]", titles.toString());
    }

    @Test
    public void aFailedRefreshStopsTheSpinner() throws IOException {
        // The server is taken down before the screen opens, so its load fails.
        AppRun.takeServerDown();
        BqjsActivity screen = AppRun.open(BqjsActivity.class, new Intent().putExtra("newCtime", "1765820001"));
        // Restarting gives @After a running server to stop.
        AppRun.startServer();
        assertFalse(((PullRefreshLayout) screen.findViewById(R.id.refresh_layout)).isRefreshing());
    }

    @Test
    public void anItemWithoutPicturesIsShared() {
        BqjsActivity screen = AppRun.open(BqjsActivity.class, new Intent().putExtra("newCtime", "1765860001"));
        assertEquals("冬季供暖进入稳定运行期", screen.mNewsDataMap.values().iterator().next().get(0).newsTitle); // no pictures
        ListView day = screen.mBqjsListAdapter.getView(0, null, screen.mListView).findViewById(R.id.bqjs_item_listview);
        // Tapping the first item's share area is expected to open a dialog with the WeChat option
        // shown.
        day.getAdapter().getView(0, null, day).findViewById(R.id.bli_shareLayout).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.llWeChat).isShown());
    }
}
