package com.daldavan.pekinghandline.ui.activity;

import static com.daldavan.pekinghandline.ui.activity.ComActivityListTest.start;
import static com.daldavan.pekinghandline.ui.activity.ComActivityListTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavan.pekinghandline.AppRun;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.ComMarketModel;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Job 13, the community market: its list, publishing an item and the messages on items. */
@RunWith(RobolectricTestRunner.class)
public class ComMarketActivityTest {

    @Before
    public void startServer() throws IOException {
        AppRun.startServer();
        start("10001");
    }

    @After
    public void stopServer() {
        AppRun.stopServer();
    }

    /**
     * Reads the loaded items straight from the activity's list field rather than from the rendered
     * rows.
     */
    private static List<String> titles(ComMarketActivity market) {
        List<String> titles = new ArrayList<>();
        for (ComMarketModel.ComMarket.ComMarketList item : market.mMarketList) titles.add(item.title);
        return titles;
    }

    @Test
    public void publishesAnItemThatTheMarketThenLists() {
        // jumpway "2" lists the help posts, two of them with area index 0.
        ComMarketActivity help = AppRun.open(ComMarketActivity.class, new Intent().putExtra("jumpway", "2"));
        assertEquals(2, ((ListView) help.findViewById(R.id.acm_listview)).getAdapter().getCount());
        // With area index 1 (东城), the jumpway "1" market shows only 九成新自行车.
        PrefController.storageParam("City_cache", "mAreaFlag", "1");
        ComMarketActivity market = AppRun.open(ComMarketActivity.class, new Intent().putExtra("jumpway", "1"));
        assertEquals("[九成新自行车]", titles(market).toString());
        market.findViewById(R.id.pushBnt_bottom).performClick();
        Intent publish = shadowOf(market).getNextStartedActivity();
        assertEquals(ComPushActivity.class.getName(), publish.getComponent().getClassName());

        ComPushActivity push = AppRun.open(ComPushActivity.class, publish);
        ((EditText) push.findViewById(R.id.etTtitle)).setText("闲置台灯");
        ((EditText) push.findViewById(R.id.etContent)).setText("暖光，可调亮度。");
        ((EditText) push.findViewById(R.id.acp_money)).setText("20");
        // With the second price field still empty, publishing is refused with the incomplete-form
        // toast.
        push.findViewById(R.id.btnConfirm).performClick();
        AppRun.settle();
        assertEquals("信息填写完整才能发布哦~", toast());
        ((EditText) push.findViewById(R.id.acp_moneyed)).setText("60");
        push.findViewById(R.id.btnConfirm).performClick();
        AppRun.settle();
        assertEquals("发布成功", toast());
        // A successful publish finishes the publish screen.
        assertTrue(push.isFinishing());

        market = AppRun.open(ComMarketActivity.class, new Intent().putExtra("jumpway", "1"));
        assertEquals("闲置台灯", titles(market).get(0));
        // The price entered as 20 yuan comes back as "2000", so prices are stored in cents.
        assertEquals("2000", market.mMarketList.get(0).price);
        // The row shows the chosen city (no place was given) and the prices in yuan.
        ListView list = market.findViewById(R.id.acm_listview);
        View row = market.mMarketAdapter.getView(0, null, list);
        assertEquals("东城", ((TextView) row.findViewById(R.id.cli_city)).getText().toString());
        assertEquals("￥20", ((TextView) row.findViewById(R.id.cli_money)).getText().toString());
        // The second row's ￥300 is also shown in yuan.
        assertEquals("￥300", ((TextView) market.mMarketAdapter.getView(1, null, list).findViewById(R.id.cli_money)).getText().toString());
        // The new item has no picture; it is shared without one.
        row.findViewById(R.id.cli_layout2).performClick();
        // Tapping the share area opens the share dialog with the WeChat option visible.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.llWeChat).isShown());
    }

