/*
 * Checks the writer-works screen for a writer and for a reader against the local test server,
 * which is started before and stopped after each test. Each test picks its user with start and
 * opens MyWorksActivity before reading its list, tabs and figure views. The last two tests change
 * the server under an open screen and trigger mRefreshLayout.autoRefresh, covering a refresh that
 * returns nothing and one that fails.
 */
package com.daldavan.pekinghandline.ui.activity.profile;

import static com.daldavan.pekinghandline.ui.activity.ComActivityListTest.start;
import static com.daldavan.pekinghandline.ui.activity.ComActivityListTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavan.pekinghandline.AppRun;
import com.daldavan.pekinghandline.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** Job 12, writer accounts: a writer's own articles, notices and figures. */
@RunWith(RobolectricTestRunner.class)
public class MyWorksActivityTest {

    @Before
    public void startServer() throws IOException {
        AppRun.startServer();
    }

    @After
    public void stopServer() {
        AppRun.stopServer();
    }

    @Test
    public void aWriterSeesItsArticlesNoticesAndFigures() {
        start("10001");
        MyWorksActivity works = AppRun.open(MyWorksActivity.class, new Intent());
        ListView list = works.findViewById(R.id.mw_eaasy_listview);
        // User 10001 gets two list items on the default tab and one after amw_public. The amw_data
        // tab fills the follower count (1) and the read count (127); each tab switch settles
        // before it is checked.
        assertEquals(2, list.getAdapter().getCount());
        works.findViewById(R.id.amw_public).performClick();
        AppRun.settle();
        assertEquals(1, list.getAdapter().getCount());
        works.findViewById(R.id.amw_data).performClick();
        AppRun.settle();
        assertEquals("1", ((TextView) works.findViewById(R.id.amw_fensiCount)).getText().toString());
        assertEquals("127", ((TextView) works.findViewById(R.id.amw_readCount)).getText().toString());
    }

    @Test
    public void aReaderWithoutAWriterAccountIsTold() {
        start("10002");
        MyWorksActivity works = AppRun.open(MyWorksActivity.class, new Intent());
        // User 10002 has no writer account, so opening the screen alone raises the toast and
        // leaves the list adapter with zero items.
        assertEquals("您还没有工作号", toast());
        assertEquals(0, ((ListView) works.findViewById(R.id.mw_eaasy_listview)).getAdapter().getCount());
    }

    @Test
    public void aRefreshThatFindsNoArticlesLeavesNoneShown() throws IOException {
        start("10001");
        MyWorksActivity works = AppRun.open(MyWorksActivity.class, new Intent());
        ListView list = works.findViewById(R.id.mw_eaasy_listview);
        assertEquals(2, list.getCount());
        AppRun.stopServer();
        // The server is restarted with the orgId 501 text paired with an orgId 599 text. After
        // that, the refresh below must empty the list that held two items and show the amw_null
        // view.
        AppRun.startServer("\"orgId\": \"501\", \"typeId\"", "\"orgId\": \"599\", \"typeId\"");
        works.mRefreshLayout.autoRefresh();
        AppRun.settle();
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, works.findViewById(R.id.amw_null).getVisibility());
    }

    @Test
    public void aRefreshThatFailsStopsTheSpinner() throws IOException {
        start("10001");
        MyWorksActivity works = AppRun.open(MyWorksActivity.class, new Intent());
        // The server goes down before the refresh, so the request fails. It is started again only
        // after settling, so @After still has a server to stop. The check is that the spinner ends
        // after a failure.
        AppRun.takeServerDown();
        works.mRefreshLayout.autoRefresh();
        AppRun.settle();
        AppRun.startServer();
        assertFalse(works.mRefreshLayout.isRefreshing());
    }
}
