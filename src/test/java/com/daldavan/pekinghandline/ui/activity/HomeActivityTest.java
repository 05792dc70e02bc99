/*
 * Exercises the home screen against a stub server that is restarted around each test, with any
 * stored account cleared first. home() goes through the splash once, opens HomeActivity and
 * discards the recorded activity starts. Later getNextStartedActivity calls therefore see only
 * what the test itself triggers. logIn, await, drain and toast are public statics, and await is
 * how tests wait for network answers by polling a condition between clock steps. The tests cover
 * the tabs and text-size dialog, the hot-word search hint, daily check-in and its same-day
 * refusal, the update download and scanned codes.
 */
package com.daldavan.pekinghandline.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldavan.pekinghandline.AppRun;
import com.daldavan.pekinghandline.Constants;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.ui.activity.profile.FragmentContainerActivity;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.widget.bottombar.BottomBarLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void startServer() throws IOException {
        AppRun.startServer();
        // Without this, a stored account would stop the first check-in tap in
        // tabsTextSizeHotWordsAndCheckIn from opening LoginActivity.
        PrefController.clearAccount();
    }

    @After
    public void stopServer() {
        AppRun.stopServer();
    }

    /** The first launch through the splash (config, channels), then the home screen. */
    static HomeActivity home() {
        firstLaunch();
        HomeActivity home = AppRun.open(HomeActivity.class, new Intent());
        drain();
        return home;
    }

    public static void firstLaunch() {
        SplashActivity splash = AppRun.open(SplashActivity.class, new Intent());
        // The splash's first dialog must be accepted before startup goes on; the clock is then
        // advanced before the splash is closed by hand.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        AppRun.pass(6000);
        splash.finish();
    }

    /** Logs in through the app's login screen. */
    public static void logIn(String mobile) {
        LoginActivity login = AppRun.open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // The login reply arrives asynchronously, so await polls until an account is stored. drain
        // then drops the HomeActivity start that a login records, so it is not mistaken for a
        // later navigation.
        await(() -> PrefController.getAccount() != null);
        drain();
    }

    /** Lets the phone's time run on (at most 10 s) until the app's answer is there. */
    public static void await(BooleanSupplier done) {
        AppRun.settle();
        // On timeout await returns without failing, so callers still assert the result afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            AppRun.pass(100);
        }
    }

    /** Forgets the activities started so far. */
    public static void drain() {
        // Each call removes one recorded intent; the empty body keeps calling until the queue
        // returns null.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    public static String toast() {
        // Returns "" rather than null when no toast was shown, so callers such as toast().equals
        // inside await never dereference null.
        return ShadowToast.getLatestToast() == null ? "" : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    private static String opened(Activity activity) {
        // Consumes the next started intent and throws a NullPointerException if nothing was
        // started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tabsTextSizeHotWordsAndCheckIn() {
        HomeActivity home = home();
        // After home() the latest dialog is expected to be the text-size prompt, which is
        // confirmed before the tabs are checked.
        Dialog textSize = ShadowDialog.getLatestDialog();
        assertTrue(textSize.isShowing());
        textSize.findViewById(R.id.confirm).performClick();

        BottomBarLayout bar = home.findViewById(R.id.bottom_bar_main);
        String[] titles = {"刷新", "作者", "视频", "直播", "我的"};     // the home tab, selected, offers a refresh
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], bar.getBottomItem(i).getTextView().getText().toString());
        }
        // Tapping bar item 4 moves the pager to page 4, and tapping item 0 brings it back to 0, so
        // bar index and page index match.
        bar.getBottomItem(4).performClick();
        assertEquals(4, ((ViewPager) home.findViewById(R.id.vp_main)).getCurrentItem());
        bar.getBottomItem(0).performClick();
        assertEquals(0, ((ViewPager) home.findViewById(R.id.vp_main)).getCurrentItem());

        // tv_search_hint gets children only once the hot words arrive, so the test waits for one
        // before clicking.
        await(() -> home.tv_search_hint.getChildCount() > 0);
        home.tv_search_hint.getCurrentView().performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The hot words travel to SearchActivity as a string list extra, and it must include a
        // headline served by the stub.
        assertTrue(search.getStringArrayListExtra("seachList").contains("城市副中心新线路今日开通"));

        // While logged out, the check-in button opens LoginActivity. After logIn the same tap
        // shows a popup, and because the server is restarted for each test the streak reads 1 day.
        home.ivActionRightOne.performClick();
        assertEquals(LoginActivity.class.getName(), opened(home));
        logIn("13800000001");
        home.ivActionRightOne.performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View check = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("签到成功", ((TextView) check.findViewById(R.id.tv_check_msg)).getText().toString());
        assertTrue(((TextView) check.findViewById(R.id.tv_check_desc)).getText().toString().contains("已连续签到1天"));
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() throws IOException {
        Path data = Files.createTempFile("data", ".json");
        // Copies the stub data to a temp file with nowVer raised from 1.0 to 1.1, so the app
        // offers V1.1.
        Files.write(data, new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)
                .replace("\"nowVer\": \"1.0\"", "\"nowVer\": \"1.1\"").getBytes(StandardCharsets.UTF_8));
        Server newer = Server.start(0, data);
        // The system property points OKHttpClient at the second server before home() launches;
        // that server is stopped in finally.
        System.setProperty(OKHttpClient.SERVER_PROPERTY, newer.origin());
        try {
            // The storage permission is granted up front so the apk can be written without a
            // permission request.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
            HomeActivity home = home();
            await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dua_version) != null);
            Dialog update = ShadowDialog.getLatestDialog();
            assertEquals("V1.1", ((TextView) update.findViewById(R.id.dua_version)).getText().toString());
            update.findViewById(R.id.btnRight).performClick();
            // The download ends by starting an activity, so waiting for one to be queued means the
            // file exists. peek leaves the intent in place for the action check below.
            await(() -> shadowOf(home).peekNextStartedActivity() != null);
            assertTrue(new File(Constants.PEKING_HISTORY_VERSION_PATH, "1.1.apk").length() > 0);
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(home).getNextStartedActivity().getAction());
        } finally {
            newer.stop();
        }
    }

    @Test
    public void aSecondCheckInTheSameDayIsRefused() {
        HomeActivity home = home();
        logIn("13800000001");
        home.ivActionRightOne.performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // The first tap's popup marks the day as checked in, so a second tap the same day gets
        // only the refusal toast.
        home.ivActionRightOne.performClick();
        await(() -> toast().equals("今天已经签到过了"));
        assertEquals("今天已经签到过了", toast());
    }

    @Test
    public void aScannedAppCodeOpensTheInvitePageAndOthersNothing() {
        HomeActivity home = home();
        await(() -> home.ivActionRight3.getDrawable() != null);
        // await returns quietly on timeout, so the drawable is asserted again before it is relied
        // on.
        assertTrue(home.ivActionRight3.getDrawable() != null);
        logIn("13800000001");
        home.ivActionRight3.performClick();
        Intent scan = shadowOf(home).getNextStartedActivity();
        // receiveResult returns the scan intent as if the scanner reported RESULT_OK with this
        // text. A code starting with phl opens the invite page with the rest, A10002, as its link.
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "phlA10002"));
        Intent invite = shadowOf(home).getNextStartedActivity();
        assertEquals(FragmentContainerActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("A10002", invite.getStringExtra("link"));

        home.ivActionRight3.performClick();
        scan = shadowOf(home).getNextStartedActivity();
        // Any other scanned text starts nothing, so the queue is empty.
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "http://other.invalid/x"));
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }
}
