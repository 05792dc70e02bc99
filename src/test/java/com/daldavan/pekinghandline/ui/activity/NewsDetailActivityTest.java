/*
 * Exercises the article detail screen against a local server. It covers likes and collections made
 * while logged in and found again on a second visit, and the login redirect for a signed-out
 * reader. It also covers a video's title, related list and visit count, a picture story's pager
 * and picture preview, and the plain web screens. Each test runs after the splash agreement is
 * accepted, and teardown clears the stored account before stopping the server. The helper article
 * opens an item the way the feed does and then calls pageLoaded, which replays the web view
 * callbacks. logIn signs in through the login screen, and icon and toastText read what a view
 * shows.
 */
package com.daldavan.pekinghandline.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavan.pekinghandline.AppRun;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.DetailChangeEvent;
import com.daldavan.pekinghandline.ui.fragment.WebFragment;
import com.daldavan.pekinghandline.ui.activity.profile.FragmentContainerActivity;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

/** Job 4: reading an article, a video, a picture story and the web pages. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

    @Before
    public void startServer() throws IOException {
        AppRun.startServer();
        // The app's own start stores the server's config (channels, blocked hosts, web items).
        AppRun.open(SplashActivity.class, new Intent());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        AppRun.pass(1000);
    }

    @After
    public void stopServer() {
        // Clearing the account here keeps one test's logged-in state from reaching the next.
        PrefController.clearAccount();
        AppRun.stopServer();
    }

    @Test
    public void aReaderLikesAndCollectsAnArticleAndFindsThemKeptOnTheNextVisit() {
        // Liking and collecting need an account; the signed-out test shows what happens without
        // one.
        logIn();
        NewsDetailActivity article = article("1", "newshow.php?newsid=1001", null);
        // The comment count comes from the server's article data, and the like count stays hidden
        // before the first like.
        assertEquals("2", ((TextView) article.findViewById(R.id.commentSize)).getText().toString());
        assertEquals(View.GONE, article.findViewById(R.id.setlikeSize).getVisibility());

        // After the like, the count view shows 1.
        article.findViewById(R.id.iv_like).performClick();
        AppRun.settle();
        assertEquals("1", ((TextView) article.findViewById(R.id.setlikeSize)).getText().toString());
        article.findViewById(R.id.ivCollect).performClick();
        AppRun.settle();
        // colectflag is a static field on the activity and is read directly: collecting sets it to
        // 1, and uncollecting sets it back to 0.
        assertEquals(R.mipmap.ic_star_checked, icon(article, R.id.ivCollect));
        assertEquals("收藏成功！", toastText());
        assertEquals(1, NewsDetailActivity.colectflag);

        // A fresh activity for the same article must show the liked and collected icons and the
        // count of 1, so both states came back from the server.
        NewsDetailActivity again = article("1", "newshow.php?newsid=1001", null);
        assertEquals(R.mipmap.ic_has_liked, icon(again, R.id.iv_like));
        assertEquals(R.mipmap.ic_star_checked, icon(again, R.id.ivCollect));
        assertEquals("1", ((TextView) again.findViewById(R.id.setlikeSize)).getText().toString());
        // Tapping collect on an already collected article removes the collection and shows the
        // cancel toast.
        again.findViewById(R.id.ivCollect).performClick();
        AppRun.settle();
        assertEquals("取消收藏！", toastText());
        assertEquals(0, NewsDetailActivity.colectflag);

        // A 广告 row (mood 2) opens its article with title type 4; the like is the article's own.
        NewsDetailActivity ad = AppRun.open(NewsDetailActivity.class, Utils.intentToActivityInOpenClass("1", "",
                AppRun.origin() + "/newshow.php?newsid=1007", RuntimeEnvironment.getApplication(), 4));
        // This item opens newsid 1007 with title type 4 instead of 1. Reopening 1007 as a normal
        // article then shows the like icon filled, so the like was kept on the article itself.
        pageLoaded(ad.mWebView);
        ad.findViewById(R.id.iv_like).performClick();
        AppRun.settle();
        assertEquals(R.mipmap.ic_has_liked, icon(article("1", "newshow.php?newsid=1007", null), R.id.iv_like));
    }

    @Test
    public void likingOrCollectingWithoutAnAccountAsksToLogIn() {
        // No logIn here, and teardown has cleared any earlier account, so both taps start
        // LoginActivity.
        NewsDetailActivity article = article("1", "newshow.php?newsid=1003", null);
        article.findViewById(R.id.iv_like).performClick();
        // getNextStartedActivity takes the intent off the queue, so the second check sees the
        // collect tap's own start.
        assertEquals(LoginActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
        article.findViewById(R.id.ivCollect).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请登录", toastText());
        // The like icon keeps its not-liked drawable.
        assertEquals(R.mipmap.ic_dislike, icon(article, R.id.iv_like));
    }

    @Test
    public void aVideoCountsItsVisitAndListsItsCommentsAndTheOtherVideos() {
        // The isVideo extra "1" leads to the video layout, whose avs_ views are read below.
        NewsDetailActivity video = article("1", "videoshow.php?newsid=1008", "1");
        assertEquals("视频：冰场开放首日", ((TextView) video.findViewById(R.id.avs_videoTitle)).getText().toString());
        ListView related = video.findViewById(R.id.avs_videoDetailList);
        assertEquals(3, related.getAdapter().getCount());
        // Tapping the first related row starts a screen whose link extra ends with another video's
        // page.
        related.performItemClick(related.getAdapter().getView(0, null, related), 0, 0);
        assertTrue(shadowOf(video).getNextStartedActivity().getStringExtra("link").endsWith("videoshow.php?newsid=1012"));

        // Opening the same video again leaves a sticky DetailChangeEvent whose visitCount is the
        // server's figure, 511.
        article("1", "videoshow.php?newsid=1008", "1");
        assertEquals(511, EventBus.getDefault().getStickyEvent(DetailChangeEvent.class).visitCount);
    }

    @Test
    public void aVideoWhoseTextStartsWithAFractionStillListsTheOtherVideos() throws IOException {
        // The server is restarted with its data edited so the video's content begins with "1/2".
        // The screen must still show that text in full and still list the 3 related videos.
        AppRun.stopServer();
        AppRun.startServer("\"content\": \"什刹海冰场", "\"content\": \"1/2 什刹海冰场");
        NewsDetailActivity video = article("1", "videoshow.php?newsid=1008", "1");
        assertEquals("1/2 什刹海冰场开放首日迎来众多市民。", ((TextView) video.findViewById(R.id.avs_videoContent)).getText().toString());
        assertEquals(3, ((ListView) video.findViewById(R.id.avs_videoDetailList)).getAdapter().getCount());
    }

    @Test
    public void aPictureStoryPagesThroughItsPicturesAndAPictureLinkOpensThePreview() {
        // Open class 5 gives the picture-story layout, whose pager holds 3 pictures.
        NewsDetailActivity story = article("5", "newshow.php?newsid=1004", null);
        ViewPager pages = story.findViewById(R.id.pic_news_viewpager);
        assertEquals(3, pages.getAdapter().getCount());
        // After moving to item 1 and settling, the loop finds the child whose counter begins 2/3,
        // since child order in the pager need not match item order.
        pages.setCurrentItem(1);
        AppRun.settle();
        View second = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (((TextView) pages.getChildAt(i).findViewById(R.id.news_size)).getText().toString().startsWith("2/3")) {
                second = pages.getChildAt(i);
            }
        }
        assertEquals("角楼", ((TextView) second.findViewById(R.id.news_content)).getText().toString());

        String picture = AppRun.origin() + "/img/p2.png";
        // A picture URL handed to the web client's shouldOverrideUrlLoading is taken over and
        // starts PicturePreviewActivity; a preview opened this way shows a single picture, 1/1.
        shadowOf(story.mWebView).getWebViewClient().shouldOverrideUrlLoading(story.mWebView, picture);
        Intent preview = shadowOf(story).getNextStartedActivity();
        assertEquals(PicturePreviewActivity.class.getName(), preview.getComponent().getClassName());
        PicturePreviewActivity shown = AppRun.open(PicturePreviewActivity.class, preview);
        assertEquals("1/1", ((TextView) shown.findViewById(R.id.indicator)).getText().toString());
    }

    @Test
    public void webPagesLoadTheirLinkAndFetchWhatTheyShare() {
        String link = AppRun.origin() + "/point_shop/api/index.php";
        WebActivity web = AppRun.open(WebActivity.class, new Intent().putExtra("link", link).putExtra("title", "积分商城"));
        // The loaded URL is checked only by its prefix, so anything the screen appends after the
        // link does not matter.
        assertTrue(shadowOf(web.mWebView).getLastLoadedUrl().startsWith(link));
        pageLoaded(web.mWebView);
        assertEquals("积分商城", ((TextView) web.findViewById(R.id.tvTitle)).getText().toString());

        // The points pages share the card getShare.php gives (what the share sheet hands on).
        WebMyPageActivity wheel = AppRun.open(WebMyPageActivity.class, new Intent().putExtra("link", AppRun.origin() + "/point_shop/api/pan.php").putExtra("title", "积分"));
        // title and detailContent are private fields, read by reflection; they hold the share card
        // the wheel page fetched.
        assertEquals("幸运转盘", ReflectionHelpers.getField(wheel, "title"));
        assertEquals("每天三次抽奖机会。", ReflectionHelpers.getField(wheel, "detailContent"));

        // title_type 6 makes the container show the reserve page: its title view is set and its
        // web view loads reserve.php on the server.
        FragmentContainerActivity reserve = AppRun.open(FragmentContainerActivity.class, new Intent().putExtra("title_type", 6));
        assertEquals("预约直播", ((TextView) reserve.findViewById(R.id.fragment_web_title)).getText().toString());
        assertEquals(AppRun.origin() + "/reserve.php", shadowOf((WebView) reserve.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** Opens an item as the feed does (Utils.intentToActivityInOpenClass) and plays the web view's page load. */
    private static NewsDetailActivity article(String openClass, String page, String isVideo) {
        // Title type 1 is the ordinary item type. openClass picks the detail layout, with 1 for
        // articles and videos and 5 for picture stories in these tests.
        Intent intent = Utils.intentToActivityInOpenClass(openClass, "", AppRun.origin() + "/" + page, RuntimeEnvironment.getApplication(), 1);
        // A null isVideo leaves the extra off entirely.
        if (isVideo != null) {
            intent.putExtra("isVideo", isVideo);
        }
        NewsDetailActivity detail = AppRun.open(NewsDetailActivity.class, intent);
        pageLoaded(detail.mWebView);
        return detail;
    }

    /** The web engine's part, which Robolectric's web view leaves out: the page starts and finishes loading. */
    static void pageLoaded(WebView view) {
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Both callbacks get the view's current URL, the one the activity loaded. Settling comes
        // last so the caller asserts on what the finished page led to.
        client.onPageStarted(view, view.getUrl(), null);
        client.onPageFinished(view, view.getUrl());
        AppRun.settle();
    }

    private static void logIn() {
        // Signs in through the real login screen, then checks the stored userId so a test never
        // goes on with a failed login.
        LoginActivity login = AppRun.open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        AppRun.settle();
        assertEquals("10001", PrefController.getAccount().getBody().userId);
    }

    private static int icon(android.app.Activity activity, int id) {
        // Drawables are compared by the resource id Robolectric records when they are created;
        // this is how liked and unliked icons are told apart.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String toastText() {
        // Toasts here use a custom layout, so the text is read from its R.id.text view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }
}
