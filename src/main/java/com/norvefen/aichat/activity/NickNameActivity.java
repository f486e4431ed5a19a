/*
 * Collects a nickname during sign-up. On creation it asks the server for a random name and puts it
 * in the input field, and the refresh control asks for another. The next button passes whatever
 * the field holds to BirthdayActivity under the "nickName" extra. Random-name requests are kept in
 * a CompositeDisposable that onDestroy clears, so a reply that arrives late does not write into a
 * destroyed screen. Replies are handled on the main thread and may open BirthdayActivity. Errors
 * from either request go to DataErrorDeal.
 */
package com.norvefen.aichat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norvefen.aichat.R;
import com.norvefen.aichat.base.BaseActivity;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.http.DataErrorDeal;
import com.norvefen.aichat.model.RandomNicknameBean;
import com.norvefen.aichat.model.SaveUserInfoBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class NickNameActivity extends BaseActivity implements View.OnClickListener {

    private EditText input_name_edit;
    private Button next;
    private ImageView back;
    private LinearLayout back_home_ll;
    private LinearLayout refresh_name_ll;
    /**
     * Holds the random-nickname subscriptions so onDestroy can cancel them. clear() disposes them
     * but leaves the container usable.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick_name);
        initView();
        // The field can be filled before the user types. A reply that arrives after typing has
        // started replaces the text, because setText overwrites the field.
        getRandomNicknameBean();
    }

    /**
     * 初始化控件
     */
    private void initView() {

        input_name_edit = (EditText) findViewById(R.id.input_name_edit);
        // The filter also applies to text set from code. A server suggestion longer than 30
        // characters is therefore cut to its first 30, like typed or pasted input.
        InputFilter[] filters = {new InputFilter.LengthFilter(30)}; // 设置最大字符限制
        input_name_edit.setFilters(filters);

        next = (Button) findViewById(R.id.next);
        next.setOnClickListener(this);

        back = (ImageView) findViewById(R.id.back);
        // Behaves like the system back key, returning to whatever screen opened this one.
        back.setOnClickListener(view -> onBackPressed());

        back_home_ll = (LinearLayout) findViewById(R.id.back_home_ll);
        // Opens ChatMainActivity with ACTION_KEY set to BACK_TO_HOME_MAIN, then finishes so this
        // screen is not left under it.
        back_home_ll.setOnClickListener(view -> {
            Intent intent_back = new Intent(NickNameActivity.this, ChatMainActivity.class);
            intent_back.putExtra("ACTION_KEY", "BACK_TO_HOME_MAIN");
            startActivity(intent_back);
            finish();
        });
        refresh_name_ll = (LinearLayout) findViewById(R.id.refresh_name_ll);
        refresh_name_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the next button and the refresh control are registered with this listener. The back
        // controls use their own lambdas.
        switch (view.getId()) {
            case R.id.next:
                // Only an exactly empty field is rejected. Nothing is trimmed, so a name of only
                // spaces is passed on.
                if (input_name_edit.getText().toString().equals("")) {
                    CustomToast.show(NickNameActivity.this,
                            "\u8bf7\u8f93\u5165\u60a8\u7684\u6635\u79f0",
                            Toast.LENGTH_SHORT);
                } else {
                    // This screen is not finished, so backing out of BirthdayActivity returns here
                    // with the text still in place.
                    Intent intent_step1 = new Intent(NickNameActivity.this,
                            BirthdayActivity.class);
                    intent_step1.putExtra("nickName", input_name_edit.getText().toString());
                    startActivity(intent_step1);
                }
                break;

            case R.id.refresh_name_ll:
                getRandomNicknameBean();
                break;
        }
    }

    /**
     * 保存用户信息
     *
     * @param nickname
     */
    public void saveUserInfo(String nickname) {
        // The body is a one-key JSON object, for example {"nickName":"Ann"}.
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("nickName", nickname);
        Gson gson = new Gson();
        String json = gson.toJson(requestMap);
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), json);
        // The call runs on an IO thread and the result is delivered on the main thread, so the
        // callbacks can start activities and touch views.
        YuyueApplication.apiService(ApiService.class).saveUserInfo(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SaveUserInfoBean>() {
                    @Override
                    public void accept(SaveUserInfoBean saveUserInfoBean) throws Exception {
                        // Any non-null reply is treated as success, and its code is not checked.
                        // The next screen gets "is_from_click" set to true rather than the
                        // nickname.
                        if (saveUserInfoBean != null) {
                            Intent intent_step1 = new Intent(NickNameActivity.this, BirthdayActivity.class);
                            intent_step1.putExtra("is_from_click", true);
                            startActivity(intent_step1);
                        } else {
                            Log.e("NickNameActivity", saveUserInfoBean.getMsg());
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        DataErrorDeal.dealErrorData(throwable.toString(), NickNameActivity.this);
                    }
                });
    }

    /**
     * 获取随机昵称
     */
    public void getRandomNicknameBean() {
        // Each call adds a new subscription. Several quick taps on refresh start parallel
        // requests, and whichever reply arrives last decides the field's text.
        disposables.add(YuyueApplication.apiService(ApiService.class).getRandomNicknameBean()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RandomNicknameBean>() {
                    @Override
                    public void accept(RandomNicknameBean randomNicknameBean) throws Exception {
                        // The suggested name is carried in the msg field. The input is changed
                        // only when code is 200 and msg is non-null; other replies are just
                        // logged.
                        if (randomNicknameBean.getCode() == 200) {
                            if (randomNicknameBean.getMsg() != null) {
                                input_name_edit.setText(randomNicknameBean.getMsg());
                            }
                        } else {
                            Log.e("NickNameActivity", randomNicknameBean.getMsg());
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        DataErrorDeal.dealErrorData(throwable.toString(), NickNameActivity.this);
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Disposes any pending nickname request before the activity is torn down, so its callback
        // will not call setText afterwards.
        disposables.clear();
        super.onDestroy();
    }
}
