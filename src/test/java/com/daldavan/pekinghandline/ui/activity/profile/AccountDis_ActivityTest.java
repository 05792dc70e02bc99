/*
 * Tests two ways an account ends, both reached from the settings screen. Each test starts logged
 * in through LoginActivityTest.logIn. Deleting the account refuses a wrong password and keeps the
 * login; with the right password it clears the stored account, finishes the screen, and leaves a
 * user the server no longer knows. Logging out goes through a confirm dialog, after which settings
 * hide the logout entry. Teardown clears the account and settles before stopping the server.
 */
package com.daldavan.pekinghandline.ui.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.daldavan.pekinghandline.AppRun;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.ui.activity.LoginActivityTest;
import com.daldavan.pekinghandline.utils.PrefController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class AccountDis_ActivityTest {

    @Before
    public void logIn() throws IOException {
        AppRun.startServer();
        LoginActivityTest.logIn("13800000002", "123456");
    }

    @After
    public void stopServer() {
        PrefController.clearAccount();
        AppRun.settle();
        AppRun.stopServer();
    }

    @Test
    public void deletingTheAccountTakesItsPasswordAndRemovesTheUser() {
        SettingActivity settings = AppRun.open(SettingActivity.class, new Intent());
        settings.findViewById(R.id.set_zhuxiao).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(AccountDis_Activity.class.getName(), intent.getComponent().getClassName());
        AccountDis_Activity screen = AppRun.open(AccountDis_Activity.class, intent);

        ((EditText) screen.findViewById(R.id.etPwd)).setText("654321");
        // A wrong password gets the server's error toast, and the stored account keeps its userId.
        screen.findViewById(R.id.suredis).performClick();
        AppRun.settle();
        assertEquals("密码错误", LoginActivityTest.toast());
        assertEquals("10002", PrefController.getAccount().getBody().userId);

        ((EditText) screen.findViewById(R.id.etPwd)).setText("123456");
        // With the right password the account is deleted, the stored login becomes null and the
        // screen finishes.
        screen.findViewById(R.id.suredis).performClick();
        AppRun.settle();
        assertEquals("该账号已注销！", LoginActivityTest.toast());
        assertNull(PrefController.getAccount());
        assertTrue(screen.isFinishing());

        // Logging in again with the same phone and password now fails, so the user is gone on the
        // server as well.
        LoginActivityTest.logIn("13800000002", "123456");
        assertEquals("用户不存在", LoginActivityTest.toast());
    }

    @Test
    public void loggingOutInTheSettingsForgetsTheAccount() {
        SettingActivity settings = AppRun.open(SettingActivity.class, new Intent());
        View logout = settings.findViewById(R.id.tv_login_out);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        // Logout asks for confirmation, and the dialog's right button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        AppRun.settle();
        assertNull(PrefController.getAccount());
        assertTrue(settings.isFinishing());
        // A new settings screen opened while signed out hides the logout entry.
        assertEquals(View.GONE, AppRun.open(SettingActivity.class, new Intent()).findViewById(R.id.tv_login_out).getVisibility());
    }
}
