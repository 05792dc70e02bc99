/*
 * Base of the screens that take a picture from the user. choosePhotoDialog offers the camera or the
 * gallery; the picture is cropped here to aspectX:aspectY (centre crop) and, when output_X and
 * output_Y are both above 0, scaled to that size, then compressed with Luban and handed to
 * getLubanCompressListener, which by default passes the file to refreshPic.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.utils.DialogUtils;
import com.daldavan.pekinghandline.utils.ToastCtrl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PhotoActivity extends BaseActivity {
    /**
     * REQUEST_CAMERA is used both as the permission request code and as the camera result code.
     */
    public static final int REQUEST_CAMERA = 160;
    public static final int REQUEST_GALLERY = 161;

    /**
     * Crop ratio; if either value is 0 or less, the image keeps its full size.
     */
    public int aspectX = 1;
    public int aspectY = 1;
    /**
     * Output size; if either value is 0 or less, the cropped image is not scaled.
     */
    public int output_X = 480;
    public int output_Y = 480;
    /**
     * Created in onCreate. Its two entries are routed to onClick here.
     */
    public Dialog choosePhotoDialog;
    /**
     * Kept between launching the camera and its result, since pickedUri reads the picture from
     * this file.
     */
    private File cameraFile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        choosePhotoDialog = DialogUtils.createChoosePicDialog(this);
        choosePhotoDialog.findViewById(R.id.tvGetPhoto).setOnClickListener(this);
        choosePhotoDialog.findViewById(R.id.tvChoosePic).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvGetPhoto:
                choosePhotoDialog.dismiss();
                // Without the permission the camera is requested and the method returns;
                // onRequestPermissionsResult launches the camera once permission is granted.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                    return;
                }
                cameraFile = newPhotoFile(this);
                startActivityForResult(cameraIntent(this, cameraFile), REQUEST_CAMERA);
                break;
            case R.id.tvChoosePic:
                choosePhotoDialog.dismiss();
                startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_GALLERY);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. A refusal does nothing, with no message.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            cameraFile = newPhotoFile(this);
            startActivityForResult(cameraIntent(this, cameraFile), REQUEST_CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // pickedUri returns null for cancelled or unrelated results, and nothing is compressed
        // then.
        Uri uri = pickedUri(requestCode, resultCode, data, cameraFile);
        if (uri != null) {
            compress(this, uri, aspectX, aspectY, output_X, output_Y, getLubanCompressListener());
        }
    }

    /**
     * Subclasses may override this; the default sends the compressed file to refreshPic and shows
     * a toast on failure.
     */
    public OnCompressListener getLubanCompressListener() {
        return new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                refreshPic(file);
            }

            @Override
            public void onError(Throwable e) {
                ToastCtrl.getInstance().showToast(0, "压缩图片失败,请稍后重试");
            }
        };
    }

    /** A new file in the cache for the camera to write to. */
    public static File newPhotoFile(Context context) {
        File dir = new File(context.getCacheDir(), "photo");
        // The result of mkdirs is ignored. The file name is the current time in milliseconds.
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + ".jpg");
    }

    public static Intent cameraIntent(Context context, File file) {
        // The authority must match a FileProvider declared in the manifest, or getUriForFile
        // throws. The flags let the camera app write to the file.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /** The picture a camera or gallery result stands for, or null for other or cancelled results. */
    public static Uri pickedUri(int requestCode, int resultCode, Intent data, File cameraFile) {
        if (resultCode != RESULT_OK) {
            return null;
        }
        // An empty or missing file (length 0) means the camera wrote nothing, so the result is
        // treated as no picture.
        if (requestCode == REQUEST_CAMERA && cameraFile != null && cameraFile.length() > 0) {
            return Uri.fromFile(cameraFile);
        }
        if (requestCode == REQUEST_GALLERY && data != null) {
            return data.getData();
        }
        return null;
    }

    /** Crops the picture, then compresses it and reports to the listener. */
    public static void compress(Context context, Uri uri, int aspectX, int aspectY, int outX, int outY, OnCompressListener listener) {
        // Crop failures and exceptions thrown by Luban while starting both reach listener.onError.
        try {
            File cropped = crop(context, uri, aspectX, aspectY, outX, outY);
            Luban.with(context).load(cropped).setCompressListener(listener).launch();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(e);
        }
    }

    /** Centre crop to aspectX:aspectY, scaled to outX x outY when both are above 0, as a JPEG file. */
    static File crop(Context context, Uri uri, int aspectX, int aspectY, int outX, int outY) throws IOException {
        Bitmap source;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            source = BitmapFactory.decodeStream(in);
        }
        // decodeStream returns null for data that is not an image, which is turned into an
        // IOException.
        if (source == null) {
            throw new IOException("not an image: " + uri);
        }
        int w = source.getWidth();
        int h = source.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            // The wider side is cut to the ratio. For 4000x3000 at 1:1, 4000*1 > 3000*1, so w =
            // 3000, and the crop starts at x = (4000-3000)/2 = 500. For 3000x4000 at 16:9, 27000 >
            // 64000 is false, so h = 3000*9/16 = 1687, starting at y = 1156.
            if (w * aspectY > h * aspectX) {
                w = h * aspectX / aspectY;
            } else {
                h = w * aspectY / aspectX;
            }
        }
        // Integer division can give 0 on tiny images: a 1x1 image at 3:1 gives h = 1*1/3 = 0, and
        // Math.max keeps the size at 1.
        Bitmap bitmap = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, Math.max(w, 1), Math.max(h, 1));
        if (outX > 0 && outY > 0) {
            // The image is scaled to exactly outX x outY, so its proportions only hold if the
            // output ratio matches aspectX:aspectY.
            bitmap = Bitmap.createScaledBitmap(bitmap, outX, outY, true);
        }
        File file = newPhotoFile(context);
        try (OutputStream out = new FileOutputStream(file)) {
            // Saved as JPEG at quality 90 in a new cache file, which is what Luban then loads.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
