package com.daldavan.pekinghandline.wxapi;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.daldavan.pekinghandline.AppRun;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The screen WeChat opens with a share, login or mini program result closes once it has it. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void miniProgramResultClosesTheScreen() {
        WXEntryActivity activity = AppRun.open(WXEntryActivity.class, new Intent());
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        activity.onResp(resp);
        assertTrue(activity.isFinishing());
    }
}
