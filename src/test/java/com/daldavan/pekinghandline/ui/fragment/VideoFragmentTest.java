/*
 * Robolectric check of the home screen's video and live tabs, run against the server AppRun starts
 * before each test and stops after it. Setup posts a getConfig request and, in its success
 * callback, stores the parsed ChannelConfigModel and builds the channels from it, so the home
 * screen finds the configuration it would find after the splash screen. The test then walks the
 * bottom bar and the inner channel pager, reaching each page's fragment through the pager adapter,
 * and checks list sizes, the started detail screen and one channel's video ids.
 */
package com.daldavan.pekinghandline.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.daldavan.pekinghandline.AppRun;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.interfaces.PekingStringCallBack;
import com.daldavan.pekinghandline.model.ChannelConfigModel;
import com.daldavan.pekinghandline.model.NewsModel;
import com.daldavan.pekinghandline.ui.activity.HomeActivity;
import com.daldavan.pekinghandline.ui.activity.NewsDetailActivity;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.widget.bottombar.BottomBarLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {

    @Before
    public void startServer() throws IOException {
        AppRun.startServer();
        // The configuration the splash screen stores before the home screen opens.
        OKHttpClient.doPost("https://api.service.example/8816/getConfig.php", new BaseModel(new Body()), new PekingStringCallBack() {
            @Override
            public void onSuccess(String json, int type) {
                ChannelConfigModel config = GsonUtil.fromJson(json, ChannelConfigModel.class);
                PrefController.storageConfig(config);
                config.getBody().initChannel();
            }

            @Override
            public void onError(Exception e, int type) {
            }
        }, 0);
        // The post answers through a callback, so settling here lets onSuccess store the config
        // before the test opens the home screen; onError is empty, so a failed request stores
        // nothing and the tab lookups below fail instead.
        AppRun.settle();
    }

    @After
    public void stopServer() {
        AppRun.stopServer();
    }

    @Test
    public void videoTabListsTheChannelsVideosAndOpensOne() {
        HomeActivity home = AppRun.open(HomeActivity.class, new Intent());
        ((BottomBarLayout) home.findViewById(R.id.bottom_bar_main)).setCurrentItem(2);
        // AppRun.pass runs before any page is read, so work queued by the bottom-bar switch has
        // run first.
        AppRun.pass(1000);
        Fragment video = page(home.findViewById(R.id.vp_main), 2);
        Fragment hot = page(video.getView().findViewById(R.id.vpHome), 0);
        ListView list = hot.getView().findViewById(R.id.gridview);
        // The banner of the rotating video over the four videos; going live is offered on this channel.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, hot.getView().findViewById(R.id.gozhibo).getVisibility());

        // Row 0 is the banner, so row 1 is the first of the four videos; its click must start
        // NewsDetailActivity with isVideo set to "1".
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("isVideo"));
        // The 青春 tab (channel 4) lists its own videos alone.
        ViewPager tabs = video.getView().findViewById(R.id.vpHome);
        tabs.setCurrentItem(2);
        AppRun.pass(1000);
        List<String> youth = new ArrayList<>();
        // mVideoNews is read straight off the fragment, which the shared package allows; ids are
        // collected in list order, so the string compare checks order as well as content.
        for (NewsModel.NewsBody.BaseNews news : ((VideoFragment) page(tabs, 2)).mVideoNews) youth.add(news.newsId);
        assertEquals("[1008, 1009]", youth.toString());

        // The live tab (channel 2): its banner and its two videos.
        ((BottomBarLayout) home.findViewById(R.id.bottom_bar_main)).setCurrentItem(3);
        AppRun.pass(1000);
        ListView live = page(home.findViewById(R.id.vp_main), 3).getView().findViewById(R.id.gridview);
        assertEquals(3, live.getAdapter().getCount());
    }

    /**
     * Callers read getView() of the result, so this works only while the adapter's getItem hands
     * back the fragment the pager already attached, not a fresh one.
     */
    private static Fragment page(ViewPager pager, int position) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }
}
