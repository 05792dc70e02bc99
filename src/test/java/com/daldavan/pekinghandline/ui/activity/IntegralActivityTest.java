/*
 * Covers the points and task screens of a logged-in user against a stub server started and stopped
 * around each test. startAndLogIn accepts the splash's first dialog, settles and logs in through
 * LoginActivity. The tests then open IntegralActivity, the home screen's task tab and luck popup,
 * and the exchange page (FragmentContainerActivity with title_type 7). Screens are read as text
 * through texts() and messages through toast(). Balances depend on the stub's accounts:
 * 13800000003 starts with 3000 points, and 13800000001 (user 10001) is expected to hold 120.
 */
package com.daldavan.pekinghandline.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavan.pekinghandline.AppRun;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.ui.activity.profile.FragmentContainerActivity;
import com.daldavan.pekinghandline.utils.widget.gridview.Channel;
import com.daldavan.pekinghandline.utils.widget.gridview.bean.ChannelManage;
import com.daldavan.pekinghandline.ui.activity.profile.QRCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

/** Job 16: points and tasks (check-in, the task rows, the ad tasks, exchange, the luck draw). */
@RunWith(RobolectricTestRunner.class)
public class IntegralActivityTest {

    @Before
    public void startServer() throws IOException {
        AppRun.startServer();
    }

    @After
    public void stopServer() {
        AppRun.stopServer();
    }

    /** The app's start up to its settings (getConfig.php) and a login through LoginActivity. */
    public static void startAndLogIn(String mobile) {
        AppRun.open(SplashActivity.class, new Intent());
        // Accepting the dialog lets startup go on to the settings request; settle runs before
        // logIn.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        AppRun.settle();
        logIn(mobile);
    }

    /** Another login through LoginActivity. */
    public static void logIn(String mobile) {
        LoginActivity login = AppRun.open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // Unlike HomeActivityTest.logIn, this neither waits for an account to be stored nor drains
        // the started activities.
        AppRun.settle();
    }

