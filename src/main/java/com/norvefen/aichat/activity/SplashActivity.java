package com.norvefen.aichat.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norvefen.aichat.R;
import com.norvefen.aichat.base.BaseActivity;

/**
 * 启动页：显示启动图后进入对话首页。隐私声明的确认由 ChatFragment/ChatMainActivity 在首页弹出，
 * 这里不重复处理。ChatMainActivity 也会在没有对话页时重新打开本页。
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_page);
        // ChatMainActivity is singleTask: an existing instance is brought to the front instead.
        startActivity(new Intent(SplashActivity.this, ChatMainActivity.class));
        finish();
    }
}
