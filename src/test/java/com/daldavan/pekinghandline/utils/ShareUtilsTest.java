/*
 * Robolectric checks of the share sheet on the news page of item 1001, against the server AppRun
 * starts per test. openNews opens the detail screen and fires the web view's page-started callback
 * by hand, openSheet taps the share icon and returns the showing dialog, and shares() asks the
 * server for the item's share count outside the app. The first test taps each platform and follows
 * the count; the second reads the clipboard after a copy.
 */
package com.daldavan.pekinghandline.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.daldavan.pekinghandline.AppRun;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.ui.activity.CommentActivityTest;
import com.daldavan.pekinghandline.ui.activity.NewsDetailActivity;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The share job: the share sheet of a news item, each platform, the report of each share. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    @Before
    public void startServer() throws IOException {
        AppRun.startServer();
    }

    @After
    public void stopServer() {
        AppRun.stopServer();
    }

    /** How many times the server has seen news 1001 shared. */
    private static String shares() throws IOException {
        // The request goes to the server directly, with no app code on the path, so the count read
        // is what the server recorded.
        HttpURLConnection c = (HttpURLConnection) new URL(AppRun.origin() + "/8816/getNewsDetails.php").openConnection();
        // setDoOutput plus writing a body makes HttpURLConnection send a POST; body.share in the
        // reply is read as a string, so counts compare as text such as "4".
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("{\"head\":{},\"body\":{\"type\":1,\"infoId\":\"1001\"}}".getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("body").get("share").getAsString();
        }
    }

    /** The news page of 1001, its web page started as a phone's web view starts it. */
    private static NewsDetailActivity openNews() {
        String link = "https://app.newsportal.example/8816/newshow.php?newsid=1001";
        NewsDetailActivity detail = AppRun.open(NewsDetailActivity.class, new Intent().putExtra("link", link).putExtra("title_type", 1));
        WebView web = detail.findViewById(R.id.wvNewsDetail);
        // Under Robolectric the web view does not load the page, so onPageStarted is called on the
        // installed client to run what a page start would run.
        shadowOf(web).getWebViewClient().onPageStarted(web, link, null);
        AppRun.pass(500);
        return detail;
    }

    private static Dialog openSheet(NewsDetailActivity detail) {
        detail.findViewById(R.id.ivShare).performClick();
        AppRun.settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        return sheet;
    }

    @Test
    public void eachPlatformOfTheSheetSharesAndIsReported() throws IOException {
        NewsDetailActivity detail = openNews();
        assertEquals("4", shares());

        Dialog sheet = openSheet(detail);
        sheet.findViewById(R.id.llWeChat).performClick();
        AppRun.pass(300);
        // Picking a platform dismisses the sheet, so each later share opens it anew.
        assertFalse(sheet.isShowing());
        assertEquals("5", shares());

        openSheet(detail).findViewById(R.id.ll_QQ).performClick();
        AppRun.pass(300);
        assertEquals("分享取消", CommentActivityTest.toast()); // the QQ stand-in answers cancelled
        openSheet(detail).findViewById(R.id.llWeiBo).performClick();
        AppRun.pass(1000);
        assertEquals("取消分享！", CommentActivityTest.toast());
        // The count went from 4 before any share to 5 after WeChat; QQ and Weibo both end in a
        // cancel toast yet still bring it to 7, one report for each tap.
        assertEquals("7", shares());
    }

    @Test
    public void copyingPutsTheLinkWithTheSharerOnTheClipboard() {
        NewsDetailActivity detail = openNews();
        openSheet(detail).findViewById(R.id.ll_copy).performClick();
        String link = ((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        // The link is the assertion message, so a failure prints it; uid=0 appears with no account
        // stored by this class.
        assertTrue(link, link.contains("newsid=1001") && link.contains("uid=0") && link.contains("mood=wx"));
    }
}
