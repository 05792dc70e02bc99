/*
 * Shows a link passed in the intent inside a WebView, routes taps on links, and collects share
 * metadata for the page. onCreate reads the link, title and back-label extras; init builds the
 * page and its WebView client and loads the link. getNewsIdDetailData then inspects the link to
 * choose which backend request to send, if any. Replies reach onSuccess under request code 0 (news
 * detail) or 1 (share info) and overwrite detailIcon, title and detailContent. The share buttons
 * and onWebShare later pass these fields to ShareUtils. The class is annotated as a JMLink router
 * target under the key "bj_web".
 */
package com.daldavan.pekinghandline.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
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
import com.daldavan.pekinghandline.utils.Utils;

import java.net.URL;

import org.json.JSONObject;

@JMLinkRouter(keys = "bj_web")
public class WebMyPageActivity extends BaseWebActivity {

    private String detailIcon;
    private String detailLink;
    private String detailContent;
    private String detailComment;
    private ImageView mShareMore;
    private TextView mBtnHaibao;
    private String mLinkurl;
    private String title;
    private String mKey;
    String[] htmlAdded = new String[1];
    /**
     * Names tested as query parameter keys, not as paths; if the link carries any of them, the
     * share-more button is hidden and no metadata is requested.
     */
    String[] strphp = new String[]{
            "subject-news.php",
            "newshow.php",
            "videoshow.php",
            "exchange-show.php",
            "actshow.php",
            "snewshow.php",
            "subject-show.php",
    };

