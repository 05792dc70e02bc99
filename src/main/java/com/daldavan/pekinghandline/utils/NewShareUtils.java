/*
 * Shows a share dialog for a news item or web page and sends the chosen target to WeChat, Weibo,
 * QQ or Qzone. Its other buttons copy the link, open a complaint screen, save a poster image or
 * show a text-size picker. onNewsShare and onWebActionOnclik clean up the link, fill the poster
 * preview, show the dialog and wire its buttons through onShareClick, whose listeners all end in
 * OnViewClick. The static fields sUrl, isShareImage, shareImg, mood and mTencent carry state
 * between these steps and across calls, so an entry method must run before any button handler
 * reads them. onPostShareRes reports each chosen target to the server, and the Weibo callbacks
 * report the outcome or pass a result to a registered WebView through js2ShareWeb.
 */
package com.daldavan.pekinghandline.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.daldavan.pekinghandline.Constants;
import com.daldavan.pekinghandline.PekingApplication;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.interfaces.PekingStringCallBack;
import com.daldavan.pekinghandline.ui.activity.NewsComplaintActivity;
import com.daldavan.pekinghandline.ui.activity.NewsDetailActivity;
import com.daldavan.pekinghandline.utils.widget.TextRatingBar;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Every sharing method is static; only the three WbShareCallback methods need an instance, and
 * they read the static sUrl and mood, so they always describe the most recent share.
 */
public class NewShareUtils implements WbShareCallback {

    private static String sharePicPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "UmeBrowser" + File.separator + "sharepic" + File.separator;

    /**
     * QQ SDK handle that is recreated by onWebActionOnclik, onShareClick, onWebShare and
     * publishToQzone. shareToQQ and shareToQZone do not create it, so they depend on one of those
     * having run first; the posted Runnables read the field when they run, so the latest
     * createInstance is used.
     */
    public static Tencent mTencent;

    //分享图片模式
    private static int isShareImage = 0;
    /**
     * Poster bitmap built from the inflated share view. It stays null until a listener's onSuccess
     * fires, and it is never cleared, so a later share without a poster still sees the previous
     * one. ll_local skips saving while it is null, and shareImages returns false for Moments when
     * it is null.
     */
    private static Bitmap shareImg;

