/*
 * Shows a bottom popup of up to four capture choices over a dimmed activity window and passes each
 * tap to a callback. showTakeFileWindow closes any popup this object still holds and calls
 * initView to inflate and show a fresh layout. It then sets row visibility, icons and texts for
 * the chosen PopupType and attaches the click listeners. initView lowers the window alpha to 0.6,
 * and the dismiss listener restores it to 1 and clears the static instance. The public view fields
 * are null until the first showTakeFileWindow call and are replaced on every call.
 */
package com.norvefen.aichat.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvefen.aichat.R;

/**
 * Shows a bottom popup of capture choices and reports the tapped choice to a callback. The one
 * shared instance holds the views of the popup on screen.
 */
public class PopupWindowUtils {
    private final String TAG="PopupWindowUtils";
    /**
     * The dismiss listener sets this back to null, so the next getInstance after a close creates a
     * new object.
     */
    private static PopupWindowUtils instance;

    /**
     * Views of the currently held layout, whose labels and icons are rewritten per PopupType after
     * each inflation.
     */
    private TextView head_tv, head_tv2;
    public LinearLayout head_close_ll;
    private ImageView ll_camera1_iv, ll_choose_picture1_iv, ll_choose_file1_iv, ll_input_text1_iv;
    private TextView ll_camera1_tv, ll_choose_picture1_tv, ll_choose_file1_tv, ll_input_text1_tv;

    /**
     * ONE_BUTTON and THREE_BUTTON hide the file row, and TWO_BUTTON hides the text-entry row.
     */
    public enum PopupType {
        ONE_BUTTON,
        TWO_BUTTON,
        THREE_BUTTON
    }

    /**
     * Holds the popup from the latest initView, or null before the first show. The click listeners
     * test isShowing, so a tap on a closed popup does nothing.
     */
    private PopupWindow alexPopupWindow;
    public LinearLayout ll_camera1;
    public LinearLayout ll_choose_picture1;
    public LinearLayout ll_choose_file1;
    public LinearLayout ll_input_text1;
    public LinearLayout ll_testself_chose;
    public LinearLayout ll_report_chose;
    public LinearLayout ll_camera_chose;

    public LinearLayout dimLayout;

    /**
     * The instance is created on the first call, and every later call gets that same instance
     * until its popup is closed.
     */
    public static PopupWindowUtils getInstance() {
        if (instance == null) {
            instance = new PopupWindowUtils();
        }
        return instance;
    }

    public void showTakeFileWindow(Activity activity, View view, PopupType popupType, CallBackClass callBackClass) {
        if (alexPopupWindow != null) {
            boolean shared = instance == this;
            if (alexPopupWindow.isShowing()) {
                // Through the listener, dismissing also restores window alpha to 1, and initView
                // lowers it again.
                alexPopupWindow.dismiss();
            }
            // The dismiss above ran the listener below, which drops the shared instance; the
            // popup shown again here keeps it.
            if (shared) {
                instance = this;
            }
            alexPopupWindow = null;
            initView(activity, view);
        } else {
            initView(activity, view);
        }

        // Each call inflates a new layout, so texts and icons set for an earlier type never carry
        // over, and ONE_BUTTON keeps the layout's own row labels and icons. A null type matches no
        // branch and leaves the layout's default visibility.
        if (popupType==PopupType.ONE_BUTTON) {
            ll_camera1.setVisibility(View.VISIBLE);
            ll_choose_picture1.setVisibility(View.VISIBLE);
            ll_choose_file1.setVisibility(View.GONE);
            ll_input_text1.setVisibility(View.VISIBLE);
            head_tv2.setText("拍血压计｜拍血糖仪｜拍尿酸仪｜拍体重秤｜记血红蛋白｜记AHI｜记体重");
            head_tv.setText("我可以帮您记以下指标");
        }else if (popupType==PopupType.TWO_BUTTON) {
            Glide.with(activity).load(R.mipmap.take_photo_icon).into(ll_camera1_iv);
            ll_camera1_tv.setText("拍健康报告");
            ll_choose_picture1_tv.setText("报告照片");
            ll_camera1.setVisibility(View.VISIBLE);
            ll_choose_picture1.setVisibility(View.VISIBLE);
            ll_choose_file1.setVisibility(View.VISIBLE);
            ll_input_text1.setVisibility(View.GONE);
            head_tv2.setText("读血糖报告｜读睡眠报告｜读体检报告｜读化验单");
            head_tv.setText("我可以帮您解读健康报告");
        }else if (popupType==PopupType.THREE_BUTTON) {
            Glide.with(activity).load(R.mipmap.sport_diet_icon).into(ll_camera1_iv);
            ll_camera1_tv.setText("拍饮食运动");
            ll_choose_picture1_tv.setText("饮食运动照片");
            Glide.with(activity).load(R.mipmap.sport_write_icon).into(ll_input_text1_iv);
            ll_input_text1_tv.setText("录入饮食运动");
            ll_camera1.setVisibility(View.VISIBLE);
            ll_choose_picture1.setVisibility(View.VISIBLE);
            ll_choose_file1.setVisibility(View.GONE);
            ll_input_text1.setVisibility(View.VISIBLE);
            head_tv2.setText("记三餐｜记宵夜｜记步数｜记公里数｜记运动时间");
            head_tv.setText("我可以帮您记录饮食运动");
        }

        // Each row dismisses first, then calls the callback. callBackClass is read only on a tap,
        // so a null passes here but a later tap throws NullPointerException.
        ll_camera1.setOnClickListener(v -> {
            if (alexPopupWindow != null && alexPopupWindow.isShowing()) {
                alexPopupWindow.dismiss();
                callBackClass.takeCamera( );
            }
        });
        ll_choose_picture1.setOnClickListener(v -> {
            if (alexPopupWindow != null && alexPopupWindow.isShowing()) {
                alexPopupWindow.dismiss();
                callBackClass.takePicture();
            }
        });
        ll_choose_file1.setOnClickListener(v -> {
            if (alexPopupWindow != null && alexPopupWindow.isShowing()) {
                alexPopupWindow.dismiss();
                callBackClass.takeFile( );
            }
        });
        ll_input_text1.setOnClickListener(v -> {
            if (alexPopupWindow != null && alexPopupWindow.isShowing()) {
                alexPopupWindow.dismiss();
                callBackClass.takeText( );
            }
        });
        // The close area only dismisses and calls no callback.
        head_close_ll.setOnClickListener(v -> {
            if (alexPopupWindow != null && alexPopupWindow.isShowing()) {
                alexPopupWindow.dismiss();
            }
        });
    }

