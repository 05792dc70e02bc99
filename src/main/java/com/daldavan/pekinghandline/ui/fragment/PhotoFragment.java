/*
 * Fragment counterpart of PhotoActivity: choosePhotoDialog offers the camera or the gallery, the
 * picture is cropped to aspectX:aspectY (scaled to output_X x output_Y when both are above 0),
 * compressed and handed to getLubanCompressListener, by default to refreshPic. The host must be a
 * BaseActivity (its progress dialog is used).
 */
package com.daldavan.pekinghandline.ui.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.ui.activity.BaseActivity;
import com.daldavan.pekinghandline.ui.activity.PhotoActivity;
import com.daldavan.pekinghandline.utils.DialogUtils;
import com.daldavan.pekinghandline.utils.ToastCtrl;

import java.io.File;

import top.zibin.luban.OnCompressListener;

/**
 * Crop ratio and output size. onActivityResult reads them only when a picture comes back and
 * passes them unchanged to PhotoActivity.compress, so a change made before the result arrives
 * still applies.
 */
public class PhotoFragment extends BaseHandlerFragment {
    public int aspectX = 1;
    public int aspectY = 1;
    public int output_X = 480;
    public int output_Y = 480;
    /**
     * Public so the host can show it. It is built in onCreate, so it is null until then.
     */
    public Dialog choosePhotoDialog;
    /**
     * The file the camera writes into. It is set just before each camera launch and handed to
     * PhotoActivity.pickedUri when the result arrives.
     */
    private File cameraFile;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog layout must hold tvGetPhoto and tvChoosePic. If either is missing,
        // findViewById returns null and setting the listener throws.
        choosePhotoDialog = DialogUtils.createChoosePicDialog(getActivity());
        choosePhotoDialog.findViewById(R.id.tvGetPhoto).setOnClickListener(this);
        choosePhotoDialog.findViewById(R.id.tvChoosePic).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvGetPhoto:
                // Both branches dismiss the dialog first, so it is not left open over the camera
                // or gallery screen.
                choosePhotoDialog.dismiss();
                // Without camera permission the fragment asks for it and stops here.
                // onRequestPermissionsResult then repeats the camera launch once the permission is
                // granted.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, PhotoActivity.REQUEST_CAMERA);
                    return;
                }
                // A new target file is made for every shot before the launch, so the result can be
                // found through cameraFile.
                cameraFile = PhotoActivity.newPhotoFile(getActivity());
                startActivityForResult(PhotoActivity.cameraIntent(getActivity(), cameraFile), PhotoActivity.REQUEST_CAMERA);
                break;
            case R.id.tvChoosePic:
                choosePhotoDialog.dismiss();
                // An image pick from any gallery app; its result comes back under REQUEST_GALLERY.
                startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PhotoActivity.REQUEST_GALLERY);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted. Only the first entry is
        // checked, because only one permission was asked. A denial does nothing and shows no
        // message.
        if (requestCode == PhotoActivity.REQUEST_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            cameraFile = PhotoActivity.newPhotoFile(getActivity());
            startActivityForResult(PhotoActivity.cameraIntent(getActivity(), cameraFile), PhotoActivity.REQUEST_CAMERA);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // pickedUri turns the request code, result and data (or cameraFile for a shot) into one
        // Uri. A null Uri skips compression.
        Uri uri = PhotoActivity.pickedUri(requestCode, resultCode, data, cameraFile);
        if (uri != null) {
            // A new listener is taken from getLubanCompressListener on each result, so overriding
            // that method changes what happens to the compressed file.
            PhotoActivity.compress(getActivity(), uri, aspectX, aspectY, output_X, output_Y, getLubanCompressListener());
        }
    }

    /**
     * onStart does nothing, success passes the file to refreshPic, and failure only shows a toast.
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

    /**
     * Both progress helpers do nothing when the host is not a BaseActivity.
     */
    public void showProgressDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgressDialog();
        }
    }

    public void dismissProgressDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissProgressDialog();
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
