/*
 * Tests for the writers' home fragment, each run inside the news-list test's host activity against
 * a local server that is started before and stopped after every test. The page helper finds a
 * child page by its "chaname" argument, following turns the home pager to item 1, and text reads a
 * TextView by id. The tests follow a writer from the recommended banner through the all-writers
 * list to one writer's page. They also cover a writer page whose load fails, the following page
 * for a guest and for a reader who follows nobody, and a banner that must stop turning once its
 * activity is destroyed.
 */
package com.daldavan.pekinghandline.ui.fragment;

import static com.daldavan.pekinghandline.ui.activity.ComActivityListTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavan.pekinghandline.AppRun;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.ui.activity.BqhAllWriterActivity;
import com.daldavan.pekinghandline.ui.activity.WriterInfoActivity;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

/** Job 12, writer accounts: the writers' home with its two pages, all writers and one writer's page. */
@RunWith(RobolectricTestRunner.class)
public class BqhHomeFragmentTest {

    @Before
    public void startServer() throws IOException {
        AppRun.startServer();
    }

    @After
    public void stopServer() {
        AppRun.stopServer();
    }

    /**
     * Scans the home's child fragment manager for the BQHFragment whose "chaname" argument equals
     * name, so every BQHFragment there must carry arguments. It returns null when none matches,
     * and callers then fail on findViewById rather than on a clear assertion.
     */
    private static View page(BqhHomeFragment home, String name) {
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof BQHFragment && name.equals(f.getArguments().getString("chaname"))) return f.getView();
        }
        return null;
    }

    /** Turns to the following page, whose first showing loads it. */
    private static void following(BqhHomeFragment home) {
        ((ViewPager) home.getView().findViewById(R.id.vpHome)).setCurrentItem(1);
        AppRun.pass(500);
    }

    /**
     * The id must name a TextView, or the cast throws.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void fromAllWritersToAWriterFollowedOnItsPage() {
        // Starts the session for user 10002; the guest case in the third test passes null instead.
        start("10002");
        BqhHomeFragment home = new BqhHomeFragment();
        // Host.with gives back the host activity, whose shadow later yields the intents the
        // fragment starts.
        BQHNewsListFragmentTest.Host host = BQHNewsListFragmentTest.Host.with(home);
        AppRun.pass(500);
        View recommended = page(home, "推荐");
        // The banner's description reports two organisations on the server's data.
        assertEquals("工作号：2个机构入驻", text(recommended, R.id.brb_banner_bqh_dec));

        // The click only records an intent on the host's shadow, so the next activity is built by
        // hand from it with AppRun.open.
        recommended.findViewById(R.id.brb_banner_alltext).performClick();
        Intent all = shadowOf(host).getNextStartedActivity();
        assertEquals(BqhAllWriterActivity.class.getName(), all.getComponent().getClassName());
        BqhAllWriterActivity writers = AppRun.open(BqhAllWriterActivity.class, all);
        ListView list = writers.findViewById(R.id.writer_Listview);
        // Clicks list position 1 with no view, which must map to the writer asserted below.
        list.performItemClick(null, 1, 0);
        Intent one = shadowOf(writers).getNextStartedActivity();
        assertEquals(WriterInfoActivity.class.getName(), one.getComponent().getClassName());

        WriterInfoActivity writer = AppRun.open(WriterInfoActivity.class, one);
        assertEquals("和平街道", text(writer.getWindow().getDecorView(), R.id.bri_item_name));
        assertEquals("关注", text(writer.getWindow().getDecorView(), R.id.writer_info_atten));
        writer.findViewById(R.id.writer_info_atten).performClick();
        // The follow result arrives asynchronously, so the label is read only after AppRun.settle.
        AppRun.settle();
        assertEquals("已关注", text(writer.getWindow().getDecorView(), R.id.writer_info_atten));
        // Opening a fresh WriterInfoActivity from the same intent shows that "已关注" and the counts
        // come from the server, not only from the earlier screen's views.
        writer = AppRun.open(WriterInfoActivity.class, one);
        assertEquals("已关注", text(writer.getWindow().getDecorView(), R.id.writer_info_atten));
        // The expected text keeps the exact run of spaces the screen puts between the post and fan
        // counts.
        assertEquals("发表：1      粉丝：1", text(writer.getWindow().getDecorView(), R.id.bri_item_fans));
    }

    @Test
    public void aWritersPageThatFailsToLoadStopsItsSpinner() throws IOException {
        // The server is down while the page loads, and is started again only after the page has
        // opened and failed.
        AppRun.takeServerDown();
        WriterInfoActivity writer = AppRun.open(WriterInfoActivity.class, new Intent().putExtra("writerId", "1"));
        AppRun.startServer();
        assertFalse(((PullRefreshLayout) writer.findViewById(R.id.refresh_layout)).isRefreshing());
    }

    @Test
    public void theFollowingPageAsksAGuestToLogInAndAReaderWithoutFollowsToFollow() {
        // A null user runs the following page as a guest, who is asked to log in.
        start(null);
        BqhHomeFragment home = new BqhHomeFragment();
        BQHNewsListFragmentTest.Host.with(home);
        following(home);
        assertEquals("你还没有登录", text(page(home, "关注"), R.id.bqh_null_text));

        // A fresh fragment is built for user 10002 because the following page is loaded only on
        // its first showing.
        start("10002");
        home = new BqhHomeFragment();
        BQHNewsListFragmentTest.Host.with(home);
        following(home);
        assertEquals("你还没有关注任何北青号哦", text(page(home, "关注"), R.id.bqh_null_text));
    }

    @Test
    public void theBannerStopsTurningOnceItsScreenIsGone() {
        start("10002");
        BqhHomeFragment home = new BqhHomeFragment();
        // Host.next is set before the host activity is built, in place of Host.with, so the
        // controller stays at hand to pause, stop and destroy the host.
        BQHNewsListFragmentTest.Host.next = home;
        ActivityController<BQHNewsListFragmentTest.Host> host = Robolectric.buildActivity(BQHNewsListFragmentTest.Host.class).setup();
        AppRun.pass(500);
        ViewPager banner = page(home, "推荐").findViewById(R.id.brb_viewpager);
        host.pause().stop().destroy();
        // The item is read after destroy, so any turn during the following 8500 passed to
        // AppRun.pass would change it and fail the check.
        int shown = banner.getCurrentItem();
        AppRun.pass(8500);
        assertEquals(shown, banner.getCurrentItem());
    }
}
