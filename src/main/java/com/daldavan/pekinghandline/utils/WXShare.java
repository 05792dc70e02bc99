/*
 * Shares a web page to WeChat through the app's IWXAPI. The public wechatShare stores link, title,
 * description and scene in static fields, then fetches a thumbnail. Every route ends in the
 * private wechatShare(Bitmap), which reads those fields to build and send the request. Remote
 * images load on a new thread, which restores its own share's fields under the class lock before
 * sending, so a second share started before it finishes does not change what the first one sends.
 */
package com.daldavan.pekinghandline.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.URLUtil;

import com.daldavan.pekinghandline.PekingApplication;
import com.daldavan.pekinghandline.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WXShare {

    private static String shareWebPager;
    private static String shareTitle;
    private static String shareDesc;
    private static int shareFlag;

    /**
     * The fields must be set before getBitMapFromUrl, because the send path reads them, possibly
     * later from another thread.
     */
    public static synchronized void wechatShare(int shareFlag, String shareurl, String shareTitle, String shareDesc, String imguri) {
        System.out.println("link=====================================>> " + shareurl);
        WXShare.shareFlag = shareFlag;
        WXShare.shareWebPager = shareurl;
        WXShare.shareTitle = shareTitle;
        WXShare.shareDesc = shareDesc;
        getBitMapFromUrl(imguri);
    }

    private static void wechatShare(final Bitmap thumb) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = WXShare.shareWebPager;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = WXShare.shareTitle;
        msg.description = WXShare.shareDesc;
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Current millis serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // A shareFlag of 0 sends to a chat session; any other value posts to the timeline.
        req.scene = (WXShare.shareFlag == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        PekingApplication.getIWXAPI().sendReq(req);
    }

    /**
     * Three routes, each ending in one send: file URLs decode through MediaStore on the calling
     * thread, and network URLs download on a new thread. Anything else, including a null or
     * unrecognised scheme, uses the bundled logo.
     */
    private static void getBitMapFromUrl(String uri) {
        if (URLUtil.isFileUrl(uri)) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                        PekingApplication.getPekingAppContext().getContentResolver(), Uri.parse(uri));
                WXShare.wechatShare(BitmapUtils.zoomBitmap(bitmap));
            } catch (IOException e) {
                e.printStackTrace();
                shareDefaultBitmap();
            }


        } else if (URLUtil.isNetworkUrl(uri)) {
            final int flag = WXShare.shareFlag;
            final String page = WXShare.shareWebPager;
            final String title = WXShare.shareTitle;
            final String desc = WXShare.shareDesc;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    InputStream is = null;
                    HttpURLConnection conn = null;
                    try {
                        URL url = new URL(uri);
                        conn = (HttpURLConnection) url.openConnection();
                        is = conn.getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        synchronized (WXShare.class) {
                            restoreFields(flag, page, title, desc);
                            WXShare.wechatShare(BitmapUtils.zoomBitmap(bitmap));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        synchronized (WXShare.class) {
                            restoreFields(flag, page, title, desc);
                            shareDefaultBitmap();
                        }
                    } finally {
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

        } else {
            shareDefaultBitmap();
        }
    }

    private static void restoreFields(int flag, String page, String title, String desc) {
        WXShare.shareFlag = flag;
        WXShare.shareWebPager = page;
        WXShare.shareTitle = title;
        WXShare.shareDesc = desc;
    }

    /**
     * Uses the bundled share_bqlogo mipmap as the thumbnail.
     */
    private static void shareDefaultBitmap() {
        Bitmap bmp = BitmapFactory.decodeResource(PekingApplication.getPekingAppContext().getResources(), R.mipmap.share_bqlogo);
        WXShare.wechatShare(BitmapUtils.zoomBitmap(bmp));
    }


}
