/*
 * Settings screen that sends taps on five rows and one button to their screens: general settings,
 * password change, feedback, about, account cancellation, and logout. initView makes this activity
 * the one click listener for all six views, and onClick picks the action by view id. Logout runs
 * only after the user confirms in a sure/cancel dialog. It then clears the app's stored login
 * data, starts the login screen in a fresh task that replaces the back stack, and finishes this
 * activity.
 */
package com.norvefen.aichat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.norvefen.aichat.R;
import com.norvefen.aichat.base.BaseActivity;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.dialog.AlexDialogUtils;

/**
 * 设置：通用设置、修改密码、建议/举报、关于、注销账号和退出登录。
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout settings_rl;
    private RelativeLayout set_pass_rl;
    private RelativeLayout rl_feedback;
    private RelativeLayout with_regard_to_rl;
    private RelativeLayout cancel_account;
    private Button out_login_bt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initView();
    }

    /**
     * Must run after setContentView, because findViewById finds nothing before the layout is set
     * and the setOnClickListener calls below would then throw.
     */
    private void initView() {
        setHeadName("设置", true);

        settings_rl = findViewById(R.id.settings_rl);
        set_pass_rl = findViewById(R.id.set_pass_rl);
        rl_feedback = findViewById(R.id.rl_feedback);
        with_regard_to_rl = findViewById(R.id.with_regard_to_rl);
        cancel_account = findViewById(R.id.cancel_account);
        out_login_bt = findViewById(R.id.out_login_bt);

        settings_rl.setOnClickListener(this);
        set_pass_rl.setOnClickListener(this);
        rl_feedback.setOnClickListener(this);
        with_regard_to_rl.setOnClickListener(this);
        cancel_account.setOnClickListener(this);
        out_login_bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every case except out_login_bt only starts a screen on top of this one, so Back from
        // that screen returns here.
        switch (v.getId()) {
            case R.id.settings_rl:
                startActivity(new Intent(SettingsActivity.this, GeneralSettingActivity.class));
                break;
            case R.id.set_pass_rl:
                startActivity(new Intent(SettingsActivity.this, EditPassWordActivity.class));
                break;
            case R.id.rl_feedback:
                startActivity(new Intent(SettingsActivity.this, FeedBackActivity.class));
                break;
            case R.id.with_regard_to_rl:
                startActivity(new Intent(SettingsActivity.this, WithRegardActivity.class));
                break;
            case R.id.cancel_account:
                startActivity(new Intent(SettingsActivity.this, CancelAccountActivity.class));
                break;
            case R.id.out_login_bt:
                // Only Sure is overridden here, so logout happens only when the user confirms.
                AlexDialogUtils.getInstance().showSureAndCancelDialog(this, "确认退出登录吗？", new AlexDialogUtils.callBackClass() {
                    @Override
                    public void Sure() {
                        outLogin();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 退出登录：清除本地保存的登录数据，清空页面栈后回到登录页
     */
    private void outLogin() {
        // Data is cleared first. NEW_TASK combined with CLEAR_TASK then removes every activity in
        // the task, this one included, so Back from the login screen cannot return to a logged-in
        // page.
        YuyueApplication.getInstance().outLoginClearAllData();
        Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
