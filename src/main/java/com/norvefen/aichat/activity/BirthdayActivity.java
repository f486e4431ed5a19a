/*
 * Collects a birthday: a date picker capped at today writes its date into a text view as
 * year-month-day without zero padding, and the Next button forwards that text with the incoming
 * nickname to GenderActivity. saveUserInfo posts the same text as JSON to the server. When the
 * response is non-null, it computes an age from the text and opens GenderActivity with it. The
 * text view is the state shared by the picker listener, the Next button and saveUserInfo.
 */
package com.norvefen.aichat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvefen.aichat.R;
import com.norvefen.aichat.base.BaseActivity;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.http.DataErrorDeal;
import com.norvefen.aichat.utils.AgeCalculatorUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BirthdayActivity extends BaseActivity  implements View.OnClickListener {

    private ImageView back;
    private DatePicker datePicker;
    private TextView input_age_text;
    private Button next;
    private LinearLayout back_home_ll;
    /**
     * Age in years, computed from the displayed birthday once saveUserInfo gets a non-null
     * response.
     */
    private int age;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday);
        initView();
    }

    private void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        back_home_ll = findViewById(R.id.back_home_ll);
        back_home_ll.setOnClickListener(view -> {
            Intent intent = new Intent(this, ChatMainActivity.class);
            intent.putExtra("ACTION_KEY","BACK_TO_HOME_MAIN");
            startActivity(intent);
            finish();
        });

        input_age_text = findViewById(R.id.input_age_text);
        // Matches the picker's initial date set below, so the text is already correct before the
        // user touches the picker.
        input_age_text.setText("1990-1-1");
        datePicker = findViewById(R.id.datePicker);


        next = findViewById(R.id.next);
        next.setOnClickListener(this);

        // 获取当前日期
        final Calendar calendar = Calendar.getInstance();
        // The picker's upper bound is the current moment, so a future birthday cannot be chosen.
        datePicker.setMaxDate(calendar.getTimeInMillis());
// 设置 DatePicker 的日期
        datePicker.init(1990, 0, 1, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
                // 处理日期变化事件
                input_age_text.setText(year + "-" + (month + 1) + "-" + dayOfMonth);

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.next:

                // The nickname comes from the previous screen and is passed on unchanged, together
                // with the chosen birthday text.
                String nickName = getIntent().getStringExtra("nickName");
                Intent intent = new Intent(this, GenderActivity.class);
                intent.putExtra("nickName", nickName);
                intent.putExtra("birthday",input_age_text.getText().toString());
                startActivity(intent);

                break;
            default:
                break;
        }
    }

    /**
     * Sends {"birthday": text} as a JSON body. The request runs on the IO scheduler and the result
     * is handled on the main thread, so views can be read and activities started. Network and
     * parse errors go to DataErrorDeal.
     */
    public void saveUserInfo(String textViewString){
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("birthday", textViewString);
        Gson gson = new Gson();
        String strParams = gson.toJson(paramsMap);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),strParams);

        YuyueApplication.apiService(ApiService.class).saveUserInfo(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(saveUserInfoBean -> {
                    if(saveUserInfoBean!=null){
                        // The pattern "yyyy-M-d" matches the unpadded text the picker listener
                        // writes, e.g. "1990-1-1".
                        age = AgeCalculatorUtils.calculateAge(input_age_text.getText().toString(),"yyyy-M-d");
                        Intent intent = new Intent(BirthdayActivity.this, GenderActivity.class);
                        intent.putExtra("is_from_click", true);
                        // The age is sent as a string under the "gender" key, together with the
                        // is_from_click flag.
                        intent.putExtra("gender", String.valueOf(age));
                        BirthdayActivity.this.startActivity(intent);
                    }else {
                        Log.e("BirthdayActivity",saveUserInfoBean.getMsg());
                    }
                } ,  (e) -> {
                    DataErrorDeal.dealErrorData(e.toString(),BirthdayActivity.this);
                });
    }

}