    /** The visible texts under a view, joined by "|". */
    public static String texts(View v) {
        // A hidden or gone view yields "" and its children are skipped, so text inside a hidden
        // container never shows. For example, a visible layout holding TextViews "A" and "B" gives
        // "A|B|". A TextView with empty text adds just "|", which is why a row can read "date||".
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder b = new StringBuilder();
        // Buttons and other TextView subclasses count here, so button labels appear in the joined
        // text.
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** The text of the last ToastCtrl toast. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    /** Row i of a task list as the list binds it. */
    private static View row(Activity activity, int list, int i) {
        ListView lv = activity.findViewById(list);
        // Adapter positions include the header views, so task i is at i + header count. Passing a
        // null convertView builds a fresh row, and calling row again after a change reads the
        // updated state.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    private static String started(Activity activity) {
        // Returns null when nothing was started, so the result can be compared with a class name
        // directly; each call consumes one intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void checkInOnThePointsScreenEarnsPointsOnceADay() {
        startAndLogIn("13800000001");
        IntegralActivity points = AppRun.open(IntegralActivity.class, new Intent());
        // Row 0 of the first list is the check-in: its title, today's date in LocalDate's
        // yyyy-MM-dd form, an empty text, then the go button.
        assertEquals("每日签到|" + java.time.LocalDate.now() + "||去完成|", texts(row(points, R.id.ml_listview1, 0)));

        // The first tap checks in: the popup shows +10 and a 1-day streak, and the same row
        // re-read ends in the done label. A second tap the same day gets the refusal toast.
        row(points, R.id.ml_listview1, 0).findViewById(R.id.ili_gohome).performClick();
        AppRun.settle();
        View popup = shadowOf(points.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(texts(popup), texts(popup).startsWith("签到成功|+10|已连续签到1天"));
        assertTrue(texts(row(points, R.id.ml_listview1, 0)).endsWith("|已完成|"));

        row(points, R.id.ml_listview1, 0).findViewById(R.id.ili_gohome).performClick();
        AppRun.settle();
        assertEquals("今天已经签到过了", toast());

        // The points log now holds the check-in at the top.
        Activity log = AppRun.open(com.daldavan.pekinghandline.ui.activity.profile.IncomeDetailActivity.class, new Intent());
        // The log screen gets 500 ms of clock before its whole window is searched for the check-in
        // entry.
        AppRun.pass(500);
        // The first argument is the failure message, so a failure prints everything the screen
        // showed.
        assertTrue(texts(log.getWindow().getDecorView()), texts(log.getWindow().getDecorView()).contains("|每日签到|"));
    }

    @Test
    public void theFixedTasksOpenTheInviteScreens() {
        startAndLogIn("13800000001");
        IntegralActivity points = AppRun.open(IntegralActivity.class, new Intent());
        // For this user ll_text_center is visible and sign-up, row 0 of the second list, is done.
        // Row 1 opens the invite screen with title_type 4, and row 2 opens the QR page with the
        // user's code A10001.
        assertEquals(View.VISIBLE, points.findViewById(R.id.ll_text_center).getVisibility());
        assertTrue(texts(row(points, R.id.ml_listview2, 0)).startsWith("新用户注册|"));
        assertTrue(texts(row(points, R.id.ml_listview2, 0)).endsWith("|已完成|"));

        row(points, R.id.ml_listview2, 1).findViewById(R.id.ili_gohome).performClick();
        Intent invite = shadowOf(points).getNextStartedActivity();
        assertEquals(FragmentContainerActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals(4, invite.getIntExtra("title_type", 0));
        row(points, R.id.ml_listview2, 2).findViewById(R.id.ili_gohome).performClick();
        Intent qr = shadowOf(points).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals("A10001", qr.getStringExtra("link"));

        // The head's links: the rules, the point shop with the user's key, the income log.
        points.findViewById(R.id.in_rule).performClick();
        // The rules screen is opened from the intent that IntegralActivity started, so it gets the
        // app's own extras.
        IntegralRuleActivity rules = AppRun.open(IntegralRuleActivity.class, shadowOf(points).getNextStartedActivity());
        assertTrue(((TextView) rules.findViewById(R.id.text)).getText().toString().contains("签到第一天10积分"));
        points.findViewById(R.id.in_gotoStore).performClick();
        Intent shop = shadowOf(points).getNextStartedActivity();
        assertEquals(WebJFSCActivity.class.getName(), shop.getComponent().getClassName());
        // The shop link must carry userid=10001 and a key parameter; the link is printed if it
        // does not.
        assertTrue(shop.getStringExtra("link"), shop.getStringExtra("link").contains("/point_shop/api/index.php?userid=10001&key="));
        points.findViewById(R.id.in_incomeDetail).performClick();
        assertEquals(com.daldavan.pekinghandline.ui.activity.profile.IncomeDetailActivity.class.getName(), started(points));
    }

    @Test
    public void theTaskTabListsTheAdTasksAndTheDisciples() {
        startAndLogIn("13800000001");
        HomeActivity home = AppRun.open(HomeActivity.class, new Intent());
        ViewPager pages = home.findViewById(R.id.vpHome);
        // The loop selects the index of the tab named 任务; with several, the last wins, and with
        // none, the pager stays put. pass(1000) then gives the tab's requests time to answer.
        List<Channel> tabs = ChannelManage.getManage().getUserChannel("1");
        for (int i = 0; i < tabs.size(); i++) {
            if ("任务".equals(tabs.get(i).getName())) pages.setCurrentItem(i);
        }
        AppRun.pass(1000);

        // A pager child's index need not match its tab index, so the default is the last child and
        // the loop picks the child that holds ctv_task_2.
        View tasks = pages.getChildAt(pages.getChildCount() - 1);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).findViewById(R.id.ctv_task_2) != null) tasks = pages.getChildAt(i);
        }
        // The header shows the disciples count (getDevote.php), the list the ad tasks (adtaskList.php).
        assertTrue(texts(tasks), texts(tasks).startsWith("每日签到|填写邀请码|1个|"));
        assertTrue(texts(tasks), texts(tasks).contains("|下载体验应用|0.50|剩余50次|"));
        ListView list = tasks.findViewById(R.id.lv_news);
        // Item 1 is clicked with a fresh view and position 1, and opens WebActivity on
        // adtaskPan.php for task 1102.
        assertEquals(3, list.getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("link").endsWith("/adtaskPan.php?task=1102"));
        // ctv_task_1 in the first laid-out row opens FragmentContainerActivity.
        list.getChildAt(0).findViewById(R.id.ctv_task_1).performClick();
        assertEquals(FragmentContainerActivity.class.getName(), started(home));
    }

