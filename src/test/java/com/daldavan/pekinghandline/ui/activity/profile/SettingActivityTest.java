/*
 * Covers the settings screen and the pages it leads to: about us, feedback, collections, app face
 * and the policy page. @Before starts the server, clears the account and settles, so every test
 * begins signed out and signs in itself when needed. Screens are opened with AppRun.open, driven
 * through clicks, and checked through stored preferences, toasts, dialogs and the intents the
 * shadows record. HomeActivityTest.await is used where results arrive later.
 */
package com.daldavan.pekinghandline.ui.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.daldavan.pekinghandline.AppRun;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.ui.activity.HomeActivityTest;
import com.daldavan.pekinghandline.ui.activity.NewsDetailActivity;
import com.daldavan.pekinghandline.ui.activity.SplashActivity;
import com.daldavan.pekinghandline.ui.activity.WebActivity;
import com.daldavan.pekinghandline.ui.activity.WebyszcActivity;
import com.daldavan.pekinghandline.ui.activity.WelcomeBannerActivity;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.widget.SlideSwitch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void startServer() throws IOException {
        AppRun.startServer();
        PrefController.clearAccount();
        AppRun.settle();
    }

    @After
    public void stopServer() {
        AppRun.stopServer();
    }

    /**
     * getNextStartedActivity takes one recorded start off the shadow's queue, so successive calls
     * return successive starts in the order the clicks fired them.
     */
    private static String opened(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void textSizePushPagesCacheAndLogOut() {
        HomeActivityTest.logIn("13800000001");
        SettingActivity setting = AppRun.open(SettingActivity.class, new Intent().putExtra("fromActivity", "我的"));

        setting.findViewById(R.id.ll_my_change_font).performClick();
        AlertDialog font = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing item 2 in the font dialog must store textSize "2" under config and show 大 on
        // the settings row.
        font.getListView().performItemClick(font.getListView().getChildAt(2), 2, 2);
        assertEquals("2", PrefController.loadParam("config", "textSize"));
        assertEquals("大", ((TextView) setting.findViewById(R.id.tv_text_size)).getText().toString());

        SlideSwitch push = setting.findViewById(R.id.ssJpush);
        // The first click stops push and shows tvJpushTip; the second click restarts push, so the
        // test ends with push on.
        push.performClick();
        assertTrue(JPushInterface.isPushStopped(setting));
        assertEquals(View.VISIBLE, setting.findViewById(R.id.tvJpushTip).getVisibility());
        push.performClick();
        assertFalse(JPushInterface.isPushStopped(setting));

        // Protocol and privacy open WebActivity with links ending in protocol.php?v=1.0 and
        // private.php. About and face open their own activities. Each check takes one start from
        // the queue, so the order of clicks must match the order of checks.
        setting.findViewById(R.id.llProtocol).performClick();
        Intent protocol = shadowOf(setting).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), protocol.getComponent().getClassName());
        assertTrue(protocol.getStringExtra("link").contains("protocol.php?v=1.0"));
        setting.findViewById(R.id.as_yszc).performClick();
        assertTrue(shadowOf(setting).getNextStartedActivity().getStringExtra("link").endsWith("private.php"));
        setting.findViewById(R.id.llAboutUs).performClick();
        assertEquals(AboutUsActivity.class.getName(), opened(setting));
        setting.findViewById(R.id.llHeadLineFace).performClick();
        assertEquals(TTPageActivity.class.getName(), opened(setting));

        setting.findViewById(R.id.ll_my_clear_memory).performClick();
        // The cache-cleared toast arrives later, so await polls for it before the assertion.
        HomeActivityTest.await(() -> HomeActivityTest.toast().equals("缓存清理成功!"));
        assertEquals("缓存清理成功!", HomeActivityTest.toast());

        // Logout asks for confirmation, and btnRight confirms. It clears the account and finishes
        // the screen, and a freshly opened settings screen hides tv_login_out while signed out.
        setting.findViewById(R.id.tv_login_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        assertNull(PrefController.getAccount());
        assertTrue(setting.isFinishing());
        setting = AppRun.open(SettingActivity.class, new Intent());
        assertEquals(View.GONE, setting.findViewById(R.id.tv_login_out).getVisibility());
    }

    @Test
    public void pushStaysOffWhileTheSystemBlocksNotifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification shadow reports notifications blocked, so turning push on must show a
        // dialog and leave the tip visible.
        shadowOf(manager).setNotificationsEnabled(false);
        SettingActivity setting = AppRun.open(SettingActivity.class, new Intent());
        SlideSwitch push = setting.findViewById(R.id.ssJpush);
        push.performClick();
        AppRun.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals(View.VISIBLE, setting.findViewById(R.id.tvJpushTip).getVisibility());
    }

    @Test
    public void aboutUsShowsTheServerRows() {
        AboutUsActivity about = AppRun.open(AboutUsActivity.class, new Intent());
        LinearLayout rows = about.findViewById(R.id.aau_linear);
        // About-us rows come from the server, so the test waits for more than one child. It then
        // reads the last row, the mail line with its line breaks.
        HomeActivityTest.await(() -> rows.getChildCount() > 1);
        TextView last = (TextView) rows.getChildAt(rows.getChildCount() - 1);
        assertEquals("邮箱：\ncontact@stand-in.invalid\n", last.getText().toString());
    }

    @Test
    public void feedbackNeedsTextAndIsSent() {
        FeedBackActivity feedback = AppRun.open(FeedBackActivity.class, new Intent());
        // An empty submit only toasts. After text is entered, the submit finishes the screen
        // later, so await waits for isFinishing before the thanks toast is read.
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        assertEquals("请输入您的意见", HomeActivityTest.toast());
        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("字体再大一些");
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        HomeActivityTest.await(feedback::isFinishing);
        assertEquals("感谢您的反馈", HomeActivityTest.toast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void collectionsListAndOpenTheSavedNews() {
        // firstLaunch runs before logIn. The collection list must then hold exactly one saved
        // item, and clicking it starts NewsDetailActivity.
        HomeActivityTest.firstLaunch();
        HomeActivityTest.logIn("13800000001");
        CollectActivity collect = AppRun.open(CollectActivity.class, new Intent());
        ListView list = collect.findViewById(R.id.lv_collect);
        HomeActivityTest.await(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("胡同里的老手艺：三代人的风筝铺", ((TextView) row.findViewById(R.id.tv_collect_title)).getText().toString());
        list.performItemClick(row, 0, 0);
        assertEquals(NewsDetailActivity.class.getName(), opened(collect));
    }

    @Test
    public void theAppFaceChoiceIsKept() {
        TTPageActivity face = AppRun.open(TTPageActivity.class, new Intent().putExtra("title_type", 1));
        // Saving the rb_modify_1 choice writes "1" both to the change_logo preference and to
        // SplashActivity.changelogo, then finishes the screen.
        face.findViewById(R.id.rb_modify_1).performClick();
        face.findViewById(R.id.btn_modify_save).performClick();
        assertEquals("1", PrefController.loadParam(PrefController.Change_Logo, "change_logo"));
        assertEquals("1", SplashActivity.changelogo);
        assertTrue(face.isFinishing());
    }

    @Test
    public void thePolicyPageAcceptsIntoTheGuideOrOnlyCloses() {
        // With isBtn y, blackImage is hidden and the agree button opens WelcomeBannerActivity
        // while storing isFirst false in Peking_cache. With isBtn n, blackImage closes the page.
        WebyszcActivity policy = AppRun.open(WebyszcActivity.class, new Intent()
                .putExtra("pageName", "隐私政策").putExtra("webUrl", AppRun.origin() + "/private.php").putExtra("isBtn", "y"));
        assertEquals(View.GONE, policy.findViewById(R.id.blackImage).getVisibility());
        policy.findViewById(R.id.asp_arrgBtn).performClick();
        assertEquals(WelcomeBannerActivity.class.getName(), opened(policy));
        assertFalse(PrefController.sharedPref("Peking_cache").getBoolean("isFirst", true));

        policy = AppRun.open(WebyszcActivity.class, new Intent().putExtra("webUrl", AppRun.origin() + "/protocol.php").putExtra("isBtn", "n"));
        policy.findViewById(R.id.blackImage).performClick();
        assertTrue(policy.isFinishing());
    }
}
