/*
 * Drives the tip-off form against a stub server that is started before each test and stopped after
 * it. The helper send fills the content field, taps send and settles. Each test then checks the
 * latest toast and whether the form closed. A signed-in reader's tip-off closes the form. A blank
 * text and a guest's text both leave it open, each with its own message.
 */
package com.daldavan.pekinghandline.ui.activity;

import static com.daldavan.pekinghandline.ui.activity.ComActivityListTest.start;
import static com.daldavan.pekinghandline.ui.activity.ComActivityListTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.daldavan.pekinghandline.AppRun;
import com.daldavan.pekinghandline.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** Job 13: a tip-off sent from DiscloseActivity's form. */
@RunWith(RobolectricTestRunner.class)
public class DiscloseActivityTest {

    @Before
    public void startServer() throws IOException {
        AppRun.startServer();
    }

    @After
    public void stopServer() {
        AppRun.stopServer();
    }

    private static DiscloseActivity send(String text) {
        // The title is passed in the launching intent, and the test does not check how the form
        // uses it.
        DiscloseActivity form = AppRun.open(DiscloseActivity.class, new Intent().putExtra("title", "随手拍"));
        ((EditText) form.findViewById(R.id.et_disclose_content)).setText(text);
        form.findViewById(R.id.tv_disclose_send).performClick();
        // Settling after the click lets the send's outcome reach the form before callers read
        // toast() or isFinishing().
        AppRun.settle();
        return form;
    }

    @Test
    public void aReadersTipOffIsSent() {
        // The start helper is shared with ComActivityListTest; it takes user id "10001" here and
        // null in the guest test.
        start("10001");
        DiscloseActivity form = send("路口信号灯坏了");
        assertEquals("发布成功", toast());
        assertTrue(form.isFinishing());
    }

    @Test
    public void anEmptyTipOffOrAGuestsIsRefused() {
        start(null);
        // A single space counts as empty. The guest gets the empty-content message rather than the
        // login one, so the content check runs before the login check.
        assertFalse(send(" ").isFinishing());
        assertEquals("请输入爆料内容", toast());
        assertFalse(send("路口信号灯坏了").isFinishing());
        assertEquals("请先登录", toast());
    }
}
