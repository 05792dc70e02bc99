/*
 * Builds a tracked share link, shows a share dialog with one button per platform, and sends the
 * chosen content to WeChat through WXShare, to Weibo through the Sina SDK, to QQ and QZone through
 * the Tencent SDK, or to other apps through explicit image intents. The dialog entry points store
 * the link in sUrl, a fresh Tencent instance in mTencent and the chosen platform code in mood[0];
 * the poster variants also render a bitmap into shareImg and switch between link and image sharing
 * with isShareImage. Each button tap is reported to the server through onPostShareRes. Weibo
 * results reach the hosting page through js2ShareWeb(int), which only works after
 * js2ShareWeb(WebView) has registered a page, and it forgets that page after each report.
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
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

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
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.AccessTokenKeeper;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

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
 * Static share helpers; an instance is only needed as the Weibo response handler, whose onResponse
 * turns the SDK error code into a page report and a toast.
 */
public class ShareUtils implements IWeiboHandler.Response {

    //分享图片的缓存路径
    private static String sharePicPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "UmeBrowser" + File.separator + "sharepic" + File.separator;

    /**
     * Page that receives share results. It is set by js2ShareWeb(WebView) and cleared after every
     * js2ShareWeb(int) report. The text-size buttons also call getSettings on it, so it must be
     * registered before a dialog's text-size button is tapped.
     */
    public static WebView webView = null;

    /**
     * Receives the collect button's icon so the host can flip it between checked and unchecked.
     * While it is null the collect button does nothing.
     */
    public static SetShoucangClickListsner setShoucangClickListsner;

    /**
     * Last built tracked link, shared by every button handler, the copy action and the Weibo
     * result post. It is only replaced when a caller passes a non-empty shareUrl, so an empty
     * shareUrl reuses the previous call's link, or null before any call.
     */
    public static String sUrl;

    /**
     * Poster bitmap rendered asynchronously by the poster dialogs. It stays null, or holds the
     * previous dialog's poster, until the load callback fires. Image-mode buttons hand it to
     * shareImages, the save button or shareQQKJimage.
     */
    private static Bitmap shareImg;

    /**
     * 0 means share the link and 1 means share the poster. Because it is static, it carries over
     * between dialogs. The activity poster dialog resets it on entry; the article poster dialog
     * does not.
     */
    private static int isShareImage = 0;//是否分享海报图片


    /**
     * Callback through which the host toggles the collect state and updates the icon it is given.
     */
    public interface SetShoucangClickListsner {
        void setShoucang(ImageView shoucangimg);
    }

    /**
     * Plain link-share dialog. Every platform handler shares, reports the tap with its platform
     * code, records mood[0] where it applies, and dismisses the dialog. The remaining buttons
     * handle text size, collect, complaint and copy link.
     */
    public static void oneKeyShare(final Context context, final String imgUrl, final String title, final String text, final String shareUrl, int dialogType, final String id, final int type) {
        // Stored in the static mTencent, which the runnables posted by shareToQQ and shareToQZone
        // read later. Each entry point must therefore run before those helpers.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        if (!StringUtils.isEmpty(shareUrl)) {

            // Appends uid (the account's userId, or "0" when no account is stored), did (the
            // device id) and mood=wx. For example, page?id=5 becomes page?id=5&uid=0&did=<device
            // id>&mood=wx for a logged-out user. The mood parameter is always wx here, whichever
            // platform is chosen later.
            sUrl = Uri.parse(shareUrl)
                    .buildUpon()
                    .appendQueryParameter("uid", PrefController.getAccount() == null ? "0" : PrefController
                            .getAccount()
                            .getBody().userId)
                    .appendQueryParameter("did", Utils.getDeviceId())
                    .appendQueryParameter("mood", "wx")

                    .build()
                    .toString();
        }
        // dialogType is handed to DialogUtils to pick the layout; every view id looked up below
        // must exist in that layout.
        final Dialog dialog = DialogUtils.createShareDialog(context, dialogType);
        final ImageView ivCollect = (ImageView) dialog.findViewById(R.id.ad_shoucang);
        // colectflag 0 shows the empty star; any other value shows the checked star.
        if (NewsDetailActivity.colectflag == 0) {
            ivCollect.setImageResource(R.mipmap.aaa_desc_xx);
        } else {
            ivCollect.setImageResource(R.mipmap.ic_star_checked);
        }
        // This variant never offers the poster, so the poster button is hidden.
        dialog.findViewById(R.id.ll_HB).setVisibility(View.GONE);

        dialog.show();

