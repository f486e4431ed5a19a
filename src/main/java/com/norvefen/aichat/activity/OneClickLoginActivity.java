/*
 * Finishes a one-tap login without showing a layout. onCreate calls ActivityStack.finishAll(),
 * reads the "loginToken" extra and posts it to the server. A reply carrying both a phone number
 * and a token stores them in the application object, and then the user profile is fetched. The
 * profile chooses the next screen: nickname, birthday and gender are checked first, then height
 * and weight only when isAlert is false. The first missing field opens its own screen, and a
 * complete profile opens ChatMainActivity. Each of those routes finishes this activity. Replies
 * with missing data or a non-200 code only show the server message as a toast.
 */
package com.norvefen.aichat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.http.DataErrorDeal;
import com.norvefen.aichat.model.LoginUserInfoBean;
import com.norvefen.aichat.utils.ActivityStack;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 一键登录
 */
public class OneClickLoginActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the login request is sent, so its effect does not depend on whether login
        // succeeds.
        ActivityStack.finishAll();
        startOnePassLogin();
    }

    /**
     * 调用一键登录
     */
    private void startOnePassLogin() {
        Intent intent = getIntent();
        // The token comes straight from the launching intent and is not checked before being sent.
        String loginToken = intent.getStringExtra("loginToken");

        //一键登录
        oneClickLogin(loginToken);
    }

    /**
     * 请求服务器校验token
     *
     * @param token
     */
    public void oneClickLogin(String token) {
        // The body is the one-key JSON object {"loginToken": token}.
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("loginToken",token);
        Gson gson = new Gson();
        String json = gson.toJson(requestMap);
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), json);
        YuyueApplication.apiService(ApiService.class).oneClickLogin(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(oneClickLoginBean -> {
                    if (oneClickLoginBean != null) {

                        // Phone number and token must both be present. They are stored before
                        // getUserInfoData is called, so the token is already on the application
                        // object when the profile request is built.
                        if(oneClickLoginBean.getData() != null && oneClickLoginBean.getData().getPhoneNumber() !=null && oneClickLoginBean.getData().getToken() !=null){
                            YuyueApplication.getInstance().setPhone(oneClickLoginBean.getData().getPhoneNumber());
                            YuyueApplication.getInstance().setToken(oneClickLoginBean.getData().getToken());
                            getUserInfoData();
                        }else{
                            // Missing data shows the reply's msg. No navigation or finish happens,
                            // so this layout-less activity stays on top.
                            CustomToast.show(OneClickLoginActivity.this,
                                    oneClickLoginBean.getMsg(),
                                    Toast.LENGTH_SHORT);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        DataErrorDeal.dealErrorData(throwable.toString(), OneClickLoginActivity.this);
                    }
                });
    }

    /**
     * 获取用户信息
     */
    public void getUserInfoData() {
        YuyueApplication.apiService(ApiService.class).getUserData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LoginUserInfoBean>() {
                    @Override
                    public void accept(LoginUserInfoBean loginUserInfoBean) throws Exception {
                        Intent intent_main;
                        // A non-200 code only shows msg, and the user stays on this screen.
                        if (loginUserInfoBean.getCode() == 200) {
                            LoginUserInfoBean.DataBean userData = loginUserInfoBean.getData();
                            // isAlert only gates the height and weight steps. When it is true, a
                            // profile missing only those values still goes straight to
                            // ChatMainActivity.
                            boolean is_alert=userData.isIsAlert();
                            // The order of the checks is the order of onboarding. For example,
                            // with nickname "Ann" and both birthday and gender null,
                            // BirthdayActivity opens and gender is reached on a later pass.
                            if (userData.getNickName() == null) {
                                intent_main= new Intent(OneClickLoginActivity.this, NickNameActivity.class);
                                startActivity(intent_main);
                                // Each branch finishes after starting the next screen, so pressing
                                // back does not return to this empty activity.
                                finish();
                            } else if (userData.getBirthday() == null) {
                                intent_main = new Intent(OneClickLoginActivity.this, BirthdayActivity.class);
                                startActivity(intent_main);
                                finish();
                            } else if (userData.getGender() == null) {
                                intent_main = new Intent(OneClickLoginActivity.this, GenderActivity.class);
                                startActivity(intent_main);
                                finish();
                            }else if (!is_alert&&userData.getHeight() == null) {
                                intent_main = new Intent(OneClickLoginActivity.this, HeightActivity.class);
                                startActivity(intent_main);
                                finish();
                            }else if (!is_alert&&userData.getWeight() == null) {
                                intent_main = new Intent(OneClickLoginActivity.this, WeightActivity.class);
                                startActivity(intent_main);
                                finish();
                            }else{
                                // Reached only when nickname, birthday and gender are set, and
                                // height and weight are either set or skipped by isAlert.
                                intent_main = new Intent(OneClickLoginActivity.this,
                                        ChatMainActivity.class);
                                startActivity(intent_main);
                                finish();
                            }
                        } else {
                            CustomToast.show(OneClickLoginActivity.this,
                                    loginUserInfoBean.getMsg(), Toast.LENGTH_SHORT);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        DataErrorDeal.dealErrorData(throwable.toString(), OneClickLoginActivity.this);
                    }
                });
    }
}
