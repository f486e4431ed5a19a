/*
 * Collects a height between 50 and 260 and passes it to WeightActivity, together with the
 * nickName, birthday and gender extras this screen received. An EditText and a RulerView mirror
 * each other: ruler moves rewrite the text, and typed text is clamped and pushed to the ruler when
 * the field loses focus. Both start at 175, and onResume fetches the stored profile, whose height,
 * when non-empty, overwrites both. saveUserInfo and setOneClickSkip each post to the server on
 * their own.
 */
package com.norvefen.aichat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.norvefen.aichat.customview.RulerView;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.http.DataErrorDeal;
import com.norvefen.aichat.model.OneClickSkipBean;
import com.norvefen.aichat.model.SaveUserInfoBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class HeightActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private EditText sg;
    private RulerView ruler_height;
    private Button nextBt;
    private LinearLayout one_click_skip;
    private LinearLayout back_home_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_height);
        initView();
    }

    private void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        back_home_ll = findViewById(R.id.back_home_ll);
        // The ACTION_KEY extra carries BACK_TO_HOME_MAIN to ChatMainActivity, and finish removes
        // this screen so Back does not return to it.
        back_home_ll.setOnClickListener(v -> {
            //跳转到聊天界面
            Intent intent = new Intent(HeightActivity.this, ChatMainActivity.class);
            intent.putExtra("ACTION_KEY", "BACK_TO_HOME_MAIN");
            startActivity(intent);
            finish();
        });
        ruler_height = findViewById(R.id.ruler_height);
        one_click_skip = findViewById(R.id.one_click_skip);
        one_click_skip.setOnClickListener(this);
        sg = findViewById(R.id.sg);
        nextBt = findViewById(R.id.next);
        nextBt.setOnClickListener(this);
        // 点击页面其他地方收起键盘
        findViewById(android.R.id.content).setOnClickListener(v -> {
            if (sg.isFocused()) {
                sg.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(sg.getWindowToken(), 0);
            }
        });
        sg.setText("175");
        // The text and the ruler both start at 175, and the ruler's 50 and 260 arguments are the
        // same limits the focus listener clamps typed values to.
        ruler_height.setValue(175f, 50, 260f, 1f);

        // 监听 EditText 失焦事件并进行校验
        sg.setOnFocusChangeListener((v, hasFocus) -> {
            // Validation runs only when focus is lost, so out-of-range text can sit in the field
            // while the user types. For example, 300 becomes 260, 30 becomes 50, 172.5 is kept and
            // sent to the ruler, and abc resets to 175. An empty field stays empty and the ruler
            // is left unchanged.
            if (!hasFocus) {
                String input = sg.getText().toString();
                if (!TextUtils.isEmpty(input)) {
                    try {
                        float value = Float.parseFloat(input);
                        // 判断范围并修正
                        if (value > 260) {
                            value = 260;
                            sg.setText("260");
                        } else if (value < 50) {
                            value = 50;
                            sg.setText("50");
                        }
                        ruler_height.setSelectedValue(value);
                        // Any number that parses switches the next button to its active
                        // background, but the reset after a parse failure does not.
                        nextBt.setBackground(getDrawable(R.drawable.bg_blue_yes_next_radius));
                    } catch (NumberFormatException e) {
                        // 处理非数字情况
                        sg.setText("175");
                        ruler_height.setSelectedValue(175f);
                    }
                }
            }
        });

        // 标尺滑动时更新 EditText 内容
        ruler_height.setOnValueChangeListener(data -> {
            nextBt.setBackground(getDrawable(R.drawable.bg_blue_yes_next_radius));
            // Only the part before the decimal point is kept (172.0 becomes 172), so the field
            // shows whole numbers after each ruler move.
            String value = data.split("\\.")[0];
            int selectionStart = sg.getSelectionStart();
            int selectionEnd = sg.getSelectionEnd();

            sg.setText(value);
            // A cursor at the end stays at the end. Otherwise the cursor is capped to the new
            // length and any selection collapses to its start: with the cursor at 1 in 175, the
            // new text 180 keeps it at 1.
            if (selectionStart == selectionEnd && selectionStart == sg.getText().length()) {
                // 如果光标位置未改变且在末尾，保持在末尾
                sg.setSelection(sg.getText().length());
            } else {
                // 否则保持原有光标位置
                int newSelectionStart = Math.min(selectionStart, sg.getText().length());
                sg.setSelection(newSelectionStart);
            }

        });
    }

    @Override
    public void onClick(View view) {
        // Back just goes back, while next and one_click_skip both open WeightActivity and differ
        // only in the height extra.
        int id = view.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.next || id == R.id.one_click_skip) {
            // Missing extras are forwarded as null. The height sent is the field's text, not the
            // ruler value; "skip for now" forwards no height.
            if (id == R.id.next) {
                // Clearing the focus runs the focus listener right away, so a typed value is
                // clamped before the text is read below.
                sg.clearFocus();
            }
            Intent intent = getIntent();
            String nickName = intent.getStringExtra("nickName");
            String birthday = intent.getStringExtra("birthday");
            String gender = intent.getStringExtra("gender");
            Intent intent1 = new Intent(HeightActivity.this, WeightActivity.class);
            intent1.putExtra("nickName", nickName);
            intent1.putExtra("birthday", birthday);
            intent1.putExtra("gender", gender);
            intent1.putExtra("height", id == R.id.next ? sg.getText().toString() : null);
            // This screen stays on the back stack, so Back from WeightActivity returns here and
            // onResume fetches the profile again.
            startActivity(intent1);
        }
    }

    /**
     * Sends the height as a one-field JSON object such as {"height":"175"}. Any non-null response
     * opens WeightActivity with is_from_click set instead of the nickName, birthday and gender
     * extras.
     */
    public void saveUserInfo(String height) {
        Map<String, String> map = new HashMap<>();
        map.put("height", height);
        String jsonstr = new Gson().toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonstr);
        YuyueApplication.apiService(ApiService.class).saveUserInfo(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SaveUserInfoBean>() {
                    @Override
                    public void accept(SaveUserInfoBean saveUserInfoBean) throws Exception {
                        if (saveUserInfoBean != null) {
                            Intent intent = new Intent(HeightActivity.this, WeightActivity.class);
                            intent.putExtra("is_from_click", true);
                            startActivity(intent);
                        } else {
                            Log.e("BirthdayActivity", saveUserInfoBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        DataErrorDeal.dealErrorData(throwable.toString(), HeightActivity.this);
                    }
                });
    }

    /**
     * Calls the skip endpoint. A 200 code shows the server's message as a toast, and any other
     * code is only logged.
     */
    public void setOneClickSkip() {
        YuyueApplication.apiService(ApiService.class).setOneClickSkip()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OneClickSkipBean>() {
                    @Override
                    public void accept(OneClickSkipBean oneClickSkipBean) throws Exception {
                        if (oneClickSkipBean.getCode() == 200) {
                            CustomToast.show(HeightActivity.this, oneClickSkipBean.getMsg(), Toast.LENGTH_SHORT);

                        } else {
                            Log.e("HeightActivity", oneClickSkipBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        DataErrorDeal.dealErrorData(throwable.toString(), HeightActivity.this);
                    }
                });
    }

    @Override
    protected void onResume() {
        // This runs on every return to the screen, so a stored height replaces both the default
        // 175 and any value typed before leaving.
        super.onResume();
        //获取用户数据
        getUserInfoData();
    }

    /**
     * Reads the profile on the io scheduler and applies its height on the main thread. A code
     * other than 200 is only logged, and transport errors go to DataErrorDeal.
     */
    public void getUserInfoData() {
        YuyueApplication.apiService(ApiService.class).getUserData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginUserInfoBean -> {
                    if (loginUserInfoBean.getCode() == 200) {
                        // A non-empty stored height such as "175" or "172.5" goes to both the
                        // field and the ruler. An empty one resets the ruler to 175 and shows a toast.
                        if (!loginUserInfoBean.getData().getHeight().equals("")) {
                            sg.setText(loginUserInfoBean.getData().getHeight());
                            ruler_height.setValue(Float.valueOf(loginUserInfoBean.getData().getHeight()), 50f, 260f, 1f);
                        } else {
                            ruler_height.setValue(175f, 50, 260f, 1f);
                            CustomToast.show(HeightActivity.this, "系统繁忙", Toast.LENGTH_SHORT);
                        }
                    } else {
                        Log.e("MainMenuLeftFragment", loginUserInfoBean.getMsg());
                    }
                }, throwable -> {
                    DataErrorDeal.dealErrorData(throwable.toString(), HeightActivity.this);
                });
    }
}
