/*
 * Covers the home screen's writer tab as user 10002: the news list, the empty following tab,
 * finding a writer and following it. Host attaches the fragment the way a tab host would. rows
 * reads one text per adapter position. The server is started before and stopped after each test,
 * and every tab switch or follow is settled before it is read.
 */
package com.daldavan.pekinghandline.ui.fragment;

import static com.daldavan.pekinghandline.ui.activity.ComActivityListTest.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavan.pekinghandline.AppRun;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.ui.activity.BQH_SearchActivity;
import com.daldavan.pekinghandline.interfaces.BaseHandlerInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Job 12, writer accounts: the home screen's writer tab, finding a writer and following it. */
@RunWith(RobolectricTestRunner.class)
public class BQHNewsListFragmentTest {

    @Before
    public void startServer() throws IOException {
        AppRun.startServer();
    }

    @After
    public void stopServer() {
        AppRun.stopServer();
    }

    /**
     * Each position is inflated fresh through getView with a null convertView, so rows beyond the
     * visible area are read too. A row that is null or lacks the id view is skipped instead of
     * failing, so header and footer rows drop out.
     */
    public static List<String> rows(ListView list, int id) {
        ListAdapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView text = row == null ? null : row.findViewById(id);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    /** Holds a tab fragment as HomeActivity does (its other tabs belong to other jobs). */
    public static class Host extends AppCompatActivity implements BaseHandlerInterface {
        /**
         * next carries the fragment from with to onCreate, because the activity is built from an
         * Intent and cannot take it as an argument. with must set next before calling open.
         */
        static BaseHandlerFragment next;
        BaseHandlerFragment fragment;

        public static Host with(BaseHandlerFragment fragment) {
            next = fragment;
            return AppRun.open(Host.class, new Intent());
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            fragment = next;
            // commitNow attaches the fragment synchronously, so fragment.getView() is ready as
            // soon as with returns.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }

        /**
         * Left empty: Host only needs to satisfy BaseHandlerInterface for the fragment.
         */
        @Override
        public void setSelectedFragment(BaseHandlerFragment fragment) {
        }
    }

    @Test
    public void aFollowedWritersNewsShowUnderFollowing() {
        start("10002");
        Host home = Host.with(new BQHNewsListFragment());
        View tab = home.fragment.getView();
        ListView news = tab.findViewById(R.id.lv_news);
        assertEquals("[区文化馆寒假公益课报名, 街道办：本周垃圾分类宣传日, 区文化馆：新年展览预告]", rows(news, R.id.tv_item_news_title).toString());
        // Before any follow, the following tab shows no titles and makes fbl_gz_null visible.
        tab.findViewById(R.id.fbl_gz).performClick();
        AppRun.settle();
        assertEquals(0, rows(news, R.id.tv_item_news_title).size());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.fbl_gz_null).getVisibility());

        tab.findViewById(R.id.fbl_seacher).performClick();
        Intent find = shadowOf(home).getNextStartedActivity();
        assertEquals(BQH_SearchActivity.class.getName(), find.getComponent().getClassName());
        BQH_SearchActivity search = AppRun.open(BQH_SearchActivity.class, find);
        ListView writers = search.findViewById(R.id.lvNews);
        assertEquals("[和平街道, 区文化馆]", rows(writers, R.id.absi_nikename).toString());
        // Following the first writer found changes its button to 已关注. Clicking the row opens a
        // link carrying jgid 502 and userid 10002.
        View row = writers.getAdapter().getView(0, null, writers);
        TextView follow = row.findViewById(R.id.absi_atten);
        follow.performClick();
        AppRun.settle();
        assertEquals("已关注", follow.getText().toString());
        row.performClick();
        assertEquals(AppRun.origin() + "/jgh-show.php?jgid=502&userid=10002", shadowOf(search).getNextStartedActivity().getStringExtra("link"));

        // After the follow, the following tab lists that writer's single item and hides the empty
        // view.
        tab.findViewById(R.id.fbl_gz).performClick();
        AppRun.settle();
        assertEquals("[街道办：本周垃圾分类宣传日]", rows(news, R.id.tv_item_news_title).toString());
        assertEquals(View.GONE, tab.findViewById(R.id.fbl_gz_null).getVisibility());
    }
}