    @Test
    public void theChosenCityNarrowsTheMarket() {
        PrefController.storageParam("City_cache", "mAreaFlag", "1");
        ComMarketActivity market = AppRun.open(ComMarketActivity.class, new Intent().putExtra("jumpway", "1"));
        assertEquals("东城", ((TextView) market.findViewById(R.id.mCityText)).getText().toString());
        assertEquals("[九成新自行车]", titles(market).toString());
        // Area index 2 matches none of the items, so the market list is empty.
        PrefController.storageParam("City_cache", "mAreaFlag", "2");
        market = AppRun.open(ComMarketActivity.class, new Intent().putExtra("jumpway", "1"));
        assertEquals("[]", titles(market).toString());
        // And the 社区新闻 list: its one item, 1010, is 东城's.
        ComMarketActivity news = AppRun.open(ComMarketActivity.class, new Intent().putExtra("jumpway", "3"));
        // Area index 2 is still stored, so the 东城 news item is filtered out.
        assertEquals(0, ((ListView) news.findViewById(R.id.acm_listview)).getAdapter().getCount());
    }

    @Test
    public void aFailedRefreshStopsTheMarketsSpinner() throws IOException {
        // The server is down while the market loads and is restarted afterwards so tearDown can
        // stop it.
        AppRun.takeServerDown();
        ComMarketActivity market = AppRun.open(ComMarketActivity.class, new Intent().putExtra("jumpway", "1"));
        AppRun.startServer();
        assertFalse(((PullRefreshLayout) market.findViewById(R.id.refresh_layout)).isRefreshing());
    }

    @Test
    public void aFailedRefreshStopsTheMessagesSpinner() throws IOException {
        AppRun.takeServerDown();
        // initType "1" opens the message screen; its first load fails the same way.
        ComMessageActivity messages = AppRun.open(ComMessageActivity.class, new Intent().putExtra("initType", "1"));
        AppRun.startServer();
        assertFalse(((PullRefreshLayout) messages.findViewById(R.id.refresh_layout)).isRefreshing());
    }

    @Test
    public void aMessageIsLeftOnItsRowsItemAndTheMessagesSplitIntoThoseOnMyPostsAndThoseISent() {
        ComMarketActivity market = AppRun.open(ComMarketActivity.class, new Intent().putExtra("jumpway", "1"));
        ListView rows = market.findViewById(R.id.acm_listview);
        rows.getChildAt(1).findViewById(R.id.cli_layout4).performClick(); // the first row (under the header): 901, 胡同小李's
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etComment)).setText("还能便宜吗？");
        // Sending the message needs the settle below before the messages screen reads it back.
        dialog.findViewById(R.id.btnSend).performClick();
        AppRun.settle();
        market.findViewById(R.id.acm_messagelayout).performClick();
        ComMessageActivity messages = AppRun.open(ComMessageActivity.class, shadowOf(market).getNextStartedActivity());
        ListView list = messages.findViewById(R.id.acm_listview);
        // No one has left a message on this user's posts, so the first tab is empty and the
        // no-more-data toast shows.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(messages.getString(R.string.no_more_data), toast());

        // The second radio button switches to messages this user sent. There are two, and the one
        // just sent is first, with the item owner's name on it.
        messages.findViewById(R.id.message_radiobtn2).performClick();
        AppRun.settle();
        assertEquals(2, list.getAdapter().getCount());
        View sent = list.getAdapter().getView(0, null, list);
        assertEquals("还能便宜吗？", ((TextView) sent.findViewById(R.id.cli_title)).getText().toString());
        assertEquals("胡同小李", ((TextView) sent.findViewById(R.id.cli_name)).getText().toString());
    }

    @Test
    public void theMarketSearchListsTheItemsFound() throws IOException {
        // The server is restarted through the overload that takes two extra strings, so this test
        // runs against different data.
        AppRun.stopServer();
        AppRun.startServer("\"mode\": \"1\", \"loss\": \"9\"", "\"mode\": \"3\", \"loss\": \"10\"");
        // Searches type "1" for 自行车 and waits 500 ms; one item is found.
        ComSeachActivity search = AppRun.open(ComSeachActivity.class, new Intent().putExtra("initType", "1").putExtra("search_content", "自行车"));
        AppRun.pass(500);
        assertEquals(1, ((ListView) search.findViewById(R.id.lvNews)).getAdapter().getCount());
    }
}
