/*
 * Runs a two-step screen that links the user's account in either a ring app or the CGM glucose
 * app, picked from the "SYSMODEL" intent extra. In the first step the user ticks the terms and
 * requests an SMS code. That request chains three network calls: a bind check, a key fetch, and a
 * code send signed with an MD5 value. The user then logs in with phone and code, and success swaps
 * the account panel for the authorization panel. In the second step the user ticks the confirm box
 * and posts the bind, then returns to MyEquipmentActivity. The flags agreeState, codeIsOk and
 * bingState gate the buttons, and onDestroy stops the shared countdown.
 */
package com.norvefen.aichat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.hutool.crypto.digest.DigestUtil;

import com.bumptech.glide.Glide;
import com.norvefen.aichat.R;
import com.norvefen.aichat.base.BaseActivity;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.model.CheckPhoneBindBean;
import com.norvefen.aichat.model.ResponseBaseBean;
import com.norvefen.aichat.model.UuidBean;
import com.norvefen.aichat.utils.CommonUtils;
import com.norvefen.aichat.utils.FastClickUtil;
import com.norvefen.aichat.utils.NetRequestUtils;

/**
 * Every view listener is set up in initView, and the boolean fields below carry state between
 * those listeners.
 */
public class CGMEquipmentActivity extends BaseActivity {
    private TextView authorization_reject_tv;
    private TextView authorization_agree_tv;//确认授权 和 忽略
    private TextView get_code_tv;
    private TextView login_tv;
    private TextView success_tv;
    private TextView show_text_tv;
    private TextView show_text2_tv;
    private TextView account_num_tv;
    private TextView name_tv;
    private ImageView app_logo_iv;

    private LinearLayout account_all_ll;
    private LinearLayout authorization_all_ll;
    private LinearLayout suc_authorization_ll;
    private LinearLayout ring_data_ll;
    private LinearLayout cgm_data_ll;

    private EditText account_et;
    private EditText security_logo_et;

    private ImageView sure_read_iv;
    private LinearLayout sure_read_ll;
    private ImageView sure_authorization_iv;
    private LinearLayout sure_authorization_ll;
    private boolean countState = false;
    /**
     * Set by the terms row (sure_read_ll); both get code and login refuse to run while it is
     * false.
     */
    private boolean agreeState = false;
    /**
     * Set by the confirm row (sure_authorization_ll); only the confirm-authorization button reads
     * it.
     */
    private boolean bingState = false;
    /**
     * Becomes true only after the SMS send reply matches the expected success text; nothing here
     * sets it back to false, so one sent code unlocks login for the rest of the screen's life.
     */
    private boolean codeIsOk = false;
    /**
     * Stays empty when the SYSMODEL extra is absent; then onCreate applies neither set of texts
     * and the requests receive an empty type.
     */
    private String type = "";   //CGM - 安耐糖系统   RING - 指环

