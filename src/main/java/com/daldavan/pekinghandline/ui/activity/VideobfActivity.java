/*
 * Plays a video from an Intent link with a Glide-loaded cover image and the given title shown on
 * the player, starting it at once. Leaving the screen releases every player in onPause, and setup
 * happens only in onCreate, so returning to the screen does not restart playback.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import cn.jzvd.JzvdStd;

import com.daldavan.pekinghandline.R;
import com.bumptech.glide.Glide;

public class VideobfActivity extends AppCompatActivity {

    JzvdStd mVideoPlayer;
    String mLink;
    String mTitle;
    String mPicUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videobf);
        Intent intent = getIntent();
        mLink = intent.getStringExtra("link");
        mTitle = intent.getStringExtra("title");
        mPicUrl = intent.getStringExtra("picurl");
        initView();
    }

    private void initView() {
        mVideoPlayer = findViewById(R.id.video);
        // CENTER_CROP fills the thumbnail area with the cover and crops its edges rather than
        // leaving empty bands.
        mVideoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(this).load(mPicUrl).into(mVideoPlayer.thumbImageView);
        mVideoPlayer.setUp(mLink,
                mTitle, 0);
        mVideoPlayer.startButton.performClick();
        findViewById(R.id.tvLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        JzvdStd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
