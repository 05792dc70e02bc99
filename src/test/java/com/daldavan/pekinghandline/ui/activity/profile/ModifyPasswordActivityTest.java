/*
 * Drives the password change from the settings screen to a fresh login, against the local test
 * server. The @Before method starts the server and signs in 13800000001 with password 123456. The
 * @After method clears the stored account, settles and stops the server, so the next test never
 * inherits a signed-in user. The test reaches ModifyPasswordActivity through the intent the
 * settings row fires, makes three attempts through change, and then checks which password the
 * account accepts.
 */
package com.daldavan.pekinghandline.ui.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest {

    @Before
    public void logIn() throws IOException {
        AppRun.startServer();
        LoginActivityTest.logIn("13800000001", "123456");
    }

    @After
    public void stopServer() {
        PrefController.clearAccount();
        AppRun.settle();
        AppRun.stopServer();
    }

    /**
     * Sets the current, new and confirmation fields, presses confirm, then settles, so the
     * caller's toast and isFinishing checks see the outcome of this attempt.
     */
    private static void change(ModifyPasswordActivity screen, String now, String fresh, String confirm) {
        ((EditText) screen.findViewById(R.id.etNowPwd)).setText(now);
        ((EditText) screen.findViewById(R.id.etNewPwd)).setText(fresh);
        ((EditText) screen.findViewById(R.id.etConfirmNewPwd)).setText(confirm);
        screen.findViewById(R.id.btnConfirm).performClick();
        AppRun.settle();
    }

    @Test
    public void theSettingsPasswordChangeTakesTheCurrentPasswordAndTheNewOneLogsIn() {
        SettingActivity settings = AppRun.open(SettingActivity.class, new Intent());
        settings.findViewById(R.id.llModifyPwd).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(ModifyPasswordActivity.class.getName(), intent.getComponent().getClassName());
        ModifyPasswordActivity screen = AppRun.open(ModifyPasswordActivity.class, intent);

        // The confirmation abc124 differs from abc123, so the mismatch toast comes back even
        // though 123456 is the right current password.
        change(screen, "123456", "abc123", "abc124");
        assertEquals("新密码两次输入不一致，请重新输入", LoginActivityTest.toast());
        // A matching pair with the wrong current password 111111 is rejected with the
        // wrong-password toast and the screen stays open. Only the next, fully correct attempt
        // finishes it.
        change(screen, "111111", "abc123", "abc123");
        assertEquals("原密码错误", LoginActivityTest.toast());
        assertFalse(screen.isFinishing());
        change(screen, "123456", "abc123", "abc123");
        assertEquals("密码修改成功", LoginActivityTest.toast());
        assertTrue(screen.isFinishing());

        // Clearing the account makes each logIn below start signed out. A null account after
        // trying 123456 shows the old password is refused, and userId 10001 after abc123 shows the
        // new one works.
        PrefController.clearAccount();
        LoginActivityTest.logIn("13800000001", "123456");
        assertNull(PrefController.getAccount());
        LoginActivityTest.logIn("13800000001", "abc123");
        assertEquals("10001", PrefController.getAccount().getBody().userId);
    }
}
