/*
 * Shows the driving-restriction week: a mood label, a date range and a list of entries from the
 * server. onCreate sets the title bar, inflates and attaches the layout, then posts one request.
 * onSuccess parses the reply into LimitModel's body and fills the label, the range and the
 * ListView adapter in that order.
 */
package com.daldavan.pekinghandline.ui.activity.server;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.LimitAdapter;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.model.server.LimitModel;
import com.daldavan.pekinghandline.ui.activity.BaseActivity;
import com.daldavan.pekinghandline.utils.GsonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LimitActivity extends BaseActivity {

    private TextView tvWeekTime;
    private TextView tvLimitMood;
    private ListView lvLimitContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAction(1, "限行尾号", getIntent().getStringExtra("fromActivity"));
        init();
        getResponse();
    }

    private void init() {
        View v = LayoutInflater.from(this).inflate(R.layout.activity_limit, null);
        tvWeekTime = (TextView) v.findViewById(R.id.tv_week_time);
        tvLimitMood = (TextView) v.findViewById(R.id.tv_limit_mood);
        lvLimitContent = (ListView) v.findViewById(R.id.tv_limit_content);
        addToBase(v);

    }

    private void getResponse() {
        BaseModel baseModel = new BaseModel(new Body());
        OKHttpClient.doPost("https://app.host.example/5620/getCarLimit.php", baseModel, this, 0);
    }

    @Override
    public void onSuccess(String response, int tag) {
        super.onSuccess(response, tag);
        try {
            LimitModel.LimitBody body = GsonUtil.fromJson(response, LimitModel.class).getBody();
            // bood of 0 picks limit_last_number; any other value picks limit_space.
            tvLimitMood.setText((body.bood == 0) ? R.string.limit_last_number : R.string.limit_space);
            String strBeginWeek = body.beginTime;
            String strEndWeek = body.endTime;
            // Both endpoints use yyyy/MM/dd in the device's default time zone and are joined with
            // a hyphen.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
            // server times are in seconds
            String BeginWeek = formatter.format(new Date(1000L * Long.parseLong(strBeginWeek)));
            String EndWeek = formatter.format(new Date(1000L * Long.parseLong(strEndWeek)));
            tvWeekTime.setText(BeginWeek + "-" + EndWeek);
            // The adapter gets the item layout plus the body's info and week lists, which supply
            // the rows.
            LimitAdapter limitAdapter = new LimitAdapter(this, R.layout.item_limit, body.info, body.week);
            lvLimitContent.setAdapter(limitAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    }