    /**
     * Type and id sent to the share endpoint; mComId stays empty except for product-detail links.
     */
    String mWebtype="";
    String mComId="";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The link must be non-null, since init calls indexOf on detailLink straight away.
        mLinkurl = getIntent().getStringExtra("link");
        detailLink = mLinkurl;
        title = getIntent().getStringExtra("title");
        initAction(3, "", getIntent().getStringExtra("fromActivity"));
        share_more.setImageResource(R.mipmap.ellipsis_image);
        init();
        // init must run first: getNewsIdDetailData hides mShareMore, which init assigns.
        getNewsIdDetailData();
    }

    private void init() {
        tvTitle.setText(title);
        // The dialog's right button routes to the btnRight case in onClick, which dismisses it and
        // closes the screen.
        closeDialog = DialogUtils.createTwoBtnDialog(this, "温馨提示", "确定要离开当前页面吗?");
        closeDialog.findViewById(R.id.btnRight).setOnClickListener(this);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_web, baseLayout, false);
        mWebView = view.findViewById(R.id.wvPage);
        mShareMore = view.findViewById(R.id.share_more);
        mBtnHaibao = view.findViewById(R.id.aw_haibaoBtn);
        mBtnHaibao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.oneKeyShareActivityHB(WebMyPageActivity.this, detailIcon, title, detailContent, detailLink,
                        3, detailId, 1);
            }
        });
        // Links containing "act=1" get the poster button; the share-more case uses the same test
        // to choose the poster share.
        if (detailLink.indexOf("act=1") != -1) {
            mBtnHaibao.setVisibility(View.VISIBLE);
        }
        addToBase(view);
        initWebView();
        mWebView.setWebViewClient(new DetailWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // The dial intent is started only if CALL_PHONE is already granted; otherwise
                    // permission is requested and the tap is consumed without dialing.
                    if (url.startsWith("tel:")) {

                        // The extracted number is only logged; the intent uses the full URL.
                        String mobile = url.substring(url.lastIndexOf("/") + 1);
                        Log.e("mobile----------->",mobile);
                        Intent intent1 =new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        if (ActivityCompat.checkSelfPermission(WebMyPageActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            startActivity(intent1);
                            return true;
                        }
                        //申请拨打电话的权限
                        ActivityCompat.requestPermissions(WebMyPageActivity.this, new String[]{
                                Manifest.permission.CALL_PHONE}, 1);
                        return true;
                    } else if (url.startsWith("http:") || url.startsWith("https:")) {
                        // Point-shop links open a new instance of this screen with the same title
                        // and back label.
                        if (url.indexOf("point_shop") != -1) {
                            Intent intent2 = new Intent(WebMyPageActivity.this, WebMyPageActivity.class)
                                    .putExtra("title", title)
                                    .putExtra("fromActivity", "返回")
                                    .putExtra("link", url);
                            startActivity(intent2);
                            return true;
                        } else if(url.indexOf("app.portal.example/8816")!=-1) {
                            Intent intent = new Intent(WebMyPageActivity.this, NewsDetailActivity.class)
                                    .putExtra("link", url)
                                    .putExtra("openclass", "1");
                            startActivity(intent);
                            return true;
                        }else{
                            // Any other web link is loaded in this same WebView.
                            view.loadUrl(url);
                            return false;
                        }
                    }else{
                        // Non-web schemes go to the system; when no app handles one, startActivity
                        // throws and the catch below consumes the link.
                        Intent intent3 =new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                        startActivity(intent3);
                        return true;
                    }
                } catch (Exception e) {
                    //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    return true;//没有安装该app时，返回true，表示拦截自定义链接，但不跳转，避免弹出上面的错误页面
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        });
        showProgressDialog();
        noBack = Utils.isNoBack(mLinkurl);
        Log.d("WebActivity", "init:url= " + mLinkurl);
        Log.d("WebActivity", "init:url= " + Utils.addUriParams(mLinkurl, true));
        // Only the loaded URL gets the extra parameters from Utils.addUriParams; the plain
        // mLinkurl is still used for parsing and sharing.
        mWebView.loadUrl(Utils.addUriParams(mLinkurl, true));
    }

    private void getNewsIdDetailData() {
        // Only http and https links are examined, per URLUtil.isNetworkUrl.
        if (URLUtil.isNetworkUrl(mLinkurl)) {
            Uri uri = null;
            try {
                URL url = new URL(mLinkurl);
                // If conversion fails, uri stays null; every later check requires a non-null uri,
                // so no request is sent.
                uri = Uri.parse(url.toURI().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (int i = 0; i < strphp.length; i++) {
                if (uri != null && uri.getQueryParameter(strphp[i]) != null) {
                    mShareMore.setVisibility(View.GONE);
                    return;
                }
            }

            // Branches are tried in order: newsid, then id on non-product links, pan.php (type
            // "0"), index.php (type "1"), then product-detail with id (type "1" with that id). For
            // "product-detail.php?id=5", the id branch is skipped and mComId becomes "5", unless
            // the link also contains "pan.php" or "index.php", which are tested first.
            if (uri != null && uri.getHost() != null) {
                if (uri.getQueryParameter("newsid") != null) {
                    detailId = uri.getQueryParameter("newsid");
                    if (detailId != null) {
                        detailLink = mLinkurl;
                        getNewsDetail(detailId);
                    }
                } else if (mLinkurl.indexOf("product-detail.php")== -1&&uri.getQueryParameter("id") != null) {
                    detailId = uri.getQueryParameter("id");
                    if (detailId != null) {
                        detailLink = mLinkurl;
                        getNewsDetail(detailId);
                    }
                }else if (mLinkurl.indexOf("pan.php")!= -1){
                    mWebtype = "0";
                    getMyWebShare(mWebtype,mComId);
                }else if (mLinkurl.indexOf("index.php")!= -1){
                    mWebtype = "1";
                    getMyWebShare(mWebtype,mComId);
                }else if(mLinkurl.indexOf("product-detail.php")!= -1&&uri.getQueryParameter("id") != null){
                    mComId = uri.getQueryParameter("id");
                    mWebtype = "1";
                    getMyWebShare(mWebtype,mComId);
                }
            }
        }
    }

    private void getNewsDetail(String newsId) {
        // The id is recorded as read locally before the request is sent.
        PrefController.addIdToLocalRead(newsId);
        Body body = new Body();
        body.put("infoId", newsId);
        // Type 4 when the link contains "ntype", otherwise 1.
        body.put("type", detailLink.contains("ntype")?4:1);
        // Request code 0 routes the reply to the news-detail case in onSuccess.
        OKHttpClient.doPost("https://app.portal.example/8816/getNewsDetails.php", new BaseModel(body), this, 0);
    }

    private void getMyWebShare(String webtype,String comid){

        Body body = new Body();
        body.put("type",webtype);
        body.put("id",comid);
        // Request code 1 routes the reply to the share-info case in onSuccess.
        OKHttpClient.doPost("https://app.portal.example/8816/getShare.php", new BaseModel(body), this, 1);

    }

    @Override
    public void onSuccess(String json, int requestCode) {
        super.onSuccess(json, requestCode);
        try {
            // If either "head" or "body" is missing, a JSONException is caught and logged, and the
            // share fields keep their earlier values.
            JSONObject head = new JSONObject(json).getJSONObject("head");
            JSONObject data = new JSONObject(json).getJSONObject("body");
            switch (requestCode) {
                case 0:
                    // optInt returns 0 for an absent key, so a head without error_code is treated
                    // as success.
                    if (head.optInt("error_code") == 0) {
                        // Read tags are stored only for a signed-in account and only when
                        // non-empty.
                        if (PrefController.getAccount() != null) {
                            String tags = data.optString("tags");
                            if (!TextUtils.isEmpty(tags)) {
                                PrefController.storeUserReadTags(PrefController.getAccount().getBody().userId, tags);
                            }
                        }
                        detailIcon = data.optString("detailIcon");
                        title = data.optString("detailTitle");
                        detailContent = data.optString("detailContent");
                    }
                    break;
                case 1:
                    if (head.optInt("error_code") == 0) {

                        // The share endpoint uses different field names (imgurl, title, desc) for
                        // the same three share fields.
                        detailIcon = data.optString("imgurl");
                        title = data.optString("title");
                        detailContent = data.optString("desc");
                    }
                // Case 1 falls through to default, which only breaks.
                default:
                    break;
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
            // Case order does not matter in a Java switch; default still matches only ids not
            // listed below.
            default:
                super.onClick(v);
                break;
            case R.id.tvLeft:
                ivActionLeft.performClick();
                break;
            case R.id.ivActionLeft:
                // Portal news links close the screen at once; other pages step back through
                // WebView history first and close only when none is left.
                if (detailLink.indexOf("app.portal.example/8816") != -1) {
                    tvRight.callOnClick();
                } else {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        tvRight.callOnClick();
                    }
                }
                break;
            case R.id.tvRight:
                closeActivity();
                break;
            case R.id.btnRight:
                if (closeDialog != null) {
                    closeDialog.dismiss();
                }
                closeActivity();
                break;
            case R.id.share_more:
                ShareUtils.js2ShareWeb(mWebView);
                ShareUtils.webView = mWebView;
                // Activity links use the poster share; other links have userid, uid and key
                // stripped first, and detailLink keeps the stripped form for later shares.
                if (detailLink.indexOf("act=1") != -1) {
                    ShareUtils.oneKeyShareActivityHB(this, detailIcon, title, detailContent, detailLink, 0, detailId, 1);
                } else {
                    detailLink = Utils.removeUrlPart(detailLink, "userid", "uid", "key");
                    ShareUtils.oneKeyShare(this, detailIcon, title, detailContent, detailLink, 1, detailId, 1);
                }
                break;
        }
    }

    @Override
    public void onWebShare(String data) {
        super.onWebShare(data);
        ShareUtils.js2ShareWeb(mWebView);
        // Passes the data string supplied by the page to ShareUtils together with the current
        // share metadata.
        ShareUtils.oneKeyShare1(this, detailIcon, title, detailContent, detailLink, data, detailId, 1);
    }
}
