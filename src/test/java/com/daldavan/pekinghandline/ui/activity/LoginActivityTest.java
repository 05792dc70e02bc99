/*
 * Tests signing in and registering against a stub server, clearing any stored account before each
 * test so PrefController.getAccount() starts null. Phone login from the welcome guide, error
 * replies, registration by text-message code and the tv_login_wb and tv_login_wx sign-ins are all
 * driven through the real screens. Success is judged mainly by the stored account, alongside the
 * next started activity and isFinishing. The registration test captures System.out to read the
 * code the stub prints for the text message.
 */
package com.daldavan.pekinghandline.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavan.pekinghandline.AppRun;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.UserModel;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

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

    /** Logs in through the app's own login screen; what job tests of logged-in screens call. */
    public static LoginActivity logIn(String phone, String password) {
        LoginActivity login = AppRun.open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // logIn does not check the outcome, so it serves both success and failure cases; callers
        // read toast() and the stored account.
        AppRun.settle();
        return login;
    }

    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast was shown; otherwise it reads the R.id.text view inside the
        // toast's custom view.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void theGuidesPhoneLoginLogsInAndGoesHome() {
        WelcomeBannerActivity welcome = AppRun.open(WelcomeBannerActivity.class, new Intent());
        ViewPager pages = welcome.findViewById(R.id.welcome_viewpager);
        // The sign-in buttons are on the guide's last page, so the pager is moved to getCount() −
        // 1 before sj is clicked.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        welcome.findViewById(R.id.sj).performClick();
        Intent toLogin = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = AppRun.open(LoginActivity.class, toLogin);
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        AppRun.settle();

        UserModel account = PrefController.getAccount();
        // The account must match the stub's record for 13800000001 and carry a non-empty session
        // key. Success also starts HomeActivity and finishes both the login screen and the guide.
        assertEquals("10001", account.getBody().userId);
        assertEquals("京城小王", account.getBody().userName);
        assertTrue(account.getBody().sessionKey.length() > 0);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void wrongPasswordOrUnknownPhoneShowsTheServersErrorAndStaysLoggedOut() {
        // Each attempt opens a fresh LoginActivity. The server's error text reaches the toast, no
        // account is stored, and the screen stays open. The 7-digit number gets the 11-digit
        // message.
        LoginActivity login = logIn("13800000001", "654321");
        assertEquals("密码错误", toast());
        assertNull(PrefController.getAccount());
        assertTrue(!login.isFinishing());

        logIn("13800000009", "123456");
        assertEquals("用户不存在", toast());
        assertNull(PrefController.getAccount());

        logIn("1380000", "123456");
        assertEquals("请输入正确的11位手机号码", toast());
    }

    @Test
    public void registeringTakesTheTextMessagesCodeAndLogsTheNewUserIn() {
        LoginActivity login = AppRun.open(LoginActivity.class, new Intent());
        // tv_login_switch puts the screen in registration mode, where the code field and get-code
        // button are used.
        login.findViewById(R.id.tv_login_switch).performClick();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13900000009");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("abcdef");
        PrintStream console = System.out;
        ByteArrayOutputStream messages = new ByteArrayOutputStream();
        // System.out is swapped for a buffer only around the code request and restored in finally,
        // so a failing click cannot leave output captured.
        System.setOut(new PrintStream(messages, true));
        try {
            login.findViewById(R.id.tv_login_get_code).performClick();
            AppRun.settle();
        } finally {
            System.setOut(console);
        }
        assertEquals("验证码已发送", toast());
        Matcher code = Pattern.compile("Text message to 13900000009: code (\\d+)").matcher(messages.toString());
        assertTrue(messages.toString(), code.find());
        EditText codeField = login.findViewById(R.id.et_login_code);

        // "1111" if the real code is "0000", else "0000": the first attempt is wrong whatever code
        // the server generated.
        codeField.setText(code.group(1).equals("0000") ? "1111" : "0000");
        login.findViewById(R.id.btn_login).performClick();
        AppRun.settle();
        assertEquals("验证码错误", toast());
        assertNull(PrefController.getAccount());

        // The right code registers and logs in. Clearing the account and logging in with "abcdef"
        // then shows the chosen password was stored.
        codeField.setText(code.group(1));
        login.findViewById(R.id.btn_login).performClick();
        AppRun.settle();
        assertEquals("13900000009", PrefController.getAccount().getBody().mobile);
        assertTrue(login.isFinishing());

        PrefController.clearAccount();
        logIn("13900000009", "abcdef");
        assertEquals("13900000009", PrefController.getAccount().getBody().mobile);
    }

    @Test
    public void weiboAndWechatSignInWithoutTheirAppsLeaveTheUserLoggedOutOnLoginAndGuide() {
        LoginActivity login = AppRun.open(LoginActivity.class, new Intent());
        // In the test environment tv_login_wb ends in the cancel toast, while tv_login_wx starts
        // nothing and stores no account.
        login.findViewById(R.id.tv_login_wb).performClick();
        AppRun.settle();
        assertEquals("取消授权！", toast());
        login.findViewById(R.id.tv_login_wx).performClick();
        AppRun.settle();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(PrefController.getAccount());
        assertTrue(!login.isFinishing());

        WelcomeBannerActivity welcome = AppRun.open(WelcomeBannerActivity.class, new Intent());
        ViewPager pages = welcome.findViewById(R.id.welcome_viewpager);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        // Resetting the toasts means the next assertion can pass only on a toast from the guide's
        // own button, not the one left by the login screen.
        ShadowToast.reset();
        welcome.findViewById(R.id.wb).performClick();
        AppRun.settle();
        assertEquals("取消授权！", toast());
        welcome.findViewById(R.id.wx).performClick();
        AppRun.settle();
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // WeChat answers its entry screen that the user cancelled: nothing is logged in.
        WXEntryActivity entry = AppRun.open(WXEntryActivity.class, new Intent());
        // A SendAuth.Resp with ERR_USER_CANCEL is handed directly to onResp; the entry screen
        // finishes and stores no account.
        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(cancelled);
        assertTrue(entry.isFinishing());
        assertNull(PrefController.getAccount());
    }
}
