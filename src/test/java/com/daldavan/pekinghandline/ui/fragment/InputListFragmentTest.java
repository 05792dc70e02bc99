/*
 * Tests the sign-up form that an activity's page opens. The path runs from the free-activity list,
 * to the activity's detail page, to the form in FragmentContainerActivity. Logged in as user
 * 10001, the test checks the form's rows and its required-field toasts in order. It then picks an
 * education level from the wheel dialog, fills the extra question and submits. Finally it posts to
 * checkjoin.php directly to see the mobile and form fields the server stored. The h1000dp
 * qualifier gives a screen tall enough for all six form rows to be laid out as RecyclerView
 * children at once.
 */
package com.daldavan.pekinghandline.ui.fragment;

import static com.daldavan.pekinghandline.ui.activity.ComActivityListTest.start;
import static com.daldavan.pekinghandline.ui.activity.ComActivityListTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavan.pekinghandline.AppRun;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.interfaces.PekingStringCallBack;
import com.daldavan.pekinghandline.ui.activity.ActiveDetailActivity;
import com.daldavan.pekinghandline.ui.activity.ComActivityList;
import com.daldavan.pekinghandline.ui.activity.profile.FragmentContainerActivity;
import com.daldavan.pekinghandline.utils.widget.wheel.AbstractWheel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/** Job 13: an activity whose page names sign-up fields takes the sign-up through its form. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class InputListFragmentTest {

    @Before
    public void startServer() throws IOException {
        AppRun.startServer();
        // Logs in as user 10001, whose phone number is prefilled into the form.
        start("10001");
    }

    @After
    public void stopServer() {
        AppRun.stopServer();
    }

    /**
     * getChildAt indexes laid-out children, so position matches the row only while every row is on
     * screen and the list is unscrolled.
     */
    private static TextView input(RecyclerView rows, int position) {
        return rows.getChildAt(position).findViewById(R.id.tv_item_input);
    }

    @Test
    public void theFormRefusesMissingRequiredFieldsThenSignsUp() throws Exception {
        ComActivityList list = AppRun.open(ComActivityList.class, new Intent());
        ListView lv = list.findViewById(R.id.lvFree);
        // Draws the free list's third row and clicks it, which opens that activity's detail page.
        lv.getAdapter().getView(2, null, lv).performClick();
        ActiveDetailActivity detail = AppRun.open(ActiveDetailActivity.class, shadowOf(list).getNextStartedActivity());
        detail.findViewById(R.id.rl_join_active).performClick();
        Intent form = shadowOf(detail).getNextStartedActivity();
        // The join button asks the container to show title type 11, the input form.
        assertEquals(11, form.getIntExtra("title_type", 0));
        FragmentContainerActivity screen = AppRun.open(FragmentContainerActivity.class, form);
        RecyclerView rows = screen.findViewById(R.id.rv_input);
        // desc banner, 姓名 *, 手机号 * (the account's), 学历 * (chosen), 邮箱, the extra question
        assertEquals(6, rows.getChildCount());
        // The phone row is prefilled from the account.
        assertEquals("13800000001", input(rows, 2).getText().toString());

        // Required fields are checked in row order: an empty name is refused first, then, once a
        // name is given, the missing education level.
        screen.findViewById(R.id.btn_input_submit).performClick();
        assertEquals("请输入姓名", toast());
        input(rows, 1).setText("张三");
        screen.findViewById(R.id.btn_input_submit).performClick();
        assertEquals("请选择学历", toast());

        input(rows, 3).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((AbstractWheel) wheel.findViewById(R.id.wvWheel)).setCurrentItem(3);
        wheel.findViewById(R.id.tvWheelConfrim).performClick();
        AppRun.settle();
        assertEquals("本科", input(rows, 3).getText().toString());
        // The email row is left empty, which the form accepts since it is not required.
        input(rows, 5).setText("周末");
        // Until a submission succeeds, the form stays open.
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.btn_input_submit).performClick();
        AppRun.settle();
        assertEquals(screen.getString(R.string.sign_up_success), toast());
        // A successful sign-up shows the success toast and finishes the form screen.
        assertTrue(screen.isFinishing());

        // A one-slot array so the anonymous callback can hand the response body back.
        final String[] held = new String[1];
        Body body = new Body();
        body.put("actId", "803");
        // The error callback stores nothing, so a failed request leaves held[0] null and the JSON
        // parse below fails the test.
        OKHttpClient.doPost("https://app.news.example/8816/checkjoin.php", new BaseModel(body), new PekingStringCallBack() {
            @Override
            public void onSuccess(String s, int type) {
                held[0] = s;
            }

            @Override
            public void onError(Exception e, int type) {
            }
        }, 0);
        AppRun.settle();
        JSONObject join = new JSONObject(held[0]).getJSONObject("body");
        assertEquals("13800000001", join.getString("mobile"));
        // The stored form keeps the row order, including the empty email as "".
        assertEquals("{\"姓名\":\"张三\",\"手机号\":\"13800000001\",\"学历\":\"本科\",\"邮箱\":\"\",\"可服务时段\":\"周末\"}",
                join.getJSONObject("form").toString());
    }
}
