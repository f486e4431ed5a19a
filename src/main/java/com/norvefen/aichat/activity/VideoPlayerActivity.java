/*
 * Plays the video at the URL passed as the VIDEO_URL extra in a VideoView with the standard
 * MediaController. Playback starts by itself once the video is prepared, a toast appears on
 * failure, and playback stops when the activity is destroyed.
 */
package com.norvefen.aichat.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.norvefen.aichat.R;
import com.norvefen.aichat.base.BaseActivity;
import com.norvefen.aichat.customview.CustomToast;

/**
 * 视频播放：播放 markdown 中视频链接的地址（extra "VIDEO_URL"，MarkDownManager 与 VideoSpan 传入）。
 */
public class VideoPlayerActivity extends BaseActivity {

    private VideoView jz_video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        jz_video = findViewById(R.id.jz_video);

        // Uri.parse does not accept null, so callers must always supply VIDEO_URL.
        String videoUrl = getIntent().getStringExtra("VIDEO_URL");
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(jz_video);
        jz_video.setMediaController(mediaController);
        jz_video.setOnPreparedListener(mp -> jz_video.start());
        // Returning true marks the error as handled, so VideoView shows no error dialog of its own
        // and does not call a completion listener.
        jz_video.setOnErrorListener((mp, what, extra) -> {
            CustomToast.show(VideoPlayerActivity.this, "视频播放失败", Toast.LENGTH_SHORT);
            return true;
        });
        jz_video.setVideoURI(Uri.parse(videoUrl));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (jz_video != null) {
            jz_video.stopPlayback();
        }
    }
}
