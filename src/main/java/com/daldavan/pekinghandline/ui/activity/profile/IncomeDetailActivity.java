/*
 * The points income log (getIntegraLog.php): SpendingDetailActivity's list, refresh and paging,
 * with rows shown by CashAdapter as points (item type 1) and the points log asked for instead of
 * the cash log.
 */
package com.daldavan.pekinghandline.ui.activity.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;

public class IncomeDetailActivity extends SpendingDetailActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cashAdapter.setItemType(1);
        initAction(1, "收入明细", getIntent().getStringExtra("fromActivity"));
    }

    @Override
    protected void postResponse() {
        Body body = new Body();
        body.put("type", 1);
        body.put("amount", 10);
        body.put("beginNum", beginNum);
        OKHttpClient.doPost("https://app.newsportal.example/8816/getIntegraLog.php", new BaseModel(body), this, 1);
    }
}
