/*
 * Gives every screen of the app a shared base: a coloured status bar with dark icons, registration
 * on the app's activity stack, a title bar with back and home buttons, and one reusable loading
 * dialog. onCreate applies the status bar and pushes the activity onto the stack, which the
 * application class later reads to find the top screen. Subclasses call setHeadName after setting
 * a layout that holds the title views, initTopBar to pad a top bar below the system bars, and the
 * loading methods around slow work.
 */
package com.norvefen.aichat.base;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.mumu.loading.MMLoading;
import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.ChatMainActivity;
import com.norvefen.aichat.utils.ActivityStack;
import com.norvefen.aichat.utils.SystemUtil;

public abstract class BaseActivity extends AppCompatActivity {
    private static final int SMS_PERMISSION_REQUEST_CODE = 100;
    /**
     * One dialog per activity, built on first use and reused by both showLoadingDialog overloads
     * and loadingDismiss.
     */
    Dialog mmLoading;
    protected void onCreate(Bundle bundle){
        super.onCreate(bundle);

        goneStateBar();
        // Registers this activity so application-level handlers can find the top screen through
        // ActivityStack.topActivity.
        ActivityStack.push(this);
    }
    /**
     * Pads the given view's top by the system-bar inset minus 10dp each time insets are
     * dispatched; below Android Q the padding is left unchanged.
     */
    public void initTopBar(View view){
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
            Insets insets = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Example: a 96px status-bar inset on a density-3 screen gives 96 − 30 = 66px of
                // top padding.
                view.setPadding(0, insets.top-SystemUtil.dip2px(this,10), 0, 0);

            }
            return windowInsets;
        });
    }

    protected TextView head_tv;
    protected LinearLayout back_home_ll;

    /**
     * The current layout must contain head_tv, back_home_ll and bacl_ll; when the back arrow is
     * not wanted, the home button is hidden instead.
     */
    public void setHeadName(String head, boolean isDisplayBackArrow) {
        head_tv = findViewById(R.id.head_tv);
        head_tv.setText(head);

        back_home_ll=findViewById(R.id.back_home_ll);

        if(isDisplayBackArrow){
            back_home_ll.setOnClickListener(view -> {
                // Opens the chat home screen with an extra telling it the user came back to home,
                // then closes this screen.
                Intent mIntent = new Intent(this, ChatMainActivity.class);
                mIntent.putExtra("ACTION_KEY", "BACK_TO_HOME_MAIN");  // 添加标志位
                startActivity(mIntent);
                finish();

            });
        }else{
            back_home_ll.setVisibility(View.GONE);
        }
        LinearLayout bacl_ll=findViewById(R.id.bacl_ll);
        bacl_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the normal back handling and then finishes this activity as well.
                onBackPressed();
                finish();
            }
        });
    }
    /**
     * Shows the dialog only if it is not already showing; it can be cancelled with the back key
     * but not by a touch outside.
     */
    public void showLoadingDialog(){
        if(mmLoading==null){
            mmLoading = new MMLoading.Builder(this)
                    .setMessage("加载中...")
                    .setCancelable(true)
                    .setCancelOutside(false)

                    .create();
            mmLoading.setCanceledOnTouchOutside(false);
        }
        if(!mmLoading.isShowing()){
            mmLoading.show();
        }
    }
    /**
     * The message is used only when the dialog is first built; later calls reuse the earlier
     * dialog and its text.
     */
    public void showLoadingDialog(String message){
        if(mmLoading==null){
            mmLoading = new MMLoading.Builder(this)
                    .setMessage(message)
                    .setCancelable(true)
                    .setCancelOutside(false)
                    .create();
            mmLoading.setCanceledOnTouchOutside(false);
        }
        mmLoading.show();
    }
    public  void loadingDismiss(){
        if(mmLoading!=null&&mmLoading.isShowing()){
            mmLoading.dismiss();
        }
    }
    /**
     * Dark status-bar icons, sticky immersive mode and the chat theme colour; purpleStateBar does
     * the same with the health colour.
     */
    public void goneStateBar(){
        View decorView = this.getWindow().getDecorView();
        int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        decorView.setSystemUiVisibility(option);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
     window.setStatusBarColor(ContextCompat.getColor(this,R.color.chat_main_color));
    }
    public void purpleStateBar(){
        View decorView = this.getWindow().getDecorView();
        int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(option);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.health_purple));
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int currentNightMode = newConfig.uiMode;
    }
}
