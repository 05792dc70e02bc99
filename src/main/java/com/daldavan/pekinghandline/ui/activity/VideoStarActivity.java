/*
 * Plays one video from a link passed in the starting Intent and shows its title, publisher and
 * description beneath the player. onCreate copies four string extras into fields, then initView
 * hands the link to the JzvdStd player, starts it and fills the text views. Every player is
 * released both in the button handler and in onDestroy.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import cn.jzvd.JzvdStd;

import com.daldavan.pekinghandline.R;

public class VideoStarActivity extends AppCompatActivity {

    private JzvdStd mJzVideoPlayer;
    String mVideoLink;
    String mVideoTitle;
    String mVideoPusher;
    String mVideoContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_star);
        Intent intent = getIntent();
        // The key is "videolink" in lowercase, unlike the camel-case keys below; a caller using
        // any other spelling leaves the field null.
        mVideoLink = intent.getStringExtra("videolink");
        mVideoTitle = intent.getStringExtra("videoTitle");
        mVideoPusher = intent.getStringExtra("videoPusher");
        mVideoContent = intent.getStringExtra("videoContent");
        initView();
    }

    private void initView() {
        mJzVideoPlayer = findViewById(R.id.avs_JzVideo);
        // Title is empty and screen mode is 0; clicking the start button right after setUp begins
        // playback without user input.
        mJzVideoPlayer.setUp(mVideoLink, "", 0);
        mJzVideoPlayer.startButton.performClick();
        ((TextView)findViewById(R.id.avs_videoTitle)).setText(mVideoTitle);
        ((TextView)findViewById(R.id.avs_videoPusher)).setText(mVideoPusher);
        ((TextView)findViewById(R.id.avs_videoContent)).setText(mVideoContent);
    }
    public void onBtnClick(View view){
        finish();
        JzvdStd.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        JzvdStd.releaseAllVideos();
        super.onDestroy();
    }
}