    /**
     * The embedded \n fixes where the consent text wraps; the RING pair is used for ring mode and
     * the CGM pair for CGM mode.
     */
    private final String StringRing = "鱼跃AI agent App 想要从Echo Ring App获取您\n的数据，以更好地为您提供健康数据AI分析服务。";
    private final String StringRing2 = "鱼跃AI agent 将通过授权获取Echo Ring的数据，\n以更好地为您提供健康数据AI分析服务。";
    private final String StringCGM = "鱼跃AI agent App 想要从鱼跃安耐糖App获取您的血\n糖数据，以更好地为您提供健康数据AI分析服务。";
    private final String StringCGM2 = "鱼跃AI agent 将通过授权获取鱼跃安耐糖的动态血糖\n数据，以更好地为您提供健康数据AI分析服务。";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cgm_layout);
        String intent_type = getIntent().getStringExtra("SYSMODEL");
        // Must run before the branches below, because they write into views that initView looks
        // up.
        initView();

        // Any non-null extra without "指环" maps to CGM, so an extra such as "安耐糖" or any other name
        // selects the CGM texts.
        if(intent_type != null){
            if(intent_type.contains("指环")){
                type = "RING";
            }else{
                type = "CGM";
            }
        }
        if(type.equals("RING")){
            setHeadName("Echo Ring授权", false);
            show_text_tv.setText(StringRing);
            show_text2_tv.setText(StringRing2);
            ring_data_ll.setVisibility(View.VISIBLE);
            cgm_data_ll.setVisibility(View.GONE);

            account_num_tv.setText("请使用Echo Ring账号登录");
            name_tv.setText("Echo Ring");
            Glide.with(this).load(R.drawable.bg_blue_22dp).into(app_logo_iv);
        } else if (type.equals("CGM")) {
            setHeadName("鱼跃安耐糖授权", false);
            show_text_tv.setText(StringCGM);
            show_text2_tv.setText(StringCGM2);
            ring_data_ll.setVisibility(View.GONE);
            cgm_data_ll.setVisibility(View.VISIBLE);

            account_num_tv.setText("请使用鱼跃安耐糖账号登录");
            name_tv.setText("安耐糖");
            Glide.with(this).load(R.mipmap.an_nai_tang).into(app_logo_iv);
        }
    }

    /**
     * Looks up every view from the layout set in onCreate and attaches all listeners; findViewById
     * would return null if this ran before setContentView.
     */
    private void initView() {
        get_code_tv    = findViewById(R.id.get_code_tv);
        authorization_reject_tv = findViewById(R.id.authorization_reject_tv);
        account_et = findViewById(R.id.account_et);
        // The field starts with the prefix "+86 ". The handlers drop it with replace("+86 ", ""),
        // so a field the user cleared reaches the phone check as an empty phone.
        account_et.setText("+86 "+YuyueApplication.app.getPhone());
        security_logo_et = findViewById(R.id.security_logo_et);
        sure_read_iv     = findViewById(R.id.sure_read_iv);
        sure_read_ll     = findViewById(R.id.sure_read_ll);
        sure_authorization_iv = findViewById(R.id.sure_authorization_iv);
        sure_authorization_ll =  findViewById(R.id.sure_authorization_ll);
        login_tv  = findViewById(R.id.login_tv);
        authorization_agree_tv  = findViewById(R.id.authorization_agree_tv);
        success_tv  = findViewById(R.id.success_tv);
        show_text_tv = findViewById(R.id.show_text_tv);
        show_text2_tv = findViewById(R.id.show_text2_tv);
        account_num_tv = findViewById(R.id.account_num_tv);
        name_tv = findViewById(R.id.name_tv);
        app_logo_iv = findViewById(R.id.app_logo_iv);

        account_all_ll = findViewById(R.id.account_all_ll);
        authorization_all_ll = findViewById(R.id.authorization_all_ll);
        suc_authorization_ll = findViewById(R.id.suc_authorization_ll);
        ring_data_ll = findViewById(R.id.ring_data_ll);
        cgm_data_ll = findViewById(R.id.cgm_data_ll);

        // Both success and reject go back to MyEquipmentActivity with fromCGM "0" and finish this
        // screen, so back does not return here.
        success_tv.setOnClickListener(v -> {
            Intent mIntent = new Intent(CGMEquipmentActivity.this, MyEquipmentActivity.class);
            mIntent.putExtra("fromCGM", "0");
            startActivity(mIntent);
            finish();
        });

        authorization_reject_tv.setOnClickListener(v -> {
            Intent mIntent = new Intent(CGMEquipmentActivity.this, MyEquipmentActivity.class);
            mIntent.putExtra("fromCGM", "0");
            startActivity(mIntent);
            finish();
        });


        /** 第二步：确认授权 */
        authorization_agree_tv.setOnClickListener(v -> {
            // Checks run in order: click throttle, confirm box, phone format; the first failure
            // shows a toast and stops before any request.
            if(FastClickUtil.isFastClick()){ return; }
            if(!bingState){ CustomToast.show(this, "请先勾选确认授权", Toast.LENGTH_SHORT); return;}
            // Binds the phone held by YuyueApplication, not the text in account_et, so edits to
            // the field do not change what is bound.
            String phone = YuyueApplication.getInstance().getPhone();  //bind phone
            if(!CommonUtils.getInstance().isValidPhoneNumber(phone)){ CustomToast.show(this, "请输入正确的手机号", Toast.LENGTH_SHORT); return;}
            NetRequestUtils.getInstance().getbindMyEquipment(phone, type, new NetRequestUtils.CallBackClass() {
                @Override
                public void Success(ResponseBaseBean mResponseBaseBean) {
                    // Success is judged by the exact message "操作成功"; any other message, even in
                    // Success, is shown as a toast and the screen stays open.
                    if(mResponseBaseBean.getMsg().equals("操作成功")){
                        Intent mIntent = new Intent(CGMEquipmentActivity.this, MyEquipmentActivity.class);
                        mIntent.putExtra("fromCGM", "0");
                        startActivity(mIntent);
                        finish();
                    }else{
                        CustomToast.show(CGMEquipmentActivity.this, mResponseBaseBean.getMsg(), Toast.LENGTH_SHORT);
                    }
                }
                @Override
                public void Fail(ResponseBaseBean mResponseBaseBean) {
                    CustomToast.show(CGMEquipmentActivity.this, mResponseBaseBean.getMsg(), Toast.LENGTH_SHORT);
                }
            });
        });


        /** 第一步：登录 */
        login_tv.setOnClickListener(v -> {
            if(FastClickUtil.isFastClick()){ return; }
            // codeIsOk is tested before agreeState, so a user who has neither sees the code prompt
            // first.
            if(!codeIsOk){ CustomToast.show(this, "请先获取验证码", Toast.LENGTH_SHORT); return;}
            if(!agreeState){ CustomToast.show(this, "请先同意协议", Toast.LENGTH_SHORT); return;}
            // The code is sent as typed; the watcher on security_logo_et only enables login_tv
            // when it is non-empty.
            String code  = security_logo_et.getText().toString();
            // For "+86 13800000000" this yields "13800000000".
            String phone = account_et.getText().toString().replace("+86 ", "");  //+86
            if(!CommonUtils.getInstance().isValidPhoneNumber(phone)){ CustomToast.show(this, "请输入正确的手机号", Toast.LENGTH_SHORT); return;}

            NetRequestUtils.getInstance().postCgmLogin(phone, code, new NetRequestUtils.CallBackClass() {
                @Override
                public void Success(ResponseBaseBean mResponseBaseBean) {
                    if(mResponseBaseBean.getMsg().equals("操作成功")){
                        // Login success only switches panels; binding happens later through
                        // authorization_agree_tv.
                        account_all_ll.setVisibility(View.GONE);
                        authorization_all_ll.setVisibility(View.VISIBLE);
                    }else{
                        CustomToast.show(CGMEquipmentActivity.this, mResponseBaseBean.getMsg(), Toast.LENGTH_SHORT);
                    }
                }
                @Override
                public void Fail(ResponseBaseBean mResponseBaseBean) {
                    CustomToast.show(CGMEquipmentActivity.this, mResponseBaseBean.getMsg(), Toast.LENGTH_SHORT);
                }
            });
        });


        /** 同意协议 */
        sure_read_ll.setOnClickListener(v -> {
            // The icon's selected state always mirrors agreeState after the toggle.
            if (agreeState){
                sure_read_iv.setSelected(false);
            }else {
                sure_read_iv.setSelected(true);
            }
            agreeState = !agreeState;
        });

        /** 授权：确认授权 */
        sure_authorization_ll.setOnClickListener(v -> {
            // Only toggles the check icon and bingState. The confirm handler above requires
            // bingState to be true.
            if (bingState){
                sure_authorization_iv.setSelected(false);
            }else {
                sure_authorization_iv.setSelected(true);
            }
            bingState = !bingState;
        });


        /** 获取验证码 */
        get_code_tv.setOnClickListener(v -> {
            if(FastClickUtil.isFastClick()){ return; }
            if(!agreeState){ CustomToast.show(this, "请先同意协议", Toast.LENGTH_SHORT); return;}
            // If the user deletes the space after "+86", replace no longer matches, so
            // "+8613800000000" reaches the phone check unchanged.
            String phone = account_et.getText().toString().replace("+86 ", "");
            if(!CommonUtils.getInstance().isValidPhoneNumber(phone)){ CustomToast.show(this, "请输入正确的手机号", Toast.LENGTH_SHORT); return;}

            // 1. Send request check phone has bind or not
            NetRequestUtils.getInstance().getCheckPhoneBind(phone, type, new NetRequestUtils.CallBackClass() {
                @Override
                public void Success(ResponseBaseBean mResponseBaseBean) {
                    super.Success(mResponseBaseBean);
                    // A reply of any other type is ignored, so no toast is shown and
                    // loadingDismiss is not called.
                    if(mResponseBaseBean instanceof CheckPhoneBindBean){
                        CheckPhoneBindBean.DataBean mDataBean = ((CheckPhoneBindBean) mResponseBaseBean).getData();
                        if (mDataBean.getCode() == 0){

                            // 2. get encrypt key
                            NetRequestUtils.getInstance().getUuidSign(phone, new NetRequestUtils.CallBackClass() {
                                @Override
                                public void Success(ResponseBaseBean mResponseBaseBean1) {
                                    if(mResponseBaseBean1 instanceof UuidBean){
                                        UuidBean.DataBean mDataBean1 = ((UuidBean) mResponseBaseBean1).getData();
                                        String encrypt_key = mDataBean1.getUuid();
                                        // Sign is the MD5 hex of uuid, phone and the uuid's last
                                        // four characters; for uuid "abcd1234" and phone
                                        // "13800000000" the input is "abcd1234138000000001234". A
                                        // uuid shorter than four characters makes substring throw.
                                        String sign = DigestUtil.md5Hex(encrypt_key + phone + encrypt_key.substring(encrypt_key.length()-4));

                                        NetRequestUtils.getInstance().postCode(phone, sign, new NetRequestUtils.CallBackClass() {
                                            @Override
                                            public void Success(ResponseBaseBean mResponseBaseBean2) {
                                                String msg = mResponseBaseBean2.getMsg();
                                                //短信验证码发送成功！
                                                if(msg.equals("短信验证码发送成功！")){
                                                    loadingDismiss();
                                                    // Unlocks login, then greys out and disables the
                                                    // button until the countdown ends.
                                                    codeIsOk = true;
                                                    get_code_tv.setClickable(false);
                                                    get_code_tv.setTextColor(CGMEquipmentActivity.this.getColor(R.color.talk_white2));
                                                    //Get verification code success
                                                    CommonUtils.getInstance().countDownTimer(new CommonUtils.CallBackClass() {
                                                        @Override
                                                        public void CountDownTimerTick(String min) {
                                                            get_code_tv.setText("重新发送("+min+")");
                                                        }

                                                        @Override
                                                        public void CountDownTimerFinish() {
                                                            get_code_tv.setClickable(true);
                                                            get_code_tv.setTextColor(CGMEquipmentActivity.this.getColor(R.color.select_true));
                                                        }
                                                    });
                                                }else{
                                                    loadingDismiss();
                                                    CustomToast.show(CGMEquipmentActivity.this, msg, Toast.LENGTH_SHORT); return;
                                                }
                                            }
                                            @Override
                                            public void Fail(ResponseBaseBean mResponseBaseBean) {
                                                loadingDismiss();
                                                CustomToast.show(CGMEquipmentActivity.this, mResponseBaseBean.getMsg(), Toast.LENGTH_SHORT);
                                            }
                                        });
                                    }else{
                                        loadingDismiss();
                                    }
                                }
                                @Override
                                public void Fail(ResponseBaseBean mResponseBaseBean) {
                                    loadingDismiss();
                                    CustomToast.show(CGMEquipmentActivity.this, mResponseBaseBean.getMsg(), Toast.LENGTH_SHORT);
                                }
                                @Override
                                public void Error(String errorMsg) {
                                    loadingDismiss();
                                    CustomToast.show(CGMEquipmentActivity.this, errorMsg, Toast.LENGTH_SHORT);
                                }
                            });

                        }else{
                            loadingDismiss();
                            CustomToast.show(CGMEquipmentActivity.this, mDataBean.getMsg(), Toast.LENGTH_SHORT); return;

                        }
                    }
                }
                @Override
                public void Fail(ResponseBaseBean mResponseBaseBean) {
                    loadingDismiss();
                    CustomToast.show(CGMEquipmentActivity.this, mResponseBaseBean.getMsg(), Toast.LENGTH_SHORT);
                }
            });
        });


        // 验证码
        security_logo_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().length() > 0){
                    login_tv.setSelected(true);
                    login_tv.setClickable(true);
                }else{
                    login_tv.setSelected(false);
                    login_tv.setClickable(false);
                }
            }
        });

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared CommonUtils countdown so its callbacks stop writing to get_code_tv once
        // this screen is destroyed.
        CommonUtils.getInstance().countDownTimerFinish();
    }

}
