/*
 * Builds a Dialog whose content layout and behaviour are picked by a DialogType set through the
 * nested Builder. The constructor inflates the layout, applies the two cancel flags, then calls
 * one init method per type; each looks up only the views its layout has, stores them in public
 * fields and sizes or places the window. Callers then attach listeners to those fields, so a field
 * stays null unless the chosen type binds it. The menu types place the window by a view passed to
 * the Builder, using the navigation bar height and screen width helpers.
 */
package com.norvefen.aichat.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvefen.aichat.R;

public class AlexDialog extends Dialog {
    private final int layout_id;
    private final boolean Cancelable;
    private final boolean CanceledOnTouchOutside;
    public TextView cancel_tv;

    private View view;
    public LinearLayout ll_testself_chose, ll_report_chose, ll_camera_chose;
    public LinearLayout ll_camera1, ll_choose_picture1, ll_choose_file1, ll_input_text1;

    public TextView sure_tv;
    public TextView notice_tv,notice_tv_authorization,head_tv,add_head_tv;
    public ImageView choice_button_iv;
    /**
     * Flipped by each tap on choice_button_iv in the history-delete layout and read by callers on
     * confirm; it starts false for each new dialog.
     */
    public boolean havaTarget = false;
    private DialogType dialogType;

    public RelativeLayout close_dialog;
    public LinearLayout authorization_ll;
    /**
     * Kept as an Activity because getWindowWidth needs its WindowManager.
     */
    private Activity context;

    public AlexDialog(Activity context, int themeResId, Builder builder) {
        super(context, themeResId);
        this.context = context;
        this.layout_id = builder.layout_id;
        this.Cancelable = builder.Cancelable;
        this.CanceledOnTouchOutside = builder.CanceledOnTouchOutside;
        this.dialogType = builder.dialogType;
        // setContentView must run before the init methods, since each one resolves its views with
        // findViewById on this layout.
        setContentView(layout_id);
        setCancelable(Cancelable);
        setCanceledOnTouchOutside(CanceledOnTouchOutside);
        // The three menu types share one layout and initOne; a type not matched here, including
        // null, binds no view fields.
        if (dialogType == DialogType.ONE_BUTTON || dialogType == DialogType.TWO_BUTTON || dialogType == DialogType.THREE_BUTTON) {
           initOne( builder);
        } else if (dialogType == DialogType.DELETE_HISTORY_BUTTON) {
            initTwo();
        } else if (dialogType == DialogType.DELETE_DYNAMIC_BUTTON) {
            initThree( builder);
        } else if (dialogType == DialogType.EQUIPMENT_DIALOG) {
            initFour( builder);
        }else if (dialogType == DialogType.DELETE_BUTTON ) {
            initFive( builder);
        }else if (dialogType == DialogType.HEALTH_DIALOG ) {
            initSix( builder);
        }
    }
    /**
     * The health type binds only sure_tv and stretches the window to the full screen width,
     * centered.
     */
    private void initSix(Builder builder) {


        sure_tv = (TextView) findViewById(R.id.sure_tv);


        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = getWindowWidth();
        window.setAttributes(layoutParams);

    }
    /**
     * The delete-confirm type shows builder.headName as the notice text; width is not set, so it
     * stays as the theme and layout give it.
     */
    private void initFive(Builder builder) {
        sure_tv = (TextView) findViewById(R.id.sure_tv);
        cancel_tv = (TextView) findViewById(R.id.cancel_tv);
        notice_tv = (TextView) findViewById(R.id.notice_tv);
        notice_tv.setText(builder.headName);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(layoutParams);
    }

    private void initFour(Builder builder) {
        close_dialog = (RelativeLayout) findViewById(R.id.close_dialog);
        authorization_ll = (LinearLayout) findViewById(R.id.authorization_ll);
        add_head_tv = (TextView) findViewById(R.id.add_head_tv);

        notice_tv_authorization = (TextView) findViewById(R.id.notice_tv_authorization);
        // A null headName clears both texts; otherwise the authorization label depends on whether
        // headName equals one fixed add-device string, any other value giving the second label.
        if(builder.headName!=null){
            add_head_tv.setText(builder.headName);
            notice_tv_authorization.setText(builder.headName.equals("添加指环")?"Echo Ring授权":"CGM授权");
        }else {
            add_head_tv.setText("");
            notice_tv_authorization.setText("");
        }

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(layoutParams);
    }

    /**
     * The dynamic-delete type shows builder.headName in head_tv and builder.content in notice_tv.
     */
    private void initThree(Builder builder) {
        sure_tv = (TextView) findViewById(R.id.sure_tv);
        notice_tv = (TextView) findViewById(R.id.notice_tv);
        notice_tv.setText(builder.content);
        head_tv = (TextView) findViewById(R.id.head_tv);
        head_tv.setText(builder.headName);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(layoutParams);
    }

