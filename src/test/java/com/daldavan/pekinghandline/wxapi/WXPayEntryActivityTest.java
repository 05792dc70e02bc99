/*
 * Checks that WXPayEntryActivity, opened through AppRun with an empty intent, stays open until it
 * receives a PayResp. It then sets its activity result code to the response's errCode and
 * finishes.
 */
package com.daldavan.pekinghandline.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.daldavan.pekinghandline.AppRun;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 24: the screen WeChat opens with a payment's result hands the result code back and closes. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Test
    public void payResultIsHandedBackAndTheScreenCloses() {
        WXPayEntryActivity activity = AppRun.open(WXPayEntryActivity.class, new Intent());
        // Not finishing before onResp, so the finish checked at the end comes from the response.
        assertFalse(activity.isFinishing());

        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        activity.onResp(resp);
        // The shadow reads the code passed to setResult, which has to equal the response's
        // errCode.
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
