package com.daldavan.pekinghandline.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavan.pekinghandline.AppRun;
import com.daldavan.pekinghandline.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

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

    static void logIn(String mobile) {
        LoginActivity login = AppRun.open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        AppRun.settle();
    }

    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    void dump(android.app.Activity a) {
        System.out.println("SCREEN " + a.getClass().getSimpleName() + ": " + texts(a.getWindow().getDecorView()));
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        Intent n = shadowOf(a).getNextStartedActivity();
        System.out.println("NEXT " + (n == null ? null : n.getComponent().getClassName() + " " + n.getExtras()));
    }

    @Test
    public void explore() {
        logIn("13800000001");
        IntegralActivity a = AppRun.open(IntegralActivity.class, new Intent());
        AppRun.pass(1000);
        dump(a);
        ListView l1 = a.findViewById(R.id.ml_listview1);
        l1.getAdapter().getView(1, null, l1).findViewById(R.id.ili_gohome).performClick();
        AppRun.pass(1000);
        dump(a);
        System.out.println("POPUP " + texts(shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()));
        for (int type : new int[]{7, 8}) {
        }
        for (Class<? extends android.app.Activity> c : java.util.Arrays.asList(IntegralRuleActivity.class, com.daldavan.pekinghandline.ui.activity.profile.QRCodeActivity.class,
                WakeUpDisciplesActivity.class, com.daldavan.pekinghandline.ui.activity.profile.WithDrawActivity.class,
                com.daldavan.pekinghandline.ui.activity.profile.SpendingDetailActivity.class, com.daldavan.pekinghandline.ui.activity.profile.IncomeDetailActivity.class)) {
            android.app.Activity x = AppRun.open(c, new Intent().putExtra("link", "A10001"));
            AppRun.pass(1000);
            dump(x);
        }
        for (int t : new int[]{4, 7, 8}) {
            android.app.Activity x = AppRun.open(com.daldavan.pekinghandline.ui.activity.profile.FragmentContainerActivity.class, new Intent().putExtra("title_type", t));
            AppRun.pass(1000);
            dump(x);
        }
        android.app.Activity x = AppRun.open(CardPlayingActivity.class, new Intent().putExtra("point", "30").putExtra("link", AppRun.origin() + "/pan.php"));
        dump(x);
        x = AppRun.open(CardPlayingActivity.class, new Intent().putExtra("point", "0").putExtra("link", AppRun.origin() + "/pan.php"));
        AppRun.pass(2500);
        dump(x);
        x = AppRun.open(WebJFSCActivity.class, new Intent().putExtra("link", AppRun.origin() + "/point_shop/api/index.php").putExtra("title", "积分商城"));
        AppRun.pass(1000);
        dump(x);
    }
}
