/*
 * Shows a web page whose address arrives in the "link" extra. The page is titled from its own
 * title when that passes StringUtils.isChinese, and from the "title" extra otherwise. Later loads
 * through onLoadUrl and changeTextSize fetch the page on a background thread and insert two local
 * stylesheet links before the closing head tag. A main-thread Handler then renders the result with
 * the page URL as base. The mLinkurl field and the one-slot htmlAdded array carry data from the
 * thread to the handler. When Utils.isNoBack flags the first link, a confirm dialog guards
 * closing.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import cn.magicwindow.mlink.annotation.MLinkRouter;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.utils.DialogUtils;
import com.daldavan.pekinghandline.utils.StringUtils;
import com.daldavan.pekinghandline.utils.Utils;


@MLinkRouter(keys = "bj_com_web")
public class WebJFSCActivity extends BaseWebActivity {

    private String mLinkurl;
    private String mKey;
    private String title;
    /**
     * Single slot holding the latest rewritten HTML, written by the fetch thread and read by the
     * handler.
     */
    String[] htmlAdded = new String[1];

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLinkurl = getIntent().getStringExtra("link");
        title = getIntent().getStringExtra("title");
        initAction(3, "", getIntent().getStringExtra("fromActivity"), "关闭");
        init();
    }

    private void init() {
        closeDialog = DialogUtils.createTwoBtnDialog(this, "温馨提示", "确定要离开当前页面吗?");
        closeDialog.findViewById(R.id.btnRight).setOnClickListener(this);

        View view = LayoutInflater.from(this).inflate(R.layout.activity_web, baseLayout, false);
        mWebView = (WebView) view.findViewById(R.id.wvPage);

        addToBase(view);
        initWebView();

        mWebView.setWebViewClient(new DetailWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Falls back to the title passed in the intent when the page's own title fails the
                // isChinese check.
                if (StringUtils.isChinese(view.getTitle())) {
                    tvTitle.setText(view.getTitle());
                } else {
                    tvTitle.setText(title);
                }
            }
        });

        showProgressDialog();
        // Decided once from the first link; later onLoadUrl calls leave it unchanged.
        noBack = Utils.isNoBack(mLinkurl);
        Log.d("WebActivity", "init:url= " + mLinkurl);
        mWebView.loadUrl(Utils.addUriParams(mLinkurl, true));
    }

    @Override
    public void onLoadUrl(String mLinkurl) {
        super.onLoadUrl(mLinkurl);
        // Stored before the thread starts because the Runnable and the handler both read this
        // field, not the argument.
        this.mLinkurl = mLinkurl;
        new Thread(runnable).start();
    }

    /**
     * Created while the activity is being built on the main thread, so handleMessage runs there
     * and may touch the WebView.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // sendEmptyMessage leaves arg1 at 0, so every message from the Runnable passes this
            // check.
            if (msg.arg1 == 0) {
                mWebView.loadDataWithBaseURL(Utils.addUriParams(mLinkurl, true), htmlAdded[0], "text/html", "utf-8", null);
            }
        }
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            String contents = fetchPage(Utils.addUriParams(mLinkurl, true));
            // A failed fetch keeps the current page and posts nothing.
            if (contents == null) {
                return;
            }
            // Every closing head tag gets the two links; HTML without one is rendered unchanged.
            htmlAdded[0] = contents.replace("</head>",
                    "<link href=\"file:///android_asset/myfonts.css\" rel=\"stylesheet\" type=\"text/css\"/>"
                            + "\n"
                            + "<link href=\"file:///android_asset/body.css\" rel=\"stylesheet\" type=\"text/css\"/>"
                            + "\n</head>");
            handler.sendEmptyMessage(0);
        }
    };

    /**
     * Repeats the fetch-and-inject path for the current mLinkurl.
     */
    public void changeTextSize() {
        new Thread(runnable).start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnRight:
                if (closeDialog != null) {
                    closeDialog.dismiss();
                }
                // falls through to close the page
            case R.id.tvRight:
                closeActivity();
                break;
            case R.id.ivActionLeft:
                // With noBack set, back asks for confirmation first; otherwise it triggers the
                // tvRight case, which closes the page.
                if (noBack) {
                    closeDialog.show();
                } else {
                    tvRight.callOnClick();
                }
                break;
            case R.id.tvLeft:
                // Sends the left text through the same handling as the back icon.
                ivActionLeft.performClick();
                break;
            default:
                super.onClick(view);
        }
    }
}
