/*
 * Gives a screen with buttons that switch the app between night, day and follow-the-system display
 * modes, plus one that opens the login screen. Each mode button hands the choice to DarkModeUtils
 * and then recreates this activity, so its views are inflated again with the new theme.
 */
package com.norvefen.aichat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatDelegate;

import com.norvefen.aichat.R;
import com.norvefen.aichat.base.BaseActivity;
import com.norvefen.aichat.utils.DarkModeUtils;

public class MyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        // 夜间模式按钮
        ((Button) findViewById(R.id.btnDarkMode)).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // This button relies on DarkModeUtils alone, while the other two also set the
                // AppCompat default mode directly first.
                DarkModeUtils.applyNightMode(MyActivity.this);
                MyActivity.this.recreate();
            }
        });

        // 日间模式按钮
        ((Button) findViewById(R.id.btnLightMode)).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // setDefaultNightMode applies process-wide to AppCompat activities, so the choice
                // reaches other screens too, not only this one.
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                DarkModeUtils.applyDayMode(MyActivity.this);
                recreate();
            }
        });

        // 跟随系统模式按钮
        ((Button) findViewById(R.id.btnSystemMode)).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // FOLLOW_SYSTEM makes the theme track the device's dark-theme setting from here
                // on.
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                DarkModeUtils.applySystemMode(MyActivity.this);
                recreate();
            }
        });

        ((Button) findViewById(R.id.loginBt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts login on top of this screen without finishing it, so going back returns
                // here.
                Intent mIntent = new Intent(MyActivity.this, LoginActivity.class);
                MyActivity.this.startActivity(mIntent);
            }
        });
    }

}
