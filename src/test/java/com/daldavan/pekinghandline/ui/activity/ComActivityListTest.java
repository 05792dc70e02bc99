/*
 * Covers the community activities list, an activity's detail page and signing up through either
 * the full form or the short dialog. The shared start method sets up what the splash and home
 * screens normally would: the image loader, the config fetched from the server, area index 0, and
 * an optional login. Other test classes import start and toast from here. openActivity walks from
 * the list to a detail screen by clicking a row's view, so each test reaches details the way a
 * user does. Other tests cover a failed refresh, a closed activity and a guest sent to log in.
 */
package com.daldavan.pekinghandline.ui.activity;

import static com.daldavan.pekinghandline.ui.fragment.BQHNewsListFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavan.pekinghandline.AppRun;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.interfaces.PekingStringCallBack;
import com.daldavan.pekinghandline.model.ChannelConfigModel;
import com.daldavan.pekinghandline.ui.activity.profile.FragmentContainerActivity;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.PekingImageLoader;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** Job 13, community activities: the list, an activity's page and signing up for it. */
@RunWith(RobolectricTestRunner.class)
public class ComActivityListTest {

    @Before
    public void startServer() throws IOException {
        AppRun.startServer();
        start(null);
    }

    @After
    public void stopServer() {
        AppRun.stopServer();
    }

    /** What the splash and the home screen set up before these screens open; logs in when userId is given. */
    public static void start(String userId) {
        PekingImageLoader.initImageLoader(RuntimeEnvironment.getApplication());
        // The config reply is parsed and stored; onError does nothing, so a failed fetch leaves
        // the stored config unchanged.
        OKHttpClient.doPost("https://app.example/8816/getConfig.php", new BaseModel(new Body()), new PekingStringCallBack() {
            @Override
            public void onSuccess(String s, int type) {
                PrefController.storageConfig(GsonUtil.fromJson(s, ChannelConfigModel.class));
            }

            @Override
            public void onError(Exception e, int type) {
            }
        }, 0);
        // Area index 0 is the default that the area-narrowing tests change.
        PrefController.storageParam("City_cache", "mAreaFlag", "0");
        PrefController.clearAccount();
        // Any earlier account is cleared first, so start(null) always leaves a guest.
        if (userId != null) PrefController.storageAccountById(userId);
        // Settling lets the config callback land before any screen opens.
        AppRun.settle();
    }

    /** The text of the app's last toast (ToastCtrl shows its own view). */
    public static String toast() {
        // Returns null when no toast has been shown yet.
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.text)).getText().toString();
    }

    /**
     * The list must hold exactly four activities. Position 0 is an open one, 1 a closed one and 3
     * one that asks for no sign-up fields.
     */
    private static ActiveDetailActivity openActivity(int position) {
        ComActivityList list = AppRun.open(ComActivityList.class, new Intent());
        ListView lv = list.findViewById(R.id.lvFree);
        assertEquals(4, lv.getAdapter().getCount());
        // Clicking the adapter's row view rather than the ListView exercises the row's own click
        // listener.
        lv.getAdapter().getView(position, null, lv).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ActiveDetailActivity.class.getName(), detail.getComponent().getClassName());
        return AppRun.open(ActiveDetailActivity.class, detail);
    }

    @Test
    public void signsUpForAnOpenActivityFromTheList() {
        // Logs in as user 10001 on top of the guest setup.
        start("10001");
        ActiveDetailActivity detail = openActivity(0);
        assertEquals("立即报名", ((TextView) detail.findViewById(R.id.active_btnJoin)).getText().toString());
        signUp(detail);
        assertEquals(detail.getString(R.string.sign_up_success), toast());

        // Signing up again for the same activity is refused by the server with 您已报名.
        signUp(openActivity(0));
        assertEquals("您已报名", toast());

        // One asking for no fields takes the sign-up in the short dialog, filled from checkjoin.php.
        ActiveDetailActivity plain = openActivity(3);
        plain.findViewById(R.id.rl_join_active).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The phone field is filled in from the user's details before any typing.
        assertEquals("13800000001", ((TextView) dialog.findViewById(R.id.etPhone)).getText().toString());
        ((TextView) dialog.findViewById(R.id.etComment)).setText("东城区");
        dialog.findViewById(R.id.btn_dialog_submit).performClick();
        AppRun.settle();
        assertEquals(plain.getString(R.string.sign_up_success), toast());
        // Reopening the activity shows the comment that was just submitted.
        openActivity(3).findViewById(R.id.rl_join_active).performClick();
        assertEquals("东城区", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.etComment)).getText().toString());
    }

    /** Taps 立即报名: the page's sign-up fields (the phone) open the form, which is sent as filled in. */
    private static void signUp(ActiveDetailActivity detail) {
        detail.findViewById(R.id.rl_join_active).performClick();
        Intent form = shadowOf(detail).getNextStartedActivity();
        // The form receives the list of field ids to ask for; this activity asks for field 1 only.
        assertEquals("[1]", form.getIntegerArrayListExtra("list_data").toString());
        FragmentContainerActivity screen = AppRun.open(FragmentContainerActivity.class, form);
        screen.findViewById(R.id.btn_input_submit).performClick();
        AppRun.settle();
    }

    @Test
    public void theChosenAreaNarrowsTheList() {
        ComActivityList list = AppRun.open(ComActivityList.class, new Intent());
        list.findViewById(R.id.activity_city).performClick();
        // The area choice appears in a popup window; its list is read from the latest popup shown.
        ListView areas = shadowOf(list.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_list_item);
        areas.getAdapter().getView(1, null, areas).findViewById(R.id.item_text).performClick(); // 东城
        AppRun.pass(1000);
        assertEquals("[剪纸亲子课, 书法公益讲座]", rows(list.findViewById(R.id.lvFree), R.id.tv_active_title).toString());
    }

    @Test
    public void aFailedRefreshStopsTheSpinner() throws IOException {
        // The server is down while the list opens, so its first load fails. It comes back up so
        // tearDown can stop it.
        AppRun.takeServerDown();
        ComActivityList list = AppRun.open(ComActivityList.class, new Intent());
        AppRun.startServer();
        // A failed load must not leave the pull-to-refresh spinner running.
        assertFalse(((PullRefreshLayout) list.findViewById(R.id.refreshLayout)).isRefreshing());
    }

    @Test
    public void aClosedActivityTakesNoSignUpAndAGuestIsSentToLogIn() {
        ComActivityList list = AppRun.open(ComActivityList.class, new Intent());
        ListView lv = list.findViewById(R.id.lvFree);
        // Row 1 is an activity whose sign-up is over: its button reads 报名已结束 and is disabled.
        lv.getAdapter().getView(1, null, lv).performClick();
        ActiveDetailActivity closed = AppRun.open(ActiveDetailActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("报名已结束", ((TextView) closed.findViewById(R.id.active_btnJoin)).getText().toString());
        assertFalse(closed.findViewById(R.id.rl_join_active).isEnabled());

        // Setup left the app logged out, so tapping sign-up on an open activity starts
        // LoginActivity.
        ActiveDetailActivity open = openActivity(0);
        open.findViewById(R.id.rl_join_active).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(open).getNextStartedActivity().getComponent().getClassName());
    }
}
