/*
 * Builds shareable images from inflated layouts. getInflaterView and getActivityHBView inflate a
 * template, fill it in and pass the view to the listener's onSuccess; the news template waits
 * until Glide has delivered its picture. getShareImg then forces such a view to the screen width
 * with a fixed 460:800 aspect through layoutView and snapshots it with getCacheBitmapFromView. It
 * also writes a JPEG copy under the app's external files directory before returning the bitmap.
 * getDensity supplies the screen size in pixels used for that layout.
 */
package com.daldavan.pekinghandline.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONException;

public class ShareNewsUtils {


    public static Bitmap getShareImg(Context context, View shareView) {
        DispUtil.disabledDisplayDpiChange(context.getResources(), 0);

        float title_layout_0 = getDensity()[0];
        float title_layout_1 = getDensity()[1];
        // Width is the screen width and height keeps a 460:800 ratio in int arithmetic: a
        // 1080-pixel-wide screen gives 1080 * 800 / 460 = 1878.
        layoutView(shareView, (int) title_layout_0, (int) title_layout_0 * 800 / 460);
        Bitmap view_bitmap = getCacheBitmapFromView(shareView);
        File filesDirectory = context.getExternalFilesDir(null);
        // Falls back to the external storage root when the app-specific directory is unavailable
        // or has an empty path.
        if (filesDirectory == null || filesDirectory.getAbsolutePath().equals("")) {
            filesDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        File file = new File(filesDirectory, view_bitmap + "share_news.jpg");
        // Marks the file for deletion when the virtual machine exits normally.
        file.deleteOnExit();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Writes JPEG at quality 75; if the stream cannot be opened, only a trace is printed.
            view_bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream whether or not the write succeeded; out can
            // still be null at this point.
            ShareUtils.closeStream(out);
        }
        // The bitmap is returned whether or not the file was written.
        return view_bitmap;
    }


    public static void getInflaterView(final Context context, String mTitle, String mContent, String tt_str, String qr_str, JSONArray todayNews, final ImageLoadCompleteListener listener) {
        if (Build.VERSION.SDK_INT >= 23 && Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("Xiaomi")) {
            DispUtil.disabledDisplayDpiChange(context.getResources(), 1);
        }
        final View inflate = LayoutInflater.from(context).inflate(R.layout.share_news_template, null);
        TextView title = (TextView) inflate.findViewById(R.id.tv_title);
        TextView content = (TextView) inflate.findViewById(R.id.tv_content);
        TextView today_new1 = (TextView) inflate.findViewById(R.id.today_new1);
        TextView today_new2 = (TextView) inflate.findViewById(R.id.today_new2);
        TextView today_new3 = (TextView) inflate.findViewById(R.id.today_new3);
        try {
            // The first three entries fill the three headline slots; a JSONException, such as from
            // a shorter array, leaves the remaining slots unset.
            today_new1.setText(todayNews.getString(0));
            today_new2.setText(todayNews.getString(1));
            today_new3.setText(todayNews.getString(2));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        final ImageView picture = (ImageView) inflate.findViewById(R.id.iv_newspic);
        ImageView qr_code = (ImageView) inflate.findViewById(R.id.iv_zxing);

        title.setText(mTitle);
        content.setText(mContent);
        // The QR code is built only for a non-empty link and is drawn at 100 pixels with the app
        // logo in its centre; a null result from QRCode leaves the image view empty.
        if (!TextUtils.isEmpty(qr_str)) {
            qr_code.setImageBitmap(QRCode.createQRCodeWithLogo(qr_str, 100, BitmapFactory.decodeResource(context.getResources(), R.mipmap.bqlogo)));
        }
        // The listener is called only from this callback, so it fires once the picture has loaded
        // and the view is complete.
        Glide.with(context).load(tt_str).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                picture.setImageDrawable(resource);
                listener.onSuccess(inflate);
            }
        });
    }

    /**
     * 获取 邀请好友活动 二维码
     *
     * @param context
     * @param listener
     */
    public static void getActivityHBView(Context context, final ImageLoadCompleteListener listener) {
        if (Build.VERSION.SDK_INT >= 23 && Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("Xiaomi")) {
            DispUtil.disabledDisplayDpiChange(context.getResources(), 1);
        }
        final View inflate = LayoutInflater.from(context).inflate(R.layout.activity_share_hb, null);
        TextView mUserNumber = (TextView) inflate.findViewById(R.id.user_number);
        // Shows the invite value from the stored account; this view needs no remote image, so the
        // listener is called at once.
        mUserNumber.setText(PrefController.getAccount().getBody().uInvite);
        listener.onSuccess(inflate);
    }

    /**
     * Gives a detached view a fixed size: it measures with EXACTLY specs so the view is sized to
     * width and height, lays it out at the measured size, then invalidates it so the next draw
     * reflects that size.
     */
    public static void layoutView(View v, int width, int height) {
        // 整个View的大小 参数是左上角 和右下角的坐标
        v.layout(0, 0, width, height);
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width,
                View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(height,
                View.MeasureSpec.EXACTLY);
        /** 当然，measure完后，并不会实际改变View的尺寸，需要调用View.layout方法去进行布局。 按示例调用layout函数后，View的大小将会变成你想要设置成的大小。 **/
        v.measure(measuredWidth, measuredHeight);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.invalidate();
    }

    /**
     * 获取view的 bitmap
     *
     * @param title_layout
     */
    public static Bitmap getCacheBitmapFromView(View title_layout) {
        Bitmap bitmap = null;
        // Enabling and building the cache renders the view into a bitmap held by the view itself.
        title_layout.setDrawingCacheEnabled(true);
        title_layout.buildDrawingCache(true);
        bitmap = title_layout.getDrawingCache();
        if (bitmap != null) {
            // Copies the cached bitmap before the cache is disabled, since disabling it lets the
            // view drop its cached bitmap.
            bitmap = Bitmap.createBitmap(bitmap);
            title_layout.setDrawingCacheEnabled(false);
        }
        return bitmap;
    }


    /**
     * Despite the float type and the name, these are the full screen width and height in pixels
     * from the system display metrics.
     */
    public static float[] getDensity() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return new float[]{screenWidth, screenHeight};
    }

}