    private void initTwo() {
        cancel_tv = (TextView) findViewById(R.id.cancel_tv);
        sure_tv = (TextView) findViewById(R.id.sure_tv);
        choice_button_iv = (ImageView) findViewById(R.id.choice_button_iv);
        // Each tap sets the image's selected state to the new value of havaTarget: false becomes
        // true and selects it, true becomes false and clears it.
        choice_button_iv.setOnClickListener(v -> {
            if (havaTarget){
                choice_button_iv.setSelected(false);
            }else {
                choice_button_iv.setSelected(true);
            }
            havaTarget=!havaTarget;
        });

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = getWindowWidth();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(layoutParams);
    }

    /**
     * Shows the rows for the menu type: ONE_BUTTON shows the testself header with camera, picture
     * and text rows; TWO_BUTTON the report header with camera, picture and file; THREE_BUTTON the
     * camera header with camera, picture and text.
     */
    private void initOne(Builder builder) {
        // builder.view is the anchor and must be set, because its screen location sets the window
        // offset below.
        view = builder.view;
        ll_testself_chose = (LinearLayout) findViewById(R.id.ll_testself_chose);
        ll_report_chose = (LinearLayout) findViewById(R.id.ll_report_chose);
        ll_camera_chose = (LinearLayout) findViewById(R.id.ll_camera_chose);
        ll_camera1 = (LinearLayout) findViewById(R.id.ll_camera1);
        ll_choose_picture1 = (LinearLayout) findViewById(R.id.ll_choose_picture1);
        ll_choose_file1 = (LinearLayout) findViewById(R.id.ll_choose_file1);
        ll_input_text1 = (LinearLayout) findViewById(R.id.ll_input_text1);
        if (dialogType == DialogType.ONE_BUTTON) {
            ll_testself_chose.setVisibility(View.VISIBLE);
            ll_report_chose.setVisibility(View.GONE);
            ll_camera_chose.setVisibility(View.GONE);

            ll_camera1.setVisibility(View.VISIBLE);
            ll_choose_picture1.setVisibility(View.VISIBLE);
            ll_choose_file1.setVisibility(View.GONE);
            ll_input_text1.setVisibility(View.VISIBLE);
        } else if (dialogType == DialogType.TWO_BUTTON) {

            ll_testself_chose.setVisibility(View.GONE);
            ll_report_chose.setVisibility(View.VISIBLE);
            ll_camera_chose.setVisibility(View.GONE);

            ll_camera1.setVisibility(View.VISIBLE);
            ll_choose_picture1.setVisibility(View.VISIBLE);
            ll_choose_file1.setVisibility(View.VISIBLE);
            ll_input_text1.setVisibility(View.GONE);
        } else if (dialogType == DialogType.THREE_BUTTON) {

            ll_testself_chose.setVisibility(View.GONE);
            ll_report_chose.setVisibility(View.GONE);
            ll_camera_chose.setVisibility(View.VISIBLE);

            ll_camera1.setVisibility(View.VISIBLE);
            ll_choose_picture1.setVisibility(View.VISIBLE);
            ll_choose_file1.setVisibility(View.GONE);
            ll_input_text1.setVisibility(View.VISIBLE);
        }
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        int navigationBarHeight = getNavigationBarHeight(context);

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        // With TOP gravity, y is measured from the top of the screen: for an anchor at 1800 px and
        // a 126 px navigation bar, y = 1800 - 126 - 36 = 1638.
        int y = location[1] - navigationBarHeight - 36;

        window.setGravity(Gravity.TOP);
        layoutParams.width = getWindowWidth();
        layoutParams.y = y;

        window.setAttributes(layoutParams);
    }

    /**
     * 获得底部导航栏高度
     */
    public int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's navigation_bar_height dimension by name; getIdentifier returns 0
        // when it is absent, and then 0 is returned as the height.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 获取屏幕宽度
     */
    public int getWindowWidth() {
        DisplayMetrics dm;
        int width;
        // Reads the default display's width in pixels through the Activity; a null context gives
        // 0.
        if (context != null) {
            dm = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
        } else {
            width = 0;
        }
        return width;
    }

    /**
     * Collects settings for AlexDialog; both cancel flags default to true and every setter returns
     * the Builder for chaining. setlayout_id must be called before build, since it supplies both
     * the layout and the DialogType the constructor switches on.
     */
    public static class Builder {
        private int layout_id;
        private boolean Cancelable = true;
        private boolean CanceledOnTouchOutside = true;
        private View view;
        private String content;
        private String headName;
        private DialogType dialogType;


        public Builder setCancelable(boolean Cancelable) {
            this.Cancelable = Cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean CanceledOnTouchOutside) {
            this.CanceledOnTouchOutside = CanceledOnTouchOutside;
            return this;
        }

        public Builder setHeadName(String headName) {
            this.headName = headName;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setlayout_id(int layout_id, DialogType dialogType) {
            this.layout_id = layout_id;
            this.dialogType = dialogType;
            return this;
        }

        /**
         * Each call creates a new dialog from this Builder's current values.
         */
        public AlexDialog build(Activity context, int themeResId) {
            return new AlexDialog(context, themeResId, this);
        }
    }
}
