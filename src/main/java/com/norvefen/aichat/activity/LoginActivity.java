/*
 * Runs a phone-number login screen. The login button checks that the agreement box is ticked and
 * that the number matches the mobile pattern; sendPhoneNumberToServer then fetches a uuid, signs
 * it with the number and requests an SMS code. On success a full-screen popup of six one-character
 * boxes opens, and their listeners move focus box by box and call checkAndLogin on each edit. Once
 * all six hold a character and isCodeSent is true, smsCodeLogin posts the code, stores phone and
 * token in the application object and opens the chat main screen, so codeEditTexts, codePopup and
 * isCodeSent are the state these steps share. initView has to run before setClickableSpan, because
 * that method is also where the login and code-click listeners are attached; separate helpers load
 * an image captcha, open the agreement pages in WebViewActivity and log in by username and
 * password.
 */
package com.norvefen.aichat.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.hutool.crypto.digest.DigestUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.mumu.loading.MMLoading;
import com.norvefen.aichat.R;
import com.norvefen.aichat.base.BaseActivity;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.dialog.AlexDialogUtils;
import com.norvefen.aichat.eventbus.EventMessage;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.http.DataErrorDeal;
import com.norvefen.aichat.model.LoginPassBean;
import com.norvefen.aichat.model.LoginUserInfoBean;
import com.norvefen.aichat.utils.ActivityStack;
import com.norvefen.aichat.utils.CommonUtils;
import com.norvefen.aichat.utils.SystemUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {
    /**
     * Request code that onRequestPermissionsResult switches on.
     */
    private static final int REQUEST_CODE_LOGIN = 100;
    private EditText phone;
    private TextView input_type;
    private EditText code;
    /**
     * Whether the code field currently shows its text unmasked; the hint icon's click handler
     * reads and flips it on every tap.
     */
    private boolean isVisible = false;
    private ImageView hint;
    private TextView codeClick, agreementTextView;
    private LinearLayout agreement_ll;
    private TextView login;
    private LinearLayout phone_login_ll,one_click_hint_ll;
    private TextView loginType;
    private ImageView codeImage;
    private View rootView;
    /**
     * uuid is filled by getImageCode from the captcha response; the uuid used to sign the SMS
     * request is a separate local value in sendPhoneNumberToServer.
     */
    private String uuid, oneDate, oneWeight, oneHeight, oneSex, oneName, loginToken;
    Dialog mLoading, mmLoading;
    /**
     * Mirrors the privacy-policy status kept by the application object: read in onCreate and
     * written back by both buttons of showInfoProtectHint.
     */
    private boolean agreeState = false;
    /**
     * Only the agreement text's click handler flips this, and the login button refuses to send
     * anything while it is false.
     */
    private boolean isCheckout = false;//默认是非选中状态
    private boolean isOneLogin = true;// 第一次登录
    /**
     * Only the successful branch of the send-code request sets it and nothing here clears it, so
     * after the first sent code checkAndLogin stays armed for the life of the activity.
     */
    private boolean isCodeSent = false; // 标志位，表示验证码是否已经发送
    /**
     * The six boxes of the code popup; all slots are null until the first showPop, which re-points
     * every slot at the boxes it just inflated, so the array always refers to the newest popup.
     */
    private EditText[] codeEditTexts = new EditText[6];
    private boolean hasTriedPreLogin = false;
    /**
     * Last popup created by showPop; used to skip reopening it on a resend and to dismiss it after
     * a successful SMS login.
     */
    private PopupWindow codePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.push(this);
        setContentView(R.layout.activity_login);
        rootView = findViewById(android.R.id.content);
        // Read once here; afterwards only showInfoProtectHint changes it.
        agreeState = YuyueApplication.getInstance().isPrivacyPolicyStatus();
        String flag = getIntent().getStringExtra("flag");
        // isEmpty covers a missing extra, so equals is only reached with a non-null value; only
        // the "001" flag shows the expired-login notice over the form.
        if (!TextUtils.isEmpty(flag) && flag.equals("001")) {
            AlexDialogUtils.getInstance().showTwoButtonDeleteDialog2(this, "账号安全提示", "您的账号登录信息已过期，为\n确保账号安全，请重新登录。", new AlexDialogUtils.callBackClass() {
            });
        }
        // Binds the view fields; it must come before the next lines, which use code, and before
        // setClickableSpan, which attaches listeners to codeClick and login.
        initView();
        // The subscriber below is sticky, so registering here delivers the most recently posted
        // sticky EventMessage to onEventMessageReceived straight away on the main thread.
        EventBus.getDefault().register(this);
        // Digits only to start with; the first tap on the hint icon replaces this with a text
        // type, after which letters are accepted too.
        code.setInputType(InputType.TYPE_CLASS_NUMBER); // 设置输入类型为数字

        one_click_hint_ll = findViewById(R.id.one_click_hint_ll);
        phone_login_ll = findViewById(R.id.phone_login_ll);

        // 设置验证码图片点击事件
        codeImage.setOnClickListener(view -> getImageCode());
        // 设置密码显隐事件
        hint.setOnClickListener(view -> {
            // isVisible false means the text is masked now, so this branch unmasks it and shows
            // the open-eye icon; the else branch restores the masked variation.
            if (!isVisible) {
                hint.setImageResource(R.drawable.icon_pass_on);
                code.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);

                int cursorPosition = code.getText().length();
                code.setSelection(cursorPosition, cursorPosition);
                isVisible = true;
            } else {
                hint.setImageResource(R.drawable.icon_pass_off);
                code.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                // 显隐密码后需要重新获取光标的位置
                int cursorPosition = code.getText().length();
                code.setSelection(cursorPosition, cursorPosition);
                isVisible = false;
            }
        });


        agreementTextView = findViewById(R.id.agreementTextView);
        String originalText = "未注册手机号登录后将自动生成账号，您已阅读并同意《用户协议》《隐私政策》";

        // 使用 SpannableString 设置可点击文本的样式
        SpannableString spannableString = new SpannableString(originalText);
        // Offsets count characters with the brackets included: the first 24 characters end just
        // before the opening bracket, so 24–30 covers the six characters of the bracketed
        // user-agreement title and 30–36 the privacy-policy title that ends the 36-character
        // string. Rewording the text means recounting both ranges.
        setClickableSpan(spannableString, 24, 30, "#6096FC"); // 用户协议
        setClickableSpan(spannableString, 30, 36, "#6096FC"); // 隐私政策

        agreementTextView.setText(spannableString);
        agreementTextView.setMovementMethod(LinkMovementMethod.getInstance());

        agreement_ll = findViewById(R.id.agreement_ll);
        // Tapping the agreement text toggles the tick drawn at its left edge; the icon chosen is
        // the one for the state after the flip at the end of this handler, e.g. false shows the
        // ticked icon and then becomes true.
        agreementTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 切换复选框状态
                Drawable drawableLeft;
                if (isCheckout) {
                    drawableLeft = getResources().getDrawable(R.mipmap.no_choice_logo);
                } else {
                    drawableLeft = getResources().getDrawable(R.mipmap.yes_choice_logo);
                }
                // setCompoundDrawables draws with the bounds as given, so they are set to the
                // intrinsic size first.
                drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getIntrinsicHeight());
                // 设置TextView的左侧drawable
                agreementTextView.setCompoundDrawables(drawableLeft, null, null, null);
                // 设置drawable与文本的距离
                agreementTextView.setCompoundDrawablePadding(SystemUtil.dip2px(LoginActivity.this, 10.0F));
                // 更新isCheckout状态
                isCheckout = !isCheckout;
            }
        });
    }

    /**
     * Colours the range and makes it a link; on tap it picks the page by the words inside the
     * range, not by the offsets, so one helper serves both texts. Each call also replaces the
     * click listeners of codeClick and login, so those two buttons have handlers only once this
     * has run at least once.
     */
    private void setClickableSpan(SpannableString spannableString, final int start, final int end, final String color) {
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Matching on the title text lets the same span work in the login text and in the
                // dialog text, where the two titles appear in the opposite order.
                String linkText = spannableString.subSequence(start, end).toString();
                if (linkText.contains("用户协议")) {
                    openWebPage("https://ai.provider.example/agreement/userAgreement.html");
                } else if (linkText.contains("隐私政策")) {
                    openWebPage("https://ai.provider.example/agreement/an-privacyAgreement.html");
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Not calling super skips the default link colour and underline, so the colour
                // from the ForegroundColorSpan stays and no underline is drawn.
                ds.setUnderlineText(false); // 设置不显示下划线
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 添加点击事件
        codeClick.setOnClickListener(view -> {
            // 手机号格式不正确时弹出提示
            String phoneNumber = phone.getText().toString();
            // This button only warns on a malformed number; no request is sent from here.
            if (!isValidPhoneNumber(phoneNumber)) {
                CustomToast.show(LoginActivity.this, getResources().getString(R.string.hint_efficacious_phone), Toast.LENGTH_SHORT);
            }
        });
        login.setOnClickListener(view -> {
            // Checks run in order: agreement tick, empty number, then pattern, each with its own
            // message, and only a number passing all three reaches the server.
            if (!isCheckout) {
                CustomToast.show(LoginActivity.this, "请先勾选同意后再进行登录", Toast.LENGTH_SHORT);
            } else {
                // 检查手机号格式是否正确
                String phoneNumber = phone.getText().toString();
                // Kept apart from the pattern check so an empty field gets the "enter a number"
                // message rather than the "invalid number" one.
                if (phoneNumber.equals("")) {
                    CustomToast.show(this, getResources().getString(R.string.hint_phone_number), Toast.LENGTH_SHORT);
                    return;
                }
                if (!isValidPhoneNumber(phoneNumber)) {
                    CustomToast.show(this, getResources().getString(R.string.hint_efficacious_phone), Toast.LENGTH_SHORT);
                    return;
                }
                // 向服务器发送手机号
                sendPhoneNumberToServer(phoneNumber);
            }
        });
    }

    /**
     * Requires exactly eleven digits: a 1, then a digit from 3 to 9, then nine more; a ten-digit
     * entry, or one whose second digit is 0, 1 or 2, fails.
     */
    private boolean isValidPhoneNumber(String phoneNumber) {
        // 正则表达式，用于验证手机号是否为有效格式
        String regex = "^1[3-9]\\d{9}$";
        return phoneNumber.matches(regex);
    }

    /**
     * Hands the address to WebViewActivity in the "url" extra, so the page opens inside the app.
     */
    private void openWebPage(String url) {
        Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Binds the login form's views; the agreement views are bound in onCreate and the code boxes
     * in showPop.
     */
    public void initView() {
        phone = findViewById(R.id.phone);
        input_type = findViewById(R.id.input_type);
        code = findViewById(R.id.code);
        hint = findViewById(R.id.hint);
        codeClick = findViewById(R.id.code_click);
        login = findViewById(R.id.login);
        loginType = findViewById(R.id.login_type);
        imageCode = findViewById(R.id.imageCode);
        codeImage = findViewById(R.id.image);
        imageCodeII = findViewById(R.id.imageCodeII);
    }

    private TextView imageCode;
    private LinearLayout imageCodeII;

    /**
     * Bottom sheet asking for consent to the privacy terms; back and outside touches are disabled,
     * so it closes only through its two buttons, each storing its answer in agreeState and the
     * application object.
     */
    public void showInfoProtectHint() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        final View inflate = mLayoutInflater.inflate(R.layout.dialog_info_protect_hint, null);
        Button protectNoButton = inflate.findViewById(R.id.protect_no_bt);
        Button protectYesButton = inflate.findViewById(R.id.protect_yes_bt);
        TextView protectAgreementTextView = inflate.findViewById(R.id.agreementTextViews);
        String originalText = "1.为向你提供服务，我们会按照相关法律法规的规定、《隐私政策》和《用户协议》，遵守正当、合法、必要原则收集和使用你的个人信息。";
        // 使用 SpannableString 设置可点击文本的样式
        SpannableString spannableString = new SpannableString(originalText);
        // Here the privacy title comes first: 25–31 and 32–38, with the single joining character
        // at 31 between them.
        setClickableSpan(spannableString, 25, 31, "#6096FC"); // 隐私政策
        setClickableSpan(spannableString, 32, 38, "#6096FC"); // 用户协议

        protectAgreementTextView.setText(spannableString);
        protectAgreementTextView.setMovementMethod(LinkMovementMethod.getInstance());

        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        protectNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining is stored too, so the application object holds false rather than its
                // earlier value.
                agreeState = false;
                YuyueApplication.getInstance().setPrivacyPolicyStatus(agreeState);
                bottomSheetDialog.dismiss();
            }
        });
        protectYesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeState = true;
                YuyueApplication.getInstance().setPrivacyPolicyStatus(agreeState);
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetDialog.setContentView(inflate);
        bottomSheetDialog.show();
    }

    /**
     * Always consumes the delete key. If the current box has a character it is cleared in place;
     * otherwise the nearest filled box to the left is cleared and focused. Example: boxes "1",
     * "2", empty, with focus on the third, clears and focuses the second.
     */
    private boolean handleDeleteKey(int currentIndex) {
        EditText currentEditText = codeEditTexts[currentIndex];
        if (currentEditText.getText().length() > 0) {
            currentEditText.setText("");
            return true;
        } else {
            for (int i = currentIndex - 1; i >= 0; i--) {
                EditText previousEditText = codeEditTexts[i];
                if (previousEditText.getText().length() > 0) {
                    previousEditText.setText("");
                    previousEditText.requestFocus();
                    return true;
                }
            }
            // Reached when no box to the left holds a character, so focus returns to the start.
            codeEditTexts[0].requestFocus();  // Focus back to the first EditText
            return true;
        }
    }

    private void enableEditTextFocus(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
    }

    /**
     * Called by showPop on freshly inflated boxes, so each box gets one set of listeners per
     * popup.
     */
    private void setupCodeEditTextsListeners() {
        for (int i = 0; i < codeEditTexts.length; i++) {
            // Disable long click and click
            codeEditTexts[i].setLongClickable(false);
            // Long press would otherwise open the selection and paste actions on a box.
            codeEditTexts[i].setClickable(false);
        }

        for (int i = 0; i < codeEditTexts.length; i++) {
            final int currentIndex = i;

            // Focus may only rest on a box whose left neighbour or itself holds a character; a tap
            // on a later empty box is redirected. With only the first box filled, focusing the
            // fourth moves focus to the second.
            codeEditTexts[i].setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus && !canGetFocus(currentIndex)) {
                    moveFocusToNearestAllowed(currentIndex);
                }
            });

            codeEditTexts[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // One character advances focus to the next box; on the sixth box the keyboard
                    // is hidden instead. A deletion leaves length 0 and falls through to
                    // checkAndLogin, which then finds fewer than six characters.
                    if (s.length() == 1) {
                        if (currentIndex < codeEditTexts.length - 1) {
                            codeEditTexts[currentIndex + 1].requestFocus();
                        } else {
                            // Close the keyboard if it's the last EditText
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(codeEditTexts[currentIndex].getWindowToken(), 0);
                        }
                    } else if (s.length() > 1) {
                        // Several characters arriving at once keep only the first, e.g. "47"
                        // becomes "4".
                        codeEditTexts[currentIndex].setText(s.subSequence(0, 1));
                        return;
                    }
                    // This runs on every change to any box. The truncating call above skips it,
                    // and its re-entry runs it instead.
                    checkAndLogin();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            codeEditTexts[i].setOnKeyListener((v, keyCode, event) -> {
                // Only the key-down of delete is handled, so one press clears one box; other keys
                // go on to normal handling.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return handleDeleteKey(currentIndex);
                }
                return false;
            });
        }
    }

    /**
     * Joins the six boxes; since each holds at most one character, length six means all are
     * filled. Any edit that leaves them all filled submits again, so correcting one digit sends a
     * new login request.
     */
    private void checkAndLogin() {
        StringBuilder codeBuilder = new StringBuilder();
        for (EditText editText : codeEditTexts) {
            codeBuilder.append(editText.getText().toString());
        }

        // isCodeSent keeps a login from being attempted before any code was requested.
        if (codeBuilder.length() == codeEditTexts.length && isCodeSent) {
            String enteredCode = codeBuilder.toString();
            String phoneNumber = phone.getText().toString();
            smsCodeLogin(phoneNumber, enteredCode);
        }
    }

    /**
     * The first box is always allowed, so moveFocusToNearestAllowed started from a later box
     * always finds a target in its leftward search.
     */
    private boolean canGetFocus(int index) {
        if (index == 0) {
            return true; // 第一个 EditText 总是可以获得焦点
        }
        // 检查前一个 EditText 是否有内容
        if (codeEditTexts[index - 1].getText().length() > 0) {
            return true;
        }
        // 检查当前 EditText 是否有内容
        return codeEditTexts[index].getText().length() > 0;
    }

    /**
     * Searches leftward first, so focus lands on the nearest allowed box before the requested one;
     * the rightward pass covers any other starting point.
     */
    private void moveFocusToNearestAllowed(int index) {
        for (int i = index - 1; i >= 0; i--) {
            if (canGetFocus(i)) {
                codeEditTexts[i].requestFocus();
                return;
            }
        }
        for (int i = index + 1; i < codeEditTexts.length; i++) {
            if (canGetFocus(i)) {
                codeEditTexts[i].requestFocus();
                return;
            }
        }
        // 如果所有 EditText 都不能获得焦点，将焦点设置回第一个
        codeEditTexts[0].requestFocus();
    }


    private void moveToNextInputIfPossible(int currentIndex) {
        if (currentIndex < codeEditTexts.length - 1) {
            codeEditTexts[currentIndex + 1].requestFocus();
        }
    }

    /**
     * Sticky with MAIN thread mode: an event posted before registration is still delivered, on the
     * UI thread. The handler only reads the event type.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMessageReceived(EventMessage eventMessage) {
        if (eventMessage == null) return;
        eventMessage.getEventType();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds a new full-screen popup on each call. The login background is removed while it shows
     * and restored by the dismiss listener, whether it closes through the back icon, an outside
     * touch or a successful login.
     */
    public void showPop(View viewIn) {
        // 获取背景元素的引用
        RelativeLayout login_bg = findViewById(R.id.login_bg);
        // 取消背景
        login_bg.setBackground(null);


        // 弹窗上设置添加Layout
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_input_code, null);

        // 设置弹窗的宽度和高度
        int width = RelativeLayout.LayoutParams.MATCH_PARENT;
        int height = RelativeLayout.LayoutParams.MATCH_PARENT;

        // 创建PopupWindow对象
        PopupWindow popupWindow = new PopupWindow(popupView, width, height, true);
        // Kept so sendPhoneNumberToServer can tell a resend from the first send and smsCodeLogin
        // can close it.
        codePopup = popupWindow;

        // 获取返回按钮的引用
        ImageView backButton = popupView.findViewById(R.id.back);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // 在PopupWindow关闭时恢复背景
                login_bg.setBackgroundResource(R.drawable.login_bg);
            }
        });

        // 设置点击监听器
        backButton.setOnClickListener(v -> {
            // 在这里处理返回按钮的点击事件
            popupWindow.dismiss(); // 关闭弹窗
        });

        // Re-points the shared array at this popup's boxes; setupCodeEditTextsListeners and
        // checkAndLogin read it from here on.
        codeEditTexts[0] = popupView.findViewById(R.id.et_code1);
        codeEditTexts[1] = popupView.findViewById(R.id.et_code2);
        codeEditTexts[2] = popupView.findViewById(R.id.et_code3);
        codeEditTexts[3] = popupView.findViewById(R.id.et_code4);
        codeEditTexts[4] = popupView.findViewById(R.id.et_code5);
        codeEditTexts[5] = popupView.findViewById(R.id.et_code6);

        // 设置验证码输入框的监听器
        setupCodeEditTextsListeners();

        // Focus starts on the first box, the only one canGetFocus allows while all are empty.
        codeEditTexts[0].requestFocus();  // 仅给第一个 EditText 请求焦点

        // 延迟弹出软键盘
        codeEditTexts[0].postDelayed(() -> {
            // Posted with a 100 ms delay, so it runs after showAtLocation at the end of this
            // method; the box has to be in a shown window for the keyboard request to take effect.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(codeEditTexts[0], InputMethodManager.SHOW_IMPLICIT);
        }, 100); // 延迟100毫秒后执行

        // 验证码获取时间
        TextView tvResendCode = popupView.findViewById(R.id.tvResendCode);

        TextView tvPhoneNumber = popupView.findViewById(R.id.tvPhoneNumber);
        TextView resend_tv = popupView.findViewById(R.id.resend_tv);
        // Captured once, so the resend link below re-sends to the number shown in the popup.
        final String phoneNumber = phone.getText().toString();
        tvPhoneNumber.setText("已发送6位验证码至 +86 " + phoneNumber);
        // Each tick shows the remaining seconds before the resend suffix and hides the resend
        // link; when the countdown finishes, the hint turns into the "no SMS?" prompt and the link
        // appears.
        CommonUtils.getInstance().countDownTimer(new CommonUtils.CallBackClass() {
            @Override
            public void CountDownTimerTick(String string) {
                tvResendCode.setText(string + "s后重新发送");
                resend_tv.setVisibility(View.GONE);
            }

            @Override
            public void CountDownTimerFinish() {
                tvResendCode.setText("收不到短信？");
                tvResendCode.setTextColor(getColor(R.color.select_true));
                resend_tv.setVisibility(View.VISIBLE);
                // The resend link requests a new code for the same number and starts another
                // countdown; because the popup is showing, the send path does not open a second
                // one.
                resend_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        sendPhoneNumberToServer(phoneNumber);
                        CommonUtils.getInstance().countDownTimer(new CommonUtils.CallBackClass() {
                            @Override
                            public void CountDownTimerTick(String string) {
                                tvResendCode.setText(string + "s后重新发送");
                                // The finish handler recoloured the hint, so each tick of the
                                // repeated countdown sets the normal colour back.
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


        // 点击外部可关闭，弹窗可获取焦点
        popupWindow.setOutsideTouchable(true);
        // Focusable with outside touch enabled, so a tap outside or the back key dismisses the
        // popup and runs the dismiss listener.
        popupWindow.setFocusable(true);

        // 显示弹窗
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_LOGIN:
                // An empty grant array is skipped before indexing its first element.
                if (grantResults.length > 0) {
                    int result = grantResults[0];
                }
                break;
        }
    }

    /**
     * Fetches an image captcha whose response carries a Base64 image and a uuid. The uuid is kept
     * in the field and the decoded bytes go straight to Glide, which shows them in codeImage with
     * corners rounded by 20 px. A null response does nothing, and errors go to DataErrorDeal.
     */
    @SuppressLint("CheckResult")
    public void getImageCode() {
        YuyueApplication.apiService(ApiService.class)
                .getImageBean().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(imageCodeBean -> {
                            if (imageCodeBean != null) {
                                String byteArrayString = imageCodeBean.getData().getImg();
                                Log.i("Login", imageCodeBean.getData().getImg() + imageCodeBean.getData().getUuid());

                                uuid = imageCodeBean.getData().getUuid();
                                // DEFAULT accepts standard Base64, including text with line
                                // breaks.
                                byte[] byteArray = Base64.decode(byteArrayString, Base64.DEFAULT);
                                Glide.with(this).load(byteArray).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(codeImage);
                            }
                        }, throwable -> DataErrorDeal.dealErrorData(throwable.toString(), LoginActivity.this)
                );
    }

    /**
     * Two chained requests: the first gets a uuid for the number, the second asks for the SMS with
     * a signature built from it. Each request has its own error consumer, and a non-200 code from
     * either shows the server message as a toast.
     */
    @SuppressLint("CheckResult")
    public void sendPhoneNumberToServer(String phoneNumber) {
        // 首先获取uuid
        YuyueApplication.apiService(ApiService.class)
                .getUuidData(phoneNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uuidResponse -> {
                    if (uuidResponse.getCode() == 200) {

                        // 从响应中提取uuid
                        String str = uuidResponse.getData().getUuid();

                        String signStrCode;
                        // The signature input is uuid + phone + the uuid's last four characters,
                        // or the whole uuid if it has four or fewer. E.g. uuid "ab12cd34" gives
                        // the suffix "cd34", so the hashed string is "ab12cd34", the number, then
                        // "cd34".
                        if (str.length() > 4) {
                            signStrCode = str.substring(str.length() - 4);
                        } else {
                            signStrCode = str; // 如果长度不超过4位，就取整个字符串
                        }
                        String signStr = str + phoneNumber + signStrCode;
                        // md5Hex returns the digest as a 32-character hex string, which goes in
                        // the "sign" field.
                        String sign = DigestUtil.md5Hex(signStr);

                        // 准备请求验证码发送
                        Map<String, String> map = new HashMap<>();
                        map.put("phoneNumber", phoneNumber);
                        map.put("sign", sign);
                        String json = new Gson().toJson(map);
                        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

                        // 请求发送验证码
                        YuyueApplication.apiService(ApiService.class)
                                .getCode(requestBody)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(codeBean -> {
                                    if (codeBean.getCode() == 200) {
                                        CustomToast.show(this, "验证码发送成功", Toast.LENGTH_SHORT);
                                        // A resend comes from the open code popup, which stays.
                                        if (codePopup == null || !codePopup.isShowing()) {
                                            showPop(rootView);
                                        }
                                        // Set after showPop, but both run on the main thread, so
                                        // no box edit can be handled in between and the first
                                        // complete code already sees it set.
                                        isCodeSent = true; // 设置验证码已发送标志位为true
                                    } else {
                                        CustomToast.show(this, codeBean.getMsg(), Toast.LENGTH_SHORT);
                                    }
                                }, throwable -> DataErrorDeal.dealErrorData(throwable.toString(), LoginActivity.this));
                    } else {
                        CustomToast.show(this, uuidResponse.getMsg(), Toast.LENGTH_SHORT);
                    }
                }, throwable -> DataErrorDeal.dealErrorData(throwable.toString(), LoginActivity.this));
    }

    /**
     * Posts phone, code and type "register" as JSON; the phone key here is all lower case,
     * "phonenumber", while the send-code body uses "phoneNumber". A progress dialog stays up until
     * the response is handled.
     */
    @SuppressLint("CheckResult")
    public void smsCodeLogin(String phoneNumber, String smsCode) {
        // 准备请求登录验证
        Map<String, String> map = new HashMap<>();
        map.put("phonenumber", phoneNumber);
        map.put("smsCode", smsCode);
        map.put("type", "register");
        String json = new Gson().toJson(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        // 登录
        if (mmLoading == null) {
            // Built on first use and reused, so repeated submits share one dialog.
            mmLoading = new MMLoading.Builder(LoginActivity.this)
                    .setMessage("登录中...")
                    .setCancelable(false)
                    .setCancelOutside(false)
                    .create();
            mmLoading.setCanceledOnTouchOutside(true);
        }
        mmLoading.show();

        YuyueApplication.apiService(ApiService.class)
                .loginCode(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginCodeBean -> {
                            if (loginCodeBean != null) {
                                if (loginCodeBean.getCode() == 200) {
                                    // On 200 the remaining steps wait 1.5 s with the progress
                                    // dialog still up; then the popup is closed, phone and token
                                    // are stored, and the chat main screen replaces this one.
                                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                        mmLoading.dismiss();
                                        if (codePopup != null && codePopup.isShowing()) {
                                            codePopup.dismiss();
                                        }
                                        CustomToast.show(this, getResources().getString(R.string.login_success), Toast.LENGTH_SHORT);
                                        // The phone stored is the form value read when the sixth
                                        // box was filled.
                                        YuyueApplication.getInstance().setPhone(phoneNumber);
                                        YuyueApplication.getInstance().setToken(loginCodeBean.getData().getToken());
                                        Intent intent = new Intent(LoginActivity.this, ChatMainActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }, 1500);
                                } else if(loginCodeBean.getCode() == 500){
                                    CustomToast.show(this, "验证码错误", Toast.LENGTH_SHORT);
                                    mmLoading.dismiss();
                                } else {
                                    CustomToast.show(this, "服务器繁忙", Toast.LENGTH_SHORT);
                                    mmLoading.dismiss();
                                }
                            }
                        }
                        , throwable -> {
                            // Network or parse failures also close the dialog before the shared
                            // error handler runs.
                            mmLoading.dismiss();
                            DataErrorDeal.dealErrorData(throwable.toString(), LoginActivity.this);
                        }
                );
    }

    //获取全部个人用户信息
    @SuppressLint("CheckResult")
    public void getUserInfoData() {
        // Loads the profile and opens the first step still missing: nickname, then birthday, then
        // gender; with all three present, a true isAlert leads to the height screen, otherwise the
        // chat main screen. Each branch finishes this activity.
        YuyueApplication.apiService(ApiService.class)
                .getUserData().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LoginUserInfoBean>() {
                    @Override
                    public void accept(LoginUserInfoBean loginUserInfoBean) throws Exception {
                        if (loginUserInfoBean.getCode() == 200) {
                            LoginUserInfoBean.DataBean dataBean = loginUserInfoBean.getData();

                            boolean isAlert = dataBean.isIsAlert();
                            if (dataBean.getNickName() == null) {
                                startActivity(new Intent(LoginActivity.this, NickNameActivity.class));
                                finish();
                            } else if (dataBean.getBirthday() == null) {
                                startActivity(new Intent(LoginActivity.this, BirthdayActivity.class));
                                finish();
                            } else if (dataBean.getGender() == null) {
                                startActivity(new Intent(LoginActivity.this, GenderActivity.class));
                                finish();
                            } else if (isAlert) {
                                startActivity(new Intent(LoginActivity.this, HeightActivity.class));
                                finish();
                            } else if (isAlert) {
                                startActivity(new Intent(LoginActivity.this, WeightActivity.class));
                                finish();
                            } else {
                                Intent intent = new Intent(LoginActivity.this, ChatMainActivity.class);
                                startActivity(intent);
                                finish();
                            }

                        } else {
                            CustomToast.show(LoginActivity.this, loginUserInfoBean.getMsg(), Toast.LENGTH_SHORT);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        DataErrorDeal.dealErrorData(throwable.toString(), LoginActivity.this);
                    }
                });
    }

    /**
     * Posts username and password as JSON; on 200 it stores phone and token and opens the chat
     * main screen like the SMS path, but without the delay or progress dialog.
     */
    @SuppressLint("CheckResult")
    public void passWordLogin(String phoneNumber, String code) {
        // 准备请求登录验证
        Map<String, String> map = new HashMap<>();
        map.put("username", phoneNumber);
        map.put("password", code);

        String json = new Gson().toJson(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        // 登录
        YuyueApplication.apiService(ApiService.class)
                .loginPass(requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LoginPassBean>() {
                    @Override
                    public void accept(LoginPassBean loginPassBean) throws Exception {
                        // A null response is ignored, with no toast and no navigation.
                        if (loginPassBean != null) {
                            if (loginPassBean.getCode() == 200) {
                                CustomToast.show(LoginActivity.this, getResources().getString(R.string.login_success), Toast.LENGTH_SHORT);
                                YuyueApplication.getInstance().setPhone(phoneNumber);
                                YuyueApplication.getInstance().setToken(loginPassBean.getData().getToken());

                                Intent intent = new Intent(LoginActivity.this, ChatMainActivity.class);
                                startActivity(intent);
                                finish();

                            } else {
                                CustomToast.show(LoginActivity.this, loginPassBean.getMsg(), Toast.LENGTH_SHORT);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        DataErrorDeal.dealErrorData(throwable.toString(), LoginActivity.this);
                    }
                });
    }
}
