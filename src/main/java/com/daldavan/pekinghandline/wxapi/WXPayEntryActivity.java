/*
 * Receives WeChat payment callbacks and passes each incoming intent to the shared WeChat API.
 * onResp logs the response as JSON, returns its errCode as this activity's result code with an
 * empty intent, and closes the activity.
 */
package com.daldavan.pekinghandline.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.daldavan.pekinghandline.PekingApplication;
import com.daldavan.pekinghandline.ui.activity.BaseActivity;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        PekingApplication.getIWXAPI().handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        System.out.println(GsonUtil.toJson(baseResp));
        // The SDK error code becomes the result code, so the starting activity reads payment
        // success or failure from resultCode.
        setResult(baseResp.errCode, new Intent());
        this.close();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

}