    @Test
    public void exchangingPointsForCashChecksTheAmountAndUpdatesBothBalances() {
        startAndLogIn("13800000003");
        FragmentContainerActivity convert = AppRun.open(FragmentContainerActivity.class, new Intent().putExtra("title_type", 7));
        TextView points = convert.findViewById(R.id.tv_convert_gold_count), cash = convert.findViewById(R.id.tv_convert_left_money);
        EditText input = convert.findViewById(R.id.et_convert_pre);
        // title_type 7 selects the exchange page, and this user starts with 3000 points.
        assertEquals("3000", points.getText().toString());

        input.setText("30");
        convert.findViewById(R.id.tv_convert_btn).performClick();
        // The point amount must be a multiple of 20, so 30 is refused. 4000 passes that check and
        // previews 2 yuan, a rate of 2000 points per yuan, but exceeds the 3000 balance.
        assertEquals("请输入20的倍数!", toast());
        input.setText("4000");
        assertEquals("2", ((TextView) convert.findViewById(R.id.tv_convert_after)).getText().toString());
        convert.findViewById(R.id.tv_convert_btn).performClick();
        assertEquals("账户积分不足!", toast());

        input.setText("2000");
        convert.findViewById(R.id.tv_convert_btn).performClick();
        AppRun.settle();
        // 2000 points leave 3000 − 2000 = 1000, and 2000 / 2000 = 1 yuan takes cash from 120.00 to
        // 121.00.
        assertEquals("1000", points.getText().toString());
        assertEquals("121.00", cash.getText().toString());

        // The other way: 0.5 yuan of cash back into 1000 points.
        convert.findViewById(R.id.ctv_convert_type).performClick();
        input.setText("0.5");
        convert.findViewById(R.id.tv_convert_btn).performClick();
        AppRun.settle();
        assertEquals("2000", points.getText().toString());
        assertEquals("120.50", cash.getText().toString());
    }

    @Test
    public void theLuckDrawFlipsACardOnceADay() {
        startAndLogIn("13800000001");
        HomeActivity home = AppRun.open(HomeActivity.class, new Intent());
        home.ivActionRightTwo.performClick();
        View popup = shadowOf(home.getApplication()).getLatestPopupWindow().getContentView();
        ((ViewGroup) popup.findViewById(R.id.ll_luck_cards)).getChildAt(1).performClick();
        AppRun.settle();

        Intent card = shadowOf(home).getNextStartedActivity();
        assertEquals(CardPlayingActivity.class.getName(), card.getComponent().getClassName());
        // The server chooses the prize, carried as the string extra "point"; 0 or less takes the
        // losing branch below.
        int point = Integer.parseInt(card.getStringExtra("point"));
        CardPlayingActivity playing = AppRun.open(CardPlayingActivity.class, card);
        if (point > 0) {
            assertEquals(String.valueOf(point), ((TextView) playing.findViewById(R.id.tv_luck)).getText().toString());
        } else {
            // A lost card goes on to the luck page after two seconds.
            AppRun.pass(2100);
            Intent web = shadowOf(playing).getNextStartedActivity();
            assertEquals(card.getStringExtra("link"), web.getStringExtra("link"));
        }
        FragmentContainerActivity convert = AppRun.open(FragmentContainerActivity.class, new Intent().putExtra("title_type", 7));
        // The balance must be 120 plus the prize whatever the draw; for example, a 5-point card
        // shows 125.
        assertEquals(String.valueOf(120 + point), ((TextView) convert.findViewById(R.id.tv_convert_gold_count)).getText().toString());

        home.ivActionRightTwo.performClick();
        popup = shadowOf(home.getApplication()).getLatestPopupWindow().getContentView();
        ((ViewGroup) popup.findViewById(R.id.ll_luck_cards)).getChildAt(0).performClick();
        AppRun.settle();
        assertEquals("今天已经翻过牌了", toast());
    }
}
