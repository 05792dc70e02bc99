/*
 * Tests the profile tab of the home screen, reached from the launcher past the agreement dialog
 * and the welcome guide, with no stored account. One test logs in from the tab and checks the
 * user's name, invite code, gold and money, a pull-to-refresh, and the screens the tab's rows
 * open. The other stays logged out and checks the zero balances, that account rows open the login
 * screen, and that the social login button ends with no account. Setup and teardown both clear the
 * stored account, and the home controller is kept so a test can pause and resume the activity.
 */
package com.daldavan.pekinghandline.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldavan.pekinghandline.AppRun;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.ui.activity.HomeActivity;
import com.daldavan.pekinghandline.ui.activity.LoginActivity;
import com.daldavan.pekinghandline.ui.activity.LoginActivityTest;
import com.daldavan.pekinghandline.ui.activity.SplashActivity;
import com.daldavan.pekinghandline.ui.activity.WelcomeBannerActivity;
import com.daldavan.pekinghandline.ui.activity.profile.CollectActivity;
import com.daldavan.pekinghandline.ui.activity.profile.FragmentContainerActivity;
import com.daldavan.pekinghandline.ui.activity.profile.SettingActivity;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.widget.bottombar.BottomBarLayout;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragment2Test {
    /**
     * Kept as a controller rather than an activity so a test can pause and resume home after
     * logging in.
     */
    private ActivityController<HomeActivity> home;

    /** From the launcher past the agreement and the guide to the home screen, on its profile tab. */
    @Before
    public void launchToTheProfileTab() throws IOException {
        AppRun.startServer();
        // Starts with no stored account, so the tab opens logged out.
        PrefController.clearAccount();
        SplashActivity splash = AppRun.open(SplashActivity.class, new Intent());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        AppRun.pass(6000);
        // The splash starts the welcome guide, which is opened from the recorded intent.
        WelcomeBannerActivity welcome = AppRun.open(WelcomeBannerActivity.class, shadowOf(splash).getNextStartedActivity());
        ViewPager pages = welcome.findViewById(R.id.welcome_viewpager);
        // Jumps to the guide's last page before tapping the start button on it.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        welcome.findViewById(R.id.acve_startbutton).performClick();
        // Home is built from the intent the guide's start button recorded.
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
        AppRun.settle();
        ((BottomBarLayout) home.get().findViewById(R.id.bottom_bar_main)).getBottomItem(4).performClick();
        AppRun.settle();
    }

    @After
    public void stopServer() {
        // Drops any account a test logged in, then lets pending work settle before the server
        // stops.
        PrefController.clearAccount();
        AppRun.settle();
        AppRun.stopServer();
    }

    private String text(int id) {
        return ((TextView) home.get().findViewById(id)).getText().toString();
    }

    /**
     * Returns the class name of the activity the click started, or null when it started none.
     */
    private String opened(int id) {
        home.get().findViewById(id).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void loggingInFromTheTabShowsTheUsersNamePointsAndMoney() {
        HomeActivity activity = home.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_Relat).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.logined_linear).getVisibility());

        activity.findViewById(R.id.ctv_login).performClick();
        Intent toLogin = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginActivity login = AppRun.open(LoginActivity.class, toLogin);
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        AppRun.settle();
        // Pausing and resuming home makes the tab show the account stored by the login.
        home.pause().resume();
        AppRun.settle();

        assertEquals(View.GONE, activity.findViewById(R.id.login_Relat).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logined_linear).getVisibility());
        assertEquals("京城小王", text(R.id.tv_user_name));
        // The invite row's text includes the trailing ">" as shown on screen.
        assertEquals("邀请码:A10001>", text(R.id.tv_user_invite));
        assertEquals("120", text(R.id.tick_gold));
        assertEquals("3.50元", text(R.id.tick_cash));
        assertEquals("1.00元", text(R.id.tick_all_income));
        PullRefreshLayout refresh = activity.findViewById(R.id.refresh_layout_profile);
        // Starts a refresh by hand; after settling it must have ended, whether by success or
        // failure.
        refresh.autoRefresh();
        AppRun.settle();
        assertFalse(refresh.isRefreshing());
        // The head picture opens the profile container, while collect and settings open their own
        // screens once logged in.
        assertEquals(FragmentContainerActivity.class.getName(), opened(R.id.riv_head_pic));
        assertEquals(CollectActivity.class.getName(), opened(R.id.ll_user_collect));
        assertEquals(SettingActivity.class.getName(), opened(R.id.ll_setting));
    }

    @Test
    public void loggedOutTheTabShowsNoMoneyAndItsAccountRowsAskForALogin() {
        // Logged out, gold shows "0" and cash "0.00元".
        assertEquals("0", text(R.id.tick_gold));
        assertEquals("0.00元", text(R.id.tick_cash));
        // Rows that need an account open the login screen instead, while settings opens
        // regardless.
        assertEquals(LoginActivity.class.getName(), opened(R.id.ll_user_collect));
        assertEquals(LoginActivity.class.getName(), opened(R.id.rl_exchange_cash));
        assertEquals(SettingActivity.class.getName(), opened(R.id.ll_setting));
        // In the test environment this social login ends with the cancel toast and stores no
        // account.
        home.get().findViewById(R.id.WB_login).performClick();
        AppRun.settle();
        assertEquals("取消授权！", LoginActivityTest.toast());
        assertEquals(null, PrefController.getAccount());
    }
}
