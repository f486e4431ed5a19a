/*
 * Drives a six-box SMS verification-code screen: each box holds one digit, and the code logs in as
 * soon as all six are filled. initView wires the views, focuses the first box and calls sendCode,
 * which installs the per-box listeners and starts the resend countdown without making any request
 * itself. Every text change runs checkAndLogin, which joins the boxes and calls smsCodeLogin once
 * six characters are present. The resend link calls sendPhoneNumberToServer, which chains a uuid
 * request and a signed code request. Each RxJava subscription goes into mDisposables, which
 * onDestroy disposes.
 */
package com.norvefen.aichat.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.hutool.crypto.digest.DigestUtil;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.mumu.loading.MMLoading;
import com.norvefen.aichat.R;
import com.norvefen.aichat.base.BaseActivity;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.customview.CEditText;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.http.DataErrorDeal;
import com.norvefen.aichat.utils.CommonUtils;
import com.norvefen.aichat.utils.SystemUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class InputCodeActivity extends BaseActivity {
    /**
     * The array length (6) is the code length used by the loops, findNextEmptyIndex and the
     * completeness check in checkAndLogin.
     */
    private EditText[] codeEditTexts = new EditText[6];
    private static final int SMS_PERMISSION_REQUEST_CODE = 1001;
    private TextView tvResendCode, tvPhoneNumber;
    private String phone;
    /**
     * Created lazily on the first smsCodeLogin call and reused for later attempts.
     */
    Dialog mmLoading;
    /**
     * Holds every network subscription, including the nested one in sendPhoneNumberToServer, so a
     * single dispose cancels them all.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private TextView resend_tv;
    private ImageView back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_code);
        initTopBar(findViewById(R.id.ll_bar));
        initView();

    }

    @Override
    protected void onDestroy() {
        // Disposing first stops pending responses from showing toasts or starting activities after
        // this activity is gone.
        mDisposables.dispose();
        super.onDestroy();
    }


    private void initView() {
       back= (ImageView) findViewById(R.id.back);
       back.setOnClickListener(view->onBackPressed());
        phone = getIntent().getStringExtra("phone");
        // 初始化6个EditText
        CEditText et1 = findViewById(R.id.et_code1);
        codeEditTexts[0] = et1;
        codeEditTexts[1] = findViewById(R.id.et_code2);
        codeEditTexts[2] = findViewById(R.id.et_code3);
        codeEditTexts[3] = findViewById(R.id.et_code4);
        codeEditTexts[4] = findViewById(R.id.et_code5);
        codeEditTexts[5] = findViewById(R.id.et_code6);
        //进页面第一个输入框聚焦出现键盘
        codeEditTexts[0].postDelayed(() -> {
            codeEditTexts[0].setFocusableInTouchMode(true);
            codeEditTexts[0].requestFocus();
            showKeyboard(codeEditTexts[0]);
        }, 100); // 延迟100毫秒

        tvResendCode = findViewById(R.id.tvResendCode);

        tvPhoneNumber = findViewById(R.id.tvPhoneNumber);
        resend_tv = findViewById(R.id.resend_tv);
        // Installs the box listeners and starts the countdown only; no code request is sent from
        // here.
        sendCode(phone);
        et1.setOnPasteCallback(new CEditText.OnPasteCallback() {
            @Override
            public Boolean onPaste(String content) {
                Log.d("InputCodeActivity",content);
                if (!StringUtils.isTrimEmpty(content)) {
                    // Content that is not exactly six digits goes whole into box 0, where the text
                    // watcher trims it to one character; pasting "12ab" leaves "1" in box 0 and
                    // moves focus to the next empty box.
                    if (!SystemUtil.isNumeric(content) || content.length() != 6) {
                        et1.setText(content);
                    } else {
                        // Each setText fires that box's watcher, so focus advances box by box, and
                        // the sixth assignment makes checkAndLogin see six characters and start
                        // the login.
                        et1.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                codeEditTexts[0].setText(String.valueOf(content.charAt(0)));
                                codeEditTexts[1].setText(String.valueOf(content.charAt(1)));
                                codeEditTexts[2].setText(String.valueOf(content.charAt(2)));
                                codeEditTexts[3].setText(String.valueOf(content.charAt(3)));
                                codeEditTexts[4].setText(String.valueOf(content.charAt(4)));
                                codeEditTexts[5].setText(String.valueOf(content.charAt(5)));
                                // Puts the cursor after the single digit in the last box.
                                codeEditTexts[5].setSelection(1);
                            }
                        }, 100);
                    }
                    // True is returned for any non-blank content, false for blank or
                    // whitespace-only content.
                    return true;
                }
                return false;
            }
        });
    }


    public void sendCode(String phone) {
        setupCodeEditTextsListeners();
        // The phone number is shown with a fixed +86 prefix.
        tvPhoneNumber.setText("已发送6位验证码至 +86 " + phone);
        //验证码倒计时
        CommonUtils.getInstance().countDownTimer(new CommonUtils.CallBackClass() {
            @Override
            public void CountDownTimerTick(String strTime) {
                tvResendCode.setText(strTime + "s后重新发送");
                resend_tv.setVisibility(View.GONE);

            }

            @Override
            public void CountDownTimerFinish() {
                tvResendCode.setText("收不到短信？");
                // The first countdown's ticks never set a colour, so the layout's colour applies
                // until this finish switches to select_true.
                tvResendCode.setTextColor(getColor(R.color.select_true));
                resend_tv.setVisibility(View.VISIBLE);
                // The listener is attached only when the first countdown ends but stays on
                // resend_tv, so every later click re-sends and restarts a countdown.
                resend_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendPhoneNumberToServer(phone);
                        CommonUtils.getInstance().countDownTimer(new CommonUtils.CallBackClass() {
                            @Override
                            public void CountDownTimerTick(String strTime) {
                                tvResendCode.setText(strTime + "s后重新发送");
                                // Later countdowns reset the colour on each tick because the
                                // previous finish left it as select_true.
                                tvResendCode.setTextColor(getColor(R.color.color_9));
                                resend_tv.setVisibility(View.GONE);
                            }

                            @Override
                            public void CountDownTimerFinish() {
                                tvResendCode.setText("收不到短信？");
                                tvResendCode.setTextColor(getColor(R.color.select_true));
                                resend_tv.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * Installs focus, text and delete-key listeners on each box; currentIndex is copied into a
     * final local so each lambda keeps its own index.
     */
    private void setupCodeEditTextsListeners() {
        for (int i = 0; i < codeEditTexts.length; i++) {
            final int currentIndex = i;
            //禁止长按文本选中和弹出剪切板
            codeEditTexts[i].setFocusableInTouchMode(false);
            codeEditTexts[i].setLongClickable(false);
            codeEditTexts[i].setClickable(false);

            // 监听焦点变化，确保只能获取到填充的或者当前可编辑的最后一个EditText
            codeEditTexts[i].setOnFocusChangeListener((v, hasFocus) -> {
                // Any focus that lands on a box not allowed by canGetFocus is redirected, so
                // digits cannot be typed out of order.
                if (hasFocus && !canGetFocus(currentIndex)) {
                    // 如果没有填充前一个或当前EditText焦点会被拉回到最近的允许获取焦点的EditText
                    moveFocusToNearestAllowed(currentIndex);
                }
            });

            // 输入监听
            codeEditTexts[currentIndex].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Exactly one character means a digit was entered: the current box is locked
                    // and focus jumps forward to the first empty box after it, or the keyboard is
                    // hidden if none remains.
                    if (s.length() == 1) {
                        // 焦点移到下一个输入框
                        codeEditTexts[currentIndex].setFocusableInTouchMode(false);
                        // Searches forward only; returns -1 when every later box is filled.
                        int nextEmptyIndex = findNextEmptyIndex(currentIndex);
                        if (nextEmptyIndex != -1) {
                            codeEditTexts[nextEmptyIndex].setFocusableInTouchMode(true);
                            codeEditTexts[nextEmptyIndex].requestFocus();
                            InputMethodManager imm = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(codeEditTexts[nextEmptyIndex], InputMethodManager.SHOW_IMPLICIT);

                        } else {
                            //最后一位输入完成收起键盘
                            InputMethodManager imm = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(codeEditTexts[currentIndex].
                                    getWindowToken(), 0);

                        }
                    } else if (s.length() > 1) {
                        // 防止粘贴多个字符或快速输入，确保每个EditText只接受一个字符
                        codeEditTexts[currentIndex].setText(s.subSequence(0, 1));
                        // setText with the first character re-enters onTextChanged with length 1,
                        // which advances focus and calls checkAndLogin, so returning here keeps
                        // that check from running twice.
                        return;
                    }
                    // Also runs after a deletion (length 0), but then fewer than six characters
                    // exist and no login starts.
                    checkAndLogin();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // 监听删除操作
            codeEditTexts[currentIndex].setOnKeyListener((v, keyCode, event) -> {
                // Only acts on the key-down of delete in an empty box; for a non-empty box false
                // is returned so the default deletion removes the digit and the watcher sees
                // length 0.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (codeEditTexts[currentIndex].getText().length() == 0) {
                        if (currentIndex > 0) {
                            codeEditTexts[currentIndex - 1].setFocusableInTouchMode(true);
                            codeEditTexts[currentIndex - 1].requestFocus();
                            // Clearing the previous box fires its watcher with length 0, which
                            // moves no focus and cannot trigger a login.
                            codeEditTexts[currentIndex - 1].setText("");
                            codeEditTexts[currentIndex].setFocusableInTouchMode(false);
                        }
                        // Consumed even at box 0, where there is no previous box to step back to.
                        return true;
                    }
                }
                return false;
            });

        }
    }

    /**
     * From index 2 with box 3 filled and box 4 empty, the scan checks 3 and then returns 4.
     */
    private int findNextEmptyIndex(int startIndex) {
        for (int i = startIndex + 1; i < codeEditTexts.length; i++) {
            if (codeEditTexts[i].getText().length() == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A box may take focus if it already holds a digit or its predecessor does; box 3 is allowed
     * when box 2 or box 3 is non-empty.
     */
    private boolean canGetFocus(int index) {
        if (index == 0) return true; // 第一个EditText总是可以获取焦点
        // 前一个或当前EditText已经填充了内容
        return codeEditTexts[index - 1].getText().length() > 0 || codeEditTexts[index].getText().length() > 0;
    }

    /**
     * Scans backward for the nearest box that qualifies; because box 0 always qualifies, the
     * backward scan stops there at the latest.
     */
    private void moveFocusToNearestAllowed(int index) {
        // 从当前位置向前移动焦点到最近的允许获取焦点的EditText
        for (int i = index - 1; i >= 0; i--) {
            if (canGetFocus(i)) {
                codeEditTexts[i].requestFocus();
                return;
            }
        }
        // 如果前面都没有允许的，则尝试向后查找
        for (int i = index + 1; i < codeEditTexts.length; i++) {
            if (canGetFocus(i)) {
                codeEditTexts[i].requestFocus();
                return;
            }
        }
        // 如果都没有，默认将焦点设置到第一个EditText
        codeEditTexts[0].requestFocus();
    }


    /**
     * Each watcher caps a box at one character, so the joined length equals six only when every
     * box holds one digit; "12345" with one box empty does not log in.
     */
    private void checkAndLogin() {
        StringBuilder sb = new StringBuilder();
        for (EditText editText : codeEditTexts) {
            sb.append(editText.getText().toString());
        }
        if (sb.length() == codeEditTexts.length) {
            //填充满了验证码自动登录
            smsCodeLogin(phone, sb.toString());
        }
    }

    /**
     * Asks for the soft keyboard after 100 ms; if showSoftInput reports false, toggling the input
     * method is used to force it open.
     */
    private void showKeyboard(EditText editText) {
        editText.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // 尝试显示软键盘
                boolean result = imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                // result为false表示软键盘没有被显示
                if (!result) {
                    // 尝试通过切换输入法激活软键盘
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
            }
        }, 100); // 延迟100ms执行
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Shows the keyboard again when the window regains focus while box 0 is focused, for
        // example after returning to this screen.
        if (hasFocus && codeEditTexts[0].hasFocus()) {
            showKeyboard(codeEditTexts[0]);
        }
    }

    /**
     * Sends the phone number, the six-digit code and a fixed type of "register" as a JSON body,
     * showing the non-cancelable loading dialog while waiting.
     */
    public void smsCodeLogin(String strPhone, String strCode) {
        HashMap<String, String> map = new HashMap<>();
        map.put("phonenumber", strPhone);
        map.put("smsCode", strCode);
        map.put("type","register");
        String str = new Gson().toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                str);
        if (mmLoading == null) {
            mmLoading = new MMLoading.Builder(this)
                    .setMessage("登录中...")
                    .setCancelable(false)
                    .setCancelOutside(false)
                    .create();
            mmLoading.setCanceledOnTouchOutside(true);
        }
        mmLoading.show();
        mDisposables.add(YuyueApplication.apiService(ApiService.class).loginCode(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                //io是读写网络
                .subscribe(accReturnNumberBean -> {
                    // A null response takes no branch and leaves the dialog showing.
                    if (accReturnNumberBean != null) {
                        // On 200 the phone and token are stored on the application object, the
                        // chat screen opens and this screen finishes with result 1001.
                        if (accReturnNumberBean.getCode() == 200) {
                            mmLoading.dismiss();
                            YuyueApplication.getInstance().setPhone(strPhone);
                            YuyueApplication.getInstance().setToken(accReturnNumberBean.getData().getToken());
                            Intent intent = new Intent(this, ChatMainActivity.class);
                            startActivity(intent);
                            setResult(1001);
                            finish();
                        } else if (accReturnNumberBean.getCode() == 500) {
                            CustomToast.show(this, "验证码错误", Toast.LENGTH_SHORT);
                            mmLoading.dismiss();
                        } else {
                            CustomToast.show(this, "服务器繁忙", Toast.LENGTH_SHORT);
                            mmLoading.dismiss();
                        }
                    }
                }, throwable -> {
                    // Any network or parsing error dismisses the dialog and passes the error text
                    // to DataErrorDeal.
                    mmLoading.dismiss();
                    DataErrorDeal.dealErrorData(throwable.toString(), this);
                }));
    }

    public void sendPhoneNumberToServer(String phone) {
        //先请求一次uuid，然后拿uuid的后缀与uuid和手机号拼接成字符串，生成md5加密的签名sign，然后将原始手机号和签名发来
        mDisposables.add(YuyueApplication.apiService(ApiService.class).getUuidData(phone).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                //io是读写网络
                .subscribe(accReturnNumberBean -> {
                    // The signed code request is only sent after the uuid request succeeds; any
                    // other code shows the server message and stops.
                    if (accReturnNumberBean.getCode() == 200) {
                        String uuid = accReturnNumberBean.getData().getUuid();
                        String newPhoneNumber = phone;
                        // Uuids of four characters or fewer are appended whole; for a uuid
                        // "abcd1234" and phone "13800000000" the signed string is
                        // "abcd1234138000000001234".
                        String lastFourCharsOfUuid = uuid.length() > 4 ? uuid.substring(uuid.length() - 4) : uuid;
                        String str = uuid + newPhoneNumber + lastFourCharsOfUuid;
                        // The signature is the lowercase hex MD5 of that string and is sent
                        // alongside the unmodified phone number.
                        String sign = DigestUtil.md5Hex(str);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("phoneNumber", newPhoneNumber);
                        map.put("sign", sign);
                        String str2 = new Gson().toJson(map);
                        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                                str2);
                        // The nested request goes into the same composite, so onDestroy also
                        // cancels it.
                        mDisposables.add(YuyueApplication.apiService(ApiService.class).getCode(body).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                //io是读写网络
                                .subscribe(accReturnNumberBean2 -> {
                                    if (accReturnNumberBean2.getCode() == 200) {
                                        CustomToast.show(this, "验证码发送成功", Toast.LENGTH_SHORT);
                                    } else {
                                        // Non-200 replies show the server's own message instead of
                                        // a fixed text.
                                        CustomToast.show(this, accReturnNumberBean2.getMsg(), Toast.LENGTH_SHORT);
                                    }
                                }, throwable -> {
                                    DataErrorDeal.dealErrorData(throwable.toString(), this);
                                }));

                    } else {
                        CustomToast.show(this, accReturnNumberBean.getMsg(), Toast.LENGTH_SHORT);
                    }
                }, throwable -> {
                    DataErrorDeal.dealErrorData(throwable.toString(), this);
                }));
    }

}