        dialog.findViewById(R.id.llWeChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scene 0 is used for the chat button and 1 for moments. mood[0] records 1 and 2
                // respectively, and js2ShareWeb and the Weibo status post later send that value.
                WXShare.wechatShare(0, sUrl, title, text, imgUrl);
                // Platform codes sent as obj are 2 for chat, 1 for moments, 3 for Weibo, 4 for QQ
                // and 5 for QZone. The context is cast to PekingStringCallBack inside
                // onPostShareRes, so the hosting screen must implement it.
                onPostShareRes(id, type, 2, context);
                mood[0] = 1;
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.llWeChatMoments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXShare.wechatShare(1, sUrl, title, text, imgUrl);
                onPostShareRes(id, type, 1, context);
                mood[0] = 2;
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.llWeiBo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Weibo text is the title, "#", the app name, "APP#" and the tracked link. A
                // title News with app name Peking gives News#PekingAPP#<link>. The image is
                // downloaded on a background thread before sending.
                getBitMapFromUrl(context, TextUtils.concat(title, "#", context.getString(R.string.app_name), "APP#", sUrl).toString(), imgUrl);
                onPostShareRes(id, type, 3, context);
                mood[0] = 3;
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.ll_QQ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The QQ and QZone buttons leave mood[0] unchanged, so it still holds whatever an
                // earlier share stored.
                shareToQQ(context, title, text, sUrl, imgUrl);
                onPostShareRes(id, type, 4, context);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.llQQkj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToQZone(context, title, text, sUrl, imgUrl);
                onPostShareRes(id, type, 5, context);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.ll_ziti).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dereferences the registered webView. If js2ShareWeb(WebView) has not run, or a
                // report has cleared the page, this throws before the size dialog opens.
                ShareUtils.webView.getSettings().setSupportZoom(true);
                dialog.dismiss();
                // This inner dialog shadows the share dialog, which is dismissed first, so only
                // the text-size sheet remains. The sheet is anchored to the bottom of the window
                // when it has one.
                final Dialog dialog = DialogUtils.createProgressDialog(context);
                if (dialog.getWindow() != null) dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.setContentView(R.layout.dialog_text_size);
                TextRatingBar bar = (TextRatingBar) dialog.findViewById(R.id.rb_text_size);

