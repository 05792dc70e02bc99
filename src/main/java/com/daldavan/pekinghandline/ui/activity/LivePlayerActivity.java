/*
 * Plays a stream URL from the launching intent's "vodurl" extra, fullscreen, on a SurfaceView
 * using the AliVc media player. onCreate sets the window flags and portrait orientation, reads the
 * URL and wires the views. A click on the play control destroys any existing player, builds a new
 * one on the surface, starts it and attaches listeners. The first such click is triggered by a
 * posted performClick. A player error shows a one-button dialog whose button closes the activity,
 * the back control asks for confirmation before finishing, and the player held in mPlayer is
 * released in onDestroy.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.utils.DialogUtils;

public class LivePlayerActivity extends AppCompatActivity {
    /**
     * Play control; its click handler is the only place a player is created.
     */
    TextView mPlaybtn;
    /**
     * Null until the first click runs, replaced on each later click, and destroyed in onDestroy.
     */
    AliVcMediaPlayer mPlayer;
    SurfaceView mSufaceView;
    /**
     * Read once in onCreate and used by every play attempt, including repeats after an error.
     */
    String mUrl;
    SurfaceHolder surfaceHolder;
    /**
     * Registered on the surface holder, but every callback is empty, so surface creation and
     * destruction are not passed on to the player.
     */
    SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        }
    };
    /**
     * Holds an ordinal of the pusher orientation enum, not an ActivityInfo constant;
     * setOrientation translates it. It starts as portrait and nothing in this class changes it.
     */
    int mOrientation = AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.ordinal();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_live_player);
        // keep the screen on and show fullscreen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The fullscreen flag must be set before the window is shown so the layout never appears
        // with a status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Requests portrait, since mOrientation still has its initial value here.
        setOrientation(this.mOrientation);
        this.mUrl = getIntent().getStringExtra("vodurl");
        initView();
    }

    void initView() {
        this.mSufaceView = (SurfaceView) findViewById(R.id.sufaceview);
        this.mSufaceView.getHolder().addCallback(this.mCallback);
        this.mPlaybtn = (TextView) findViewById(R.id.aaa);
        this.mPlaybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click builds a new player bound to the same surface. The previous instance
                // is destroyed before it is replaced.
                if (LivePlayerActivity.this.mPlayer != null) {
                    LivePlayerActivity.this.mPlayer.destroy();
                }
                // The new player is bound to the same SurfaceView each time, so the old one must
                // be destroyed first so that two players do not draw to it.
                LivePlayerActivity.this.mPlayer = new AliVcMediaPlayer(LivePlayerActivity.this, LivePlayerActivity.this.mSufaceView);
                LivePlayerActivity.this.mPlayer.prepareAndPlay(LivePlayerActivity.this.mUrl);
                // Listeners belong to the player instance, so they are attached again to every new
                // player.
                LivePlayerActivity.this.initPlayListener();
            }
        });
        // Posted so the first play runs on the main thread after onCreate has finished and the
        // view is attached, rather than during setup.
        this.mPlaybtn.post(new Runnable() {
            @Override
            public void run() {
                LivePlayerActivity.this.mPlaybtn.performClick();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the right button gets a listener here, and it finishes the activity; the
                // left button's behaviour is whatever the dialog helper gives it.
                Dialog createTwoBtnDialog = DialogUtils.createTwoBtnDialog(LivePlayerActivity.this, "温馨提示", "您确定要离开吗？");
                ((TextView) createTwoBtnDialog.findViewById(R.id.btnRight)).setText("确定");
                ((TextView) createTwoBtnDialog.findViewById(R.id.btnLeft)).setText("取消");
                createTwoBtnDialog.findViewById(R.id.btnRight).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view2) {
                        LivePlayerActivity.this.finish();
                    }
                });
                createTwoBtnDialog.show();
            }
        });
    }

    /**
     * Must be called after mPlayer is assigned. Of the four listeners only the error listener
     * acts; the prepared, completed and seek callbacks are empty.
     */
    public void initPlayListener() {
        this.mPlayer.setPreparedListener(new MediaPlayer.MediaPlayerPreparedListener() {
            @Override
            public void onPrepared() {
            }
        });
        this.mPlayer.setErrorListener(new MediaPlayer.MediaPlayerErrorListener() {
            @Override
            public void onError(int i, String str) {
                // The error code and message are ignored: every error, whatever its code, shows
                // the same dialog, which offers only closing the activity.
                Dialog createOneBtnDialog = DialogUtils.createOneBtnDialog(LivePlayerActivity.this, "温馨提示", "您观看的直播已经结束啦~");
                createOneBtnDialog.findViewById(R.id.btnRight).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LivePlayerActivity.this.finish();
                    }
                });
                // Outside touches do not dismiss the dialog, so leaving it takes the button, which
                // finishes the activity.
                createOneBtnDialog.setCanceledOnTouchOutside(false);
                createOneBtnDialog.show();
            }
        });
        this.mPlayer.setCompletedListener(new MediaPlayer.MediaPlayerCompletedListener() {
            @Override
            public void onCompleted() {
            }
        });
        this.mPlayer.setSeekCompleteListener(new MediaPlayer.MediaPlayerSeekCompleteListener() {
            @Override
            public void onSeekCompleted() {
            }
        });
    }

    /**
     * Maps the preview-orientation ordinal to a requested screen orientation: portrait, home-right
     * to landscape and home-left to reverse landscape. Any other value leaves the orientation
     * unchanged.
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
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // mPlayer is set only when the play control is clicked, so it may still be null if the
        // activity is destroyed before the posted click runs.
        if (this.mPlayer != null) {
            this.mPlayer.destroy();
        }
        super.onDestroy();
    }
}
