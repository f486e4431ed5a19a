/*
 * Lets a signed-in user change their password. Each of the three password fields has a tap area
 * that flips it between masked and plain text, and all three feed one shared text watcher that
 * enables the confirm button only when every field is filled. Tapping confirm runs local checks in
 * a fixed order, then sends the old and new passwords as JSON to the upPassWord endpoint off the
 * main thread. On a 200 reply the stored token is cleared and the login screen replaces the whole
 * task. Any other reply shows the server's message.
 */
package com.norvefen.aichat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.norvefen.aichat.R;
import com.norvefen.aichat.base.BaseActivity;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.http.DataErrorDeal;
import com.norvefen.aichat.model.UpPassWordBean;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class EditPassWordActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;

    private EditText old_password, etNewPassword, etConfirmPassword;
    private ImageView btnTogglePwd1, btnTogglePwd2, btnTogglePwd3;
    private RelativeLayout toggle_pwd1_ll, toggle_pwd2_ll,toggle_pwd3_ll;
    /**
     * Each flag records whether its matching field currently shows plain text. All start false,
     * matching masked input, and each toggle method flips only its own flag.
     */
    private boolean isVisible = false, isVisible2 = false, isVisible3 = false;
    private Button btnConfirm;
    private TextView forgot_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_pass_word);
        initView();
    }

    private void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(this);

        old_password = findViewById(R.id.old_password);
        etNewPassword = findViewById(R.id.etNewPassword);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);

        toggle_pwd1_ll = findViewById(R.id.toggle_pwd1_ll);
        toggle_pwd2_ll = findViewById(R.id.toggle_pwd2_ll);
        toggle_pwd3_ll = findViewById(R.id.toggle_pwd3_ll);
        btnTogglePwd1 = findViewById(R.id.btn_toggle_pwd1);
        btnTogglePwd2 = findViewById(R.id.btn_toggle_pwd2);
        btnTogglePwd3 = findViewById(R.id.btn_toggle_pwd3);
        btnConfirm = findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
        forgot_password = findViewById(R.id.forgot_password);
        forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the recovery screen without finishing this one, so pressing back returns
                // to this form.
                startActivity(new Intent(EditPassWordActivity.this,RetrievePassWordActivity.class));
            }
        });

        // The listeners sit on the RelativeLayout containers, not on the icon ImageViews, so the
        // icons only display the current state.
        toggle_pwd1_ll.setOnClickListener(v -> toggleBtmOneVisibility());
        toggle_pwd2_ll.setOnClickListener(v -> toggleBtmTwoVisibility());
        toggle_pwd3_ll.setOnClickListener(v -> toggleBtmThreeVisibility());

        // One watcher serves all three fields, and only afterTextChanged does any work. It
        // re-evaluates the button after every edit in any field.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkInputs();
            }
        };

        old_password.addTextChangedListener(textWatcher);
        etNewPassword.addTextChangedListener(textWatcher);
        etConfirmPassword.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.btn_confirm:
                confirmPassword();
                break;
            default:
                break;
        }

    }

    /**
     * 方法名称: toggleBtmOneVisibility <br>
     * 功能描述: 控制密码显示框状态. <br>
     */
    private void toggleBtmOneVisibility() {
        // Switches between the visible-password variation and the masked password variation. After
        // either switch the caret is put back at the end of the text, because changing the input
        // type can move it.
        if (!isVisible) {
            btnTogglePwd1.setImageResource(R.drawable.icon_pass_on);
            old_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            int pos = old_password.getText().length();
            old_password.setSelection(pos, pos);
            isVisible = true;
        } else {
            btnTogglePwd1.setImageResource(R.drawable.icon_pass_off);
            old_password.setInputType(
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            int pos = old_password.getText().length();
            old_password.setSelection(pos, pos);
            isVisible = false;
        }
    }
    /**
     * Same pattern as the first toggle, applied to the new password field with its own flag
     * isVisible2.
     */
    private void toggleBtmTwoVisibility() {
        if (!isVisible2) {
            btnTogglePwd2.setImageResource(R.drawable.icon_pass_on);
            etNewPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            int pos = etNewPassword.getText().length();
            etNewPassword.setSelection(pos, pos);
            isVisible2 = true;
        } else {
            btnTogglePwd2.setImageResource(R.drawable.icon_pass_off);
            etNewPassword.setInputType(
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            int pos = etNewPassword.getText().length();
            etNewPassword.setSelection(pos, pos);
            isVisible2 = false;
        }
    }

    /**
     * Same pattern again, for the confirm field and isVisible3.
     */
    private void toggleBtmThreeVisibility() {
        if (!isVisible3) {
            btnTogglePwd3.setImageResource(R.drawable.icon_pass_on);
            etConfirmPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            int pos = etConfirmPassword.getText().length();
            etConfirmPassword.setSelection(pos, pos);
            isVisible3 = true;
        } else {
            btnTogglePwd3.setImageResource(R.drawable.icon_pass_off);
            etConfirmPassword.setInputType(
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            int pos = etConfirmPassword.getText().length();
            etConfirmPassword.setSelection(pos, pos);
            isVisible3 = false;
        }
    }

    /**
     * Only the first failing check shows a message, and nothing is sent. The order is: mismatch,
     * complexity, then blank old, new and confirm fields. For example, new "Abcdef1!" with confirm
     * "Abcdef1?" stops at the mismatch message. A matching "abcdef1!" pair stops at the format
     * message because it has no capital letter.
     */
    private void confirmPassword() {
        if (!etNewPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
            CustomToast.show(EditPassWordActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT);
        }else if (!checkPasswordComplexity(etNewPassword.getText().toString())){
            CustomToast.show(EditPassWordActivity.this, "密码格式不正确", Toast.LENGTH_SHORT);
        }else if (StringUtils.isTrimEmpty(old_password.getText().toString())){
            CustomToast.show(EditPassWordActivity.this, "请输入旧密码", Toast.LENGTH_SHORT);
        } else if(StringUtils.isTrimEmpty(etNewPassword.getText().toString())){
            CustomToast.show(EditPassWordActivity.this,
                    getResources().getString(R.string.password_not_null), Toast.LENGTH_SHORT);
        } else if(StringUtils.isTrimEmpty(etConfirmPassword.getText().toString())){
            CustomToast.show(EditPassWordActivity.this,
                    getResources().getString(R.string.password_not_null), Toast.LENGTH_SHORT);
        }else{
            // The new password is sent as typed, untrimmed; trimming above is used only to test
            // for blankness.
            String password = etNewPassword.getText().toString();
            editPassWord(old_password.getText().toString(),password);
        }
    }

    /**
     * 修改密码
     */
    public void editPassWord(String oldPassword,String password) {
        // The request body is a JSON object holding exactly the keys oldPassword and newPassword,
        // serialized by Gson.
        Map<String, String> data = new HashMap<>();
        data.put("oldPassword", oldPassword);
        data.put("newPassword", password);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(data));
        // The call runs on the IO scheduler and both callbacks arrive on the main thread, which
        // they need because they show toasts and start activities.
        YuyueApplication.apiService(ApiService.class)
                .upPassWord(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::dealUpPassWordData, this::dealApiError);
    }

    private void dealUpPassWordData(UpPassWordBean upPassWordBean){
        // A null response is ignored, so no message appears.
        if(upPassWordBean != null){
            if(upPassWordBean.getCode() == 200){
                CustomToast.show(EditPassWordActivity.this, "修改成功", Toast.LENGTH_SHORT);
                YuyueApplication.getInstance();
                // The token is cleared before login is launched. NEW_TASK combined with CLEAR_TASK
                // removes every activity in the task, so back cannot return to screens opened
                // while signed in.
                YuyueApplication.clearToken();
                Intent intent = new Intent(this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }else{
                // Any code other than 200 shows the server's message and leaves the form filled
                // for another try.
                CustomToast.show(EditPassWordActivity.this, upPassWordBean.getMsg(), Toast.LENGTH_SHORT);
            }
        }
    }
    private void dealApiError(Throwable throwable) {
        // Only the throwable's string form is passed to DataErrorDeal, together with this
        // activity.
        DataErrorDeal.dealErrorData(throwable.toString(), this);
    }

    private boolean checkPasswordComplexity(String password) {
        // Lookaheads require at least one lowercase letter, one uppercase letter, one digit and
        // one of @$!%*?&. Only those character classes are allowed, and the length must be 8 to
        // 30. For example, "Abcdef1!" has 8 characters and matches, while "Abcdef1" fails for
        // lacking a special character and being 7 long.
        String regex = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[@$!%*?&])[A-Za-z\\d@$!%*?&]{8,30}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }

    private void checkInputs() {
        // All three fields must be non-blank after trimming, so a field holding only spaces keeps
        // the button disabled. Matching and format are checked later, in confirmPassword.
        boolean isButtonEnabled = !old_password.getText().toString().trim().isEmpty() &&
                !etNewPassword.getText().toString().trim().isEmpty() &&
                !etConfirmPassword.getText().toString().trim().isEmpty();
        btnConfirm.setEnabled(isButtonEnabled);
        if (isButtonEnabled){
            // The background swaps with the enabled state, so the button looks active only when it
            // can be tapped.
            btnConfirm.setBackground(getResources().getDrawable(R.drawable.bg_blue_yes_next_radius));
        }else{
            btnConfirm.setBackground(getResources().getDrawable(R.drawable.bg_blue_no_next_radius));
        }
    }
}
