/*
 * Resets the account password through an image captcha and an SMS code. On start it loads a Base64
 * captcha image and keeps its uuid. Sending the typed captcha with that uuid and the stored phone
 * number asks for an SMS code and starts a 60-second resend countdown. Every edit to the four
 * inputs re-checks whether the confirm button may be enabled. Confirm checks that the passwords
 * match and are strong enough, then posts phone, SMS code and password. On success it clears the
 * token and restarts at LoginActivity in a new task.
 */
package com.norvefen.aichat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.norvefen.aichat.R;
import com.norvefen.aichat.base.BaseActivity;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.http.DataErrorDeal;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RetrievePassWordActivity extends BaseActivity implements View.OnClickListener{
    private ImageView back,btnTogglePwd1,btnTogglePwd2,CodeImage;
    /**
     * Each eye toggle reads and flips its own flag, so a tap on one field does not depend on the
     * other field.
     */
    private boolean isVisible = false;
    private boolean isVisible2 = false;
    private RelativeLayout toggle_pwd1_ll,toggle_pwd2_ll;
    private Button btnConfirm;
    private EditText etNewPassword,etConfirmPassword,etVerificationCode,imageCode;
    private TextView requestCode;
    /**
     * Only the most recently started countdown is kept, and that one is cancelled in onDestroy so
     * its ticks stop touching the views.
     */
    private CountDownTimer countDownTimer;
    /**
     * phone comes from the application instance, not from user input; uuid pairs the typed captcha
     * with the image the server issued and is replaced on every reload.
     */
    private String phone,uuid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_pass_word);
        initView();
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        phone = YuyueApplication.getInstance().getPhone();
        CodeImage = findViewById(R.id.image);//验证码图片
        imageCode = findViewById(R.id.imageCode);//验证码
        requestCode = findViewById(R.id.requestCode);//验证码按钮
        etVerificationCode = findViewById(R.id.et_verification_code);//短信验证码
        etNewPassword = findViewById(R.id.et_new_password);//密码一
        etConfirmPassword = findViewById(R.id.et_confirm_password);//密码二
        toggle_pwd1_ll = findViewById(R.id.toggle_pwd1_ll);
        toggle_pwd2_ll = findViewById(R.id.toggle_pwd2_ll);
        btnTogglePwd1 = findViewById(R.id.btn_toggle_pwd1);
        btnTogglePwd2 = findViewById(R.id.btn_toggle_pwd2);
        btnConfirm = findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
        toggle_pwd1_ll.setOnClickListener(view -> toggleBtmOneVisibility());
        toggle_pwd2_ll.setOnClickListener(view -> toggleBtmTwoVisibility());
        requestCode.setOnClickListener(view -> getShortCode());

        // One watcher is shared by all four fields, so any change to any of them re-evaluates the
        // confirm button.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                checkInputs();
            }
        };
        imageCode.addTextChangedListener(textWatcher);
        etVerificationCode.addTextChangedListener(textWatcher);
        etNewPassword.addTextChangedListener(textWatcher);
        etConfirmPassword.addTextChangedListener(textWatcher);
        // Tapping the image fetches a new captcha and a new uuid, so the typed captcha must match
        // the latest image.
        CodeImage.setOnClickListener(view -> getImageCode());
        getImageCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                onBackPressed();
                break;
            case R.id.btn_confirm:
                confirmPassword();
                break;
            default:break;
        }
    }

    /**
     * Flips the first field between plain and masked text and updates the eye icon to match the
     * state it switches to.
     */
    private void toggleBtmOneVisibility() {
        if (!isVisible){
            btnTogglePwd1.setImageResource(R.drawable.icon_pass_on);
            etNewPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            int pwdLength = etNewPassword.getText().length();
            // Changing the input type can move the caret, so it is put back at the end of the
            // current text.
            etNewPassword.setSelection(pwdLength,pwdLength);
            isVisible = true;
        }else {
            btnTogglePwd1.setImageResource(R.drawable.icon_pass_off);
            etNewPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            int pwdLength = etNewPassword.getText().length();
            etNewPassword.setSelection(pwdLength,pwdLength);
            isVisible = false;
        }
    }

    private void toggleBtmTwoVisibility() {
        if (!isVisible2){
            btnTogglePwd2.setImageResource(R.drawable.icon_pass_on);
            etConfirmPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            int pwdLength = etConfirmPassword.getText().length();
            etConfirmPassword.setSelection(pwdLength,pwdLength);
            isVisible2 = true;
        }else {
            btnTogglePwd2.setImageResource(R.drawable.icon_pass_off);
            etConfirmPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            int pwdLength = etConfirmPassword.getText().length();
            etConfirmPassword.setSelection(pwdLength,pwdLength);
            isVisible2 = false;
        }
    }
    /**
     * Accepts 8 to 30 characters drawn only from letters, digits and @$!%*?&, with at least one
     * lowercase, uppercase, digit and special character; "Abcdef1!" passes, "abcdef1!" fails for
     * lacking an uppercase, and "Abcdef1#" fails because # is outside the set.
     */
    private boolean checkPasswordComplexity(String password) {
        String regex = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[@$!%*?&])[A-Za-z\\d@$!%*?&]{8,30}$";
        return password.matches(regex);
    }
    private void confirmPassword() {
        // Mismatch is checked before strength, so two different passwords get the mismatch message
        // even if either is weak.
        if (!etNewPassword.getText().toString().equals(etConfirmPassword.getText().toString())){
            CustomToast.show(RetrievePassWordActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT);
        }else {
            if (!checkPasswordComplexity(etNewPassword.getText().toString())) {
                CustomToast.show(RetrievePassWordActivity.this, "密码格式不正确", Toast.LENGTH_SHORT);
            } else if (StringUtils.isTrimEmpty(etNewPassword.getText().toString())) {
                CustomToast.show(this,
                        getResources().getString(R.string.password_not_null),
                        Toast.LENGTH_SHORT);
            } else if (StringUtils.isTrimEmpty(etConfirmPassword.getText().toString())) {
                CustomToast.show(this,
                        getResources().getString(R.string.password_not_null),
                        Toast.LENGTH_SHORT);
            } else {
                // The SMS code is sent as typed and is not checked here; checkInputs only enables
                // the button when it is non-blank.
                String verificationCode = etVerificationCode.getText().toString();
                String password = etNewPassword.getText().toString();
                resetPassWord(phone,verificationCode,password);
            }
        }
    }

    /**
     * Enables confirm only when all four fields have non-whitespace text and swaps the background
     * to match; a field of only spaces counts as empty.
     */
    private void checkInputs() {
        boolean enableButton = !imageCode.getText().toString().trim().isEmpty() &&
                !etVerificationCode.getText().toString().trim().isEmpty() &&
                !etNewPassword.getText().toString().trim().isEmpty() &&
                !etConfirmPassword.getText().toString().trim().isEmpty();
        btnConfirm.setEnabled(enableButton);
        if (enableButton){
            btnConfirm.setBackground(getResources().getDrawable(R.drawable.bg_blue_yes_next_radius));
        }else {
            btnConfirm.setBackground(getResources().getDrawable(R.drawable.bg_blue_no_next_radius));
        }
    }

    /**
     * Serialises the three values to a JSON object with Gson and posts it; the server's message is
     * shown on both success and a non-200 code.
     */
    public void resetPassWord(String phoneNumber,String smsCode,String password) {
        Map<String, String> Json = new HashMap<>();
        Json.put("phoneNumber", phoneNumber);
        Json.put("smsCode", smsCode);
        Json.put("password", password);
        Gson gson = new Gson();
        String jsonString = gson.toJson(Json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
        Disposable resetPassWord = YuyueApplication.apiService(ApiService.class).resetPassWord(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resetPassWordBean -> {
                    // A null response body is ignored with no message.
                    if (resetPassWordBean != null) {
                        if (resetPassWordBean.getCode() == 200) {
                            CustomToast.show(RetrievePassWordActivity.this,resetPassWordBean.getMsg(),Toast.LENGTH_SHORT);
                            YuyueApplication.getInstance().clearToken();
                            Intent mainIntent = new Intent(RetrievePassWordActivity.this, LoginActivity.class);
                            // NEW_TASK with CLEAR_TASK drops every activity in the current task,
                            // so after a reset Back cannot return to screens opened under the old
                            // token.
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(mainIntent);
                            finish();
                        }else {
                            CustomToast.show(RetrievePassWordActivity.this,resetPassWordBean.getMsg(),Toast.LENGTH_SHORT);
                        }
                    }
                }, throwable -> {
                    DataErrorDeal.dealErrorData(throwable.toString(), RetrievePassWordActivity.this);
                });
    }

    /**
     * Needs a non-blank captcha first; otherwise it only shows a hint and sends nothing.
     */
    public void getShortCode() {
        if (!StringUtils.isTrimEmpty(imageCode.getText().toString())) {
            Map<String, String> params = new HashMap<>();
            params.put("phoneNumber", phone);
            params.put("type", "password_reset");
            params.put("code",imageCode.getText().toString());
            // Uses the uuid from the last getImageCode response, so it must pair with the image
            // currently shown.
            params.put("uuid",uuid);
            Gson gson = new Gson();
            String jsonString = gson.toJson(params);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
            Disposable s = YuyueApplication.apiService(ApiService.class)
                    .getCode(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bean -> {
                        if (bean.getCode() == 200) {
                            CustomToast.show(RetrievePassWordActivity.this,
                                    getResources().getString(R.string.send_text_message) + phone, Toast.LENGTH_SHORT);
                            // 倒计时
                            countDownTimer = new CountDownTimer(60000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // Integer division drops the remainder, so 59,999 ms remaining
                                    // shows as 59 seconds.
                                    long second = millisUntilFinished / 1000;
                                    requestCode.setText("重新发送(" + second + getResources().getString(R.string.time_second)+")");
                                    requestCode.setTextColor(getResources().getColor(R.color.color_9));
                                    requestCode.setEnabled(false);
                                }

                                @Override
                                public void onFinish() {
                                    requestCode.setText("重新发送");
                                    requestCode.setTextColor(getResources().getColor(R.color.color_blue));
                                    requestCode.setEnabled(true);

                                }
                            }.start();
                            requestCode.setTextColor(getResources().getColor(R.color.color_9));
                        }else {
                            CustomToast.show(RetrievePassWordActivity.this,bean.getMsg(),Toast.LENGTH_SHORT);
                        }
                    }, throwable -> {
                        DataErrorDeal.dealErrorData(throwable.toString(), RetrievePassWordActivity.this);
                    });
        } else {
            CustomToast.show(RetrievePassWordActivity.this,
                    getResources().getString(R.string.hint_image_verify), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Fetches a captcha, stores its uuid for getShortCode and shows the image with rounded
     * corners; a null response leaves the previous image and uuid in place.
     */
    public void getImageCode() {
        Disposable s1 = YuyueApplication.apiService(ApiService.class).getImageBean()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(imageCodeBean -> {
                    if (imageCodeBean != null) {
                        String imgString = imageCodeBean.getData().getImg();
                        uuid = imageCodeBean.getData().getUuid();
                        Glide.with(RetrievePassWordActivity.this)
                                .load(Base64.decode(imgString, Base64.DEFAULT))
                                .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                                .into(CodeImage);
                    }
                }, throwable -> {
                    DataErrorDeal.dealErrorData(throwable.toString(), RetrievePassWordActivity.this);
                });
    }
}
