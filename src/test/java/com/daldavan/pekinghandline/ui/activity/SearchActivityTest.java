/*
 * Tests the search screen against the local server. A hot word tapped on the home screen opens the
 * search with that word prefilled. A tapped hot-list word hides the hot list and shows only its
 * matching news, and a result row opens the detail screen. A word passed in by a web page is
 * searched at once, while an unknown word gives an empty list and a no-more-data toast. results
 * reads titles from the NewsLVAdapter's data list rather than from laid-out rows.
 */
package com.daldavan.pekinghandline.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavan.pekinghandline.AppRun;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.NewsLVAdapter;
import com.daldavan.pekinghandline.model.NewsModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The search job: hot words from the home screen, searching by word, opening a result. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void startServer() throws IOException {
        AppRun.startServer();
    }

    @After
    public void stopServer() {
        AppRun.stopServer();
    }

    private static List<String> results(SearchActivity search) {
        List<String> titles = new ArrayList<>();
        ListView list = search.findViewById(R.id.lvNews);
        // The list's adapter is used directly as a NewsLVAdapter, and its data list gives the
        // titles in list order.
        for (NewsModel.NewsBody.BaseNews news : ((NewsLVAdapter) list.getAdapter()).getDataList()) {
            titles.add(news.newsTitle);
        }
        return titles;
    }

    @Test
    public void aHotWordFromTheHomeScreenFindsItsNewsWhichOpens() {
        SplashActivity splash = AppRun.open(SplashActivity.class, new Intent()); // it keeps the settings the home screen reads
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        // The home screen is opened only after the splash has been through its agreement and given
        // 6000 ms.
        AppRun.pass(6000);
        HomeActivity home = AppRun.open(HomeActivity.class, new Intent());
        AppRun.pass(500);
        ((android.view.ViewGroup) home.findViewById(R.id.tv_search_hint)).getChildAt(1).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());

        SearchActivity search = AppRun.open(SearchActivity.class, intent);
        ListView hot = search.findViewById(R.id.as_hotseachlist);
        // Row 1 of the hot list holds the same word as the home screen's child 1, as the next
        // assertion checks.
        String word = ((TextView) hot.getChildAt(1).findViewById(R.id.ahi_seachtext)).getText().toString();
        assertEquals(word, ((EditText) search.findViewById(R.id.etSearch)).getText().toString());
        String fourth = ((TextView) hot.getChildAt(3).findViewById(R.id.ahi_seachtext)).getText().toString();
        // Tapping the fourth hot word searches for it. The results then hold exactly one title,
        // that word, and the hot list is hidden.
        hot.performItemClick(hot.getChildAt(3), 3, 0);
        AppRun.settle();
        assertEquals(View.GONE, search.findViewById(R.id.as_hotListLinear).getVisibility());
        assertEquals(List.of(fourth), results(search));

        ListView list = search.findViewById(R.id.lvNews);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void aWordFromAWebPageIsSearchedAtOnceAndAMissSaysSo() {
        // title_type 0 with search_content makes the screen search as soon as it opens; after 500
        // ms two matching titles are listed in order.
        SearchActivity search = AppRun.open(SearchActivity.class, new Intent().putExtra("title_type", 0).putExtra("search_content", "文化馆"));
        AppRun.pass(500);
        assertEquals(List.of("区文化馆寒假公益课报名", "区文化馆：新年展览预告"), results(search));

        EditText box = search.findViewById(R.id.etSearch);
        box.setText("没有这个词");
        // The keyboard's search action runs a new search, and a word with no match leaves the list
        // empty.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.pass(500);
        assertTrue(results(search).isEmpty());
        // The toast text is read with CommentActivityTest's helper.
        assertEquals("没有更多数据了", CommentActivityTest.toast());
    }
}
