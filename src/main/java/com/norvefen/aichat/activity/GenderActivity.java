/*
 * Gender step of a profile sequence: it reads the nickname and birthday extras, picks avatar art
 * by the age computed from the birthday, and lets the user tick one of two options. A tick shows
 * that option's check mark and stores its localized label in gender. The next button then forwards
 * nickname, birthday and gender to HeightActivity. initIntent sets the back button from the
 * is_from_click extra and the stored token. saveUserInfo posts just the gender to the server and
 * opens HeightActivity on a reply.
 */
package com.norvefen.aichat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norvefen.aichat.R;
import com.norvefen.aichat.base.BaseActivity;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.http.DataErrorDeal;
import com.norvefen.aichat.model.SaveUserInfoBean;
import com.norvefen.aichat.utils.AgeCalculatorUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class GenderActivity extends BaseActivity implements View.OnClickListener{
    private ImageView back;
    private LinearLayout back_home_ll;

    private RelativeLayout manRl;
    private RelativeLayout woManRl;
    private ImageView imageMan;
    private ImageView imageWoMan;

    private ImageView icon_avatar_man;
    private ImageView icon_avatar_woman;

    private Button nextBt;

    private String birthday;
    private int age;
    /**
     * Localized label from R.string.man or R.string.woman; stays null until one option is tapped.
     */
    private String gender;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gender);
        initView();
    }

    private void initView(){
        back=findViewById(R.id.back);
        back.setOnClickListener(this);

        back_home_ll=findViewById(R.id.back_home_ll);
        // Finishing after starting ChatMainActivity keeps this step off the back stack behind the
        // home screen.
        back_home_ll.setOnClickListener(v -> {
            Intent homeIntent=new Intent(GenderActivity.this, ChatMainActivity.class);
            homeIntent.putExtra("ACTION_KEY", "BACK_TO_HOME_MAIN");
            startActivity(homeIntent);
            finish();
        });

        manRl=findViewById(R.id.checkout_man_rl);
        woManRl=findViewById(R.id.checkout_woman_rl);
        manRl.setOnClickListener(this);
        woManRl.setOnClickListener(this);

        imageMan=findViewById(R.id.icon_checkout_man);
        imageWoMan=findViewById(R.id.icon_checkout_woman);

        icon_avatar_man=findViewById(R.id.icon_avatar_man);
        icon_avatar_woman=findViewById(R.id.icon_avatar_woman);

        nextBt=findViewById(R.id.next);
        nextBt.setOnClickListener(this);

        //获取传递过来的生日数据
        Intent intent=getIntent();
        birthday=intent.getStringExtra("birthday");
        // Birthday arrives as text in the "yyyy-M-d" form, e.g. "1990-5-3". The computed age only
        // picks which avatar images are shown; without a birthday the layout's avatars stay.
        if (birthday != null) {
            setIconAvatar(AgeCalculatorUtils.calculateAge(birthday,"yyyy-M-d"));
        }
    }

    /**
     * Needs back already bound, so it may only run after initView. The back button shows when the
     * caller set is_from_click or when no token is stored (null or empty), and is hidden for a
     * signed-in user arriving any other way.
     */
    public void initIntent(){
        Intent intent=getIntent();
        if(intent!=null){
            boolean is_from_click=intent.getBooleanExtra("is_from_click",false);
            if(is_from_click){
                back.setVisibility(View.VISIBLE);
            }else{
                if(YuyueApplication.getInstance().getToken()==null
                        || "".equals(YuyueApplication.getInstance().getToken())){
                    back.setVisibility(View.VISIBLE);
                }else{
                    back.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                onBackPressed();
                break;

            // The two check marks are kept mutually exclusive, so at most one is visible; the next
            // button takes its active background on the first pick and keeps it.
            case R.id.checkout_man_rl:
                imageMan.setVisibility(View.VISIBLE);
                imageWoMan.setVisibility(View.GONE);
                gender=getResources().getString(R.string.man);
                nextBt.setBackground(getDrawable(R.drawable.bg_blue_yes_next_radius));
                break;

            case R.id.checkout_woman_rl:
                imageMan.setVisibility(View.GONE);
                imageWoMan.setVisibility(View.VISIBLE);
                gender=getResources().getString(R.string.woman);
                nextBt.setBackground(getDrawable(R.drawable.bg_blue_yes_next_radius));
                break;

            case R.id.next:

                // The check marks stand in for a selection flag: either one visible means gender
                // was set by one of the cases above.
                if (imageMan.getVisibility()==View.VISIBLE ||
                        imageWoMan.getVisibility()==View.VISIBLE){
                    //传递昵称跟生日到下一个界面
                    Intent intent = getIntent();
                    String nickName = intent.getStringExtra("nickName");
                    String birthday = intent.getStringExtra("birthday");
                    Intent i = new Intent(GenderActivity.this, HeightActivity.class);
                    i.putExtra("nickName", nickName);
                    i.putExtra("birthday", birthday);
                    i.putExtra("gender",gender);
                    startActivity(i);
                }else{
                    CustomToast.show(this,"请选择您的性别",Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    /**
     * Half-open bands: 0–17, 18–39, 40–59 and 60 up. So 17 picks the x images and 18 the q ones;
     * 39 picks q and 40 picks z. A negative age matches no band and leaves the current images
     * untouched.
     */
    public void setIconAvatar(int age){
        if(age<18 && age>=0){
            icon_avatar_man.setImageResource(R.drawable.x_man);
            icon_avatar_woman.setImageResource(R.drawable.x_woman);
        }else if(age>=18 && age<40){
            icon_avatar_man.setImageResource(R.drawable.q_man);
            icon_avatar_woman.setImageResource(R.drawable.q_woman);
        }else if(age>=40 && age<60){
            icon_avatar_man.setImageResource(R.drawable.z_man);
            icon_avatar_woman.setImageResource(R.drawable.z_woman);
        }else if(age>=60){
            icon_avatar_man.setImageResource(R.drawable.l_man);
            icon_avatar_woman.setImageResource(R.drawable.l_woman);
        }
    }

    /**
     * Serializes a one-key map with Gson, so the body is {"gender":"<value>"} sent as UTF-8 JSON.
     * The call runs on the io scheduler and its result is handled on the main thread, where
     * starting an activity is allowed.
     */
    public void saveUserInfo(String gender){
        Map<String,String> map=new HashMap<>();
        map.put("gender",gender);
        Gson gson=new Gson();
        String userInfoJsonString=gson.toJson(map);

        RequestBody requestBody=RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                userInfoJsonString
        );

        YuyueApplication.apiService(ApiService.class).saveUserInfo(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SaveUserInfoBean>() {
                    @Override
                    public void accept(SaveUserInfoBean saveUserInfoBean) throws Exception {
                        if(saveUserInfoBean!=null){
                            Intent intent=new Intent(GenderActivity.this, HeightActivity.class);
                            // This path passes only is_from_click, with no nickname or birthday
                            // extras.
                            intent.putExtra("is_from_click",true);
                            startActivity(intent);
                        }else{
                            Log.e("GenderActivity", saveUserInfoBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are handed, as the throwable's text, to DataErrorDeal with this
                        // activity as context.
                        DataErrorDeal.dealErrorData(throwable.toString(), GenderActivity.this);
                    }
                });
    }
}
