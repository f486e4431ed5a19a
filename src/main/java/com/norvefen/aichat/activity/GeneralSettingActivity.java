/*
 * Theme settings backed by the ThemePrefs preferences file: a follow-system switch and explicit
 * light and dark options. On start the switch is restored from follow_system (default true) and
 * the check marks from selected_theme (default MODE_NIGHT_NO). The explicit options are hidden
 * while following the system. Each change is saved first and then applied through DarkModeUtils.
 * recreate() then rebuilds the screen, so initView reads back the saved state under the new theme.
 */
package com.norvefen.aichat.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import com.norvefen.aichat.R;
import com.norvefen.aichat.base.BaseActivity;
import com.norvefen.aichat.utils.DarkModeUtils;

public class GeneralSettingActivity extends BaseActivity implements View.OnClickListener{

    private ImageView back;
    private SwitchCompat switchFollowSystem;
    private LinearLayout layoutThemeOptions;
    private ImageView icCheckLight;
    private ImageView icCheckDark;
    private SharedPreferences sharedPreferences;
    private static final String PREFS_NAME = "ThemePrefs";
    private static final String KEY_FOLLOW_SYSTEM = "follow_system";
    /**
     * Holds an AppCompatDelegate night-mode constant; this screen only writes MODE_NIGHT_NO or
     * MODE_NIGHT_YES.
     */
    private static final String KEY_SELECTED_THEME = "selected_theme";
    private ImageView home_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_setting);
        initView();

    }

    private void initView(){
        back=findViewById(R.id.back);
        back.setOnClickListener(this);

        switchFollowSystem = findViewById(R.id.switch_follow_system);
        layoutThemeOptions = findViewById(R.id.layout_theme_options);
        icCheckLight = findViewById(R.id.ic_check_light);
        icCheckDark = findViewById(R.id.ic_check_dark);

        // SharedPreferences初始化
        sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        //back_home
        home_image=findViewById(R.id.home_image);
        home_image.setOnClickListener(v -> {
            Intent homeIntent=new Intent(GeneralSettingActivity.this,ChatMainActivity.class);
            homeIntent.putExtra("ACTION_KEY", "BACK_TO_HOME_MAIN");
            startActivity(homeIntent);
            finish();
        });

        // 1. 读取上次的状态
        boolean isFollowSystem = sharedPreferences.getBoolean(KEY_FOLLOW_SYSTEM, true);
        int savedTheme = sharedPreferences.getInt(KEY_SELECTED_THEME, AppCompatDelegate.MODE_NIGHT_NO); // 默认为浅色

        // 2. 初始设置 UI
        switchFollowSystem.setChecked(isFollowSystem);
        // The stored state is applied before the listener is attached, so restoring the switch
        // does not fire a save or a recreate.
        updateThemeOptionsVisibility(isFollowSystem);
        updateCheckIcons(savedTheme);

        // 3. 设置监听器
        switchFollowSystem.setOnCheckedChangeListener((buttonView, isChecked) -> {
            saveFollowSystemState(isChecked);
            updateThemeOptionsVisibility(isChecked);

            if (isChecked) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                DarkModeUtils.applySystemMode(GeneralSettingActivity.this);
                recreate();
            }
        });

        // Saving before recreate() matters: the rebuilt screen restores its check marks from
        // preferences, not from these views.
        findViewById(R.id.option_light).setOnClickListener(view -> {
            saveSelectedTheme(AppCompatDelegate.MODE_NIGHT_NO);
            updateCheckIcons(AppCompatDelegate.MODE_NIGHT_NO);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

            DarkModeUtils.applyDayMode(GeneralSettingActivity.this);
            recreate();
        });

        findViewById(R.id.option_dark).setOnClickListener(view -> {
            saveSelectedTheme(AppCompatDelegate.MODE_NIGHT_YES);
            updateCheckIcons(AppCompatDelegate.MODE_NIGHT_YES);

            DarkModeUtils.applyNightMode(GeneralSettingActivity.this);
            recreate();
        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.back){
            onBackPressed();
        }
    }

    private void updateThemeOptionsVisibility(boolean isChecked) {
        layoutThemeOptions.setVisibility(isChecked ? View.GONE : View.VISIBLE);
    }

    private void updateCheckIcons(int selectedTheme) {
        // INVISIBLE keeps each row's space so the options don't shift; a value other than the two
        // explicit modes hides both marks.
        icCheckLight.setVisibility(selectedTheme == AppCompatDelegate.MODE_NIGHT_NO ? View.VISIBLE : View.INVISIBLE);
        icCheckDark.setVisibility(selectedTheme == AppCompatDelegate.MODE_NIGHT_YES ? View.VISIBLE : View.INVISIBLE);
    }

    private void saveFollowSystemState(boolean isFollowSystem) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the re-read after recreate() already sees the new value.
        sharedPreferences.edit().putBoolean(KEY_FOLLOW_SYSTEM, isFollowSystem).apply();
    }

    private void saveSelectedTheme(int selectedTheme) {
        sharedPreferences.edit().putInt(KEY_SELECTED_THEME, selectedTheme).apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 在 onResume 时再次检查并确保主题正确
        if (switchFollowSystem.isChecked()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            DarkModeUtils.applySystemMode(GeneralSettingActivity.this);
        }
    }
}
