/*
 * Hosts a WebView and bridges it to native screens: initWebView configures the view, installs a
 * download prompt and chrome client, and exposes this activity to page script as "Android". The
 * @JavascriptInterface methods let the page search, share, close, store a user id or start login.
 * DetailWebViewClient routes clicked links to native screens or loads them in place. The chrome
 * client stores a pending upload callback and starts a picker; onActivityResult matches request
 * codes 100, 1000 or 102 to that callback or to the login handshake. Subclasses must assign
 * mWebView before calling initWebView, and on destroy the view is torn down after a delay.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.huajiao.sdk.hjbase.env.PartnerResultCallback;
import com.huajiao.sdk.hjdata.bean.FocusInfo;
import com.huajiao.sdk.shell.HJSDK;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base for the web screens; every method touching mWebView first checks it for null, because the
 * view is assigned by subclasses and cleared after destruction.
 */
public class BaseWebActivity extends BaseActivity {

    /**
     * Assigned by the subclass; set back to null by the delayed teardown in onDestroy.
     */
    public WebView mWebView;
    /**
     * Reused for image previews: it is cleared before each launch, so it holds exactly one URL
     * when passed on.
     */
    private ArrayList<String> picUrls = new ArrayList<>();
    public String detailId;
    /**
     * Shown when the page calls BJTTCloseWebView and dismissed when the right button is pressed.
     */
    public Dialog closeDialog;
    /**
     * When true, links that Utils.isNoBack matches skip the branch that opens a new instance of
     * this screen and go to the later checks.
     */
    public boolean noBack;

