/*
 * Shows a swipeable full-screen gallery of image URLs passed in the intent, starting at a given
 * index, with a "page of total" label kept in step by a page listener. The save button copies the
 * current image's Universal Image Loader disk-cache file into Constants.PEKING_IMG_PATH, registers
 * it with MediaStore and broadcasts a media scan. Saving needs the storage permission; a missing
 * grant triggers a request and abandons that tap. The pager adapter and the save handler read the
 * same urls list, so a page index is also a list index.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.content.ContextCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.daldavan.pekinghandline.Constants;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.utils.DialogUtils;
import com.daldavan.pekinghandline.utils.PhotoUtils;
import com.daldavan.pekinghandline.utils.res.ResLoader;
import com.daldavan.pekinghandline.utils.widget.picutils.HackyViewPager;
import com.daldavan.pekinghandline.utils.widget.picutils.ImageDetailFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class PicturePreviewActivity extends BaseActivity {

    /**
     * Callers put an ArrayList of URL strings under EXTRA_IMAGE_URLS and the starting position
     * under EXTRA_IMAGE_INDEX.
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    private static final String STATE_POSITION = "STATE_POSITION";
    private HackyViewPager mPager;
    private ArrayList<String> urls;
    private TextView indicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);

        // Defaults to the first page; replaced below by the saved position after a recreate.
        int se = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        urls  = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);

        findViewById(R.id.ivBack).setOnClickListener(this);

        mPager = (HackyViewPager) findViewById(R.id.pager);
        // The adapter keeps the same list reference as urls; a null list gives a count of 0.
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
        mPager.setAdapter(mAdapter);

        indicator = (TextView) findViewById(R.id.indicator);
        findViewById(R.id.tv_save).setOnClickListener(this);

        // Always shows page 1 at first; a non-zero start index corrects it because the listener is
        // added before setCurrentItem fires onPageSelected.
        CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
        indicator.setText(text);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so page 0 of 5 reads as 1 of 5.
                CharSequence text = getString(R.string.viewpager_indicator, position + 1, mPager.getAdapter().getCount());
                indicator.setText(text);
            }

        });

        // A restored position wins over the intent index.
        if (savedInstanceState != null) {
            se = savedInstanceState.getInt(STATE_POSITION);
        }
        // Any failure while moving to the start page falls back to the first page.
        try {
            mPager.setCurrentItem(se);
        }catch (Exception e){
            mPager.setCurrentItem(0);
            e.printStackTrace();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back under STATE_POSITION in onCreate.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
    switch (view.getId()){
        case R.id.ivBack:
            finish();
            break;
        case R.id.tv_save:
            // The current page index is also the index into urls, since the adapter was built from
            // that list.
            String s = urls.get(mPager.getCurrentItem());
            // Only http or https URLs pass; local paths get a toast and are not saved.
            if (!URLUtil.isNetworkUrl(s)) {
                Toast.makeText(this, "非网络图片,不能保存图片", Toast.LENGTH_SHORT).show();
                return;
            }
            // When the permission is missing, the request is sent and this tap does nothing more;
            // the user must tap save again after granting.
            if (!toCheckPermission()) {
                return;
            }
            // Looks up the cached copy by URL; if none can be opened, copyFile fails and the
            // failure toast is shown.
            File file = ImageLoader.getInstance().getDiskCache().get(s);
            // The last path segment becomes the file name, e.g. "a/b/pic.jpg" gives "pic.jpg".
            String[] data = s.split("/");
            if (data.length > 0)
                s = data[data.length - 1];
            File dir = new File(Constants.PEKING_IMG_PATH, s);
            try {
                //图片保存
                    if (copyFile(file, dir)) {
                        Toast.makeText(this, "图片保存到" + ResLoader.getString(R.string.app_name) + "->images", Toast.LENGTH_SHORT).show();
                        // Also inserts the saved file into the system image store under the name
                        // s.
                        MediaStore.Images.Media.insertImage(getContentResolver(), dir.getAbsolutePath(), s, null);
                        // 刷新相册
                        Uri uri = PhotoUtils.getUriForFile(this, dir);
                        // Asks the media scanner to index the new file so gallery apps see it.
                        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri);
                        sendBroadcast(intent);

                    } else {
                        Toast.makeText(this, "图片保存失败，请检查是否开启存储权限！", Toast.LENGTH_SHORT).show();
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
    }
    }


    //动态授权权限
    public boolean toCheckPermission() {
        // Returns false after issuing the request with code 0; the answer arrives in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},0);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; on denial a one-button dialog explains how to grant
        // the permission from system settings.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            DialogUtils.createOneBtnDialog(this, "温馨提示", "保存数据需开启读写权限，否则将无法下载。\n如您已选择不再提示，则可通过'设置' -> '应用程序'->'权限设置'，重新设置应用权限").show();
        }
    }

     /**
      * Creates missing parent folders and the target file, then streams src into dest. Returns
      * true only when the whole copy finishes; any exception, including a null or unreadable src,
      * is printed and yields false.
      */
     public static boolean copyFile(File src, File dest) {
        boolean ifsuc=false;
        FileInputStream in = null; //读取文件信息，故使用文件输入流对象
        FileOutputStream out = null;//写入文件信息，故使用文件输出流对象
        try {
            in = new FileInputStream(src);
            if (!dest.getParentFile().exists())
                dest.getParentFile().mkdirs();
            if (!dest.exists())
                dest.createNewFile();
            out = new FileOutputStream(dest);
            DataInputStream dis = new DataInputStream(in);//读取文件返回的数据流
            DataOutputStream dos = new DataOutputStream(out);//写入文件数据流
            byte[] buffer = new byte[1024];//缓存字节数组
            int temp = 0;//本次读取的字节数

            // read returns -1 at end of file; writing only temp bytes keeps the last short chunk
            // exact, e.g. 2500 bytes go out as 1024, 1024 and 452.
            while ((temp = dis.read(buffer)) != -1) {//如果未到文件末尾，循环处理
                dos.write(buffer, 0, temp);//边读边写
            }

            out.close();
            in.close();
            ifsuc = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (in != null)
                    in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
         return ifsuc;
    }
    /**
     * Disables slide-to-close for this screen.
     */
    @Override
    protected boolean enableSlideClose() {
        return false;
    }

    /**
     * Builds one ImageDetailFragment per URL; the state adapter may destroy and recreate fragments
     * as pages scroll away and back.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<String> fileList;

        private ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            // A null list shows an empty pager rather than throwing.
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = fileList.get(position);
            return ImageDetailFragment.newInstance(url);
        }

    }

}
