/*
 * Sets up process-wide state when the app starts: the HTTP manager, lookup tables built from
 * string resources, device icons, a key-value store for login data, and a handler for API errors.
 * onCreate sets the static instance first, so getInstance and apiService work from anywhere
 * afterwards. The store is initialised before the error handler is installed, because the handler
 * reads the token from it. Login state (token, phone, user info, chat id and privacy consent)
 * lives under fixed keys and is read, written and cleared through the accessors here. Activity
 * lifecycle callbacks track foreground and background and post an event when the app returns to
 * the foreground.
 */
package com.norvefen.aichat.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import cn.jiguang.api.utils.JCollectionAuth;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.ChatMainActivity;
import com.norvefen.aichat.activity.LoginActivity;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.eventbus.EventMessage;
import com.norvefen.aichat.http.ErrorHandler;
import com.norvefen.aichat.http.HttpManager;
import com.norvefen.aichat.http.MoreBaseUrlInterceptor;
import com.norvefen.aichat.model.ChatSaveBean;
import com.norvefen.aichat.model.UserBeanInfo;
import com.norvefen.aichat.utils.ActivityStack;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class YuyueApplication extends Application {
    /**
     * Static so the static clear methods can use it; it stays null until initMMKV runs in
     * onCreate.
     */
    private static MMKV mmkv;
    public static YuyueApplication app;
    public  HttpManager mHttpManager;
    public  Map<String, Integer> cardMap;
    public  Map<String, String> cardMap_ch;
    public  Map<String, String> relationshipMap;
    public HashMap<String,Integer> iconList;
    public static YuyueApplication getInstance() {
        return app;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so getInstance and apiService return this object from here on.
        app = this;
        mHttpManager=new HttpManager();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        initCartString();
        JCollectionAuth.setAuth(app,false);
        // Must run before any token, phone or user-info accessor, including those called by the
        // error handler installed below.
        initMMKV();
        JCollectionAuth.setAuth(app,true);

        // Called by the HTTP interceptor on API errors: handle covers login failures and
        // networkError shows a toast.
        MoreBaseUrlInterceptor.setErrorHandler(new ErrorHandler(){//接口返回错误处理类
           @Override
           public void handle() {
               Activity activity = ActivityStack.topActivity();
               // With no saved token, the user is sent to login unless the chat home screen is
               // already on top.
               if (StringUtils.isEmpty(getToken())) {
                   if (activity != null&&activity .getClass() == ChatMainActivity.class) {
                       return;
                   }
                   Intent i = new Intent(YuyueApplication.this, LoginActivity.class);
                   // NEW_TASK because the application context starts the activity.
                   i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   startActivity(i);
               }else {
                   // A saved token that is still rejected is treated as a login from elsewhere:
                   // local login data is cleared and the login screen opens.
                   alertRepeatLogin();
               }
           }

           @Override
           public void networkError() {
               alertNetworkError();
           }
       });
       // Tracks foreground and background from activity start and stop counts.
       registerAppListener();
       initIcon();
    }
    /**
     * countActivity is the number of started activities; isBackground is set once it falls to
     * zero.
     */
    private int countActivity = 0;
    private boolean isBackground = false;
    /**
     * Needs an activity on the stack; the extra "flag" = "001" tells the login screen why it was
     * opened. The login screen starts from the application context, so it needs NEW_TASK.
     */
    private void alertRepeatLogin() {
        Activity activity = ActivityStack.topActivity();
        if (activity != null) {
            clearToken();
            clearPhone();
            clearUserInfo();
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("flag", "001");
            startActivity(intent);
        }
    }

    /**
     * Maps device names to icons; several names share one image, for example CT4, Anytime4 and
     * CGM.
     */
    private void initIcon() {
        iconList = new HashMap<>();
        iconList.put("CT4", R.mipmap.ct4_project);
        iconList.put("Anytime4", R.mipmap.ct4_project);
        iconList.put("CT3", R.mipmap.ct3_project);
        iconList.put("CT3（新）", R.mipmap.ct3_project);
        iconList.put("CT2", R.mipmap.ct2_project);
        iconList.put("Anytime5", R.mipmap.ct5_project);
        iconList.put("CT5", R.mipmap.ct5_project);
        iconList.put("CT2A", R.mipmap.ct2a_project);
        iconList.put("RING", R.mipmap.ring);
        iconList.put("指环", R.mipmap.ring);
        iconList.put("CGM", R.mipmap.ct4_project);
        iconList.put("呼吸机", R.mipmap.breathing_mechine_logo);
    }

    private void alertNetworkError() {
        Activity activity = ActivityStack.topActivity();
        if (activity != null) {
            // The toast is posted to the top activity's UI thread because the error callback may
            // run on a network thread.
            activity.runOnUiThread(()->  CustomToast.show(activity, getString(R.string.net_work_error),Toast.LENGTH_LONG));

        }
    }


    private void registerAppListener() {

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                countActivity++;
                // Example: one activity stopped brings the count to 0 and sets isBackground; when
                // it starts again the count is 1, so the flag clears and an EventMessage with code
                // 0 is posted.
                if (countActivity == 1 && isBackground) {
                    isBackground = false;
                        EventBus.getDefault().post(new EventMessage(0, null));
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Android starts the next activity before stopping the previous one, so switching
                // screens goes 1 → 2 → 1 and never reaches zero.
                countActivity--;
                if (countActivity <= 0 && !isBackground) {
                    isBackground = true;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Builds three ordered lookups from string arrays: English card type to its index, English
     * card type to its Chinese name, and relationship code to its label; LinkedHashMap keeps the
     * resource order.
     */
    public void initCartString() {
        String[] relationship = getResources().getStringArray(R.array.relationship);
        String[] relationshipCode = getResources().getStringArray(R.array.relationshipCode);
        String[] card_type_en = getResources().getStringArray(R.array.card_type_en);
        String[] card_type_ch = getResources().getStringArray(R.array.card_type_ch);

        cardMap = new LinkedHashMap<>();
        cardMap_ch = new LinkedHashMap<>();
        relationshipMap = new LinkedHashMap<>();

        for (int i = 0; i < card_type_en.length; i++) {
            cardMap.put(card_type_en[i],i);
        }
        for (int i = 0; i < card_type_ch.length; i++) {
            cardMap_ch.put(card_type_en[i] , card_type_ch[i]);
        }
        for (int i = 0; i < relationship.length; i++) {
            relationshipMap.put(relationshipCode[i] , relationship[i]);
        }
    }
    private void initMMKV() {
        MMKV.initialize(this);
        mmkv = MMKV.defaultMMKV();
    }


    public void setPhone(String phone){
         mmkv.putString("phone",phone);
    }
    public String getPhone(){
      return   mmkv.getString("phone","");

    }


    /**
     * Returns "" when no token is stored, which the error handler treats as logged out.
     */
    public String getToken() {

        return mmkv.getString("token","");

    }

    public void setToken(String token) {
         mmkv.putString("token",token);
    }

    /**
     * Parses the stored JSON with Gson; returns null when nothing is stored.
     */
    public UserBeanInfo getUserInfoBean() {
        String userInfoStr =mmkv.getString("userBeanInfo","");
        if(!StringUtils.isEmpty(userInfoStr)){
            return  new Gson().fromJson(userInfoStr,UserBeanInfo.class);
        }else{
            return null;
        }
    }
    public void setUserInfoBean(String userBeanInfoStr) {
        mmkv.putString("userBeanInfo",userBeanInfoStr);
    }
    /**
     * Same scheme as getUserInfoBean, under the key "chatIdBeanString".
     */
    public ChatSaveBean getChatId() {
        String chatIdString =mmkv.getString("chatIdBeanString","");
        if(!StringUtils.isEmpty(chatIdString)){
            return  new Gson().fromJson(chatIdString,ChatSaveBean.class);
        }else{
            return null;
        }
    }
    //隐私声明状态
    public void setPrivacyPolicyStatus(boolean isStatus) {
        mmkv.putBoolean("privacyPolicyStatus",isStatus);
    }
    public boolean isPrivacyPolicyStatus() {
        return mmkv.getBoolean("privacyPolicyStatus",false);
    }
    /**
     * Always returns true; afterwards isPrivacyPolicyStatus reads false.
     */
    public boolean removePrivacyStatus() {
       mmkv.removeValueForKey("privacyPolicyStatus");
       return true;
    }

    public void setChatId(String chatIdString) {
        mmkv.putString("chatIdBeanString",chatIdString);
    }


    public  void clearChatId() {
        mmkv.removeValueForKey("chatIdBeanString");
    }



    /**
     * These static clears need initMMKV to have run, because they use the static store directly.
     */
    public static  void clearUserInfo() {
        mmkv.removeValueForKey("userBeanInfo");
    }

    public static  void clearToken() {
        mmkv.removeValueForKey("token");
    }
    public static  void  clearPhone(){
        mmkv.removeValueForKey("phone");
    }
    /**
     * Passes the request to the HttpManager built in onCreate, so it works only after the
     * application has started.
     */
    public static <T> T apiService(Class<T> service) {
        return getInstance().mHttpManager
                .getService(service);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
 /**
  * Removes all five stored login keys, including privacy consent, so the next start behaves like a
  * first launch.
  */
 public void     outLoginClearAllData(){
     clearPhone();
     clearToken();
     clearUserInfo();
     clearChatId();
     removePrivacyStatus();
 }

}
