/*
 * Collects a phone number, and only when it has the accepted shape hands it to
 * SendVerificationCodeActivity under the "PHONE_NUMBER" extra; any other input shows the
 * hint_efficacious_phone toast and the screen stays.
 */
package com.norvefen.aichat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvefen.aichat.R;
import com.norvefen.aichat.base.BaseActivity;
import com.norvefen.aichat.customview.CustomToast;

import java.util.regex.Pattern;

public class ForgotPasswordActivity extends BaseActivity {

    private ImageView back;
    private TextView next;
    private EditText phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        back=findViewById(R.id.back);
        phone=findViewById(R.id.phone);
        next=findViewById(R.id.next);
        back.setOnClickListener(v -> onBackPressed());

        next.setOnClickListener(v -> {
            String phoneNumber = phone.getText().toString();
            if(isValidPhoneNumber(phoneNumber)){
                //跳转
                Intent i=new Intent(ForgotPasswordActivity.this,SendVerificationCodeActivity.class);
                // The raw text goes on unchanged; no trimming or reformatting happens before the
                // next screen.
                i.putExtra("PHONE_NUMBER",phoneNumber);
                startActivity(i);
            } else {
                CustomToast.show(ForgotPasswordActivity.this,getResources().getString(R.string.hint_efficacious_phone),Toast.LENGTH_SHORT);
            }

        });
    }

    /**
     * Pattern.matches must match the whole string: a 1, then exactly ten more digits. So
     * "12345678901" passes, while "1234567890", "+12345678901", a padded value or an empty field
     * fails.
     */
    private boolean isValidPhoneNumber(String phoneNumber) {
        String regex = "^1[0-9]{10}$";

        return Pattern.matches(regex, phoneNumber);
    }
}
