/*
 * Makes a span of text act as a video link. Clicking it starts VideoPlayerActivity with the URL
 * under the extra key "VIDEO_URL", and drawing shows it blue and underlined.
 */
package com.norvefen.aichat.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.norvefen.aichat.activity.VideoPlayerActivity;

// 自定义点击事件（播放视频）
public class VideoSpan extends ClickableSpan {
    private final String videoUrl;
    /**
     * The span holds this Context for as long as the span exists, so any text containing the span
     * keeps the Context reachable.
     */
    private final Context context;

    public VideoSpan(Context context, String videoUrl) {
        this.context = context;
        this.videoUrl = videoUrl;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("VIDEO_URL", videoUrl);
        context.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // super runs first to apply the default clickable styling, then the color is replaced with
        // blue and underlining is set explicitly.
        ds.setColor(Color.BLUE);
        ds.setUnderlineText(true);
    }
}