    /**
     * Binds every row, header and icon view before building the popup. The last constructor
     * argument makes the popup focusable so it receives key input.
     */
    private void initView(final Activity activity, final View view) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.take_popup_dialog, null);
        ll_camera1= (LinearLayout) layout.findViewById(R.id.ll_camera1);
        ll_choose_picture1= (LinearLayout) layout.findViewById(R.id.ll_choose_picture1);
        ll_choose_file1= (LinearLayout) layout.findViewById(R.id.ll_choose_file1);
        ll_input_text1= (LinearLayout) layout.findViewById(R.id.ll_input_text1);
        ll_testself_chose= (LinearLayout) layout.findViewById(R.id.ll_testself_chose);
        ll_report_chose= (LinearLayout) layout.findViewById(R.id.ll_report_chose);
        ll_camera_chose= (LinearLayout) layout.findViewById(R.id.ll_camera_chose);
        head_close_ll = (LinearLayout) layout.findViewById(R.id.head_close_ll);
        head_tv2 = layout.findViewById(R.id.head_tv2);
        head_tv = layout.findViewById(R.id.head_tv);


        ll_camera1_iv = (ImageView) layout.findViewById(R.id.ll_camera1_iv);
        ll_camera1_tv = (TextView) layout.findViewById(R.id.ll_camera1_tv);
        ll_choose_picture1_iv = (ImageView) layout.findViewById(R.id.ll_choose_picture1_iv);
        ll_choose_picture1_tv = (TextView) layout.findViewById(R.id.ll_choose_picture1_tv);
        ll_choose_file1_iv = (ImageView) layout.findViewById(R.id.ll_choose_file1_iv);
        ll_choose_file1_tv = (TextView) layout.findViewById(R.id.ll_choose_file1_tv);
        ll_input_text1_iv = (ImageView) layout.findViewById(R.id.ll_input_text1_iv);
        ll_input_text1_tv = (TextView) layout.findViewById(R.id.ll_input_text1_tv);


        alexPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        alexPopupWindow.setTouchable(true);
        alexPopupWindow.setOutsideTouchable(false);//设置为false,则拦截不传递外层
        alexPopupWindow.setFocusable(true);

        // Dimming is applied before showing and undone only in the dismiss listener.
        PopupWindowUtils.setBackgroundAlpha(activity, 0.6f);//设置屏幕透明度
        /**
         * 在底部居中显示
         * Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL ：居底、水平居中
         * 0，0 ：偏移量
         *
         */
        alexPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        alexPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 当PopupWindow被关闭时，移除dimLayout
                if (dimLayout != null) {
                    ViewGroup parent = (ViewGroup) dimLayout.getParent();
                    parent.removeView(dimLayout);
                }
                // Full opacity comes back and FLAG_DIM_BEHIND is cleared, whatever closed the
                // popup.
                PopupWindowUtils.setBackgroundAlpha(activity, 1f);
                // The shared instance is dropped so the closed popup and its activity can be freed.
                if (instance == PopupWindowUtils.this) {
                    instance = null;
                }
            }
        });

    }

    /**
     * No-op implementations let callers override only what they need, and showTakeFileWindow
     * invokes just the four take methods.
     */
    public static class CallBackClass implements callBack {
        @Override
        public void Sure() {

        }

        @Override
        public void Cancel() {

        }

        @Override
        public void takeCamera() {

        }

        @Override
        public void takePicture() {

        }

        @Override
        public void takeFile() {

        }

        @Override
        public void takeText() {
            
        }
    }


    public interface callBack {
        void Sure();

        void Cancel();
        
        void takeCamera();

        void takePicture();

        void takeFile();

        void takeText();
    }

    /**
     * 设置添加屏幕的背景透明度
     * @param bgAlpha
     */
    public static void setBackgroundAlpha(Activity context, float bgAlpha){
        WindowManager.LayoutParams lp=context.getWindow().getAttributes();
        lp.alpha=bgAlpha;
        if(bgAlpha==1){
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }else{
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        context.getWindow().setAttributes(lp);
    }

}
