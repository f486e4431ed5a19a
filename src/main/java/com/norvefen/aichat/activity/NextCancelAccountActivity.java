/*
 * Runs the last step of account deletion: the user asks for an SMS code for the stored phone
 * number, types it and confirms. Getting a code takes two chained calls, first fetching a uuid and
 * then posting a signed code request. After that, a 60-second CountDownTimer kept in a field locks
 * the resend button. Confirming sends the typed code; on success the stored token is cleared and
 * the task restarts at the login screen. The confirm button's background follows whether the code
 * box has text, and onDestroy cancels any running timer.
 */
package com.norvefen.aichat.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.hutool.crypto.digest.DigestUtil;

import com.google.gson.Gson;
import com.norvefen.aichat.R;
import com.norvefen.aichat.base.BaseActivity;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.http.DataErrorDeal;
import com.norvefen.aichat.model.OffUserBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class NextCancelAccountActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private TextView get_code;
    private EditText input_code;
    private TextView yes_cancel_account;

    /**
     * Confirm-button backgrounds for an empty and a non-empty code box. Both are loaded once in
     * initView and swapped by updateEditTextBackground.
     */
    private Drawable defaultBackground;
    private Drawable activeBackground;
    private ImageView home_image;
    /**
     * Kept in a field so onDestroy can cancel it; it is replaced each time a code is sent
     * successfully.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next_cancel_account);
        initView();
    }

    private void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(this);

        input_code = findViewById(R.id.input_code);
        get_code = findViewById(R.id.get_code);
        get_code.setOnClickListener(this);
        yes_cancel_account = findViewById(R.id.yes_cancel_account);
        yes_cancel_account.setOnClickListener(this);

        home_image = findViewById(R.id.home_image);
        // The home shortcut opens ChatMainActivity with an ACTION_KEY extra and then finishes this
        // screen.
        home_image.setOnClickListener(v->{
            Intent intent = new Intent(this, ChatMainActivity.class);
            intent.putExtra("ACTION_KEY", "BACK_TO_HOME_MAIN");
            startActivity(intent);
            finish();
        });
        defaultBackground = ContextCompat.getDrawable(this, R.drawable.bg_red_no_next_radius);
        activeBackground = ContextCompat.getDrawable(this, R.drawable.bg_red_yes_next_radius);

        input_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Only the background changes. The button stays clickable, and the empty-code
                // check happens in onClick.
                updateEditTextBackground(s.length() > 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                onBackPressed();
                break;
            case R.id.get_code:
                // Uses the phone number stored on the application instance, not anything typed on
                // this screen.
                sendPhoneNumberToServer(YuyueApplication.getInstance().getPhone());
                break;
            case R.id.yes_cancel_account:
                // Only the exact empty string is rejected; whitespace is sent as typed.
                if(input_code.getText().toString().equals("")){
                    CustomToast.show(this,"请输入验证码",Toast.LENGTH_SHORT);
                }else {
                    setOffUser(input_code.getText().toString());
                }
                break;
        }
    }

    //sendPhoneNum
    public void sendPhoneNumberToServer(String phoneNumber) {
        // Nested subscription: the code request runs only after the uuid reply has code 200, and
        // each stage reports its own failure through a toast or DataErrorDeal.
        YuyueApplication.apiService(ApiService.class).getUuidData(phoneNumber)
                .subscribeOn(Schedulers.io()) // 在 io 线程发起请求
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程观察结果
                .subscribe(loginUuidDataBean -> {
                    if (loginUuidDataBean.getCode() == 200) {
                        String uuid = loginUuidDataBean.getData().getUuid();
                        // The sign is the MD5 hex of uuid + phone + the uuid's last four
                        // characters, or the whole uuid when it has four or fewer characters. For
                        // example, uuid "abcdef12" and phone "555" hash "abcdef12555ef12".
                        String sign = uuid + phoneNumber + (uuid.length() > 4 ? uuid.substring(uuid.length() - 4) : uuid);
                        sign = DigestUtil.md5Hex(sign);
                        HashMap<String, String> mapData = new HashMap<>();
                        mapData.put("phoneNumber", phoneNumber);
                        mapData.put("type", "user_logoff");
                        mapData.put("sign", sign);
                        Gson gson = new Gson();
                        String json = gson.toJson(mapData);
                        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                        YuyueApplication.apiService(ApiService.class).getCode(body)
                                .subscribeOn(Schedulers.io()) // 在 io 线程发起请求
                                .observeOn(AndroidSchedulers.mainThread()) // 在主线程观察结果
                                .subscribe(codeBean -> {
                                    if (codeBean.getCode() == 200) {
                                        CustomToast.show(this,"验证码发送成功",Toast.LENGTH_SHORT);
                                        // CountDownTimer calls onTick right after start, so the
                                        // button is disabled at once. Integer division shows 59400
                                        // ms left as 59 seconds. onFinish restores the blue text
                                        // and re-enables the button for another request.
                                        countDownTimer = new CountDownTimer(60000, 1000) { // 60秒，每隔1秒触发一次
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                long secondsLeft = millisUntilFinished / 1000; // 剩余时间（秒）
                                                get_code.setText("重新发送(" + secondsLeft + getResources().getString(R.string.time_second) + ")"); // 更新按钮上的文本

                                                //设置为不可点击获取验证码
                                                get_code.setTextColor(getResources().getColor(R.color.color_9)); // 设置按钮文字为灰色
                                                get_code.setEnabled(false); // 禁用按钮
                                            }
                                            @Override
                                            public void onFinish() {
                                                get_code.setText("重新发送"); // 重置按钮文本
                                                //设置为可点击获取验证码
                                                get_code.setTextColor(getResources().getColor(R.color.color_blue));// 恢复按钮文字颜色
                                                get_code.setEnabled(true); // 启用按钮
                                            }
                                        }.start(); // 开始倒计时
                                        get_code.setTextColor(getResources().getColor(R.color.color_9));
                                    } else {
                                        CustomToast.show(this,codeBean.getMsg(),Toast.LENGTH_SHORT);
                                    }
                                }, throwable -> {
                                    DataErrorDeal.dealErrorData(throwable.toString(),NextCancelAccountActivity.this);
                                });

                    } else {
                        CustomToast.show(this,loginUuidDataBean.getMsg(),Toast.LENGTH_SHORT);
                    }
                }, throwable -> {
                    DataErrorDeal.dealErrorData(throwable.toString(),NextCancelAccountActivity.this);
                });
    }

    public void setOffUser(String code){
        YuyueApplication.apiService(ApiService.class).setOffUser(code)
                .subscribeOn(Schedulers.io()) // 在 io 线程发起请求
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程观察结果
                .subscribe(new Consumer<OffUserBean>() {
                    @Override
                    public void accept(OffUserBean offUserBean) throws Exception {
                        // On success the token is cleared before login starts with NEW_TASK and
                        // CLEAR_TASK, which removes every activity of the old task so back cannot
                        // return to it. On failure the server message is only logged, and the user
                        // sees a fixed wrong-code toast.
                        if(offUserBean.getCode() == 200){
                            CustomToast.show(NextCancelAccountActivity.this,offUserBean.getMsg(),Toast.LENGTH_SHORT);

                            //清除全部缓存的token，跳回登录页面
                            YuyueApplication.getInstance().clearToken();
                            Intent intent = new Intent(NextCancelAccountActivity.this, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();

                        } else {
                            Log.e("HeightActivity", offUserBean.getMsg());
                            CustomToast.show(NextCancelAccountActivity.this,"验证码不正确",Toast.LENGTH_SHORT);
                        }
                    }
                }, throwable -> DataErrorDeal.dealErrorData(throwable.toString(),NextCancelAccountActivity.this));
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating get_code after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }



    /**
     * Called from the code box's TextWatcher after every edit, with true whenever at least one
     * character is present.
     */
    private void updateEditTextBackground(boolean hasText) {
        if (hasText) {
            yes_cancel_account.setBackground(activeBackground);
        } else {
            yes_cancel_account.setBackground(defaultBackground);
        }
    }
}
