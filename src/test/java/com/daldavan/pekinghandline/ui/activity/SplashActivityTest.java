/*
 * Covers launches of the splash screen with the local server. The first launch goes through the
 * agreement dialog and the welcome pager to a home feed holding the server's news. A later launch
 * whose config sets adMood 2 goes straight to HomeActivity, and a video promotion is handed to
 * DownloadSignatureService on one launch and shown on the next. launchAgain writes isFirst false
 * so the agreement and guide are skipped. Tests that need other config stop the default server and
 * start one with a piece of its data replaced.
 */
package com.daldavan.pekinghandline.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.daldavan.pekinghandline.AppRun;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.NewsLVAdapter;
import com.daldavan.pekinghandline.model.NewsModel;
import com.daldavan.pekinghandline.utils.DownloadSignatureService;
import com.daldavan.pekinghandline.utils.PrefController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void startServer() throws IOException {
        AppRun.startServer();
    }

    @After
    public void stopServer() {
        AppRun.stopServer();
    }

    @Test
    public void firstLaunchGoesPastTheAgreementAndTheGuideToTheHomeFeed() {
        SplashActivity splash = AppRun.open(SplashActivity.class, new Intent());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        // The next started activity is read only after 6000 ms have passed, by which point the
        // splash has started the welcome guide.
        AppRun.pass(6000);

        Intent guide = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeBannerActivity.class.getName(), guide.getComponent().getClassName());
        WelcomeBannerActivity welcome = AppRun.open(WelcomeBannerActivity.class, guide);
        ViewPager pages = welcome.findViewById(R.id.welcome_viewpager);
        // The start button is clicked on the last page, so the pager is moved there first; the
        // last index is count minus 1.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        AppRun.settle();
        welcome.findViewById(R.id.acve_startbutton).performClick();

        Intent home = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        HomeActivity homeActivity = AppRun.open(HomeActivity.class, home);
        AppRun.pass(1000);
        ListAdapter feed = ((ListView) homeActivity.findViewById(R.id.lv_news)).getAdapter();
        // With headers, the home list's adapter is a HeaderViewListAdapter, and unwrapping it
        // gives the NewsLVAdapter whose data holds the titles.
        if (feed instanceof HeaderViewListAdapter) {
            feed = ((HeaderViewListAdapter) feed).getWrappedAdapter();
        }
        List<String> titles = new ArrayList<>();
        for (NewsModel.NewsBody.BaseNews news : ((NewsLVAdapter) feed).getDataList()) {
            titles.add(news.newsTitle);
        }
        // The whole title list is the failure message, so a miss shows what the feed did hold.
        assertTrue(titles.toString(), titles.contains("城市副中心新线路今日开通"));
        assertTrue(titles.toString(), titles.contains("冬季供暖进入稳定运行期"));
    }

    /** A launch after the first: no agreement or guide, the open-screen answer a second later. */
    private static SplashActivity launchAgain() {
        // Writing isFirst false into the Peking_cache preferences is what makes this launch count
        // as a later one.
        PrefController.sharedPref("Peking_cache").edit().putBoolean("isFirst", false).apply();
        SplashActivity splash = AppRun.open(SplashActivity.class, new Intent());
        AppRun.pass(1500);
        return splash;
    }

    @Test
    public void withNoSdkAdTheSplashGoesOn() throws IOException {
        AppRun.stopServer();
        // Changing adMood from 0 to 2 in the served config leaves no SDK ad to show, so the splash
        // starts HomeActivity.
        AppRun.startServer("\"adMood\": 0}", "\"adMood\": 2}");
        SplashActivity splash = launchAgain();
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPromotionVideoIsDownloadedOnOneLaunchAndPlayedOnTheNext() throws IOException {
        AppRun.stopServer();
        // The open-screen item becomes type 2 with an mp4 URL, so this launch keeps the promotion
        // view hidden and starts a service instead.
        AppRun.startServer("\"type\": 1, \"imgUrl\": \"http://stand-in.invalid/img/open1.png\"",
                "\"type\": 2, \"imgUrl\": \"http://stand-in.invalid/video/open2.mp4\"");
        SplashActivity splash = launchAgain();
        assertEquals(View.GONE, splash.findViewById(R.id.vvPromotion).getVisibility());
        // Robolectric does not run started services itself, so the started intent is given to a
        // built DownloadSignatureService and its command is run by hand.
        Robolectric.buildIntentService(DownloadSignatureService.class, shadowOf(splash).getNextStartedService()).create().startCommand(0, 1);
        // Every looper is idled, not just the main one, so the service's worker thread runs too.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle(); // the download, on the service's own thread
        }

        // The next launch finds the downloaded video and shows the promotion view.
        assertEquals(View.VISIBLE, launchAgain().findViewById(R.id.vvPromotion).getVisibility());
    }
}
