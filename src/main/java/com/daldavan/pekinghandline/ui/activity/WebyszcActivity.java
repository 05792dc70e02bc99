/*
 * Shows a titled web page from intent extras and, when "isBtn" is "y", an accept/decline row in
 * place of a back image. Accepting records in preferences that the first launch is done and opens
 * WelcomeBannerActivity; decline and back just finish.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.utils.PrefController;

public class WebyszcActivity extends AppCompatActivity {
    @Override
    protected  void  onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yszc_web);

        Intent intent = getIntent();
        String pageName = intent.getStringExtra("pageName");
        String  webUrl = intent.getStringExtra("webUrl");
        String isBtn = intent.getStringExtra("isBtn");

        //页面标题
        TextView tt = (TextView) findViewById(R.id.web_pageName);
        tt.setText(pageName);
        //加载网页
        WebView web =(WebView)findViewById(R.id.web_webView);
        web.loadUrl(webUrl);

        LinearLayout aspLin = (LinearLayout) findViewById(R.id.asp_linlayout);
        ImageView img = (ImageView) findViewById(R.id.blackImage);

        /**判断是否需要显示接受拒绝按钮*/
        if(isBtn.equals("y")){
            aspLin.setVisibility(View.VISIBLE);
            img.setVisibility(View.GONE);
        }else{
            aspLin.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared click handler for the accept, decline and back views; a view with any other id is
     * ignored.
     */
    public void onButtonClick(View v) {
        switch (v.getId()){
            case R.id.asp_arrgBtn:
                // Clears the isFirst flag in the "Peking_cache" preferences and stores the
                // IsFirstOpen marker before moving on to the guide screen.
                PrefController.sharedPref("Peking_cache").edit().putBoolean("isFirst", false).apply();
                PrefController.storageParam("IsFirstOpen","IsFirstOpen","IsFirstOpen");
                startActivity(new Intent(WebyszcActivity.this,WelcomeBannerActivity.class));
                finish();
                break;
            case  R.id.asp_dissBtn:
                finish();
                break;
            case R.id.blackImage:
                finish();
                break;
        }
    };
}
