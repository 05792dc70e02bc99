/*
 * Shows one event's detail page in a WebView, loads its metadata from the server and lets the user
 * favourite it, share it and sign up for it. The event comes from a serialized list item or a
 * link, and the id taken from either drives every server request. Requests go out through
 * OKHttpClient with a numeric tag, and onSuccess switches on that tag to update shared fields (the
 * favourite state, sign-up field lists, close time and no-sign-up flag). A background thread
 * fetches the page HTML, adds local stylesheets and hands it to the main thread for display. Later
 * navigation inside the WebView re-reads the id and refreshes the detail and sign-up data.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.jiguang.jmlinksdk.api.annotation.JMLinkRouter;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.model.ActiveCheckJoin;
import com.daldavan.pekinghandline.model.FreeListModel;
import com.daldavan.pekinghandline.ui.activity.profile.FragmentContainerActivity;
import com.daldavan.pekinghandline.utils.DialogUtils;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.ShareUtils;
import com.daldavan.pekinghandline.utils.StringHelper;
import com.daldavan.pekinghandline.utils.StringUtils;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.res.ResLoader;
import com.daldavan.pekinghandline.utils.widget.CustomTextView;
import com.daldavan.pekinghandline.utils.NumberUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

@JMLinkRouter(keys = "bj_active")
public class ActiveDetailActivity extends BaseWebActivity {
    /**
     * Intent extra key under which a serialized FreeActive item is passed to this screen.
     */
    public static final String ACTIVE = "active";
    /**
     * Favourite state sent to the server and flipped on success: 0 before the detail reply
     * arrives, 1 not favourited, 2 favourited.
     */
    private int optMoodCollect = 0;
    private String detailLink;
    private String detailIcon, detailId, detailTitle, detailContent;
    private String title;
    private Dialog joinActiveDialog;
    private EditText etPhone, etMail, etComment;
    /**
     * Comma-separated sign-up field ids from the detail reply; parsed into integers when the
     * sign-up bar is tapped.
     */
    private String dataList;
    /**
     * Comma-separated list, from the detail reply, passed on to the sign-up form as its non-empty
     * fields.
     */
    private String noEmptyDataList;
    private String exp;
    private String joinInfo;
    private String desc;
    private RelativeLayout rlJoinActive;
    private CustomTextView btnJoin;
    /**
     * Sign-up deadline in seconds, compared against the current time divided by 1000; 0 if the
     * intent value cannot be parsed.
     */
    private long activeCloseTime;
    /**
     * The value "1" hides the sign-up button entirely.
     */
    private String noSub;
    String mActtype;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters: initData sets detailLink and detailId, and initView starts the page
        // fetch that reads detailLink, while the two requests after it send detailId.
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_active, baseLayout, false);
        initData();
        initView(view);
        addToBase(view);
        getNewsDetail();
        checkJoin();
    }

    private void initData() {
        Intent intent = getIntent();
         mActtype = intent.getStringExtra("actype");
        title = "活动详情";
        // A serialized FreeActive item takes precedence over a plain link; with neither,
        // detailLink and detailId stay null.
        if (intent != null) {
            FreeListModel.FreeListBody.FreeActive freeActive = (FreeListModel.FreeListBody.FreeActive) intent.getSerializableExtra(ACTIVE);
            if (freeActive != null) {
                detailIcon = freeActive.activePic;
                detailId = freeActive.activeId;
                detailTitle = freeActive.activeTitle;
                detailLink = freeActive.detailLink;
                detailContent = freeActive.content;
                // Falls back to 0 when the value cannot be parsed, which makes the deadline
                // already past until the detail reply supplies a close time.
                activeCloseTime = NumberUtils.parseLong(freeActive.activeCloseTime, 0L);
                noSub = freeActive.noSub;
            } else if (intent.hasExtra("link")) {
                this.detailLink = intent.getStringExtra("link");
                try {
                    Uri uri = Uri.parse(detailLink);
                    if (uri != null) {
                        // For a link whose query string has id=42, detailId becomes "42"; a link
                        // without that parameter leaves it null.
                        detailId = uri.getQueryParameter("id");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            noBack = Utils.isNoBack(detailLink);
            String fromActivity = intent.getStringExtra("fromActivity");
            // Configures the title bar; ivActionRightOne is the favourite button whose icon
            // onSuccess later replaces, and ivActionRightTwo is the share button.
            initAction(4, title, fromActivity, null, R.mipmap.aaa_desc_xx, R.mipmap.aaa_desc_share);
        }
    }

    private void initView(View view) {
        int padding = Utils.dip2px(2);
        ivActionRightOne.setPadding(padding, padding, padding, padding);
        ivActionRightTwo.setPadding(padding, padding, padding, padding);
        ivActionRightTwo.setVisibility(View.VISIBLE);
        // The sign-up dialog is built once and reused, so its fields keep what the user or the
        // checkJoin reply put in them between showings.
        joinActiveDialog = DialogUtils.createJoinActive(this);
        etPhone = (EditText) joinActiveDialog.findViewById(R.id.etPhone);
        etMail = (EditText) joinActiveDialog.findViewById(R.id.etMail);
        etComment = (EditText) joinActiveDialog.findViewById(R.id.etComment);
        // Submit clicks come back to this activity's onClick under btn_dialog_submit.
        joinActiveDialog.findViewById(R.id.btn_dialog_submit).setOnClickListener(this);
        mWebView = (WebView) view.findViewById(R.id.wvActive);
        rlJoinActive = (RelativeLayout) view.findViewById(R.id.rl_join_active);
        rlJoinActive.setOnClickListener(this);
        btnJoin = (CustomTextView) view.findViewById(R.id.active_btnJoin);
        initWebView();
        // Every new page the WebView starts loading re-targets the screen at that page's event
        // before the base client handles it.
        mWebView.setWebViewClient(new DetailWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showProgressDialog();
                Log.d("NewsDetailActivity", "onPageStarted: " + url);
                if (URLUtil.isNetworkUrl(url)) {
                    Uri uri = null;
                    try {
                        // Passing the string through URL and URI rejects malformed addresses; on
                        // failure uri stays null and nothing is refreshed.
                        uri = Uri.parse(new URL(url).toURI().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (uri != null) {
                        // Prefers an id parameter over newsid; if neither is present, detailId
                        // keeps its previous value while detailLink still changes.
                        if (uri.getQueryParameter("id") != null) {
                            detailId = uri.getQueryParameter("id");
                        } else if (uri.getQueryParameter("newsid") != null) {
                            detailId = uri.getQueryParameter("newsid");
                        }
                        detailLink = url;
                        getNewsDetail();
                        checkJoin();
                    }
                }
                super.onPageStarted(view, url, favicon);
            }
        });
        // Fetches the page off the main thread; the result comes back through handler.
        new Thread(runnable).start();
    }
    @Override
    public void onLoadUrl(String url) {
        super.onLoadUrl(url);
        detailLink = url;
        // Unlike the initial load, this shows the page as served, without the injected
        // stylesheets.
        this.mWebView.loadUrl(Utils.addUriParams(this.detailLink, true));
    }


    /**
     * One-slot holder, so the runnable can hand the modified HTML to the handler.
     */
    String[] htmlAdded = new String[1];
    /**
     * Created while the activity is being constructed, so it is bound to the main thread's looper,
     * and loading the WebView there is allowed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // sendEmptyMessage leaves arg1 at 0, so the message from the runnable always lands in
            // case 0.
            switch (msg.arg1) {
                case 0:
                    // Loading the HTML with detailLink as base URL lets relative links in the page
                    // resolve against the event's address.
                    mWebView.loadDataWithBaseURL(Utils.addUriParams(detailLink, true), htmlAdded[0], "text/html", "utf-8", null);
                    break;
            }
        }
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            String htmlData = fetchPage(Utils.addUriParams(detailLink, true));
            // nothing to inject when the page could not be fetched
            if (htmlData == null) {
                return;
            }
            // Inserts the two asset stylesheets just before the closing head tag; a page without
            // "</head>" is shown unchanged.
            htmlAdded[0] = htmlData.replace("</head>", "<link href=\"file:///android_asset/myfonts.css\" rel=\"stylesheet\" type=\"text/css\"/>" +
                    "\n" +
                    "<link href=\"file:///android_asset/body.css\" rel=\"stylesheet\" type=\"text/css\"/>" +
                    "\n" +
                    "</head>");
            handler.sendEmptyMessage(0);
        }
    };

    /**
     * Tagged 0 for onSuccess. Events opened with actype "shequ" use the society endpoint; every
     * other value, including none, uses the default one.
     */
    private void getNewsDetail() {
        Body body = new Body();
        body.put("type", "2");
        body.put("infoId", detailId);
        if (mActtype!=null&&mActtype.equals("shequ")){
            OKHttpClient.doPost("https://app.news.example/8816/society/getNewsDetails.php", new BaseModel(body), this, 0);
        }else {
            OKHttpClient.doPost("https://app.news.example/8816/getNewsDetails.php", new BaseModel(body), this, 0);
        }


    }

    /**
     * Tagged 1; the reply pre-fills the sign-up dialog with what the user entered before.
     */
    public void checkJoin() {
        Body body = new Body();
        body.put("actId", detailId);
        OKHttpClient.doPost("https://app.news.example/8816/checkjoin.php", new BaseModel(body), this, 1);
    }

    /**
     * Tagged 2; sends the current state, and onSuccess flips it only when the server reports
     * success.
     */
    private void checkCollect() {
        Body body = new Body();
        body.put("type", "2");
        body.put("optMood", optMoodCollect);
        body.put("infoId", detailId);
        OKHttpClient.doPost("https://app.news.example/8816/setCollect.php", new BaseModel(body), this, 2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivActionLeft:
                // On pages marked no-back, the back arrow asks for confirmation instead of
                // navigating.
                if (noBack) {
                    closeDialog.show();
                } else {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        closeActivity();
                    }
                }
                break;
            case R.id.ivActionRightOne:
                // Only logged-in users can favourite; Utils.checkLogin decides.
                if (Utils.checkLogin(this)) {
                    checkCollect();
                }
                break;
            case R.id.ivActionRightTwo:
                ShareUtils.js2ShareWeb(mWebView);
                ShareUtils.oneKeyShare(this, detailIcon, detailTitle, detailContent, detailLink, 0, detailId,
                        2);
                break;
            case R.id.btn_dialog_submit:
                String mobile = etPhone.getText().toString();
                // Checks for an empty number first, then its format; the form is only sent when
                // both pass.
                if (StringUtils.isEmpty(mobile)) {
                    ToastCtrl.getInstance().showToast(0, "请输入电话号码");
                } else if (!StringHelper.getInstance().isPhoneNumber(mobile, true)) {
                    ToastCtrl.getInstance().showToast(0, "请输入正确的11位电话号码");
                } else {
                    // The dialog closes before the request, and the progress dialog shown here is
                    // closed in onSuccess case 3.
                    joinActiveDialog.dismiss();
                    Body body = new Body();
                    body.put("actId", detailId);
                    body.put("mobile", mobile);
                    body.put("eMail", etMail.getText().toString().trim());
                    body.put("addr", etComment.getText().toString().trim());
                    showProgressDialog();
                    OKHttpClient.doPost("https://app.news.example/8816/activeJoin.php", new BaseModel(body), this, 3);
                }
                break;
            case R.id.rl_join_active:
                if (Utils.checkLogin(this)) {
                    // With neither a sign-up field list nor an exp list from the server, the
                    // simple dialog is shown.
                    if (!TextUtils.isEmpty(dataList) || !TextUtils.isEmpty(exp)) {
                        ArrayList<Integer> dataArrayList = new ArrayList<>();
                        if (!TextUtils.isEmpty(dataList)) {
                            // Entries that are not integers are skipped: "1,x,3" yields [1, 3].
                            for (String item : dataList.split(",")) {
                                try {
                                    dataArrayList.add(Integer.parseInt(item));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        ArrayList<String> expList = null;
                        if (!TextUtils.isEmpty(exp)) {
                            try {
                                expList = new ArrayList<>(Arrays.asList(exp.split(",")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // If Utils.checkCollect accepts either list, the full sign-up form opens;
                        // otherwise the simple phone, mail and address dialog is used.
                        if (Utils.checkCollect(dataArrayList, 0) || Utils.checkCollect(expList, 0)) {
                            ArrayList<String> noEmptyList = new ArrayList<>();
                            if (!TextUtils.isEmpty(noEmptyDataList)) {
                                for (String item : noEmptyDataList.split(",")) {
                                    try {
                                        noEmptyList.add(item);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Opens the sign-up form screen (title_type 11) with the event id,
                            // both field lists and the required-field list.
                            startActivity(new Intent(this, FragmentContainerActivity.class)
                                    .putExtra("actId", detailId)
                                    .putExtra("title_type", 11)
                                    .putExtra("fromActivity", title)
                                    .putExtra("list_data", dataArrayList)
                                    .putExtra("list_exp_data", expList)
                                    .putExtra("join_info", joinInfo)
                                    .putExtra("desc", desc)
                                    .putExtra("no_empty_list_data", noEmptyList));
                        } else {
                            joinActiveDialog.show();
                        }
                    } else {
                        joinActiveDialog.show();
                    }
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onWebShare(String content) {
        super.onWebShare(content);
        ShareUtils.js2ShareWeb(mWebView);
        // Same share flow as the toolbar button, but passes along the content string supplied by
        // the page.
        ShareUtils.oneKeyShare1(this, detailIcon, detailTitle, detailContent, detailLink, content, detailId, 2);
    }

    @Override
    public void onSuccess(String response, int type) {
        super.onSuccess(response, type);
        try {
            // A missing head or body, or an unparseable reply, ends in the catch below and leaves
            // the screen as it was.
            JSONObject head = new JSONObject(response).optJSONObject("head");
            switch (type) {
                case 0:
                    JSONObject body = new JSONObject(response).optJSONObject("body");
                    // The fields below are only replaced on success; otherwise the button logic
                    // that follows uses the values from the intent.
                    if (head.optInt("error_code") == 0) {
                        // 是否收藏
                        if (body.optInt("colectflag") == 0) {
                            optMoodCollect = 1; // 未收藏
                            ivActionRightOne.setImageResource(R.mipmap.ic_star_uncheck);
                        } else {
                            optMoodCollect = 2; // 已收藏
                            ivActionRightOne.setImageResource(R.mipmap.ic_star_checked);
                        }
                        detailIcon = body.optString("detailIcon");
                        dataList = body.optString("signup");
                        noEmptyDataList = body.optString("signup_must");
                        exp = body.optString("exp");
                        detailTitle = body.optString("detailTitle");
                        detailContent = body.optString("detailContent");
                        joinInfo = body.optString("joinInfo");
                        desc = body.optString("desc");
                        // optString returns "" for missing keys, so closetime wins when present
                        // and activeCloseTime is the fallback; with neither, the earlier value is
                        // kept.
                        if (!TextUtils.isEmpty(body.optString("closetime"))) {
                            activeCloseTime = body.optLong("closetime");
                        } else if (!TextUtils.isEmpty(body.optString("activeCloseTime"))) {
                            activeCloseTime = body.optLong("activeCloseTime");
                        }
                        noSub = body.optString("noSub");
                    }
                    if ("1".equals(noSub)) {
                        btnJoin.setVisibility(View.GONE);
                    } else {
                        try {
                            // Both sides are in seconds. Example: with closetime 1000 and a
                            // current time of 2000 s, 1000 < 2000, so sign-up shows as ended and
                            // the bar is disabled and gray.
                            if (activeCloseTime < (System.currentTimeMillis() / 1000)) {
                                btnJoin.setText("报名已结束");
                                btnJoin.setTextDrawable(0, 0, 0, 1);
                                rlJoinActive.setEnabled(false);
                                rlJoinActive.setBackgroundColor(Color.GRAY);
                            } else {
                                btnJoin.setText("立即报名");
                                rlJoinActive.setEnabled(true);
                                int size = Utils.dip2px(20);
                                btnJoin.setTextDrawable(R.mipmap.ic_sign_up, size, size, 1);
                                rlJoinActive.setBackgroundColor(Color.BLACK);
                            }
                            rlJoinActive.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If anything goes wrong while setting up the button, the sign-up bar
                            // is hidden rather than left half set up.
                            rlJoinActive.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 1:
                    ActiveCheckJoin checkJoin = GsonUtil.fromJson(response, ActiveCheckJoin.class);
                    // Fills the dialog fields with the user's earlier sign-up details as returned
                    // by the server.
                    etPhone.setText(checkJoin.getBody().mobile);
                    etMail.setText(checkJoin.getBody().email);
                    etComment.setText(checkJoin.getBody().addr);
                    break;
                case 2:
                    if (head.optInt("error_code") == 0) {
                        // The state flips between 1 and 2; from the initial 0 (clicked before the
                        // detail reply), it goes to 1 with the empty star.
                        if (optMoodCollect == 1) {
                            optMoodCollect = 2;
                            ivActionRightOne.setImageResource(R.mipmap.ic_star_checked);
                            ToastCtrl.getInstance().showToast(0, "收藏成功！");
                        } else {
                            optMoodCollect = 1;
                            ivActionRightOne.setImageResource(R.mipmap.ic_star_uncheck);
                            ToastCtrl.getInstance().showToast(0, "取消收藏！");
                        }
                    }
                    break;
                case 3:
                    dismissProgressDialog();
                    // Both outcomes are shown as a toast; the server's error_msg is shown on
                    // failure.
                    if (head.optInt("error_code") == 0) {
                        ToastCtrl.getInstance().showToast(0, ResLoader.getString(R.string.sign_up_success));
                    } else {
                        ToastCtrl.getInstance().showToast(0, head.optString("error_msg"));
                    }
                    // Re-queries sign-up details so the dialog reflects what was just submitted.
                    checkJoin();
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result to the Tencent SDK, and for the listed request and result codes also
        // hands the data to handleResultData.
        Tencent.onActivityResultData(requestCode, resultCode, data, new MyIUiListener());
        if (requestCode == 10100 && (resultCode == 10103 ||
                resultCode == 10104 ||
                resultCode == 11103)) {
            Tencent.handleResultData(data, new MyIUiListener());
        }
    }

    /**
     * Callback for the Tencent SDK calls above; all three callbacks do nothing, so the outcome is
     * ignored here.
     */
    class MyIUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {

        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    }
}
