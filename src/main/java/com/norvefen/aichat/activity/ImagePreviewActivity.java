/*
 * Shows one image full screen by loading the imageUrl extra with Glide, and a null or empty URL
 * leaves the ImageView as the layout draws it. Tapping the ll_image container closes the screen.
 */
package com.norvefen.aichat.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.norvefen.aichat.R;
import com.norvefen.aichat.base.BaseActivity;

public class ImagePreviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        ImageView preview = findViewById(R.id.iv_preview);
        String imageUrl = getIntent().getStringExtra("imageUrl");
        // StringUtils.isEmpty treats both null and "" as missing, so Glide is only called when a
        // URL is present.
        if (!StringUtils.isEmpty(imageUrl)) {
            Glide.with(this)
                    .load(imageUrl)
                    .into(preview);
        }
        LinearLayout llImage = findViewById(R.id.ll_image);
        llImage.setOnClickListener(v -> {
            finish();
        });
    }
}
