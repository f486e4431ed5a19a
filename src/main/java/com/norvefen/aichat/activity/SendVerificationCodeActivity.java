/*
 * Resets an account password in two steps, an SMS code request guarded by an image code, then the
 * reset itself. onCreate loads the first image code, whose uuid getImageCode keeps for the SMS
 * request. Requesting the SMS code sends the phone number from the intent, the typed image code
 * and that uuid. On success a 60-second countdown disables the request button. Submitting checks
 * both password fields and, when they match, posts phone number, SMS code and password; success
 * opens the login screen. The live format check and the mismatch label only change visible hints,
 * and onDestroy cancels any running countdown.
 */
package com.norvefen.aichat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SendVerificationCodeActivity extends BaseActivity {

    private ImageView back, hintPassWordOne, hintPassWordTwo;
    private EditText inputCode, newPassWordOne, newPassWordTwo;
    private TextView codeHint, errorPassWordOne, errorPassWordTwo, requestCode, submit, imageCode;

    private ImageView codeImage;
    /**
     * Identifier returned with the latest image code; the SMS request sends it with the typed
     * text, and tapping the image replaces it together with the picture.
     */
    private String uuid;
    /**
     * Created only after a successful SMS code request; onDestroy cancels it so its ticks stop
     * updating the button once the screen is gone.
     */
    private CountDownTimer countDownTimer;
    /**
     * Each eye icon has its own flag, so a tap on one icon only flips the state of its own field.
     */
    private boolean isVisible = false;
    private boolean isVisibleTwo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_verification_code);
        back = findViewById(R.id.back);
        hintPassWordOne = findViewById(R.id.hintPassWordOne);
        hintPassWordTwo = findViewById(R.id.hintPassWordTwo);
        inputCode = findViewById(R.id.inputCode);
        newPassWordOne = findViewById(R.id.newPassWordOne);
        newPassWordTwo = findViewById(R.id.newPassWordTwo);
        codeHint = findViewById(R.id.codeHint);
        errorPassWordOne = findViewById(R.id.errorPassWordOne);
        errorPassWordTwo = findViewById(R.id.errorPassWordTwo);
        requestCode = findViewById(R.id.requestCode);
        submit = findViewById(R.id.submit);
        imageCode = findViewById(R.id.imageCode);
        codeImage = findViewById(R.id.image);

        // uuid stays null until this first response arrives.
        getImageCode();

        back.setOnClickListener(view -> {
            onBackPressed();
        });

        // Toggles the first field between masked and plain text. setInputType can reset the
        // cursor, so the selection is put back at the end of the text afterwards.
        hintPassWordOne.setOnClickListener(view -> {
            if (!isVisible) {
                hintPassWordOne.setImageResource(R.drawable.icon_pass_off);
                newPassWordOne.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                newPassWordOne.setSelection(newPassWordOne.getText().length(), newPassWordOne.getText().length());
                isVisible = true;
            } else {
                hintPassWordOne.setImageResource(R.drawable.icon_pass_on);
                newPassWordOne.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                newPassWordOne.setSelection(newPassWordOne.getText().length(), newPassWordOne.getText().length());
                isVisible = false;
            }
        });
        // Same toggle for the confirmation field, driven by its own flag.
        hintPassWordTwo.setOnClickListener(view -> {
            if (!isVisibleTwo) {
                hintPassWordTwo.setImageResource(R.drawable.icon_pass_off);
                newPassWordTwo.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                newPassWordTwo.setSelection(newPassWordTwo.getText().length(), newPassWordTwo.getText().length());
                isVisibleTwo = true;
            } else {
                hintPassWordTwo.setImageResource(R.drawable.icon_pass_on);
                newPassWordTwo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                newPassWordTwo.setSelection(newPassWordTwo.getText().length(), newPassWordTwo.getText().length());
                isVisibleTwo = false;
            }
        });

        // Tapping the picture fetches a new image code and uuid.
        codeImage.setOnClickListener(view -> {
            getImageCode();
        });

        // Only the first password field is format-checked live, on every change of its text.
        newPassWordOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // 在这里处理文本改变的逻辑
                String newPassword = charSequence.toString();
                checkPasswordFormat(newPassword);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // The phone number is read from the intent on each tap. The hint is shown up front and
        // hidden again when the image code is blank.
        requestCode.setOnClickListener(view -> {
            String phoneNumber = getIntent().getStringExtra("PHONE_NUMBER");
            codeHint.setVisibility(View.VISIBLE);
            // isTrimEmpty treats a blank or whitespace-only image code as missing, so no request
            // is sent.
            if (!StringUtils.isTrimEmpty(imageCode.getText().toString())) {
                Map<String, String> data = new HashMap<>();
                data.put("phoneNumber", phoneNumber);
                data.put("type", "password_reset");
                data.put("code", imageCode.getText().toString());
                data.put("uuid", uuid);
                Gson gson = new Gson();

                String json = gson.toJson(data);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                YuyueApplication.apiService(ApiService.class)
                        .getCode(requestBody)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(codeBean -> {

                            // Only a code of 200 starts the countdown; any other code just shows
                            // the server's message.
                            if (codeBean.getCode() == 200) {
                                CustomToast.show(this, codeBean.getMsg(),
                                        Toast.LENGTH_SHORT);
                                codeHint.setText(getResources().getString(R.string.send_text_message) + phoneNumber);

                                // 创建CountDownTimer对象，参数为总计时时间和间隔时间
                                countDownTimer = new CountDownTimer(60000, 1000) {
                                    public void onTick(long millisUntilFinished) {
                                        // 计时过程中的操作
                                        long secondsRemaining = millisUntilFinished / 1000;
                                        requestCode.setText(secondsRemaining + getResources().getString(R.string.time_second));
                                    }

                                    public void onFinish() {
                                        requestCode.setText(getResources().getString(R.string.reacquire));
                                        requestCode.setEnabled(true);
                                    }
                                };

                                // 开始计时
                                requestCode.setEnabled(false);
                                countDownTimer.start();
                            } else {
                                CustomToast.show(this, codeBean.getMsg(),
                                        Toast.LENGTH_SHORT);
                            }
                        }, throwable -> {
                            // Network or parsing failures go to DataErrorDeal as the throwable's
                            // text.
                            DataErrorDeal.dealErrorData(throwable.toString(),this);
                        });
            } else {
                CustomToast.show(this, getResources().getString(R.string.hint_image_verify),
                        Toast.LENGTH_SHORT);
                codeHint.setVisibility(View.INVISIBLE);
            }
        });

        submit.setOnClickListener(view -> {
            String phoneNumber = getIntent().getStringExtra("PHONE_NUMBER");
            // resetPassword first sets the mismatch label from a trimmed comparison; the checks
            // below then decide whether the request is sent.
            resetPassword();
            // An empty or whitespace-only entry in either field shows the same message and stops
            // submission.
            if (StringUtils.isTrimEmpty(newPassWordOne.getText().toString())) {
                CustomToast.show(this, getResources().getString(R.string.password_not_null),
                        Toast.LENGTH_SHORT);
            } else if (StringUtils.isTrimEmpty(newPassWordTwo.getText().toString())) {
                CustomToast.show(this, getResources().getString(R.string.password_not_null),
                        Toast.LENGTH_SHORT);
            } else {
                if (newPassWordOne.getText().toString().equals(newPassWordTwo.getText().toString())) {
                    // The two fields are equal here, so the second one's text is sent as the new
                    // password, together with whatever SMS code has been typed.
                    resetPassWord(phoneNumber, inputCode.getText().toString(), newPassWordTwo.getText().toString());
                } else {
                    errorPassWordTwo.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Shows the mismatch label when the trimmed passwords differ and hides it when they agree; it
     * sends nothing.
     */
    private void resetPassword() {
        String password = newPassWordOne.getText().toString().trim();
        String confirmPassword = newPassWordTwo.getText().toString().trim();

        if (!isPasswordMatch(password, confirmPassword)) {
            errorPassWordTwo.setVisibility(View.VISIBLE);
        } else {
            errorPassWordTwo.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 检查密码格式的函数
     *
     * @param newPassword 新密码
     */
    public void checkPasswordFormat(String newPassword) {
        // Requires at least one lowercase letter, one uppercase letter, one digit and one of
        // @$!%*?&, allows only those characters, and needs a length from 8 to 30; for example
        // Abcdef1! passes, while abcdef1! fails for lack of an uppercase letter.
        String passwordRegex = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[@$!%*?&])[A-Za-z\\d@$!%*?&]{8,30}$";
        if (newPassword.matches(passwordRegex)) {
            errorPassWordOne.setVisibility(View.INVISIBLE);
        } else {
            errorPassWordOne.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 校验新密码函数
     *
     * @param password        新密码
     * @param confirmPassword 确认密码
     */
    public static boolean isPasswordMatch(String password, String confirmPassword) {
        // Plain String.equals, so letter case and every character must match.
        if (password.equals(confirmPassword)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Posts phone number, SMS code and new password as a JSON body; on code 200 it shows the
     * message, opens the login screen and finishes this one. Other codes only show the message,
     * and a null response does nothing.
     */
    public void resetPassWord(String phoneNumber, String smsCode, String passWord) {
        Map<String, String> data = new HashMap<>();
        data.put("phoneNumber", phoneNumber);
        data.put("smsCode", smsCode);
        data.put("password", passWord);
        Gson gson = new Gson();

        String json = gson.toJson(data);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        YuyueApplication.apiService(ApiService.class)
                .resetPassWord(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resetPassWordBean -> {
                    if (resetPassWordBean != null) {
                        if (resetPassWordBean.getCode() == 200) {
                            CustomToast.show(this, resetPassWordBean.getMsg(),
                                    Toast.LENGTH_SHORT);
                            Intent intent = new Intent(this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            CustomToast.show(this, resetPassWordBean.getMsg(),
                                    Toast.LENGTH_SHORT);
                        }
                    }
                }, throwable -> {
                    DataErrorDeal.dealErrorData(throwable.toString(),this);
                });
    }

    /**
     * Fetches a new image code, stores its uuid for the SMS request, decodes the Base64 image into
     * bytes and lets Glide draw them with corners rounded by 20 px.
     */
    public void getImageCode() {
        YuyueApplication.apiService(ApiService.class)
                .getImageBean()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(imageCodeBean -> {
                    if (imageCodeBean != null) {
                        String base64String = imageCodeBean.getData().getImg();
                        uuid = imageCodeBean.getData().getUuid();
                        Log.i("Login", imageCodeBean.getData().getImg() + imageCodeBean.getData().getUuid());
                        byte[] decodedBytes = Base64.decode(base64String, Base64.DEFAULT);

                        Glide.with(this)
                                .load(decodedBytes)
                                .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                                .into(codeImage);
                    }
                }, throwable -> {
                    DataErrorDeal.dealErrorData(throwable.toString(),this);
                });
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown, if one was started, before the activity is torn down.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