                try {
                    String size1 = PrefController.loadParam("config", "textSize");
                    // A stored value made only of the digits 0 to 3 is used as the rating. For
                    // example, "2" gives rating 2, while null or "5" falls back to 1. A parse
                    // failure is only printed and leaves the bar's default.
                    if (size1 != null && size1.matches("[0-3]+")) {
                        bar.setRating(Integer.parseInt(size1));
                    } else {
                        bar.setRating(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                bar.setOnRatingListener(new TextRatingBar.OnRatingListener() {
                    @Override
                    public void onRating(int ratingCount) {
                        // Each rating change is stored at once as a string under config/textSize.
                        // Only a NewsDetailActivity host is told to re-apply it; other hosts see
                        // the new size when they next read the preference.
                        PrefController.storageParam("config", "textSize", "" + ratingCount);
                        if (context instanceof NewsDetailActivity) {
                            ((NewsDetailActivity) context).changeTextSize();
                        }
                    }
                });

                dialog.show();
            }
        });
        dialog.findViewById(R.id.ll_shoucang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share dialog stays open so the flipped icon is visible.
                if (ShareUtils.setShoucangClickListsner != null)
                    setShoucangClickListsner.setShoucang(ivCollect);
            }
        });
        dialog.findViewById(R.id.ll_jingbao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The complaint screen opens without extras, so it receives no article id from
                // here.
                Intent intent = new Intent(context, NewsComplaintActivity.class);
                context.startActivity(intent);
            }
        });
        dialog.findViewById(R.id.ll_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Copies the tracked link, not the shareUrl argument. After a call with an empty
                // shareUrl this is the previous call's link.
                ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                manager.setText(sUrl);
                Toast.makeText(context, "复制成功，可以发送给朋友啦~", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //带海报图片的分享弹窗
    public static void oneKeyShare(String entity, JSONArray images, final Context context, final String imgUrl, final String title, final String text, final String shareUrl, int dialogType, final String id, final int type) {
        // Article poster dialog. Besides the plain dialog's buttons, it renders a poster from
        // entity, images and the link, lets the user preview or save it, and routes each platform
        // button either to a link share or to an image share according to isShareImage.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        if (!StringUtils.isEmpty(shareUrl)) {

            // Builds the same tracked link as the plain dialog, so the poster and the link share
            // carry identical uid, did and mood parameters.
            sUrl = Uri.parse(shareUrl)
                    .buildUpon()
                    .appendQueryParameter("uid", PrefController.getAccount() == null ? "0" : PrefController
                            .getAccount()
                            .getBody().userId)
                    .appendQueryParameter("did", Utils.getDeviceId())
                    .appendQueryParameter("mood", "wx")
                    .build()
                    .toString();
        }
        final Dialog dialog = DialogUtils.createShareDialog(context, dialogType);
        // Type 0 hides complaint and copy link. INVISIBLE keeps their space, so the button grid
        // does not shift.
        if (dialogType == 0) {
            dialog.findViewById(R.id.ll_jingbao).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.ll_copy).setVisibility(View.INVISIBLE);
        }
        final ImageView ivCollect = (ImageView) dialog.findViewById(R.id.ad_shoucang);
        final ImageView mHaibaoImg = (ImageView) dialog.findViewById(R.id.ll_haibao_img);

        // The poster is inflated and filled asynchronously. Its callback converts the view to a
        // bitmap, stores it in shareImg and shows it in the preview. A tap before that callback
        // uses whatever shareImg already holds.
        ShareNewsUtils.getInflaterView(context, title, entity, imgUrl, sUrl, images, new ImageLoadCompleteListener() {
            @Override
            public void onSuccess(View view) {
                shareImg = ShareNewsUtils.getShareImg(context, view);
                mHaibaoImg.setImageBitmap(shareImg);
            }
        });

        if (NewsDetailActivity.colectflag == 0) {
            ivCollect.setImageResource(R.mipmap.aaa_desc_xx);
        } else {
            ivCollect.setImageResource(R.mipmap.ic_star_checked);
        }
        dialog.show();
        dialog.findViewById(R.id.llWeChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In image mode the poster goes to shareImages with type 1 for chat, 2 for
                // moments, 3 for QQ and 6 for Weibo. In link mode the handlers behave like the
                // plain dialog.
                if (isShareImage == 0) {
                    WXShare.wechatShare(0, sUrl, title, text, imgUrl);
                } else {
                    isShareImage = 1;
                    // The empty description means the receiving app gets the image with blank
                    // subject and text extras.
                    shareImages(context, "", 1, shareImg);
                }
                onPostShareRes(id, type, 2, context);
                mood[0] = 1;
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.llWeChatMoments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShareImage == 0) {
                    WXShare.wechatShare(1, sUrl, title, text, imgUrl);
                } else {
                    isShareImage = 0;
                    // Type 2 is handled in shareImages by shareToWChat, which saves the bitmap to
                    // the gallery before opening moments. A null shareImg makes it return without
                    // sharing.
                    shareImages(context, "", 2, shareImg);
                }
                onPostShareRes(id, type, 1, context);
                mood[0] = 2;
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.llWeiBo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShareImage == 0) {
                    getBitMapFromUrl(context, TextUtils.concat(title, "#", context.getString(R.string.app_name), "APP#", sUrl).toString(), imgUrl);
                } else {
                    isShareImage = 0;
                    // Type 6 sends the poster through sendMultiMessage with empty text, which also
                    // sends an early success report to the registered page.
                    shareImages(context, "", 6, shareImg);
                }
                onPostShareRes(id, type, 3, context);
                mood[0] = 3;
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.ll_QQ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShareImage == 0) {
                    shareToQQ(context, title, text, sUrl, imgUrl);
                } else {
                    isShareImage = 0;
                    //保存生成的分享图片后分享给QQ
                    shareImages(context, "", 3, shareImg);
                }
                onPostShareRes(id, type, 4, context);
                dialog.dismiss();
            }
        });
        //分享QQ空间
        dialog.findViewById(R.id.llQQkj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShareImage == 0) {
                    shareToQZone(context, title, text, sUrl, imgUrl);
                } else {
                    // QZone image sharing goes through shareQQKJimage rather than shareImages,
                    // publishing a local file through the Tencent SDK instead of an intent.
                    isShareImage = 0;
                    //保存生成的分享图片后分享到QQ空间
                    shareQQKJimage(context);

                }
                onPostShareRes(id, type, 5, context);
                dialog.dismiss();
            }
        });
        //生成海报
        dialog.findViewById(R.id.ll_HB).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the dialog into poster mode and reveals the save button and the
                // preview. The flag stays 1 after this dialog closes unless an image-mode handler
                // resets it.
                isShareImage = 1;
                dialog.findViewById(R.id.ll_local).setVisibility(View.VISIBLE);
                //展示出生成的分享海报
                mHaibaoImg.setVisibility(View.VISIBLE);
            }
        });
        //保存到手机相册
        dialog.findViewById(R.id.ll_local).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving requires WRITE_EXTERNAL_STORAGE, and the context must be an Activity for
                // the request. The request is asynchronous, so a tap without the grant saves
                // nothing and the dialog still closes; the user has to open it again after
                // granting.
                Boolean isPermission = true;
                boolean isOpen = android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if (!isOpen) {
                    isPermission = false;
                    //申请
                    ActivityCompat.requestPermissions(((Activity) context), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
                if (isPermission && shareImg != null) {
                    // Writes the poster under Constants.PEKING_IMG_PATH and then copies it into
                    // the system gallery. A failed write returns "", which is still passed to the
                    // gallery insert, where the resulting FileNotFoundException is only printed.
                    String imagePath = saveBitmap(shareImg, "ShareImg1.jpg");
                    insertImageToSystem(context, imagePath, "ShareImg1.jpg");
                }
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.ll_ziti).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same text-size flow as in the plain dialog, including the need for a registered
                // webView.
                ShareUtils.webView.getSettings().setSupportZoom(true);
                dialog.dismiss();
                final Dialog dialog = DialogUtils.createProgressDialog(context);
                if (dialog.getWindow() != null) dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.setContentView(R.layout.dialog_text_size);
                TextRatingBar bar = (TextRatingBar) dialog.findViewById(R.id.rb_text_size);

                try {
                    String size1 = PrefController.loadParam("config", "textSize");
                    if (size1 != null && size1.matches("[0-3]+")) {
                        bar.setRating(Integer.parseInt(size1));
                    } else {
                        bar.setRating(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                bar.setOnRatingListener(new TextRatingBar.OnRatingListener() {
                    @Override
                    public void onRating(int ratingCount) {
                        PrefController.storageParam("config", "textSize", "" + ratingCount);
                        if (context instanceof NewsDetailActivity) {
                            ((NewsDetailActivity) context).changeTextSize();
                        }
                    }
                });

                dialog.show();
            }
        });
        dialog.findViewById(R.id.ll_shoucang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ShareUtils.setShoucangClickListsner != null)
                    setShoucangClickListsner.setShoucang(ivCollect);
            }
        });
        // Like the other complaint buttons, this opens NewsComplaintActivity with a plain intent,
        // so the host context must be able to start activities.
        dialog.findViewById(R.id.ll_jingbao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, NewsComplaintActivity.class);
                context.startActivity(intent);
            }
        });
        dialog.findViewById(R.id.ll_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                manager.setText(sUrl);
                Toast.makeText(context, "复制成功，可以发送给朋友啦~", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //生成活动的海报
    public static void oneKeyShareActivityHB(final Context context, final String imgUrl, final String title, final String text, final String shareUrl, int dialogType, final String id, final int type) {
        // Activity poster dialog. It offers the same platform and text-size buttons as the article
        // poster dialog, but renders an activity poster with no article data, has no collect,
        // complaint or copy handlers, and uses the save button ll_local1.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        if (!StringUtils.isEmpty(shareUrl)) {

            sUrl = Uri.parse(shareUrl)
                    .buildUpon()
                    .appendQueryParameter("uid", PrefController.getAccount() == null ? "0" : PrefController
                            .getAccount()
                            .getBody().userId)
                    .appendQueryParameter("did", Utils.getDeviceId())
                    .appendQueryParameter("mood", "wx")
                    .build()
                    .toString();
        }
        final Dialog dialog = DialogUtils.createShareDialog(context, dialogType);

        dialog.findViewById(R.id.ll_jingbao).setVisibility(View.INVISIBLE);
        dialog.findViewById(R.id.ll_copy).setVisibility(View.INVISIBLE);
        final ImageView mHaibaoImg = (ImageView) dialog.findViewById(R.id.ll_haibao_img);

        // The flag is reset on each open so a previous dialog's mode does not leak in. dialogType
        // 3 opens straight into poster mode with the save button and preview already visible.
        isShareImage = 0;
        if (dialogType == 3) {
            isShareImage = 1;
            dialog.findViewById(R.id.ll_local1).setVisibility(View.VISIBLE);
            //展示出生成的分享海报
            mHaibaoImg.setVisibility(View.VISIBLE);
        }

        // The poster is built without title or link, and shareImg is filled by the callback as in
        // the article variant.
        ShareNewsUtils.getActivityHBView(context, new ImageLoadCompleteListener() {
            @Override
            public void onSuccess(View view) {
                shareImg = ShareNewsUtils.getShareImg(context, view);
                mHaibaoImg.setImageBitmap(shareImg);
            }
        });

        dialog.show();
        dialog.findViewById(R.id.llWeChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same routing as the article poster dialog: link share when the flag is 0, poster
                // image share otherwise.
                if (isShareImage == 0) {
                    WXShare.wechatShare(0, sUrl, title, text, imgUrl);
                } else {
                    isShareImage = 1;
                    shareImages(context, "", 1, shareImg);
                }
                onPostShareRes(id, type, 2, context);
                mood[0] = 1;
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.llWeChatMoments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShareImage == 0) {
                    WXShare.wechatShare(1, sUrl, title, text, imgUrl);
                } else {
                    isShareImage = 0;
                    shareImages(context, "", 2, shareImg);
                }
                onPostShareRes(id, type, 1, context);
                mood[0] = 2;
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.llWeiBo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShareImage == 0) {
                    getBitMapFromUrl(context, TextUtils.concat(title, "#", context.getString(R.string.app_name), "APP#", sUrl).toString(), imgUrl);
                } else {
                    isShareImage = 0;
                    shareImages(context, "", 6, shareImg);
                }
                onPostShareRes(id, type, 3, context);
                mood[0] = 3;
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.ll_QQ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isShareImage == 0) {
                    shareToQQ(context, title, text, sUrl, imgUrl);
                } else {
                    isShareImage = 0;
                    //保存生成的分享图片后分享给QQ
                    shareImages(context, "", 3, shareImg);
                }
                onPostShareRes(id, type, 4, context);
                dialog.dismiss();
            }
        });
        //分享QQ空间
        dialog.findViewById(R.id.llQQkj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShareImage == 0) {
                    shareToQZone(context, title, text, sUrl, imgUrl);
                } else {
                    isShareImage = 0;
                    //保存生成的分享图片后分享到QQ空间
                    shareQQKJimage(context);

                }
                onPostShareRes(id, type, 5, context);
                dialog.dismiss();
            }
        });
        //生成海报
        dialog.findViewById(R.id.ll_HB).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same switch as the article variant, but revealing ll_local1, the save button
                // this layout uses.
                isShareImage = 1;
                dialog.findViewById(R.id.ll_local1).setVisibility(View.VISIBLE);
                //展示出生成的分享海报
                mHaibaoImg.setVisibility(View.VISIBLE);
            }
        });
        //保存到手机相册
        dialog.findViewById(R.id.ll_local1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same permission-then-save flow as the article poster's save button, writing the
                // same ShareImg1.jpg file, so each save overwrites the previous poster before it
                // is copied to the gallery.
                Boolean isPermission = true;
                boolean isOpen = android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if (!isOpen) {
                    isPermission = false;
                    //申请
                    ActivityCompat.requestPermissions(((Activity) context), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
                if (isPermission && shareImg != null) {
                    String imagePath = saveBitmap(shareImg, "ShareImg1.jpg");
                    insertImageToSystem(context, imagePath, "ShareImg1.jpg");
                }
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.ll_ziti).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.webView.getSettings().setSupportZoom(true);
                dialog.dismiss();
                final Dialog dialog = DialogUtils.createProgressDialog(context);
                if (dialog.getWindow() != null) dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.setContentView(R.layout.dialog_text_size);
                TextRatingBar bar = (TextRatingBar) dialog.findViewById(R.id.rb_text_size);

                try {
                    String size1 = PrefController.loadParam("config", "textSize");
                    if (size1 != null && size1.matches("[0-3]+")) {
                        bar.setRating(Integer.parseInt(size1));
                    } else {
                        bar.setRating(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                bar.setOnRatingListener(new TextRatingBar.OnRatingListener() {
                    @Override
                    public void onRating(int ratingCount) {
                        PrefController.storageParam("config", "textSize", "" + ratingCount);
                        if (context instanceof NewsDetailActivity) {
                            ((NewsDetailActivity) context).changeTextSize();
                        }
                    }
                });

                dialog.show();
            }
        });
    }

    public static SetShoucangClickListsner getSetShoucangClickListsner() {
        return setShoucangClickListsner;
    }

    /**
     * Replaces the single static listener used by every dialog. It stays in place until it is
     * replaced or set to null.
     */
    public static void setSetShoucangClickListsner(SetShoucangClickListsner setShoucangClickListsner) {
        ShareUtils.setShoucangClickListsner = setShoucangClickListsner;
    }

    //按类型直接分享，不弹出分享弹窗
    public static void oneKeyShare1(final Context context, String img, final String title, final String desc, String shareUrl, String type, String json, int imgshull) {
        // Shares directly without a dialog. type "1" goes to moments with mood 2, "2" to chat with
        // mood 1, "3" to Weibo with mood 3, and "4" to QQ; any other value only rebuilds sUrl.
        // Unlike the dialog buttons, nothing is reported through onPostShareRes.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        if (!StringUtils.isEmpty(shareUrl)) {

            sUrl = Uri.parse(shareUrl)
                    .buildUpon()
                    .appendQueryParameter("uid", PrefController.getAccount() == null ? "0" : PrefController
                            .getAccount()
                            .getBody().userId)
                    .appendQueryParameter("did", Utils.getDeviceId())
                    .appendQueryParameter("mood", "wx")
                    .build()
                    .toString();
        }

        if (type.equals("1")) {
            WXShare.wechatShare(1, sUrl, title, desc, img);
            mood[0] = 2;
        } else if (type.equals("2")) {
            WXShare.wechatShare(0, sUrl, title, desc, img);
            mood[0] = 1;
        } else if (type.equals("3")) {
            getBitMapFromUrl(context, TextUtils.concat(title, "#", context.getString(R.string.app_name), "APP#", sUrl).toString(), img);
            mood[0] = 3;
        } else if (type.equals("4")) {
            shareToQQ(context, title, desc, sUrl, img);
        }
    }

    /**
     * Posts the platform code as obj, the caller's type as class and the item id, with request id
     * 8. The reply is delivered to the context cast to PekingStringCallBack, so a context that
     * does not implement it throws ClassCastException here.
     */
    public static void onPostShareRes(String id, int type, int obj, Context context) {
        Body body1 = new Body();
        body1.put("obj", obj);//分享到的平台
        body1.put("class", type);
        body1.put("id", id); //id是传递过来的资讯id
        OKHttpClient.doPost("https://api.newsshare.example/8816/shareReport.php", new BaseModel(body1), (PekingStringCallBack) context, 8);
    }

    /**
     * Sends an image-and-text link share with req_type 1 through the shared mTencent. The call is
     * posted to the SDK's main handler and uses whichever instance mTencent holds when the
     * runnable runs. The context must be an Activity.
     */
    public static void shareToQQ(final Context context, final String title, final String summary,
                                 final String targetUrl, final String imageUrl) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putString("imageUrl", imageUrl);

        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQQ((Activity) context, params, new MyIUiListener());
            }
        });
    }

    /**
     * QZone takes a list of image URLs. An empty imageUrl is replaced by the app's hosted icon so
     * the post always has one image. Like shareToQQ, it relies on mTencent already being created.
     */
    public static void shareToQZone(final Context context, final String title, final String summary, final String targetUrl, String imageUrl) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        ArrayList<String> imgs = new ArrayList<>();
        if (imageUrl.equals("")) {
            imageUrl = "https://api.newsshare.example/img/icon180.png";
        }
        imgs.add(imageUrl);
        params.putStringArrayList("imageUrl", imgs);

        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQzone((Activity) context, params, new MyIUiListener());
            }
        });
    }

    /**
     * Recreated by each dialog entry point and by publishToQzone; the posted share runnables read
     * it when they run.
     */
    public static Tencent mTencent;

    /**
     * Registers the page that the next js2ShareWeb(int) call reports to.
     */
    public static void js2ShareWeb(WebView webView) {
        ShareUtils.webView = webView;
    }

    /**
     * One-element array holding the last chosen platform: 1 chat, 2 moments, 3 Weibo. It is sent
     * with js2ShareWeb reports and the Weibo status post.
     */
    public final static int[] mood = new int[1];

    /**
     * Formats the upload_share_result string with rel, the tracked link and mood[0], for example
     * (1, link, 3) after a successful Weibo share. It then runs the script on KitKat and later, or
     * loads it as a URL on older versions. The page is forgotten afterwards, so a second report
     * finds webView null and the NullPointerException is only printed.
     */
    public static void js2ShareWeb(final int rel) {
        try {
            final String script = PekingApplication
                    .getPekingAppContext()
                    .getString(R.string.upload_share_result, rel, ShareUtils.sUrl, mood[0]);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(script, new ValueCallback<String>() {

                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
            } else {
                webView.loadUrl(script);
            }
            webView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a new thread because it opens an HTTP connection. An empty imgUrl uses the app icon
     * instead. A downloaded image is scaled by zoomBitmap before sending; any exception falls back
     * to the unscaled app icon, so a Weibo share is still attempted. The finally block closes the
     * stream and the connection in both cases.
     */
    private static void getBitMapFromUrl(final Context context, final String text, final String imgUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                InputStream inputStream = null;
                HttpURLConnection httpURLConnection = null;
                try {
                    if (StringUtils.isEmpty(imgUrl)) {
                        bitmap = BitmapUtils.drawableToBitmap(ViewUtils.getAppIcon(context, context.getPackageName()));
                    } else {
                        httpURLConnection = (HttpURLConnection) new URL(imgUrl).openConnection();
                        inputStream = httpURLConnection.getInputStream();
                        bitmap = BitmapFactory.decodeStream(inputStream);
                    }
                    sendMultiMessage(context, text, BitmapUtils.zoomBitmap(bitmap));
                } catch (Exception e) {
                    e.printStackTrace();
                    bitmap = BitmapUtils.drawableToBitmap(ViewUtils.getAppIcon(context, context.getPackageName()));
                    sendMultiMessage(context, text, bitmap);

                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (httpURLConnection != null)
                        httpURLConnection.disconnect();
                }
            }
        }).start();
    }

    /**
     * Builds a Weibo message with the text and, when bitmap is not null, the image. It may be
     * called from the download thread, which is why the page report is posted to the main handler.
     */
    private static void sendMultiMessage(Context context, String text, Bitmap bitmap) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        TextObject textObject = new TextObject();
        textObject.text = text;
        weiboMessage.textObject = textObject;
        if (bitmap != null) {
            ImageObject iMessage = new ImageObject();
            iMessage.setImageObject(bitmap);
            weiboMessage.imageObject = iMessage;
        }
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the request's transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        // Uses the stored token when there is one, otherwise an empty string, and lets the SDK
        // authorize as needed.
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(context);
        String token = "";
        if (accessToken != null) token = accessToken.getToken();
        // Reports success to the page as soon as the request is prepared, before the outcome is
        // known. Because js2ShareWeb clears webView, the failure reports below only reach a page
        // that has been registered again since.
        PekingApplication.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                js2ShareWeb(1);
            }
        });
        try {
            // The context must be an Activity. Exceptions from the SDK call are only printed, and
            // no failure report is sent for them.
            PekingApplication.getWeiboShare()
                    .sendRequest((Activity) context, request, PekingApplication.getWeibo(), token, new WeiboAuthListener() {

                        @Override
                        public void onWeiboException(WeiboException arg0) {
                            js2ShareWeb(0);
                        }

                        @Override
                        public void onComplete(Bundle bundle) {
                            // On completion the app shows a toast and posts the link and mood[0]
                            // to the status endpoint, ignoring the reply, then saves the token
                            // parsed from the result bundle for later shares. Any exception in
                            // these steps reports failure to the page.
                            try {
                                Body body = new Body();
                                body.put("link", sUrl);
                                body.put("mood", mood[0]);
                                ToastCtrl.getInstance().showToast(0, "分享成功！");
                                OKHttpClient.doPost("https://api.newsshare.example/8816/share_statu.php", new BaseModel(body), new PekingStringCallBack() {
                                    @Override
                                    public void onError(Exception e, int requestId) {

                                    }

                                    @Override
                                    public void onSuccess(String response, int requestId) {

                                    }
                                }, 0);
                                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                                AccessTokenKeeper.writeAccessToken(context, newToken);
                            } catch (Exception e) {
                                js2ShareWeb(0);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel() {
                            js2ShareWeb(0);
                            ToastCtrl.getInstance().showToast(0, "取消分享！");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result handler for Weibo shares returning to the app. errCode 0 reports success, 1 a cancel
     * and 2 a failure, each with a toast. A null response or any other code does nothing.
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        if (baseResp != null) {
            switch (baseResp.errCode) {
                case 0:
                    js2ShareWeb(1);
                    ToastCtrl.getInstance().showToast(0, "分享成功！");
                    break;
                case 1:
                    js2ShareWeb(0);
                    ToastCtrl.getInstance().showToast(0, "取消分享！");
                    break;
                case 2:
                    js2ShareWeb(0);
                    ToastCtrl.getInstance().showToast(0, "分享失败！");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 分享带有图片的信息到其它平台
     *
     * @param shareType    分享类型1.微信，2.微信朋友圈，3.qq，4.qq空间，5.腾讯微博，6.新浪微博，其他:不指定应用
     * @param Kdescription 分享文字
     * @param bitmaps      需要分享的图片
     * @return 是否发起了分享
     */
    public static boolean shareImages(Context context, String Kdescription, int shareType, @NonNull Bitmap... bitmaps) {
        // Without WRITE_EXTERNAL_STORAGE the method requests it from the Activity and returns
        // false, so the share has to be repeated after granting.
        Boolean isPermission = true;
        boolean isOpen = android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!isOpen) {
            isPermission = false;
            //申请
            ActivityCompat.requestPermissions(((Activity) context), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
        if (isPermission) {
            // Moments is handled before the install checks through shareToWChat, which checks
            // WeChat itself. This branch returns true even when shareToWChat returns early without
            // opening anything.
            if (shareType == 2) {
                if (bitmaps[0] == null) {
                    return false;
                }
                // 分享到微信朋友圈
                shareToWChat(context, bitmaps[0]);
                return true;
            }
            try {
                // Each target app is checked by package name and missing apps get a toast and
                // false. Type 2 has already returned, so in practice this WeChat check only
                // applies to type 1.
                if ((shareType == 1 || shareType == 2) && !Utils.checkInstallation(context, "com.tencent.mm")) {
                    ToastCtrl.getInstance().showToast(0, "未安装微信");
                    return false;
                } else if (shareType == 3 && !Utils.checkInstallation(context, "com.tencent.mobileqq")) {
                    ToastCtrl.getInstance().showToast(0, "未安装QQ");
                    return false;
                } else if (shareType == 4 && !Utils.checkInstallation(context, "com.qzone")) {
                    ToastCtrl.getInstance().showToast(0, "未安装QQ空间");
                    return false;
                } else if (shareType == 5 && !Utils.checkInstallation(context, "com.tencent.WBlog")) {
                    ToastCtrl.getInstance().showToast(0, "未安装微博");
                    return false;
                } else if (shareType == 6 && !Utils.checkInstallation(context, "com.sina.weibo")) {
                    ToastCtrl.getInstance().showToast(0, "未安装新浪微博");
                    return false;
                }

                // 预先写出图片文件（结果列表未被使用）
                ArrayList<Uri> preparedUris = new ArrayList<>();
                // Each bitmap is written as JPEG at quality 75 to index-named files such as
                // 0screen_shot.jpg in the app's external files directory, or in the external
                // storage root when that directory is unavailable.
                for (int i = 0; i < bitmaps.length; i++) {
                    File filePath = null;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                        filePath = context.getExternalFilesDir(null);
                    }

                    if (filePath == null || filePath.getAbsolutePath().equals("")) {
                        filePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
                    }
                    File f = new File(filePath, i + "screen_shot.jpg");
                    f.deleteOnExit();
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(f);
                        bitmaps[i].compress(Bitmap.CompressFormat.JPEG, 75, out);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        closeStream(out);
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        preparedUris.add(Uri.fromFile(f));
                    } else {
                        preparedUris.add(Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), f.getAbsolutePath(), "screen_shot.jpg", null)));
                    }
                }

                Intent shareIntent = new Intent();
                ComponentName comp;
                // Each type picks the target app's share activity explicitly. Type 6 skips the
                // intent and sends the first bitmap with the description through the Weibo SDK.
                // Any other type leaves the component null, so the system resolves any app that
                // accepts images.
                switch (shareType) {
                    case 1:
                        //微信
                        comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                        break;
                    case 2:
                        // 微信朋友圈
                        comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        break;
                    case 3:
                        //qq好友
                        comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                        break;
                    case 4:
                        //qq空间
                        comp = new ComponentName("com.qzone", "com.qzone.ui.operation.QZonePublishMoodActivity");
                        break;
                    case 5:
                        //腾讯微博
                        comp = new ComponentName("com.tencent.WBlog", "com.tencent.WBlog.intentproxy.TencentWeiboIntent");
                        break;
                    case 6://新浪微博
                        sendMultiMessage(context, Kdescription, bitmaps[0]);
                        return true;
                    default:
                        comp = null;
                        break;
                }

                shareIntent.setComponent(comp);
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.setType("image/*");
                // The description goes in a custom Kdescription extra as well as the standard
                // subject and text extras. The read-permission flag lets the target read content
                // URIs.
                shareIntent.putExtra("Kdescription", Kdescription);
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, Kdescription);
                shareIntent.putExtra(Intent.EXTRA_TEXT, Kdescription);
                ArrayList<Uri> imageUris = new ArrayList<>();
                // Writes the same files again and collects their URIs. Before Android N they are
                // file URIs; from N on, file URIs cannot be handed to another app, so each image
                // is inserted into MediaStore and the returned content URI is used.
                for (int i = 0; i < bitmaps.length; i++) {
                    File filePath = null;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                        filePath = context.getExternalFilesDir(null);
                    }

                    if (filePath == null || filePath.getAbsolutePath().equals("")) {
                        filePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
                    }
                    File f = new File(filePath, i + "screen_shot.jpg");
                    f.deleteOnExit();
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(f);
                        bitmaps[i].compress(Bitmap.CompressFormat.JPEG, 75, out);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        closeStream(out);
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        imageUris.add(Uri.fromFile(f));
                    } else {
                        imageUris.add(Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), f.getAbsolutePath(), "screen_shot.jpg", null)));
                    }
                }
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);

                // An Activity starts the target for result with request code 1000; any other
                // context uses a plain start. Any Throwable in the install checks, file writes or
                // launch is printed and the method returns false.
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(shareIntent, 1000);
                } else {
                    context.startActivity(shareIntent);
                }
                return true;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            return false;
        }
        return false;
    }

    //分享QQ空间海报
    public static void shareQQKJimage(Context context) {
        // Writes the current poster as a JPEG at quality 75, naming the file with the bitmap's
        // string form followed by screen_shot.jpg, then publishes the local path to QZone. It
        // relies on shareImg having been rendered.
        Bitmap bitmap = shareImg;
        File filePath = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            filePath = context.getExternalFilesDir(null);
        }

        if (filePath == null || filePath.getAbsolutePath().equals("")) {
            filePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        File mImgFile = new File(filePath, bitmap + "screen_shot.jpg");
        mImgFile.deleteOnExit();

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(mImgFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            closeStream(out);
        }
        ArrayList<String> mImgUrlList = new ArrayList<String>();
        mImgUrlList.add(mImgFile.getPath());
        publishToQzone(context, mImgUrlList);
    }

    /**
     * Closes the stream when it was opened; a close failure is only printed.
     */
    static void closeStream(FileOutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates a fresh Tencent instance, then publishes local image paths to QZone with req_type 3
     * and an empty summary. The context must be an Activity.
     */
    public static void publishToQzone(final Context context, ArrayList<String> imgUrlList) {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        final Bundle params = new Bundle();
        params.putInt("req_type", 3);
        params.putString("summary", "");
        params.putStringArrayList("imageUrl", imgUrlList);
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mTencent.publishToQzone((Activity) context, params, new MyIUiListener());
            }
        });
    }

    /**
     * 保存bitmap到应用图片目录下
     *
     * @param bitmap  要保存的图片
     * @param bitName 文件名
     * @return 保存后的文件路径，失败时为空字符串
     */
    private static String saveBitmap(Bitmap bitmap, String bitName) {
        FileOutputStream fos = null;
        File file = null;
        try {
            // Both arms of the mkdirs condition choose the same folder, so mkdirs is called only
            // to create it and its result does not matter.
            String path = Constants.PEKING_IMG_PATH;

            File folderFile = new File(path, bitName);
            String filePath = path;
            Log.i("999", "---->path=" + filePath);
            file = new File(folderFile.getParentFile().mkdirs() ? filePath : filePath, bitName);
            // createNewFile leaves an existing file in place, and opening the stream truncates it,
            // so a second save under the same name replaces the earlier image.
            file.createNewFile();
            fos = new FileOutputStream(file);

            //把位图输出到指定的文件中
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
            Log.i("999", "保存成功：" + "path=" + filePath);
            ToastCtrl.getInstance().showToast(0, "保存成功");
            return file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastCtrl.getInstance().showToast(0, "保存失败，请检查存储权限是否开启！");
        } catch (IOException e) {
            e.printStackTrace();
            ToastCtrl.getInstance().showToast(0, "保存失败，请检查存储权限是否开启！");
        }
        return "";
    }

    /**
     * 使用insertImage将图片添加到系统相册
     *
     * @param context  上下文
     * @param filePath 图片文件路径
     * @param fileName 图片名称
     * @return 相册中图片的地址，失败时为空字符串
     */
    private static String insertImageToSystem(Context context, String filePath, String fileName) {
        String url = "";
        try {
            // Copies the saved file into the gallery with the given title and a fixed description
            // and returns the gallery entry's URI string. A missing file is printed and yields "".
            url = MediaStore.Images.Media.insertImage(context.getContentResolver(), filePath, fileName, "描述");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return url;
    }

    //分享图片到微信朋友圈
    private static void shareToWChat(Context context, Bitmap bitmap) {
        // Does nothing when WeChat is not installed. Otherwise it saves the bitmap as
        // ShareImg.jpg, stops if the save returned "", inserts the file into the gallery, and
        // opens the moments screen with that gallery URI and a fixed text. The context must be an
        // Activity.
        if (Utils.checkInstallation(context, "com.tencent.mm")) {
            //分享图片
            String fileName = "ShareImg.jpg";
            String imagePath = saveBitmap(bitmap, fileName);
            if (imagePath.isEmpty()) {
                return;
            }
            String url = insertImageToSystem(context, imagePath, fileName);
            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, "一些文字");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
            intent.setType("image/*");
            ((Activity) context).startActivityForResult(intent, 1000);
        }
    }

    /**
     * Shows a toast for QQ and QZone success, error or cancel. It does not call js2ShareWeb, so
     * these outcomes never reach the registered page.
     */
    static class MyIUiListener implements IUiListener {

        @Override
        public void onComplete(Object arg0) {
            ToastCtrl.getInstance().showToast(0, "分享成功");
        }

        @Override
        public void onError(UiError arg0) {
            ToastCtrl.getInstance().showToast(0, "分享失败");
        }

        @Override
        public void onCancel() {
            ToastCtrl.getInstance().showToast(0, "分享取消");
        }

    }
}
