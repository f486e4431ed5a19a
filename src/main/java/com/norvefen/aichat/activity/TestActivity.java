/*
 * Screen whose only behaviour is its back icon, which calls onBackPressed and so closes the
 * activity the same way the system Back key does.
 */
package com.norvefen.aichat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.norvefen.aichat.R;
import com.norvefen.aichat.base.BaseActivity;

/**
 * 测试页：健康页标题入口打开，只有返回。
 */
public class TestActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            onBackPressed();
        }
    }
}
