/*
 * Gathers the user's weight for profile setup through a text field and a ruler view that update
 * each other. It then posts the weight together with the nickname, birthday, gender and height
 * received from earlier steps. Field text is checked on each keystroke by input filters and
 * corrected when the field loses focus, while ruler moves overwrite the field. Both the next
 * button and the skip control send the save request; the skip control sends a null weight plus a
 * separate skip report, and a non-null save reply opens the chat main screen.
 */
package com.norvefen.aichat.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 体重页面
 */
public class WeightActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private EditText tz;
    private RulerView ruler_weight;
    private LinearLayout one_click_skip;
    private Button nextBt;
    private LinearLayout back_home_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight);
        initView();
    }

    private void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(this);

        back_home_ll = findViewById(R.id.back_home_ll);
        // Returns to the chat main screen with an action extra and finishes this step without
        // sending any of the collected values.
        back_home_ll.setOnClickListener(v -> {
            Intent intent = new Intent(WeightActivity.this, ChatMainActivity.class);
            intent.putExtra("ACTION_KEY", "BACK_TO_HOME_MAIN");
            startActivity(intent);
            finish();
        });

        ruler_weight = findViewById(R.id.ruler_weight);

        one_click_skip = findViewById(R.id.one_click_skip);
        one_click_skip.setOnClickListener(this);

        tz = findViewById(R.id.tz);
        nextBt = findViewById(R.id.next);
        nextBt.setOnClickListener(this);

        // Tapping anywhere in the content area drops the field's focus, which fires the focus
        // listener below and commits the typed value to the ruler, and then hides the soft
        // keyboard.
        findViewById(android.R.id.content).setOnClickListener(view -> {
            if (tz.isFocused()) {//edittext焦点
                tz.clearFocus();//取消焦点
                //隐藏键盘
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(tz.getWindowToken(), 0);
            }
        });

        // Field and ruler start at the same value, 50, and the ruler is limited to 3–250 in steps
        // of 1, the same bounds the focus listener clamps to.
        tz.setText("50");
        ruler_weight.setValue(50, 3, 250, 1);//设置当前值，最小值，最大值，步长

        tz.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL); // 设置输入类型为十进制数字

        // 创建输入过滤器
        InputFilter[] filters = new InputFilter[]{new InputFilter() {
            // The whole proposed text must match a non-zero first digit, more digits, then
            // optionally a point and at most one digit: "72.5" and "72." pass, "072" and "7.25" do
            // not. The length filter that runs after this one caps the text at 5 characters, which
            // "250.5" exactly fills.
            final Pattern decimalPattern = Pattern.compile("([1-9][0-9]*)|([1-9][0-9]*[.][0-9]?)");

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // 检查当前输入是否符合数字规则
                String newInput = dest.toString().substring(0, dstart) + source.toString() + dest.toString().substring(dend);
                Matcher matcher = decimalPattern.matcher(newInput);
                // Returning an empty string drops the inserted characters. A deletion's source is
                // already empty, so deletions, including clearing the field, still go through.
                if (!matcher.matches()) {
                    // 如果输入不符合规则，返回空字符串
                    return "";
                }

                // 如果已经是浮点数，则限制小数位只能一位
                if (newInput.indexOf('.') != -1) {
                    String decimalPart = newInput.substring(newInput.indexOf('.') + 1);
                    if (decimalPart.length() > 1) {
                        return "";
                    }
                }

                // 其它情况允许输入
                return null;
            }
        }, new InputFilter.LengthFilter(5)}; // 最多输入5个字符，包括小数点

