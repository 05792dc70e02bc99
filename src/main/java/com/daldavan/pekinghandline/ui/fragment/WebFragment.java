/*
 * Shows a web page named by the first item of the stored channel config, with that item's text as
 * the title. initView reads the config, sets the title, loads the URL, then sets up the WebView
 * settings and client. The client keeps link navigation inside the WebView. After each page
 * finishes, it shows the back control only when the page URL differs from the configured start
 * URL, and a tap on that control steps back in history.
 */
package com.daldavan.pekinghandline.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.ChannelConfigModel;
import com.daldavan.pekinghandline.utils.PrefController;

public class WebFragment extends BaseHandlerFragment {
    View rootview;
    WebView mWebView;
    TextView mTitle;
    ChannelConfigModel.ChannelConfig.AddBtnData.DataInfo info;
    LinearLayout mBackLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_web,container,false);
        initView();
        return rootview;
    }

    private void initView() {
        // The stored config must have at least one item; info is kept in a field because
        // onPageFinished compares against info.url.
        info = PrefController.getConfig().getBody().item.get(0).info;
        mTitle = (TextView) rootview.findViewById(R.id.fragment_web_title);
        mTitle.setText(info.text);
        mWebView = (WebView) rootview.findViewById(R.id.web_view);
        mWebView.loadUrl(info.url);
        mBackLayout = (LinearLayout) rootview.findViewById(R.id.fragment_web_back);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.goBack();
            }
        });
        WebSettings settings = mWebView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);

        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The URL is loaded manually and true is returned, so the WebView does not
                // handle the navigation a second time.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // An exact string compare, so a redirect or a trailing-slash difference from the
                // start URL also counts as a different page and shows the back control.
                if (!url.equals(info.url)){
                    mBackLayout.setVisibility(View.VISIBLE);
                }else {
                    mBackLayout.setVisibility(View.GONE);
                }
            }
        });

    }
    @Override
    public boolean onBackPressed() {
        // Returning false leaves the back press to the host instead of navigating the WebView.
        return false;
    }
}
