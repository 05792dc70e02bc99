package com.daldavan.pekinghandline.scratch;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.daldavan.pekinghandline.AppRun;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.interfaces.PekingStringCallBack;
import com.daldavan.pekinghandline.model.ChannelConfigModel;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.ui.activity.*;
import com.daldavan.pekinghandline.ui.activity.profile.MyWorksActivity;
import com.daldavan.pekinghandline.ui.fragment.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TriageTest {
    @Before public void s() throws Exception { AppRun.startServer();
        OKHttpClient.doPost("https://a.example/8816/getConfig.php", new BaseModel(new Body()), new PekingStringCallBack() {
            public void onSuccess(String s, int t) { PrefController.storageConfig(GsonUtil.fromJson(s, ChannelConfigModel.class)); }
            public void onError(Exception e, int t) { }
        }, 0);
        AppRun.settle();
        if (System.getProperty("login") != null) { PrefController.storageAccountById("10001"); AppRun.settle(); }
        else PrefController.clearAccount();
    }
    @After public void e() { AppRun.stopServer(); }

    void open(Class<? extends Activity> c, Intent i) {
        try { Activity a = AppRun.open(c, i); AppRun.pass(500); System.out.println("TRIAGE OK " + c.getSimpleName() + " toast=" + ShadowToast.getTextOfLatestToast()); }
        catch (Throwable t) { System.out.println("TRIAGE FAIL " + c.getSimpleName()); t.printStackTrace(System.out); }
    }
    void frag(Fragment f) {
        try { FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow(); AppRun.pass(500);
            System.out.println("TRIAGE OK " + f.getClass().getSimpleName()); }
        catch (Throwable t) { System.out.println("TRIAGE FAIL " + f.getClass().getSimpleName()); t.printStackTrace(System.out); }
    }
    @Test public void all() {
        frag(new BqhHomeFragment());
        frag(new BQHNewsListFragment());
        frag(new ActiveFragment_shequ());
        open(BqhAllWriterActivity.class, new Intent());
        open(WriterInfoActivity.class, new Intent().putExtra("orgId", "501"));
        open(BQH_SearchActivity.class, new Intent().putExtra("MyPageflag", ""));
        open(BqjsActivity.class, new Intent());
        open(MyWorksActivity.class, new Intent());
        open(ComActivityList.class, new Intent());
        open(ComActivityListActivity.class, new Intent());
        open(ActiveDetailActivity.class, new Intent());
        open(ComMarketActivity.class, new Intent().putExtra("jumpway", "1"));
        open(ComSeachActivity.class, new Intent());
        open(ComPushActivity.class, new Intent());
        open(ComMessageActivity.class, new Intent());
        open(DiscloseActivity.class, new Intent());
    }
}
