package com.daldavan.pekinghandline.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.ImageView;

import com.daldavan.pekinghandline.Constants;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.http.utils.AuthImageDownloader;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;

public class PekingImageLoader {
    public static String PROVINCIAL_TRAFFIC = "provincial_traffic";
    private static SparseArray<DisplayImageOptions> optionsSparseArray = new SparseArray<>();
    public static void getInstance(String url, ImageView imageView, int placeholder) {
        getInstance(url, imageView, placeholder, null);
    }

    public static void getInstance(String url, ImageView imageView, int placeholder, ImageLoadingListener listener) {
        try {
            String view_url = (String) imageView.getTag(R.string.iv_url);
            if (!TextUtils.isEmpty(url) && url.equals(view_url)) {
                return;
            }
            if (Utils.isWifiConnected() || !PrefController.sharedPref("Peking_cache").getBoolean(PROVINCIAL_TRAFFIC, false) || ImageLoader.getInstance().getDiskCache().get(url).exists() || placeholder == R.mipmap.ic_avatar_round_place) {
                ImageLoader.getInstance().cancelDisplayTask(imageView);
                ImageLoader.getInstance().displayImage(url, imageView, getImageOptions( placeholder ), listener);
                imageView.setTag(R.string.iv_url,url);
            } else {
                imageView.setImageResource(placeholder);
            }
        } catch (Exception e ) {
            e.printStackTrace();
        }
    }
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 640)// maxwidth, max height，即保存的每个缓存文件的最大长宽
                .threadPriority(Thread.NORM_PRIORITY - 2)// 线程优先级
                .denyCacheImageMultipleSizesInMemory()//拒绝缓存一个URL对应多个大小的图像在内存中。
                .memoryCache(new WeakMemoryCache())
                .diskCacheSize(30 * 1024 * 1024)
                .diskCacheFileCount(100)
                .imageDownloader(new AuthImageDownloader(context))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
        ;
        //自定义缓存路径

        File file = new File(Constants.PIC_CACHE);
        boolean succeed = true;
        if (!file.exists()) {
            succeed = file.mkdirs();
        }
        if (succeed) {
            try {
                config.diskCache(new LruDiskCache(file, new Md5FileNameGenerator(), 30 * 1024 * 1024));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }



    public static DisplayImageOptions getNoCacheOption() {

        DisplayImageOptions options = optionsSparseArray.get(0);
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .cacheOnDisk(false)
                    .showImageOnLoading(R.drawable.hj_ui_round4_gray_btn_bg_normal)
                    .build();
            optionsSparseArray.put(0, options);
        }
        return options;
    }

    public static DisplayImageOptions getImageOptions(@DrawableRes int resId) {

        DisplayImageOptions options = optionsSparseArray.get(resId);
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(resId)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .showImageForEmptyUri(resId)
                    .showImageOnFail(resId)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new FadeInBitmapDisplayer(100, true, false, false))
                    .build();
            optionsSparseArray.put(resId, options);
        }
        return options;
    }
}