    /**
     * 初始化WebView实例
     */
    protected void initWebView() {
        // Does nothing when mWebView is still null, so the view has to be assigned before this is
        // called.
        if (mWebView != null) {
            // Only the URL is used; the other download details are ignored, and the prompt hands
            // the URL to whatever app handles ACTION_VIEW.
            mWebView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(final String url, String s1, String s2, String s3, long l) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(BaseWebActivity.this).setTitle("文件下载").setMessage("是否下载" + url).
                                setPositiveButton("前往下载", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri uri = Uri.parse(url);

                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(intent);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                        }
                    });
                }
            });

            WebSettings webSettings = mWebView.getSettings();
             webSettings.setUseWideViewPort(true);
             webSettings.setLoadWithOverviewMode(true);
             webSettings.setPluginState(WebSettings.PluginState.ON);//WebSettings .PluginState.ON just decide to enable the browser to load the plugin;
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                 //5.0以上开启混合模式加载
                 webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
             }
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                 //设置媒体播放条件手势操作，为false播放视频不需要手势操作（用户参与）
                 webSettings.setMediaPlaybackRequiresUserGesture(false);
             }
             webSettings.setDatabaseEnabled(true);
             webSettings.setGeolocationEnabled(true);
             //启用DOM存储
             webSettings.setDomStorageEnabled(true);
             webSettings.setJavaScriptEnabled(true);
             // Page script sees this activity as window.Android; the @JavascriptInterface methods
             // below are called off the UI thread, which is why some of them post to handler.
             mWebView.addJavascriptInterface(this, "Android");
             mWebView.getSettings().setBuiltInZoomControls(true);
             //放大缩小

             mWebView.setWebChromeClient(new DetailWebChromeClient());
        }
    }

    /**
     * 读取一个输入流，并把它转为byte数组
     *
     * @param inStream 要读取的输入流
     * @return 存储读取内容的byte数组
     * @throws IOException
     */
    public byte[] readInputStream(InputStream inStream) throws IOException {
        // Reads chunk by chunk until read returns -1, writing only len bytes each pass so the last
        // partial chunk adds no stale bytes.
        int len;
        byte[] buffer = new byte[1204];
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }

        // The stream is closed here, so callers get back a closed stream.
        inStream.close();
        return outStream.toByteArray();
    }

    /**
     * Fetches the page at url with a GET and returns its body as UTF-8 text, or null when it can't
     * be read. The stream is closed and the connection released either way.
     */
    public String fetchPage(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            InputStream inputStream = connection.getInputStream();
            try {
                // The body is decoded as UTF-8 whatever charset the response declares.
                return new String(readInputStream(inputStream), "UTF-8");
            } finally {
                // This close also covers the case where readInputStream throws before reaching its
                // own close.
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // HttpURLConnection throws IOException from getInputStream on failed connections and
            // error statuses, so those cases end here with null.
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Forwards the activity's resume to the WebView so the page's paused work resumes with it.
     */
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    /**
     * Forwards the pause so the page's work is paused while the activity is in the background.
     */
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    /**
     * 搜索
     */
    @JavascriptInterface
    public void searchTag(String tag) {
        // A null or empty tag is ignored; otherwise the search screen opens with title_type 0 and
        // the tag as its query.
        if (!TextUtils.isEmpty(tag)) {
            startActivity(new Intent(this, SearchActivity.class).putExtra("title_type", 0).putExtra("search_content", tag));
            overridePendingTransition(R.anim.login_show_translate,R.anim.login_hide_translate);
        }
    }

    /**
     * 关闭
     */
    @JavascriptInterface
    public void BJTTCloseWebView() {
        // Posted to the main thread because this is called from the JavaScript bridge thread and
        // dialogs must be shown on the UI thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                closeDialog.show();
            }
        });
    }

    /**
     * 分享
     *
     * @param args
     */
    @JavascriptInterface
    public void BJTTShare(String args) {
        // onWebShare is empty in this class, so sharing only happens in subclasses that override
        // it.
        onWebShare(args);
    }

    /**
     * 保存用户id，只收本应用域名下的页面所给的id
     *
     * @param uid
     */
    @JavascriptInterface
    public void showSendUserId(final String uid) {
        // Posted because mWebView.getUrl must run on the UI thread; the id is stored only when the
        // page now shown passes Utils.isAppHost.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (Utils.isAppHost(mWebView.getUrl())) {
                    PrefController.storageAccountById(uid);
                }
            }
        });
    }

    /**
     * 判断用户是否登录成功
     */
    @JavascriptInterface
    public void user_login() {
        // With no stored account, login starts under request code 102, whose success is handled in
        // onActivityResult by sending credentials back to the page; otherwise only a reload toast
        // is shown.
        if (PrefController.getAccount() == null){
            startActivityForResult(new Intent(this,LoginActivity.class),102);
            overridePendingTransition(R.anim.dialog_anim_enter_translate, 0);
        }else{
            ToastCtrl.getInstance().showToast(0,R.string.reload);
        }

    }

    /**
     * 打开新的web实例
     */
    public class DetailWebViewClient extends WebViewClient {
        /**
         * Returning true stops the WebView from loading the URL itself; URLs that fail
         * Utils.jumpUrl reach the final return true and are neither loaded nor opened.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("WebActivity", "shouldOverrideUrlLoading: url=" + url);
            if (Utils.jumpUrl(url)) {
                Uri uri = null;
                try {
                    // A malformed URL leaves uri null, so every branch that needs uri is skipped
                    // and routing relies on the string checks and the in-place load.
                    uri = Uri.parse(new URL(url).toURI().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Live-stream links whose host matches and that carry a liveid open the SDK player
                // instead of a page.
                if (uri != null && uri.getHost() != null &&
                        uri.getHost().contains("huajiao.com") &&
                        uri.getQueryParameter("liveid") != null) {
                    watchHJLivePlay(uri.getQueryParameter("liveid"));
                } else if (uri != null && uri.getPath() != null
                        && (uri.getPath().endsWith(".jpg") || uri.getPath().endsWith(".jpeg")
                        || uri.getPath().endsWith(".png") || uri.getPath().endsWith(".gif")
                        || uri.getPath().endsWith(".webp"))) {

                    // The extension checks are case-sensitive, so a path ending in ".JPG" skips
                    // the preview and falls through to the later branches.
                    picUrls.clear();
                    picUrls.add(url);
                    startActivity(new Intent(BaseWebActivity.this, PicturePreviewActivity.class)
                            .putExtra("image_index", 0)
                            .putExtra("image_urls", picUrls));
                } else if (NewsDetailActivity.NewsdetaileLink.contains("ntype")) {
                    // Whenever NewsDetailActivity.NewsdetaileLink contains "ntype", every
                    // remaining URL is loaded in this view, whatever the URL itself is.
                    view.loadUrl(url);
                    return false;
                } else {
                    if(!noBack && Utils.isNoBack(url)){
                        // getClass() opens a new instance of the concrete subclass, so each screen
                        // reopens itself for such links.
                        startActivity(new Intent(BaseWebActivity.this, getClass()).putExtra("link", url));
                    }else{
                        if (url.indexOf("img.bjtitle.com")!=-1){
                            // Any URL containing this host opens in WebJFSCActivity, checked
                            // before the query-parameter cases.
                            Intent intent = new Intent(BaseWebActivity.this,WebJFSCActivity.class).putExtra("link", url);
                            startActivity(intent);
                        }else if (url.indexOf("app.bjtitle.com/8816")!=-1&&uri != null&&uri.getQueryParameter("id")!=null) {
                            // A URL containing this path and an id parameter opens in
                            // NewsDetailActivity with openclass "1", as do the newsid and jgid
                            // cases below.
                            Intent intent = new Intent(BaseWebActivity.this, NewsDetailActivity.class).putExtra("link", url).putExtra("openclass","1");
                            startActivity(intent);
                        }else if (uri != null && uri.getQueryParameter("newsid")!=null){
                            Intent intent = new Intent(BaseWebActivity.this, NewsDetailActivity.class).putExtra("link", url).putExtra("openclass","1");
                            startActivity(intent);
                        } else if (uri != null && uri.getQueryParameter("jgid")!=null){
                            Intent intent = new Intent(BaseWebActivity.this, NewsDetailActivity.class).putExtra("link", url).putExtra("openclass","1");
                            startActivity(intent);
                        }else{
                            // Anything not matched above stays in this WebView.
                            view.loadUrl(url);
                            return false;
                        }
                    }
                }
            }
            // Reached by every branch that opened another screen, and by URLs rejected by
            // Utils.jumpUrl.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissProgressDialog();
            String fromActivity = getIntent().getStringExtra("fromActivity");
            if (mWebView != null) {
                // The back label reads "返回" when no fromActivity extra was passed or the page has
                // history; otherwise it shows the fromActivity text, so the first page names the
                // screen it came from.
                tvLeft.setText(TextUtils.isEmpty(fromActivity) || mWebView.canGoBack() ? "返回" : fromActivity);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel();
        }
    }

    /**
     * WebChromeClient  webview优化
     */
    public class DetailWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // The last argument to invoke is false, so the choice is not retained and the prompt
            // appears again on the next request from that origin.
            new AlertDialog.Builder(BaseWebActivity.this).setMessage(origin + " 请求获取您的位置信息")
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    }).setCancelable(false).show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The page's script waits on the alert until result.confirm runs; returning true tells
            // the WebView the alert was handled here.
            AlertDialog.Builder b = new AlertDialog.Builder(BaseWebActivity.this).setTitle("友情提示：").setMessage(message).setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            // 不可取消，只能点击按钮关闭
            b.setCancelable(false);
            b.create();
            b.show();
            return true;
        }

        @SuppressLint("NewApi")
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
            // Held until onActivityResult receives request code 100; only the first accept type is
            // used, so ["image/png", ".jpg"] gives "image/png".
            umUploadMessages = uploadMsg;
            Intent intent;
            if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
                intent = getImageIntent(fileChooserParams.getAcceptTypes()[0]);
            } else {
                intent = getImageIntent("*/*");
            }
            BaseWebActivity.this.startActivityForResult(Intent.createChooser(intent, "选择文件/相册"), 100);
            return true;
        }

        /**
         * These overloads store the single-Uri callback and use request code 1000; this one always
         * asks for images.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            Intent intent = getImageIntent("image/*");
            BaseWebActivity.this.startActivityForResult(Intent.createChooser(intent, "选择文件/相册"), 1000);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            Intent intent = getImageIntent(acceptType);
            BaseWebActivity.this.startActivityForResult(Intent.createChooser(intent, "选择文件/相册"), 1000);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Intent intent = getImageIntent(acceptType);
            BaseWebActivity.this.startActivityForResult(Intent.createChooser(intent, "选择文件/相册"), 1000);
        }

        @NonNull
        private Intent getImageIntent(String acceptType) {
            return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).putExtra("return-data", true).
                    setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        }
    }

    /**
     * 获取花椒直播信息并观看
     */
    private void watchHJLivePlay(String liveid) {
        // Looks up the stream asynchronously and starts the SDK player with its content bundle; a
        // failure only shows a toast.
        HJSDK.Square.getFeedInfo(liveid, new PartnerResultCallback<FocusInfo>() {

            @Override
            public void onSuccess(FocusInfo feedInfo) {
                HJSDK.LivePlay.watchLive(BaseWebActivity.this, feedInfo.getContentBundle());
            }

            @Override
            public void onFailure(int i, String s) {
                ToastCtrl.getInstance().showToast(0, "您想看的直播暂时不见了,请稍后重试!");
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The right button dismisses any open close dialog before closing; other clicks go to the
        // base handler.
        if (v.getId() == R.id.btnRight) {
            if (closeDialog != null) {
                closeDialog.dismiss();
            }
            closeActivity();
        } else {
            super.onClick(v);
        }
    }

    protected void closeActivity() {
        close();
        overridePendingTransition(0, R.anim.register_hide_translate);
        // If this is the last activity in its task, the home screen starts so the app stays open
        // after closing.
        if (isTaskRoot()) {
            startActivity(new Intent(this, HomeActivity.class));
        }
    }

    /**
     * Pending upload callbacks set by the chrome client and answered in onActivityResult; each is
     * cleared once answered so a later chooser can register.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> umUploadMessages;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 102 is the login started by user_login and is handled only on RESULT_OK.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            try {
                // Any failure here, such as a missing account, is caught below, and the page then
                // gets no login call.
                String id = PrefController.getAccount().getBody().userId;
                long time = Calendar.getInstance().getTimeInMillis() / 1000;
                // Calls PREFIX_getLogin(id, time, hash, deviceId), with PREFIX the upper-cased
                // R.string.prefix; for id "42" and time 1000 the hash is Utils.MD5 of "421000"
                // followed by the fixed salt.
                final String js = "javascript:" + getString(R.string.prefix).toUpperCase() + "_getLogin(\'" + id + "\',\'" + time + "\',\'"
                        + Utils.MD5(id + time + "YOUR_LOGIN_SALT") + "\',\"" + Utils.getDeviceId() + "\")";
                if (mWebView != null) {
                    // evaluateJavascript exists from API 19; older versions run the same code as a
                    // javascript: URL.
                    if (Build.VERSION.SDK_INT >= 19) {
                        mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                //此处为 js 返回的结果

                            }
                        });
                        Log.d(getClass().getName(), "onActivityResult: " + js);
                    } else {
                        mWebView.loadUrl(js);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1000) {
            // Request 1000 with no pending callback is ignored.
            if (null == mUploadMessage)
                return;
            // A null result tells the page nothing was picked; clearing the field lets the next
            // chooser register.
            if (intent == null) {
                //不选择任何图片
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            } else {
                // A cancelled pick delivers null even when data came back.
                Uri result = resultCode != RESULT_OK ? null : intent.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }


        } else if (requestCode == 100) {
            // FileChooserParams.parseResult needs API 21, so older versions return without
            // answering.
            if (umUploadMessages == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            if (intent != null) {
                // parseResult turns the result code and data into a Uri array, or null when
                // cancelled.
                umUploadMessages.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                umUploadMessages = null;
            } else {
                umUploadMessages.onReceiveValue(null);
            }
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            try {
                // Hidden at once, but destroyed only after the zoom-controls timeout, since
                // built-in zoom controls were enabled in initWebView and may still be showing.
                mWebView.setVisibility(View.GONE);
                long delay = ViewConfiguration.getZoomControlsTimeout();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mWebView != null) {
                                // Loading empty content first replaces the current page before the
                                // view is destroyed.
                                mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                                mWebView.removeAllViews();
                                mWebView.destroy();
                                // Clearing the field makes the null checks in later callbacks skip
                                // the destroyed view.
                                mWebView = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, delay);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 提取html中img标签的图片地址
     */
    public static List<String> getImagePath(String html) {
        List<String> resultList = new ArrayList<>();
        // Group 1 is the optional quote and group 2 a value ending in a listed image extension;
        // matching is case-insensitive.
        Pattern p = Pattern
                .compile(
                        "<img\\b[^>]*\\bsrc\\b\\s*=\\s*('|\")?([^'\"\n\r\f>]+(\\.jpg|\\.bmp|\\.gif|\\.png|\\.jpe|\\.jpeg|\\.pic)\\b)[^>]*>",
                        Pattern.CASE_INSENSITIVE);
        Matcher m_image = p.matcher(html);
        while (m_image.find()) {
            String quote = m_image.group(1);
            // Without quotes the value can run past a space, so it is cut at the first whitespace:
            // src=x.jpg alt=y.png gives "x.jpg", while src="a.jpg" gives "a.jpg" directly.
            String src = (quote == null || quote.trim().length() == 0) ? m_image
                    .group(2).split("\\s+")[0] : m_image.group(2);
            resultList.add(src);
        }
        return resultList;
    }

    /**
     * Receives the argument of BJTTShare; empty here for subclasses to override.
     */
    public void onWebShare(String shareJson){

    }

    public void onLoadUrl(String url) {

    }

}
