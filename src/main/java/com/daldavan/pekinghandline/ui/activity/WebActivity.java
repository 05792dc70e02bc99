/*
 * Shows a page from the "link" extra in a WebView with a title bar, close confirmation, share menu
 * and, for links containing "act=1", a poster-share button. After init loads the page,
 * getNewsIdDetailData looks for a news id in the URL query; if found, it posts a detail request
 * whose response (tag 0) fills the icon, title and summary used by every share call.
 * changeTextSize fetches the page on a worker thread, injects two local stylesheets and passes the
 * result through handler to the main thread for loadDataWithBaseURL. Back steps through WebView
 * history except on portal pages, which close at once.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiguang.jmlinksdk.api.annotation.JMLinkRouter;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.utils.DialogUtils;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.ShareUtils;
import com.daldavan.pekinghandline.utils.StringUtils;
import com.daldavan.pekinghandline.utils.Utils;

import java.net.URI;
import java.net.URL;

import org.json.JSONObject;

/**
 * Registers this activity with the deep-link router under the key "bj_web".
 */
@JMLinkRouter(keys = "bj_web")
public class WebActivity extends BaseWebActivity {
    private ImageView mShareMore;
    private String title;
    private String detailLink;
    private String detailComment;
    private String detailIcon;
    private String detailTitle;
    private String detailContent;
    private String mKey;
    private String mLinkurl; // 加载链接
    private TextView mBtnHaibao;
    /**
     * One-slot holder: runnable writes the changed HTML on a worker thread and handler reads it on
     * the main thread.
     */
    String[] htmlAdded = new String[1];

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLinkurl = this.getIntent().getStringExtra("link");
        // detailLink starts equal to the loaded link; init calls indexOf on it, so a missing
        // "link" extra fails there.
        detailLink = mLinkurl;
        title = this.getIntent().getStringExtra("title");
        initAction(3, "", getIntent().getStringExtra("fromActivity"));
        share_more.setImageResource(R.mipmap.ellipsis_image);
        init();
        getNewsIdDetailData();
    }

    /**
     * Created on the main thread while the activity is constructed, so messages are handled there;
     * sendEmptyMessage leaves arg1 at 0, so each message from runnable passes the check.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 0) {
                mWebView.loadDataWithBaseURL(Utils.addUriParams(mLinkurl, true), htmlAdded[0],
                        "text/html", "utf-8", null);
            }
        }
    };

    private void init() {
        // The dialog's right button goes through onClick, which dismisses the dialog and then
        // falls into the close branch.
        closeDialog = DialogUtils.createTwoBtnDialog(this, "温馨提示", "确定要离开当前页面吗?");
        closeDialog.findViewById(R.id.btnRight).setOnClickListener(this);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_web, baseLayout, false);
        mWebView = (WebView) view.findViewById(R.id.wvPage);
        mShareMore = (ImageView) view.findViewById(R.id.share_more);
        mBtnHaibao = view.findViewById(R.id.aw_haibaoBtn);
        mBtnHaibao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareUtils.oneKeyShareActivityHB(WebActivity.this, detailIcon, detailTitle,
                        detailContent, detailLink, 3, detailId, 1);
            }
        });
        // The button is only made visible here; otherwise it keeps its layout visibility.
        if(detailLink.indexOf("act=1")!=-1){
            mBtnHaibao.setVisibility(View.VISIBLE);
        }
        addToBase(view);
        initWebView();
        mWebView.setWebViewClient(new DetailWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // tel: links open a view intent for the number; if CALL_PHONE is not granted,
                    // the permission is requested with code 1 and the link is consumed without
                    // dialing.
                    if (url.startsWith("tel:")) {
                        String mobile = url.substring(url.lastIndexOf("/") + 1);
                        Log.e("mobile----------->", mobile);
                        //用intent启动拨打电话
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        if (ActivityCompat.checkSelfPermission(WebActivity.this,
                                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(WebActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                            return true;
                        }
                        startActivity(intent);
                        return true;
                    } else if (!url.startsWith("http:") && !url.startsWith("https:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }

                } catch (Exception e) {
                    return true;
                }
                // http and https links stay in this WebView.
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Uses the page's own title only when StringUtils.isChinese accepts it, otherwise
                // the title extra.
                if (StringUtils.isChinese(view.getTitle())) {
                    tvTitle.setText(view.getTitle());
                } else {
                    tvTitle.setText(title);
                }
            }
        });
        showProgressDialog();
        noBack = Utils.isNoBack(mLinkurl);
        Log.d("WebActivity", "init:url= "+mLinkurl);
        mWebView.loadUrl(Utils.addUriParams(mLinkurl, true));
    }

    /**
     * Each name is tested as a query parameter key of the link; a match hides the share icon and
     * skips the detail request.
     */
    String[] strphp = {"subject-news.php", "newshow.php", "videoshow.php", "exchange-show.php", "actshow.php", "snewshow.php", "subject-show.php"}; //订阅详情页无id特殊处理无分享;

    private void getNewsIdDetailData() {
        if (URLUtil.isNetworkUrl(mLinkurl)) {
            Uri uri = null;
            // A link that URL or URI rejects leaves uri null, so neither the key check nor the id
            // lookup runs.
            try {
                URL myURL = new URL(mLinkurl);
                URI myURI;
                myURI = myURL.toURI();
                uri = Uri.parse(myURI.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (int i = 0; i < strphp.length; i++) {
                if (uri != null && uri.getQueryParameter(strphp[i]) != null) {
                    mShareMore.setVisibility(View.GONE);
                    return;
                }
            }
            if (uri != null && uri.getHost() != null) {
                // newsid takes priority over id when both are present.
                if (uri.getQueryParameter("newsid") != null) {
                    detailId = uri.getQueryParameter("newsid");
                    if (detailId != null) {//获得新闻ID
                        detailLink = mLinkurl;
                        getNewsDetail(detailId);
                    }
                } else if (uri.getQueryParameter("id") != null) {
                    detailId = uri.getQueryParameter("id");
                    if (detailId != null) {//获得新闻ID
                        detailLink = mLinkurl;
                        getNewsDetail(detailId);
                    }
                }
            }
        }
    }
    private void getNewsDetail(String id) {
        // Marks the id as read locally before the request is sent.
        PrefController.addIdToLocalRead(id);
        Body body = new Body();
        body.put("infoId", id);
        // type is 4 when the link contains "ntype" and 1 otherwise; a link with ntype=2 sends type
        // 4.
        body.put("type", detailLink.contains("ntype")?4:1);
        OKHttpClient.doPost("https://app.newsportal.example/8816/getNewsDetails.php", new BaseModel(body),
                this, 0);
    }

    Runnable runnable = new Runnable() {
        public void run() {
            String html = fetchPage(Utils.addUriParams(mLinkurl, true));
            if (html == null) {
                return;
            }
            // Both stylesheet links go in just before the closing head tag; a page without
            // "</head>" is passed on unchanged.
            htmlAdded[0] = html.replace("</head>", "<link href=\"file:///android_asset/myfonts.css\" rel=\"stylesheet\" type=\"text/css\"/>" + "\n" + "<link href=\"file:///android_asset/body.css\" rel=\"stylesheet\" type=\"text/css\"/>" + "\n" + "</head>");
            handler.sendEmptyMessage(0);
        }
    };

    /**
     * Runs the fetch off the main thread; the result reaches the WebView only through handler.
     */
    public void changeTextSize() {
        new Thread(runnable).start();
    }


    @Override
    public void onSuccess(String str, int tag) {
        super.onSuccess(str, tag);
        try {
            // The response is parsed once for each object; a missing head or body throws, and the
            // share fields keep their earlier values.
            JSONObject jsonObject = new JSONObject(str).getJSONObject("head");
            JSONObject bodyObject = new JSONObject(str).getJSONObject("body");
            int error_code = jsonObject.optInt("error_code");
            if (error_code == 0) {
                // Reading tags are stored per user only when an account exists and the tags string
                // is non-empty.
                if (PrefController.getAccount() != null) {
                    String tags = bodyObject.optString("tags");
                    if (!TextUtils.isEmpty(tags)) {
                        PrefController.storeUserReadTags(PrefController.getAccount().getBody().userId, tags);
                    }
                }
                // optString gives an empty string for absent keys, so after a successful response
                // the share fields are not null.
                detailIcon = bodyObject.optString("detailIcon");
                detailTitle = bodyObject.optString("detailTitle");
                detailContent = bodyObject.optString("detailContent");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadUrl(String url) {
        super.onLoadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // No break: after the dialog is dismissed, control falls into the tvRight case and
            // closes the activity.
            case R.id.btnRight:
                if (closeDialog != null) {
                    closeDialog.dismiss();
                }
            case R.id.tvRight:
                closeActivity();
                break;
            case R.id.ivActionLeft:
                // Pages outside the portal path step back through WebView history first and close
                // only when there is none; portal pages close directly via tvRight.
                if (detailLink.indexOf("app.newsportal.example/8816") == -1) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                        break;
                    }
                    tvRight.callOnClick();
                } else {
                    tvRight.callOnClick();
                }
                break;
            case R.id.share_more:
                ShareUtils.js2ShareWeb(mWebView);
                ShareUtils.webView = mWebView;
                // Links with "act=1" use the poster share in mode 0, while the poster button in
                // init uses mode 3.
                if(detailLink.indexOf("act=1")!=-1){
                    ShareUtils.oneKeyShareActivityHB(this, detailIcon, detailTitle, detailContent,
                            detailLink, 0, detailId, 1);
                }else {
                    ShareUtils.oneKeyShare(this, detailIcon, detailTitle, detailContent, detailLink,
                            1, detailId, 1);

                }
                break;
            case R.id.tvLeft:
                // The left text view acts exactly like the back arrow.
                ivActionLeft.performClick();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onWebShare(String params) {
        super.onWebShare(params);
        ShareUtils.js2ShareWeb(mWebView);
        // params comes from the page and is passed unchanged to oneKeyShare1 together with the
        // current share fields.
        ShareUtils.oneKeyShare1(this, detailIcon, detailTitle, detailContent, detailLink, params, detailId, 1);
    }
}
