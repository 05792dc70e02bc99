/*
 * Covers inviting disciples: binding an invite code, the QR invite screen, and the wake-up list,
 * against the local test server restarted around each test. Sign-in uses IntegralActivityTest's
 * startAndLogIn and logIn. Results are read from views, toasts and the clipboard. In the first
 * test, 13800000003 binds to code A10001 before 13800000001 signs in, and that binding is what
 * puts a second row in that user's disciple list.
 */
package com.daldavan.pekinghandline.ui.activity.profile;

import static com.daldavan.pekinghandline.ui.activity.IntegralActivityTest.logIn;
import static com.daldavan.pekinghandline.ui.activity.IntegralActivityTest.startAndLogIn;
import static com.daldavan.pekinghandline.ui.activity.IntegralActivityTest.texts;
import static com.daldavan.pekinghandline.ui.activity.IntegralActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldavan.pekinghandline.AppRun;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.ui.activity.WakeUpDisciplesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** Job 17: inviting disciples (the QR code screen, filling in an invite code, waking disciples). */
@RunWith(RobolectricTestRunner.class)
public class QRCodeActivityTest {

    @Before
    public void startServer() throws IOException {
        AppRun.startServer();
    }

    @After
    public void stopServer() {
        AppRun.stopServer();
    }

    @Test
    public void theInviteScreenShowsTheCodeAndTheDisciplesAndANewDiscipleJoinsThem() {
        startAndLogIn("13800000003");
        // title_type 4 opens FragmentContainerActivity on the fill-in-code page; the second test
        // uses title_type 8 for the page that lists the user's own code.
        FragmentContainerActivity fill = AppRun.open(FragmentContainerActivity.class, new Intent().putExtra("title_type", 4));
        ((EditText) fill.findViewById(R.id.et_invite_code)).setText("A10003");
        // A10003 is the signed-in user's own code, so the bind is refused with a toast and no
        // settle is needed before the check. The A10001 attempt below is settled, then the page
        // shows the bound code.
        fill.findViewById(R.id.btn_invite_bind).performClick();
        assertEquals("不能填写自己的邀请码", toast());
        ((EditText) fill.findViewById(R.id.et_invite_code)).setText("A10001");
        fill.findViewById(R.id.btn_invite_bind).performClick();
        AppRun.settle();
        assertEquals("邀请码填写成功", toast());
        assertEquals("您已填写邀请码：A10001", ((TextView) fill.findViewById(R.id.tv_invite_teacher)).getText().toString());

        logIn("13800000001");
        // The link extra carries the code. The QR view must hold a non-null bitmap, the reward
        // text must match exactly, and clicking tv_link must put A10001 on the clipboard.
        QRCodeActivity qr = AppRun.open(QRCodeActivity.class, new Intent().putExtra("link", "A10001"));
        assertNotNull(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap());
        assertEquals("每收一个徒弟，您得 1 到 8 元；徒弟再收徒弟，您最多再得 3 元。",
                ((TextView) qr.findViewById(R.id.tv_qrcode_reward_rule)).getText().toString());
        // texts joins the rows of studentListLin. The check needs the older disciple first and the
        // newly bound one after a | separator, so the first test's bind must have succeeded for
        // this to pass.
        String screen = texts(qr.findViewById(R.id.studentListLin));
        assertTrue(screen, screen.startsWith("朝阳老张 —— ") && screen.contains("|胡同小李 —— 2024-03-"));
        qr.findViewById(R.id.tv_link).performClick();
        ClipboardManager clip = (ClipboardManager) qr.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("A10001", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void onlyDisciplesAwayForMoreThanThreeDaysAreToBeWoken() {
        // 13800000002 signs in first so that account counts as recently active. pass(500) then
        // gives the wake-up list time to load before its count is checked.
        startAndLogIn("13800000002");
        logIn("13800000001");
        WakeUpDisciplesActivity wake = AppRun.open(WakeUpDisciplesActivity.class, new Intent());
        AppRun.pass(500);
        // 胡同小李 has just logged in, so there is nobody to wake.
        assertEquals(0, ((android.widget.ListView) wake.findViewById(R.id.lv_disciples)).getCount());

        // tv_receive_disciple only starts QRCodeActivity, and the started intent must carry the
        // signed-in user's code A10001 as its link.
        wake.findViewById(R.id.tv_receive_disciple).performClick();
        Intent qr = shadowOf(wake).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals("A10001", qr.getStringExtra("link"));

        // The invite code page copies the code.
        FragmentContainerActivity invite = AppRun.open(FragmentContainerActivity.class, new Intent().putExtra("title_type", 8));
        RecyclerView items = invite.findViewById(R.id.rv_simple);
        // The first RecyclerView row's tv_btn copies the code. Both the toast and the clipboard's
        // first item are checked.
        items.getChildAt(0).findViewById(R.id.tv_btn).performClick();
        assertEquals("邀请码复制成功", toast());
        ClipboardManager clip = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("A10001", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
