/*
 * Shows a PM2.5 reading with its info and step text from the server. onCreate sets the title bar,
 * inflates and attaches the layout, then posts one request. onSuccess parses the reply into
 * PM25Model and copies its three body fields into the text views.
 */
package com.daldavan.pekinghandline.ui.activity.server;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.model.server.PM25Model;
import com.daldavan.pekinghandline.ui.activity.BaseActivity;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.res.ResLoader;

public class AirQualityActivity extends BaseActivity {

    private TextView tv_air_quality_pm25;
    private TextView tv_air_quality_info;
    private TextView tv_air_quality_step;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back label comes from the server string resource rather than an intent extra.
        initAction(1, "PM2.5", ResLoader.getString(R.string.server));
        init();
        getResponse();
    }

    private void init() {
        View v = LayoutInflater.from(this).inflate(R.layout.activity_airquality, null);
        tv_air_quality_pm25 = (TextView) v.findViewById(R.id.tv_air_quality_pm25);
        tv_air_quality_info = (TextView) v.findViewById(R.id.tv_air_quality_info);
        tv_air_quality_step = (TextView) v.findViewById(R.id.tv_air_quality_step);

        addToBase(v);
    }

    private void getResponse() {
        BaseModel baseModel = new BaseModel(new Body());
        // Tag 0. This is the screen's only request, so onSuccess does not check the tag.
        OKHttpClient.doPost("https://app.host.example/5620/getPm25.php", baseModel, this, 0);
    }

    @Override
    public void onSuccess(String response, int tag) {
        super.onSuccess(response, tag);
        // The whole reply is parsed into PM25Model, and the three text views read its body.
        PM25Model body = GsonUtil.fromJson(response, PM25Model.class);
        tv_air_quality_pm25.setText(body.getBody().pm25);
        tv_air_quality_info.setText(body.getBody().info);
        tv_air_quality_step.setText(body.getBody().step);

    }
}