// 将过滤器应用到 EditText
        tz.setFilters(filters);


        // Commits the typed value only when focus leaves the field; empty text is left as it is
        // and the ruler does not move.
        tz.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                String number = tz.getText().toString();
                if (!TextUtils.isEmpty(number) && !number.equals(".")) {
                    try {
                        // Rounds to one decimal by scaling: "72.3" becomes 723, is rounded, then
                        // divided back to 72.3. Clamping follows, and only out-of-range input has
                        // its text rewritten: "260" becomes "250" and "2" becomes "3".
                        float weight = (float) Math.round(Float.parseFloat(number) * 10) / 10;
                        float minWeight = 3f, maxWeight = 250f;
                        if (weight > maxWeight) {
                            tz.setText("250");
                            weight = maxWeight;
                        } else if (weight < minWeight) {
                            tz.setText("3");
                            weight = minWeight;
                        }
                        ruler_weight.setSelectedValue(weight);
                        nextBt.setBackground(getDrawable(R.drawable.bg_blue_yes_next_radius));
                    } catch (NumberFormatException ne) {
                        tz.setText("50.0");
                        ruler_weight.setSelectedValue(50f);
                    }
                }
            }
        });

        // Each ruler move switches the next button to its active background and writes only the
        // integer part of the ruler's value string into the field, so "72.0" becomes "72".
        ruler_weight.setOnValueChangeListener(value -> {
            nextBt.setBackground(getDrawable(R.drawable.bg_blue_yes_next_radius));
            value = value.split("\\.")[0];
            // The selection is read before setText, because replacing the text resets the cursor.
            int selectionStart = tz.getSelectionStart();
            int selectionEnd = tz.getSelectionEnd();
            tz.setText(value);
            // A cursor that sat at the end stays at the end of the new text. Any other position is
            // clamped to the new length, so setSelection is never given an index past the end.
            if (selectionStart == selectionEnd && selectionStart == tz.getText().length()) {
                tz.setSelection(tz.getText().length());
            } else {
                int newSelectionStart = Math.min(selectionStart, tz.getText().length());
                tz.setSelection(newSelectionStart);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.next || id == R.id.one_click_skip) {
            // "Skip for now" tells the server the height and weight steps were skipped and saves
            // the values carried so far without a weight.
            if (id == R.id.one_click_skip) {
                // The skip report is sent on its own; it neither waits for nor affects the save
                // request below.
                setOneClickSkip();
            }
            if (id == R.id.next) {
                // Clearing focus runs the focus listener first, so the text read below has already
                // been rounded and clamped.
                tz.clearFocus();
            }
            // Earlier profile steps pass their values as extras of the intent that started this
            // screen; a missing extra is sent as null.
            Intent intent = getIntent();
            saveUserInfo(intent.getStringExtra("nickName"),
                    intent.getStringExtra("birthday"),
                    intent.getStringExtra("gender"),
                    intent.getStringExtra("height"),
                    id == R.id.next ? tz.getText().toString() : null);
        }
    }

    @SuppressLint("CheckResult")
    public void saveUserInfo(String nickName, String birthday, String gender, String height, String weight) {
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("nickName", nickName);
        stringStringHashMap.put("birthday", birthday);
        stringStringHashMap.put("gender", gender);
        stringStringHashMap.put("height", height);
        stringStringHashMap.put("weight", weight);
        Gson gson = new Gson();
        String jsonString = gson.toJson(stringStringHashMap);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
        ApiService apiService = YuyueApplication.apiService(ApiService.class);
        // The request runs on the IO scheduler and its reply is delivered on the main thread,
        // where the next screen is started.
        apiService.saveUserInfo(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SaveUserInfoBean>() {
                    @Override
                    public void accept(SaveUserInfoBean saveUserInfoBean) throws Exception {
                        // Any non-null reply counts as saved. This screen is not finished, so back
                        // navigation can return to it.
                        if (saveUserInfoBean != null) {
                            Intent intent = new Intent(WeightActivity.this, ChatMainActivity.class);
                            startActivity(intent);
                        } else {
                            Log.e("BirthdayActivity", saveUserInfoBean.getMsg());
                        }
                    }
                }, throwable -> {
                    DataErrorDeal.dealErrorData(throwable.toString(), this);
                });
    }

    @SuppressLint("CheckResult")
    public void setOneClickSkip() {
        ApiService apiService = YuyueApplication.apiService(ApiService.class);
        apiService.setOneClickSkip()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OneClickSkipBean>() {
                    @Override
                    public void accept(OneClickSkipBean oneClickSkipBean) throws Exception {
                        // A code of 200 shows the server's message as a toast; any other code only
                        // logs it.
                        if (oneClickSkipBean.getCode() == 200) {
                            CustomToast.show(WeightActivity.this, oneClickSkipBean.getMsg(), Toast.LENGTH_SHORT);
                        } else {
                            Log.e("WeightActivity", oneClickSkipBean.getMsg());
                        }
                    }
                }, throwable -> {
                    DataErrorDeal.dealErrorData(throwable.toString(), this);
                });
    }

}