    /**
     * Turns QQ SDK results into short toasts for success, failure and cancel. Each QQ or Qzone
     * share gets a fresh instance.
     */
    static class MyIUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "分享成功");
        }

        @Override
        public void onError(com.tencent.tauth.UiError e) {
            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "分享失败");
        }

        @Override
        public void onCancel() {
            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "分享取消");
        }
    }

    /**
     * Link being shared. Every entry method writes it, and OnViewClick, the clipboard copy, the
     * Weibo success report and js2ShareWeb read it. onShareClick appends mood=wx, so once the
     * dialog is wired, every button works with the link that carries that parameter.
     */
    public static String sUrl;

    /**
     * Single-slot holder for the last chosen target code: 1 for WeChat friend, 2 for Moments, 3
     * for Weibo. It is read when reporting the Weibo outcome and when building the JavaScript
     * result. QQ and Qzone leave it unchanged, so after a QQ share it still holds the previous
     * target.
     */
    public static final int[] mood = new int[1];

    /**
     * 新闻分享
     *
     * @param extra       参与评合信息
     * @param source      来源
     * @param detailIcon  分享图标
     * @param detailTitle 分享标题
     * @param detailId    分享id
     */
    public static void onNewsShare(final Context context, final JSONArray extra, final String source, final String detailIcon, final String detailTitle, final String detailContent, final String detailId, final String _url, final int news_class, int dialogType) {
        // Resets to link mode, because the flag is static and would otherwise carry a poster mode
        // left by an earlier share. Only the act=1 branch below, or a later tap on ll_HB, switches
        // to poster mode.
        isShareImage = 0;

        sUrl = _url;
        // On the app's own hosts, the userid, uid, did and key query parameters are stripped
        // before the link is shared. Other hosts keep the link unchanged here.
        if (_url.contains("img.newsapp.example") || _url.contains("app.newsapp.example")) {
            sUrl = Utils.removeUrlPart(_url, "userid", "uid", "did", "key");
        }

        final Dialog dialog = DialogUtils.createShareDialog(context, dialogType);

        final ImageView mHaibaoImg = dialog.findViewById(R.id.ll_haibao_img);

        // When extra is given, a poster is rendered but the dialog stays in link mode, so the
        // poster is used only if the user taps ll_HB. Without extra, an act=1 link switches
        // straight to poster mode and reveals the preview and the save button. Any other link
        // builds no poster, so shareImg keeps whatever an earlier call left.
        if (extra != null) {
            ShareNewsUtils.getInflaterView(context, detailTitle, source, detailIcon, sUrl, extra, new ImageLoadCompleteListener() {
                @Override
                public void onSuccess(View view) {
                    // Renders the inflated view to a bitmap once loading completes and shows it in
                    // the dialog's preview image.
                    shareImg = ShareNewsUtils.getShareImg(context, view);
                    mHaibaoImg.setImageBitmap(shareImg);
                }
            });
        } else if (sUrl.contains("act=1")) {
            isShareImage = 1;
            mHaibaoImg.setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.ll_local).setVisibility(View.VISIBLE);
            ShareNewsUtils.getActivityHBView(context, new ImageLoadCompleteListener() {
                @Override
                public void onSuccess(View view) {
                    shareImg = ShareNewsUtils.getShareImg(context, view);
                    mHaibaoImg.setImageBitmap(shareImg);
                }
            });
        }

        // The dialog is shown before the buttons are wired. Because onShareClick rewrites sUrl,
        // every click reads the mood=wx form of the link, not _url itself.
        dialog.show();

        onShareClick(dialog, context, sUrl, detailTitle, detailContent, detailIcon, detailId, news_class);
    }

    /**
     * WEB分享
     *
     * @param extra       参与评合信息
     * @param source      来源
     * @param detailIcon  分享图标
     * @param detailTitle 分享标题
     * @param detailId    分享id
     */
    public static void onWebActionOnclik(final Context context, final JSONArray extra, final String source, final String detailIcon, final String detailTitle, final String detailContent, final String detailId, final String _url, final int news_class) {

        // Creates the QQ handle here as well as in onShareClick, so it exists even before the
        // buttons are wired.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);

        sUrl = _url;

        if (_url.contains("img.newsapp.example") || _url.contains("app.newsapp.example")) {
            sUrl = Uri.parse(Utils.removeUrlPart(_url, "userid", "uid", "did", "key")).buildUpon().appendQueryParameter("mood", "wx").build().toString();
        }

        final Dialog dialog = DialogUtils.createShareDialog(context, 0);

        final ImageView mHaibaoImg = dialog.findViewById(R.id.ll_haibao_img);

        // Web shares start in poster mode, so the first tap on a share target sends shareImg
        // rather than a link card. The poster is rendered without an icon, which is why "" is
        // passed.
        isShareImage = 1;

        ShareNewsUtils.getInflaterView(context, detailTitle, source, "", sUrl, extra, new ImageLoadCompleteListener() {
            @Override
            public void onSuccess(View view) {
                shareImg = ShareNewsUtils.getShareImg(context, view);
                mHaibaoImg.setImageBitmap(shareImg);
            }
        });

        dialog.show();

        // onShareClick below installs its own listener on ll_local, which replaces this one and
        // does the same work.
        dialog.findViewById(R.id.ll_local).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewShareUtils.OnViewClick(view, context, detailTitle, detailContent, detailIcon, detailId, news_class);
                dialog.dismiss();
            }
        });

        onShareClick(dialog, context, sUrl, detailTitle, detailContent, detailIcon, detailId, news_class);
    }

    /**
     * Wires every dialog button to OnViewClick with the same item details. All of them except
     * ll_ziti and ll_HB dismiss the dialog afterwards, so the text-size picker opens over it.
     * ll_HB only turns on poster mode and reveals the preview and save button, so the user can
     * then pick a target.
     */
    private static void onShareClick(final Dialog dialog, final Context context, final String url, final String detailTitle, final String detailContent, final String detailIcon, final String detailId, final int news_class) {

        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);

        // Always appends mood=wx to whatever url the caller passed and overwrites sUrl, so the
        // last entry method to call this decides which link every button uses.
        sUrl = Uri.parse(url).buildUpon().appendQueryParameter("mood", "wx").build().toString();

        dialog.findViewById(R.id.llWeChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewShareUtils.OnViewClick(view, context, detailTitle, detailContent, detailIcon, detailId, news_class);
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.llWeChatMoments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewShareUtils.OnViewClick(view, context, detailTitle, detailContent, detailIcon, detailId, news_class);
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.llWeiBo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewShareUtils.OnViewClick(view, context, detailTitle, detailContent, detailIcon, detailId, news_class);
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.ll_QQ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewShareUtils.OnViewClick(view, context, detailTitle, detailContent, detailIcon, detailId, news_class);
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.llQQkj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewShareUtils.OnViewClick(view, context, detailTitle, detailContent, detailIcon, detailId, news_class);
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.ll_HB).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Poster mode is switched on only here in this dialog; the target branches in
                // OnViewClick read the flag on the next tap.
                isShareImage = 1;
                dialog.findViewById(R.id.ll_haibao_img).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.ll_local).setVisibility(View.VISIBLE);
            }
        });

        dialog.findViewById(R.id.ll_local).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewShareUtils.OnViewClick(view, context, detailTitle, detailContent, detailIcon, detailId, news_class);
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.ll_ziti).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is left open so the text-size picker appears over it and the user can
                // return to the share options.
                NewShareUtils.OnViewClick(view, context, detailTitle, detailContent, detailIcon, detailId, news_class);
            }
        });

        dialog.findViewById(R.id.ll_jingbao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewShareUtils.OnViewClick(view, context, detailTitle, detailContent, detailIcon, detailId, news_class);
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.ll_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewShareUtils.OnViewClick(view, context, detailTitle, detailContent, detailIcon, detailId, news_class);
                dialog.dismiss();
            }
        });
    }

    /**
     * Dispatches on the tapped view's id. For each share target, isShareImage chooses between a
     * link share (0) and a poster share through shareImages or shareQQKJimage, then onPostShareRes
     * reports the target. Report codes differ from shareImages type codes: WeChat friend reports 2
     * but shares as type 1, Moments reports 1 and shares as 2, Weibo reports 3 and shares as 6, QQ
     * reports 4 and shares as 3, and Qzone reports 5 and goes through shareQQKJimage. The Moments,
     * Weibo, QQ and Qzone poster branches set the flag back to 0, while WeChat friend leaves it at
     * 1.
     */
    private static void OnViewClick(View view, final Context context, String detailTitle, String detailContent, String detailIcon, String detailId, int news_class) {
        switch (view.getId()) {
            //微信好友
            case R.id.llWeChat:
                if (isShareImage == 0) {
                    WXShare.wechatShare(0, sUrl, detailTitle, detailContent, detailIcon);
                } else {
                    isShareImage = 1;
                    shareImages(context, "", 1, shareImg);
                }
                // onPostShareRes casts the context to PekingStringCallBack, so the host Activity
                // has to implement it. The report is sent whether or not the share itself started.
                onPostShareRes(detailId, news_class, 2, context);
                mood[0] = 1;
                break;

            //微信朋友圈
            case R.id.llWeChatMoments:
                if (isShareImage == 0) {
                    WXShare.wechatShare(1, sUrl, detailTitle, detailContent, detailIcon);
                } else {
                    isShareImage = 0;
                    shareImages(context, "", 2, shareImg);
                }
                onPostShareRes(detailId, news_class, 1, context);
                mood[0] = 2;
                break;

            //新浪微博
            case R.id.llWeiBo:
                if (isShareImage == 0) {
                    getBitMapFromUrl(context, TextUtils.concat(detailTitle, "#", context.getString(R.string.app_name), "APP#", sUrl).toString(), detailIcon);
                } else {
                    isShareImage = 0;
                    shareImages(context, "", 6, shareImg);
                }
                onPostShareRes(detailId, news_class, 3, context);
                mood[0] = 3;
                break;

            case R.id.ll_QQ:
                //QQ
                if (isShareImage == 0) {
                    shareToQQ(context, detailTitle, detailContent, sUrl, detailIcon);
                } else {
                    isShareImage = 0;
                    shareImages(context, "", 3, shareImg);
                }
                onPostShareRes(detailId, news_class, 4, context);
                break;

            case R.id.llQQkj:
                //QQ空间
                if (isShareImage == 0) {
                    shareToQZone(context, detailTitle, detailContent, sUrl, detailIcon);
                } else {
                    isShareImage = 0;
                    shareQQKJimage(context);
                }
                onPostShareRes(detailId, news_class, 5, context);
                break;

            //复制
            case R.id.ll_copy:
                // Copies sUrl, which by now carries the mood=wx parameter, not the caller's
                // original url.
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setText(sUrl);
                Toast.makeText(context, "复制成功，可以发送给朋友啦~", Toast.LENGTH_SHORT).show();
                break;

            //举报
            case R.id.ll_jingbao:
                Intent intent = new Intent(context, NewsComplaintActivity.class);
                context.startActivity(intent);
                break;

            case R.id.ll_local:
                // If write permission is missing, the request is issued but nothing is saved on
                // this tap, so the user has to tap again after granting it. Casting the context to
                // Activity requires an Activity host.
                boolean isAllGranted = true;
                //判断是否已经赋予权限
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
                if (isAllGranted && shareImg != null) {
                    // Saves the poster as ShareImg1.jpg under Constants.PEKING_IMG_PATH, then
                    // registers that file with the system media store so it shows up in the
                    // gallery.
                    insertImageToSystem(context, saveBitmap(shareImg, "ShareImg1.jpg"), "ShareImg1.jpg");
                }
                break;

            case R.id.ll_ziti:
                // Zoom is enabled only when a WebView has been registered through
                // js2ShareWeb(WebView).
                if (webView != null) {
                    webView.getSettings().setSupportZoom(true);
                }
                // Reuses the progress dialog from DialogUtils, anchors it to the bottom and
                // replaces its content with the text-size layout.
                final Dialog sizeDialog = DialogUtils.createProgressDialog(context);
                if (sizeDialog.getWindow() != null) {
                    sizeDialog.getWindow().setGravity(Gravity.BOTTOM);
                }
                sizeDialog.setContentView(R.layout.dialog_text_size);
                final TextRatingBar ratingBar = sizeDialog.findViewById(R.id.rb_text_size);
                try {
                    String text_size = PrefController.loadParam("config", "textSize");
                    // Only strings made of the digits 0 to 3 are accepted: "2" sets rating 2,
                    // while a missing or other value shows 1. The pattern allows more than one
                    // digit, so "33" passes and is parsed as 33.
                    if (text_size != null && text_size.matches("[0-3]+")) {
                        int result = Integer.parseInt(text_size);
                        ratingBar.setRating(result);
                    } else {
                        ratingBar.setRating(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sizeDialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sizeDialog.dismiss();
                    }
                });
                // Each rating change is stored right away as a string under config/textSize and,
                // when the host is a NewsDetailActivity, applied at once; the confirm button only
                // closes the picker.
                ratingBar.setOnRatingListener(new TextRatingBar.OnRatingListener() {
                    @Override
                    public void onRating(int rating) {
                        PrefController.storageParam("config", "textSize", "" + rating);
                        if (context instanceof NewsDetailActivity) {
                            ((NewsDetailActivity) context).changeTextSize();
                        }
                    }
                });
                sizeDialog.show();
                break;
        }
    }

    /**
     * WEB分享
     *
     * @param detailTitle 分享标题
     * @param detailIcon  分享图标
     * @param _url        分享链接
     */
    public static void onWebShare(Context context, String detailIcon, String detailTitle, String detailContent, String _url, String mood_in) {
        // Shares directly to one target chosen by mood_in, with no dialog: "1" is Moments, "2" is
        // WeChat friend, "3" is Weibo and "4" is QQ; any other value does nothing. mood[0] gets
        // the same codes as OnViewClick, so "1" records 2. mood_in must not be null.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);

        // With an empty url, sUrl keeps the link from the previous share, and that link is what
        // gets sent.
        if (!StringUtils.isEmpty(_url)) {
            sUrl = Uri.parse(_url).buildUpon().appendQueryParameter("mood", "wx").build().toString();
        }

        if (mood_in.equals("1")) {// 微信朋友圈
            WXShare.wechatShare(1, sUrl, detailTitle, detailContent, detailIcon);
            mood[0] = 2;
        } else if (mood_in.equals("2")) { // 微信好友
            WXShare.wechatShare(0, sUrl, detailTitle, detailContent, detailIcon);
            mood[0] = 1;
        } else if (mood_in.equals("3")) { // 微博
            getBitMapFromUrl(context, TextUtils.concat(detailTitle, "#", context.getString(R.string.app_name), "APP#", sUrl).toString(), detailIcon);
            mood[0] = 3;
        } else if (mood_in.equals("4")) { // QQ
            shareToQQ(context, detailTitle, detailContent, sUrl, detailIcon);
        }
    }

    public static void onPostShareRes(String detailId, int news_class, int share_type, Context activity) {
        // Sends the target code, news class and item id to the share report endpoint. The activity
        // argument is cast to PekingStringCallBack, so any other type throws ClassCastException
        // before the request is made.
        Body body = new Body();
        body.put("obj", share_type);
        body.put("class", news_class);
        body.put("id", detailId);
        OKHttpClient.doPost("https://app.newsapp.example/5620/shareReport.php", new BaseModel(body), (PekingStringCallBack) activity, 8);
    }

    /**
     * 分享为消息到QQ好友
     *
     * @param shareTitle   分享标题
     * @param shareContent 分享内容
     * @param targetUrl    分享链接
     * @param imageUrl     分享图片url
     */
    public static void shareToQQ(final Context context, final String shareTitle, final String shareContent, final String targetUrl, String imageUrl) {
        // Builds the QQ SDK parameter bundle, using the app's hosted icon when no image URL is
        // given, and posts the share to the main thread. It depends on mTencent having been
        // created by an earlier entry method, and the context must be an Activity.
        final Bundle params = new Bundle();
        // 分享类型
        params.putInt("req_type", 1);
        // 标题，title
        params.putString("title", shareTitle);
        // 摘要，summary
        params.putString("summary", shareContent);
        // 链接，targetUrl
        params.putString("targetUrl", targetUrl);
        // 分享的图片url
        if (imageUrl == null || imageUrl.equals("")) {
            imageUrl = "https://app.newsapp.example/img/icon180.png";
        }
        params.putString("imageUrl", imageUrl);
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQQ((Activity) context, params, new MyIUiListener());
            }
        });
    }

    /**
     * 分享为心情到qq空间
     *
     * @param shareTitle   分享标题
     * @param shareContent 分享内容
     * @param targetUrl    分享链接
     * @param imageUrl     分享图片url
     */
    public static void shareToQZone(final Context context, String shareTitle, String shareContent, String targetUrl, String imageUrl) {
        // Built like shareToQQ, but Qzone takes the image as a one-element string list under
        // imageUrl. As with shareToQQ, mTencent must already exist and the context must be an
        // Activity.
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareTitle);
        params.putString("summary", shareContent);
        params.putString("targetUrl", targetUrl);
        if (imageUrl == null || imageUrl.equals("")) {
            imageUrl = "https://app.newsapp.example/img/icon180.png";
        }
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(imageUrl);
        params.putStringArrayList("imageUrl", imageUrls);
        //分享操作要在主线程中完成
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQzone((Activity) context, params, new MyIUiListener());
            }
        });
    }

    //从图片地址获取bitmap后分享到微博，失败时使用应用图标
    private static void getBitMapFromUrl(final Context context, final String detailTitle, final String detailIcon) {
        // Network access runs on a new thread, so sendWeiboMessage is also called from that
        // thread. A downloaded icon is scaled with zoomBitmap; the app-icon fallback used after
        // any exception is sent unscaled. Because of the fallback, the Weibo share still goes out
        // when the download fails.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream is = null;
                try {
                    Bitmap bitmap;
                    if (StringUtils.isEmpty(detailIcon)) {
                        bitmap = BitmapUtils.drawableToBitmap(ViewUtils.getAppIcon(context, context.getPackageName()));
                    } else {
                        URL thumb_u = new URL(detailIcon);
                        conn = (HttpURLConnection) thumb_u.openConnection();
                        is = conn.getInputStream();
                        bitmap = BitmapFactory.decodeStream(is);
                    }
                    sendWeiboMessage(context, detailTitle, BitmapUtils.zoomBitmap(bitmap));
                } catch (Exception e) {
                    e.printStackTrace();
                    Bitmap drawable = BitmapUtils.drawableToBitmap(ViewUtils.getAppIcon(context, context.getPackageName()));
                    sendWeiboMessage(context, detailTitle, drawable);
                } finally {
                    // The stream and connection are released in finally, whether the share went
                    // through the normal path or the fallback.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    private static void sendWeiboMessage(Context context, String detailTitle, Bitmap bitmap) {
        // Packs the text and, when one is given, the bitmap into one Weibo message and sends it
        // through a new Weibo API object each time. A null bitmap sends text only. The context
        // must be an Activity.
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        textObject.text = detailTitle;
        weiboMessage.textObject = textObject;
        if (bitmap != null) {
            ImageObject imageObject = new ImageObject();
            imageObject.setImageData(bitmap);
            weiboMessage.imageObject = imageObject;
        }

        IWBAPI mWBAPI = WBAPIFactory.createWBAPI(context);
        mWBAPI.shareMessage((Activity) context, weiboMessage, true);
    }

    /**
     * WebView that receives the share result script. It is set by js2ShareWeb(WebView), used by
     * the text-size option for zoom, and cleared after one result is delivered.
     */
    public static WebView webView;

    public static void js2ShareWeb(WebView _webView) {
        webView = _webView;
    }

    public static void js2ShareWeb(int state) {
        try {
            // Formats the upload_share_result resource with the state, the current sUrl and
            // mood[0], and runs the resulting script in the registered WebView. The WebView is
            // then dropped, so each registration gets only one result. If no WebView is
            // registered, the call throws, and the catch absorbs it.
            String result = PekingApplication.getPekingAppContext().getString(R.string.upload_share_result, state, sUrl, mood[0]);
            webView.evaluateJavascript(result, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
            webView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享多张图片到微信、微信朋友圈、QQ、QQ空间、微博
     *
     * @param appName   分享文字
     * @param shareType 分享类型：1微信好友、2微信朋友圈、3QQ、4QQ空间、5腾讯微博、6新浪微博
     * @param bitmaps   本地图片
     */
    public static boolean shareImages(Context context, String appName, int shareType, Bitmap... bitmaps) {
        // Returns true only when a share was started. If storage permission is missing, a
        // permission request is made and the method returns false, so the caller has to share
        // again. Moments (type 2) goes to shareToWChat with just the first bitmap, and type 6 goes
        // to sendWeiboMessage with appName as the text. Every other type first checks that the
        // target app is installed, then sends an ACTION_SEND_MULTIPLE intent to a fixed activity
        // in that app.
        boolean isAllGranted = true;
        //判断是否已经赋予权限
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            isAllGranted = false;
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
        if (isAllGranted) {
            if (shareType == 2) {//微信朋友圈
                if (bitmaps[0] == null) {
                    return false;
                }
                shareToWChat(context, bitmaps[0]);
                return true;
            }
            try {
                //微信好友、微信朋友圈
                if ((shareType == 1 || shareType == 2) && !Utils.checkInstallation(context, "com.tencent.mm")) {
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "未安装微信");
                    return false;
                }
                if (shareType == 3 && !Utils.checkInstallation(context, "com.tencent.mobileqq")) {//QQ好友
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "未安装QQ");
                    return false;
                }
                if (shareType == 4 && !Utils.checkInstallation(context, "com.qzone")) {//QQ空间
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "未安装QQ空间");
                    return false;
                }
                if (shareType == 5 && !Utils.checkInstallation(context, "com.tencent.WBlog")) {
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "未安装微博");
                    return false;
                }
                if (shareType == 6 && !Utils.checkInstallation(context, "com.sina.weibo")) {
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "未安装新浪微博");
                    return false;
                }

                //将图片写入文件，按系统版本转换为Uri
                ArrayList<Uri> imageUris = new ArrayList<>();
                // Each bitmap is written as a JPEG at quality 75, named by its index (for example
                // 0screen_shot.jpg), in the app's external files directory or the storage root.
                // Repeated calls overwrite the same files. Below API 24 a file Uri is used; from
                // API 24 the file is inserted into the media store and the returned content Uri is
                // used.
                for (int i = 0; i < bitmaps.length; i++) {
                    File cachePath = context.getExternalFilesDir(null);
                    if (cachePath == null || cachePath.getAbsolutePath().equals("")) {
                        //sdcard
                        cachePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
                    }
                    File f = new File(cachePath, i + "screen_shot.jpg");
                    f.deleteOnExit();
                    try {
                        FileOutputStream fos = new FileOutputStream(f);
                        bitmaps[i].compress(Bitmap.CompressFormat.JPEG, 75, fos);
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (Build.VERSION.SDK_INT < 24) {
                        imageUris.add(Uri.fromFile(f));
                    } else {
                        imageUris.add(
                                Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), f.getAbsolutePath(), "screen_shot.jpg", null)));
                    }
                }

                Intent intent = new Intent();
                ComponentName comp = null;
                // Pins the exact activity in each target app. Type 6 returns from inside the
                // switch, so it never reaches the intent set-up below.
                switch (shareType) {
                    case 1: {
                        comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                        break;
                    }
                    case 2: {
                        comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        break;
                    }
                    case 3: {
                        comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                        break;
                    }
                    case 4: {
                        comp = new ComponentName("com.qzone", "com.qzone.ui.operation.QZonePublishMoodActivity");
                        break;
                    }
                    case 5: {
                        comp = new ComponentName("com.tencent.WBlog", "com.tencent.WBlog.intentproxy.TencentWeiboIntent");
                        break;
                    }
                    case 6: {
                        //微博只能分享一张图片
                        sendWeiboMessage(context, appName, bitmaps[0]);
                        return true;
                    }
                }

                intent.setComponent(comp);
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("image/*");
                // The share text goes into Kdescription as well as the standard subject and text
                // extras.
                intent.putExtra("Kdescription", appName);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_SUBJECT, appName);
                intent.putExtra(Intent.EXTRA_TEXT, appName);
                //data_list为文件列表数据
                ArrayList<Uri> data_list = new ArrayList<>();
                // Builds the EXTRA_STREAM list with the same file naming and the same choice
                // between file and media-store Uris as the loop above.
                for (int i = 0; i < bitmaps.length; i++) {
                    File cachePath = context.getExternalFilesDir(null);
                    if (cachePath == null || cachePath.getAbsolutePath().equals("")) {
                        //sdcard
                        cachePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
                    }
                    File f = new File(cachePath, i + "screen_shot.jpg");
                    f.deleteOnExit();
                    try {
                        FileOutputStream fos = new FileOutputStream(f);
                        bitmaps[i].compress(Bitmap.CompressFormat.JPEG, 75, fos);
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (Build.VERSION.SDK_INT < 24) {
                        data_list.add(Uri.fromFile(f));
                    } else {
                        data_list.add(
                                Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), f.getAbsolutePath(), "screen_shot.jpg", null)));
                    }
                }
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, data_list);
                // An Activity host starts the intent for a result with request code 1000, the same
                // code shareToWChat uses.
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, 1000);
                } else {
                    context.startActivity(intent);
                }
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 分享海报图片到QQ空间
     */
    public static void shareQQKJimage(Context context) {
        // Writes the poster as a JPEG in the app's external files directory, or in the storage
        // root when that is unavailable, and publishes the local file path to Qzone. shareImg must
        // not be null. The file name begins with the bitmap's string form.
        File cachePath = context.getExternalFilesDir(null);
        if (cachePath == null || cachePath.getAbsolutePath().equals("")) {
            //sdcard
            cachePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        File f = new File(cachePath, shareImg + "screen_shot.jpg");
        f.deleteOnExit();
        try {
            FileOutputStream fos = new FileOutputStream(f);
            shareImg.compress(Bitmap.CompressFormat.JPEG, 75, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ArrayList<String> sharepic = new ArrayList<>();
        sharepic.add(f.getPath());
        publishToQzone(context, sharepic);
    }

    /**
     * 发表说说到QQ空间
     *
     * @param photoPaths 要分享的图片地址
     */
    public static void publishToQzone(final Context context, final ArrayList<String> photoPaths) {
        // Creates its own QQ instance, unlike shareToQQ, and sends req_type 3 with local image
        // paths and an empty summary on the main thread. The context must be an Activity.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        final Bundle params = new Bundle();
        params.putInt("req_type", 3);
        params.putString("summary", "");// 摘要
        params.putStringArrayList("imageUrl", photoPaths);
        //分享操作要在主线程中完成
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mTencent.publishToQzone((Activity) context, params, new MyIUiListener());
            }
        });
    }

    /**
     * Saves into Constants.PEKING_IMG_PATH and creates the directory when needed. The data is PNG
     * regardless of the name's extension, and PNG ignores the quality value. Returns "" on any I/O
     * failure, after a toast.
     */
    private static String saveBitmap(Bitmap bm, String picName) {
        try {
            String sdCardDir = Constants.PEKING_IMG_PATH;
            File f = new File(sdCardDir, picName);
            Log.i("999", "---->path=" + sdCardDir);
            // When parent directories are missing they are created; if that fails, createNewFile
            // or the stream throws, and the catch blocks below turn it into the failure toast.
            if (!f.getParentFile().exists()) {
                f.getParentFile().mkdirs();
            }
            f.createNewFile();
            FileOutputStream out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            Log.i("999", "保存成功：" + "path=" + sdCardDir);
            // The success toast appears before the path is returned, so the user sees it even if a
            // later step such as insertImageToSystem fails.
            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "保存成功");
            return f.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "保存失败，请检查存储权限是否开启！");
        } catch (IOException e) {
            e.printStackTrace();
            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "保存失败，请检查存储权限是否开启！");
        }
        return "";
    }

    //将图片插入到系统媒体库，返回插入后的图片Uri
    private static String insertImageToSystem(Context context, String path, String picName) {
        try {
            // Uses picName as the title and a fixed description. If the file at path cannot be
            // opened, it returns an empty string instead.
            return MediaStore.Images.Media.insertImage(context.getContentResolver(), path, picName, "描述");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static void shareToWChat(Context context, Bitmap bitmap) {
        // Does nothing, and shows no toast, when WeChat is not installed. Otherwise it saves the
        // bitmap as ShareImg.jpg, registers it in the media store and sends that single image with
        // a fixed caption to WeChat's Moments activity. The context must be an Activity.
        if (Utils.checkInstallation(context, "com.tencent.mm")) {
            // When saving fails, saveBitmap has shown why and nothing is shared.
            String path = saveBitmap(bitmap, "ShareImg.jpg");
            if (path.isEmpty()) {
                return;
            }
            String imageUrl = insertImageToSystem(context, path, "ShareImg.jpg");
            Intent shareIntent = new Intent();
            ComponentName comp =
                    new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            shareIntent.setComponent(comp);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "一些文字");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUrl));
            shareIntent.setType("image/*");
            ((Activity) context).startActivityForResult(shareIntent, 1000);
        }
    }

    //微博分享回调
    @Override
    public void onComplete() {
        // On Weibo success, reports the shared link and mood[0] to the share-status endpoint and
        // ignores the response. js2ShareWeb runs only if building or sending that report throws,
        // so a successful share leaves the registered WebView in place here.
        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "分享成功");
        try {
            Body body = new Body();
            body.put("link", sUrl);
            body.put("mood", mood[0]);
            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "分享成功！");
            OKHttpClient.doPost("https://app.newsapp.example/5620/share_statu.php", new BaseModel(body), new PekingStringCallBack() {
                @Override
                public void onError(Exception e, int id) {
                }

                @Override
                public void onSuccess(String response, int id) {
                }
            }, 0);
        } catch (Exception e) {
            js2ShareWeb(0);
            e.printStackTrace();
        }
    }

    /**
     * Failure and cancel both show a toast and deliver state 0 to the registered WebView, which is
     * then dropped.
     */
    @Override
    public void onError(UiError uiError) {
        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "分享失败");
        js2ShareWeb(0);
    }

    @Override
    public void onCancel() {
        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "分享取消");
        js2ShareWeb(0);
    }
}
