/*
 * Tests for the home feed, run on a HomeActivity reached the way the app starts: splash, agreement
 * accepted, then home, all against a local server. They check the channel tabs and each channel's
 * own news, the banner row and the article it opens, and paging by pulling up until no more data
 * remains and pulling down to reset. They also check the row layout drawn for each kind of news,
 * and the links handed to the web and instant-news screens. The page, adapter, titles, row, pull
 * and toastText helpers reach into the pager's channel fragments and the feed's NewsLVAdapter to
 * drive and read them.
 */
package com.daldavan.pekinghandline.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.daldavan.pekinghandline.AppRun;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.NewsLVAdapter;
import com.daldavan.pekinghandline.model.NewsModel;
import com.daldavan.pekinghandline.ui.activity.BqjsActivity;
import com.daldavan.pekinghandline.ui.activity.HomeActivity;
import com.daldavan.pekinghandline.ui.activity.NewsDetailActivity;
import com.daldavan.pekinghandline.ui.activity.SplashActivity;
import com.daldavan.pekinghandline.ui.activity.WebActivity;
import com.daldavan.pekinghandline.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Job 3: the home feed, its channel tabs, pages, banner row and item kinds. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * The home activity opened in setup, which every helper and test reads from.
     */
    private HomeActivity home;

    @Before
    public void startServer() throws IOException {
        AppRun.startServer();
        // The app's own start: the agreement, getConfig.php and the channels it stores.
        AppRun.open(SplashActivity.class, new Intent());
        // Accepts the agreement dialog the splash shows; the 6000 passed next lets the splash
        // fetch its config and store the channels before home opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        AppRun.pass(6000);
        home = AppRun.open(HomeActivity.class, new Intent());
        AppRun.pass(1000);
    }

    @After
    public void stopServer() {
        AppRun.stopServer();
    }

    @Test
    public void channelTabsOpenEachChannelsNewsAndTheBannerOpensItsArticle() {
        HomeFragment fragment = homeFragment();
        // Reads the fragment's tabHost field directly to walk its tab views in order.
        TabWidget tabs = fragment.tabHost.getTabWidget();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tabName)).getText().toString());
        }
        // The five channel names, in tab order, as stored from the config during setup.
        assertEquals(Arrays.asList("推荐", "北京", "文化", "视频", "任务"), names);

        NewsLVAdapter feed = adapter(page(0));
        assertEquals(0, feed.BannerPos);
        // containsAll checks that both banner titles are present, in any order, among possibly
        // more.
        assertTrue(titles(feed.mBannerList).containsAll(Arrays.asList("城市副中心新线路今日开通", "胡同里的老手艺：三代人的风筝铺")));
        // Drawing the banner position with a null convertView builds the banner row afresh from
        // the adapter.
        View banner = feed.getView(feed.BannerPos, null, page(0));
        ViewPager pages = banner.findViewById(R.id.new_viewpager);
        assertEquals(View.VISIBLE, banner.findViewById(R.id.bannerlinner).getVisibility());
        // One pager page per banner item.
        assertEquals(feed.mBannerList.size(), pages.getAdapter().getCount());
        ((View) pages.getAdapter().instantiateItem(pages, 0)).findViewById(R.id.viewpage_item_image).performClick();
        Intent article = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        // The started article carries the first banner item's detailLink as its "link" extra.
        assertEquals(feed.mBannerList.get(0).detailLink, article.getStringExtra("link"));

        tabs.getChildTabViewAt(1).performClick();
        AppRun.pass(1000);
        // Tapping tab 1 also moves the home pager to item 1.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.vpHome)).getCurrentItem());
        List<String> beijing = titles(adapter(page(1)).getDataList());
        // The Beijing channel has its own list: it holds the heating story and lacks the hutong
        // story from the recommended feed.
        assertTrue(beijing.toString(), beijing.contains("冬季供暖进入稳定运行期"));
        assertTrue(beijing.toString(), !beijing.contains("胡同里的老手艺：三代人的风筝铺"));
    }

    @Test
    public void pullingUpAtTheEndLoadsTheNextPagesUntilThereIsNoMoreAndPullingDownStartsAgain() {
        ListView list = page(0);
        NewsLVAdapter feed = adapter(list);
        // The first page's size, to compare against after paging and after a reset.
        int firstPage = feed.getCount();
        String oldest = "老城墙修缮工程完工";
        assertTrue(!titles(feed.getDataList()).contains(oldest));

        // Pulling up at the end (-1) must load at least one more page.
        pull(list, -1);
        assertTrue(feed.getCount() > firstPage);
        // Up to five more pulls, stopping as soon as the toast says there is no more data, so the
        // test fails if the end is never reached.
        for (int i = 0; i < 5 && !"没有更多数据了！".equals(toastText()); i++) {
            pull(list, -1);
        }
        assertEquals("没有更多数据了！", toastText());
        // The oldest item appears exactly once, so no loaded page repeated an earlier one.
        assertEquals(1, Collections.frequency(titles(feed.getDataList()), oldest));

        // Pulling down at the top (1) drops the loaded pages and restores exactly the first page's
        // count.
        pull(list, 1);
        assertEquals(firstPage, feed.getCount());
        assertTrue(!titles(feed.getDataList()).contains(oldest));
    }

    @Test
    public void eachKindOfItemHasItsOwnRow() {
        ListView list = page(0);
        NewsLVAdapter feed = adapter(list);
        // A pinned item is drawn with the "置顶" tag and a single picture.
        View pinned = row(list, feed, "城市副中心新线路今日开通");
        assertEquals("置顶", ((TextView) pinned.findViewById(R.id.tv_item_news_tag)).getText().toString());
        assertEquals(View.VISIBLE, pinned.findViewById(R.id.iv_news_single).getVisibility());

        assertEquals(View.VISIBLE, row(list, feed, "胡同里的老手艺：三代人的风筝铺").findViewById(R.id.ll_three_pics_group).getVisibility());
        // A plain item shows neither the single picture nor the three-picture group.
        View plain = row(list, feed, "冬季供暖进入稳定运行期");
        assertEquals(View.GONE, plain.findViewById(R.id.iv_news_single).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.ll_three_pics_group).getVisibility());

        View gallery = row(list, feed, "图集：初雪中的古城");
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.pic_news_Rela).getVisibility());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.iv_news_big).getVisibility());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.pic_news_picsize).getVisibility());

        // A subject row shows its subject block and hides the big-picture block.
        View subject = row(list, feed, "专题：十五分钟生活圈");
        assertEquals(View.VISIBLE, subject.findViewById(R.id.subject_relat).getVisibility());
        assertEquals(View.GONE, subject.findViewById(R.id.news_bigRelat).getVisibility());

        assertEquals("广告", ((TextView) row(list, feed, "家电以旧换新补贴开始申领").findViewById(R.id.tv_item_news_tag)).getText().toString());

        // A web article (openClass 3) opens its page in WebActivity, the reader's ids appended.
        int web = titles(feed.getDataList()).lastIndexOf("网上展厅：中轴线老照片");
        // The web item is found by lastIndexOf in the data list, and performItemClick counts list
        // headers, so the header count is added to reach the same row.
        list.performItemClick(null, web + list.getHeaderViewsCount(), 0);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The reader's ids are appended after the news id, as "&userid=..." on the server's
        // newshow.php link.
        assertTrue(page.getStringExtra("link").startsWith(AppRun.origin() + "/newshow.php?newsid=1016&userid="));

        // The instant-news row under the banner opens the instant news from the tapped one on.
        View flash = feed.getView(feed.BerQingjishi, null, list);
        ((ViewGroup) flash.findViewById(R.id.iln_qbjs_title)).getChildAt(0).performClick();
        // The instant-news screen receives the ctime of the tapped item as "newCtime".
        Intent instant = shadowOf(home).getNextStartedActivity();
        assertEquals(BqjsActivity.class.getName(), instant.getComponent().getClassName());
        assertEquals("1765860001", instant.getStringExtra("newCtime"));
    }

    /**
     * Finds the HomeFragment among the activity's support fragments, and fails the test with an
     * AssertionError when there is none.
     */
    private HomeFragment homeFragment() {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return (HomeFragment) f;
            }
        }
        throw new AssertionError("no home fragment");
    }

    private ListView page(int index) {
        ViewPager pager = home.findViewById(R.id.vpHome);
        // The fragment getItem returns must already have its view, since its list is read from it
        // at once.
        Fragment channel = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        return channel.getView().findViewById(R.id.lv_news);
    }

    private static NewsLVAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        // A list with header or footer views wraps its adapter in a HeaderViewListAdapter, so the
        // feed adapter is unwrapped first.
        return (NewsLVAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }

    private static List<String> titles(List<NewsModel.NewsBody.BaseNews> news) {
        List<String> titles = new ArrayList<>();
        for (NewsModel.NewsBody.BaseNews n : news) {
            titles.add(n.newsTitle);
        }
        return titles;
    }

    /**
     * The plain row of the news with that title (not the banner slots), drawn as a scrolled list
     * draws it: in the row the banner slot left behind.
     */
    private static View row(ListView list, NewsLVAdapter feed, String title) {
        // Skips the banner, video-banner and instant-news positions. It takes adapter position i
        // and data-list index i to name the same news.
        for (int i = 0; i < feed.getCount(); i++) {
            if (i != feed.BannerPos && i != feed.BanVideoPos && i != feed.BerQingjishi && title.equals(feed.getDataList().get(i).newsTitle)) {
                // Passes the freshly drawn banner row as convertView, so the row must reset every
                // part the banner view left visible.
                return feed.getView(i, feed.getView(feed.BannerPos, null, list), list);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** A finger drawn across the list's refresh layout: down (1) at the top, up (-1) at the end. */
    private static void pull(ListView list, int direction) {
        // Selects the first row for a pull down and the last row for a pull up, so the gesture
        // starts where the refresh layout accepts it.
        list.setSelection(direction > 0 ? 0 : list.getCount() - 1);
        AppRun.settle();
        // The list's direct parent is taken to be the refresh layout that handles the gesture.
        View layout = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        // Down at the centre, then ten moves 10 ms apart, each 60 px further. For direction -1 the
        // finger ends 600 px above the centre, a pull up; for 1 it ends 600 px below, a pull down.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + direction * i * 60, 0));
        }
        // Up lands at the final offset, 600 px from the start, 120 ms after the down.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + direction * 600, 0));
        // Lets the load that the gesture started finish before the caller reads the adapter.
        AppRun.pass(500);
    }

    private static String toastText() {
        // Returns "" when no toast has been shown yet. Otherwise it reads the toast's R.id.text
        // view, so the toast must use a layout with that id.
        return ShadowToast.getLatestToast() == null ? ""
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void aWebArticleOnAnOutsideSiteIsOpenedWithoutTheReadersIds() {
        // Unlike the newshow.php link above, an outside link given with openClass "3" comes back
        // in the "link" extra exactly as passed, with no ids appended.
        String outside = "http://www.outside.example/gallery.html";
        assertEquals(outside, Utils.intentToActivityInOpenClass("3", "外站", outside, home, 1).getStringExtra("link"));
    }
}
