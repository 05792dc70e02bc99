/*
 * Runs a camera live-broadcast setup screen: an AlivcLivePusher is built in onCreate from a config
 * passed in the intent, and its preview starts once the SurfaceView's surface first exists. The
 * user enters a title and picks a cover image, which PhotoActivity's photo flow hands back through
 * the Luban compress listener. Pressing start either uploads the cover first (request code 0) or
 * goes straight to the stream request (request code 100). onSuccess chains the upload reply into
 * the stream request and starts pushing only if the preview callback has already set
 * isFinishPreview. Stopping the push finishes the activity, and onDestroy then releases the
 * pusher.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.SurfaceStatus;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.model.TuiLiuUrlBean;
import com.daldavan.pekinghandline.utils.DialogUtils;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.PekingImageLoader;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.roundimg.RoundedImageView;

import java.io.File;

import org.json.JSONObject;

import top.zibin.luban.OnCompressListener;

/**
 * Relies on PhotoActivity for choosePhotoDialog, the image-compression hook and the HTTP
 * callbacks, and overrides onClick and onSuccess while still calling the parent versions first.
 */
public class LiveCameraActivity extends PhotoActivity {

    AlivcLivePusher mAlivcLivePusher;
    SurfaceView mPreviewView;
    AlivcLivePushConfig mAlivcLivePushConfig;
    /**
     * Stored as an ordinal of AlivcPreviewOrientationEnum so setOrientation can compare it;
     * portrait by default.
     */
    int mOrientation = AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.ordinal();
    /**
     * Set and cleared by the preview callbacks; a stream URL is only pushed while this is true.
     */
    boolean isFinishPreview = false;
    /**
     * Tracks the surface lifecycle so that only the very first surface creation starts the
     * preview.
     */
    private SurfaceStatus mSurfaceStatus = SurfaceStatus.UNINITED;
    RoundedImageView mFaceImage;
    EditText mTitleText;
    LinearLayout mStarTitle;
    ImageView mShanGuang;
    /**
     * Mirrors whether the flash is on; flipped after each press of the flash button.
     */
    boolean shanguang = false;
    ImageView mSwitchCamera;
    ImageView mExit;
    Dialog mDialog;
    String mTitle;
    /**
     * Set when compression succeeds; together with picUrl it picks which request the start button
     * sends.
     */
    private File upLoadFile;
    /**
     * Remote address of the uploaded cover; cleared whenever a new image is compressed, so a
     * changed cover is uploaded again.
     */
    private String picUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The orientation is requested before the layout is inflated.
        setOrientation(mOrientation);
        setContentView(R.layout.activity_live_camera);
        // The caller passes the push configuration as a serializable extra under this key.
        mAlivcLivePushConfig = (AlivcLivePushConfig) this.getIntent().getSerializableExtra("AlivcLivePushConfig");
        initView();
    }

    void initView() {

        mPreviewView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder holder = mPreviewView.getHolder();
        holder.addCallback(mCallback);
        mAlivcLivePusher = new AlivcLivePusher();
        try {
            // Init failures are only logged; setup continues and the listeners are still attached.
            mAlivcLivePusher.init(getApplicationContext(), mAlivcLivePushConfig);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // These listeners are what set isFinishPreview and finish the activity when pushing stops.
        mAlivcLivePusher.setLivePushInfoListener(alivcLivePushInfoListener);
        mAlivcLivePusher.setLivePushNetworkListener(alivcLivePushNetworkListener);
        mStarTitle = (LinearLayout) findViewById(R.id.titlebtn_layout);
        mTitleText = (EditText) findViewById(R.id.live_title);
        mFaceImage = (RoundedImageView) findViewById(R.id.live_image);
        mFaceImage.setOnClickListener(this);
        Button mStartBtn = (Button) findViewById(R.id.startliveBtn);
        mStartBtn.setOnClickListener(this);
        mShanGuang = (ImageView) findViewById(R.id.flash);
        mShanGuang.setOnClickListener(this);
        mSwitchCamera = (ImageView) findViewById(R.id.camera);
        mSwitchCamera.setOnClickListener(this);
        mExit = (ImageView) findViewById(R.id.black);
        mExit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.black:
                // While pushing, leaving needs confirmation; otherwise the screen closes at once.
                if (mAlivcLivePusher.isPushing()) {
                    mDialog = DialogUtils.createTwoBtnDialog(LiveCameraActivity.this, "温馨提示", "您确定要关闭直播吗？");
                    ((TextView) mDialog.findViewById(R.id.btnRight)).setText("确定");
                    ((TextView)mDialog.findViewById(R.id.btnLeft)).setText("取消");
                    mDialog.findViewById(R.id.btnRight).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                            // The activity is not finished here; it closes when the pusher reports
                            // onPushStoped.
                            mAlivcLivePusher.stopPush();
                        }
                    });
                    mDialog.show();
                } else {
                    finish();
                }
                break;
            case R.id.startliveBtn:
                // An empty title stops here with a toast and sends nothing.
                mTitle = mTitleText.getText().toString();
                if (mTitle.equals("")) {
                    ToastCtrl.getInstance().showToast(0, "请输入直播标题~");
                    return;
                }
                // Three cases: image chosen but not yet uploaded sends the upload (code 0), whose
                // reply then asks for the stream; image already uploaded asks for the stream
                // directly (code 100); no image shows a toast.
                if (upLoadFile != null && TextUtils.isEmpty(picUrl)) {
                    Body body = new Body();
                    body.put("columnId", "98");
                    body.put("picType", Bitmap.CompressFormat.JPEG.toString());
                    // The compressed file is sent inline as Base64 text in the request body.
                    body.put("picData", Utils.encodeBase64File(upLoadFile));
                    OKHttpClient.doPost("https://img.newsportal.example/uploadPic.php", new BaseModel(body), LiveCameraActivity.this, 0);
                } else if (upLoadFile != null) {
                    Body body1 = new Body();
                    body1.put("title", mTitle);
                    body1.put("cover", picUrl);
                    OKHttpClient.doPost("https://app.newsportal.example/8816/getStream.php", new BaseModel(body1), LiveCameraActivity.this, 100);
                } else {
                    ToastCtrl.getInstance().showToast(0, "请输入封面图片~");
                }
                break;
            case R.id.live_image:
                // The chosen picture comes back compressed through getLubanCompressListener below.
                choosePhotoDialog.show();
                break;
            case R.id.flash:
                ImageView et = (ImageView) findViewById(R.id.flash);
                // The view's selected state follows the flash, so its drawable can show on or off.
                if (shanguang) {
                    mAlivcLivePusher.setFlash(false);
                    et.setSelected(false);
                } else {
                    mAlivcLivePusher.setFlash(true);
                    et.setSelected(true);
                }
                shanguang = !shanguang;
                break;
            case R.id.camera:
                mAlivcLivePusher.switchCamera();
                break;
        }
    }
    /**
     * Preview is started only on the UNINITED to CREATED step; a later create after a destroy just
     * marks RECREATED without starting the preview again.
     */
    SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (mSurfaceStatus == SurfaceStatus.UNINITED) {
                mSurfaceStatus = SurfaceStatus.CREATED;
                if (mAlivcLivePusher != null) {
                    try {
                        mAlivcLivePusher.startPreviewAysnc(mPreviewView);
                    } catch (IllegalArgumentException e) {
                        // Preview start exceptions are discarded without logging.
                        e.toString();
                    } catch (IllegalStateException e) {
                        e.toString();
                    }

                }
            } else if (mSurfaceStatus == SurfaceStatus.DESTROYED) {
                mSurfaceStatus = SurfaceStatus.RECREATED;
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Any size or format change overwrites the status, so a later destroy and create still
            // go through DESTROYED and RECREATED.
            mSurfaceStatus = SurfaceStatus.CHANGED;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mSurfaceStatus = SurfaceStatus.DESTROYED;
        }
    };
    /**
     * Of these callbacks, only preview start, preview stop and push stop change state; the rest
     * are empty.
     */
    AlivcLivePushInfoListener alivcLivePushInfoListener = new AlivcLivePushInfoListener() {


        @Override
        public void onPreviewStarted(AlivcLivePusher pusher) {
            isFinishPreview = true;
        }

        @Override
        public void onPreviewStoped(AlivcLivePusher pusher) {
            isFinishPreview = false;
        }

        @Override
        public void onPushStarted(AlivcLivePusher pusher) {

        }

        @Override
        public void onPushPauesed(AlivcLivePusher pusher) {
        }

        @Override
        public void onPushResumed(AlivcLivePusher pusher) {
        }

        @Override
        public void onPushStoped(AlivcLivePusher pusher) {
            // Finishing here leads to onDestroy, which destroys the pusher.
            finish();
        }

        @Override
        public void onPushRestarted(AlivcLivePusher pusher) {

        }

        @Override
        public void onFirstFramePreviewed(AlivcLivePusher pusher) {

        }

        @Override
        public void onDropFrame(AlivcLivePusher pusher, int countBefore, int countAfter) {
        }

        @Override
        public void onAdjustBitRate(AlivcLivePusher pusher, int currentBitrate, int targetBitrate) {
        }

        @Override
        public void onAdjustFps(AlivcLivePusher pusher, int currentFps, int targetFps) {
        }
    };
    /**
     * Every network event is ignored.
     */
    AlivcLivePushNetworkListener alivcLivePushNetworkListener = new AlivcLivePushNetworkListener() {

        @Override
        public void onNetworkPoor(AlivcLivePusher pusher) {
        }

        @Override
        public void onNetworkRecovery(AlivcLivePusher pusher) {
        }

        @Override
        public void onReconnectStart(AlivcLivePusher pusher) {
        }

        @Override
        public void onReconnectFail(AlivcLivePusher pusher) {
        }

        @Override
        public void onReconnectSucceed(AlivcLivePusher pusher) {
        }

        @Override
        public void onConnectFail(AlivcLivePusher pusher) {
        }


        @Override
        public void onSendDataTimeout(AlivcLivePusher pusher) {
        }

        @Override
        public String onPushURLAuthenticationOverdue(AlivcLivePusher pusher) {
            // Returning null gives the pusher no replacement push URL.
            return null;
        }

        @Override
        public void onSendMessage(AlivcLivePusher pusher) {
        }
    };

    @Override
    public OnCompressListener getLubanCompressListener() {
        return new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                // Clearing picUrl forces the next start press to upload this new file before
                // asking for a stream.
                picUrl = null;
                upLoadFile = file;
                // Shows the compressed file as the cover preview.
                PekingImageLoader.getInstance(Uri.fromFile(file).toString(), mFaceImage, 0);
            }

            @Override
            public void onError(Throwable e) {
                ToastCtrl.getInstance().showToast(0, "压缩图片失败,请稍后重试");
            }
        };
    }
    @Override
    public void onSuccess(String result, int requestCode) {
        // Code 100 is the stream reply and 0 is the cover upload reply; any other nonzero code is
        // ignored here.
        super.onSuccess(result, requestCode);
        if (requestCode != 0) {
            // response to the stream address request
            if (requestCode == 100) {
                try {
                    TuiLiuUrlBean bean = GsonUtil.fromJson(result, TuiLiuUrlBean.class);
                    // A nonzero error_code is dropped silently, leaving the title panel visible so
                    // the user can press start again.
                    if (bean.getHead().error_code == 0) {
                        final String url = bean.getBody().getStreamUrl();
                        String messgae = bean.getBody().getMessgae();
                        // A non-empty server message is shown first and pushing starts when its
                        // button is pressed; an empty one starts pushing immediately.
                        if (!messgae.equals("")) {
                            mDialog = DialogUtils.createOneBtnDialog(this, "温馨提示", messgae);
                            mDialog.findViewById(R.id.btnRight).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mDialog.dismiss();
                                    mStarTitle.setVisibility(View.GONE);
                                    // If the preview has not started yet, nothing is pushed. A
                                    // later start press then finds picUrl set and sends request
                                    // 100 again.
                                    if (isFinishPreview) {
                                        mAlivcLivePusher.startPushAysnc(url);
                                    }
                                }
                            });
                            // Touching outside cannot dismiss it, so the button press that can
                            // start the push is the only way on.
                            mDialog.setCanceledOnTouchOutside(false);
                            mDialog.show();
                        } else {
                            mStarTitle.setVisibility(View.GONE);
                            if (isFinishPreview) {
                                mAlivcLivePusher.startPushAysnc(url);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // response to the cover image upload
            try {

                // Success is read from head.error_code and the cover address from body.picurl.
                JSONObject head = Utils.toJson(result).getJSONObject("head");
                JSONObject body = Utils.toJson(result).getJSONObject("body");
                if (head.getInt("error_code") == 0) {
                    picUrl = body.getString("picurl");
                    Body body1 = new Body();
                    body1.put("title", mTitle);
                    body1.put("cover", picUrl);
                    // Makes the same stream request as the already-uploaded branch in onClick, so
                    // both paths end in the code 100 reply.
                    OKHttpClient.doPost("https://app.newsportal.example/8816/getStream.php", new BaseModel(body1), LiveCameraActivity.this, 100);
                } else {
                    ToastCtrl.getInstance().showToast(0, "上传文件失败,请稍后重试");
                }
            } catch (Exception e) {
                // Parse errors, such as a missing key or invalid JSON, give the same failure toast
                // as a server error.
                ToastCtrl.getInstance().showToast(0, "上传文件失败,请稍后重试");
                e.printStackTrace();
            }
        }
    }



    /**
     * Maps the enum ordinal to an Activity screen orientation; any other value leaves the
     * requested orientation unchanged.
     */
    private void setOrientation(int orientation) {
        if (orientation == AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.ordinal()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        } else if (orientation == AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT.ordinal()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else if (orientation == AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_LEFT.ordinal()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

        }
    }

    @Override
    protected void onDestroy() {

        if (mAlivcLivePusher != null) {
            try {
                // The pusher is released before the parent teardown runs.
                mAlivcLivePusher.destroy();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (mAlivcLivePusher != null) {
            try {
                // Pauses the pusher whenever the activity leaves the foreground; onResume pairs
                // this with resumeAsync.
                if (mAlivcLivePusher != null) mAlivcLivePusher.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mAlivcLivePusher != null) {
            try {
                // Also runs on the first resume, before any pause; if that throws
                // IllegalStateException, it is only logged.
                mAlivcLivePusher.resumeAsync();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        super.onResume();
    }
}
