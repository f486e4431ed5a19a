/*
 * Builds and at once shows a full-width popup of capture options at an anchor view, with a
 * half-transparent layer over the activity content. The Builder collects the anchor, and build()
 * calls the constructor. initView inflates the layout, stores its rows in the public fields, adds
 * the dim layer, shows the window and registers a dismiss listener that removes the layer. The
 * window is already showing when build() returns, so callers attach row listeners through the
 * public fields afterwards.
 */
package com.norvefen.aichat.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.norvefen.aichat.R;

/**
 * Building shows this PopupWindow anchored at the builder's view. It also covers the
 * activity content with a translucent layer until that window closes.
 */
public class AlexPopupWindow extends PopupWindow {
    private final String TAG="AlexPopupWindow";
    /**
     * Row handles bound in initView from a freshly inflated layout, so each built window has its
     * own set for callers to wire up.
     */
    public LinearLayout ll_camera1;
    public LinearLayout ll_choose_picture1;
    public LinearLayout ll_choose_file1;
    public LinearLayout ll_input_text1;
    public LinearLayout ll_testself_chose;
    public LinearLayout ll_report_chose;
    public LinearLayout ll_camera_chose;

    /**
     * Overlay that lives in the activity's content view only while this window is up.
     */
    public LinearLayout dimLayout;

    public AlexPopupWindow(Activity context, Builder builder) {
        super(context);
        initView(context, builder);
    }

    /**
     * The builder's view must be non-null. The dim layer is added before the view is first read,
     * so a null view throws NullPointerException after the layer is already on screen.
     */
    private void initView(final Activity context, final Builder builder) {
        View view = builder.view;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.take_popup_dialog, null);
        ll_camera1= (LinearLayout) layout.findViewById(R.id.ll_camera1);
        ll_choose_picture1= (LinearLayout) layout.findViewById(R.id.ll_choose_picture1);
        ll_choose_file1= (LinearLayout) layout.findViewById(R.id.ll_choose_file1);
        ll_input_text1= (LinearLayout) layout.findViewById(R.id.ll_input_text1);
        ll_testself_chose= (LinearLayout) layout.findViewById(R.id.ll_testself_chose);
        ll_report_chose= (LinearLayout) layout.findViewById(R.id.ll_report_chose);
        ll_camera_chose= (LinearLayout) layout.findViewById(R.id.ll_camera_chose);
        PopupWindow popup = this;
        popup.setContentView(layout);
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setTouchable(true);
        // With outside touches enabled and a background drawable set, a tap outside closes the
        // window, which runs the dismiss listener below.
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        // Black at alpha 0x50 of 0xFF behind the popup content.
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#50000000"));
        popup.setBackgroundDrawable(dw);

        //添加背景显示
        dimLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        dimLayout.setLayoutParams(layoutParams);
        dimLayout.setBackgroundColor(0x80000000);
        // 将dimLayout加入窗口视图中
        ViewGroup contentView = context.findViewById(android.R.id.content);
        // Added as the last child, so it draws above the existing content.
        contentView.addView(dimLayout);

        Log.e(TAG,"-----"+view.getHeight()+"-----"+view.getWidth());
        Log.e(TAG,"-----"+view.getX()+"-----"+view.getY());
        // Example: an anchor whose top-left sits at screen (0, 1200) gets the popup's top-left at
        // x 0, y 1200.
        int[] location = new int[2];
        view.getLocationOnScreen(location); // 获取view在屏幕上的位置
        popup.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1]);//此时layout的左上角与view的左上角重合
        // Every dismissal, whether from an outside tap or a dismiss() call, reaches this listener.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 当PopupWindow被关闭时，移除dimLayout
                if (dimLayout != null) {
                    ViewGroup parent = (ViewGroup) dimLayout.getParent();
                    parent.removeView(dimLayout);
                }
            }
        });
    }


    /**
     * Setters return the builder for chaining, and both cancel flags start as true.
     */
    public static class Builder{
        private View view;
        private int layout_id;
        private  boolean Cancelable = true;
        private  boolean CanceledOnTouchOutside = true;


        public Builder setView(View view) {
            this.view = view;
            return this;
        }
        public Builder setLayout_id(int layout_id) {
            this.layout_id = layout_id;
            return this;
        }
        public Builder setCancelable(boolean Cancelable) {
            this.Cancelable = Cancelable;
            return this;
        }
        public Builder setCanceledOnTouchOutside(boolean CanceledOnTouchOutside) {
            this.CanceledOnTouchOutside = CanceledOnTouchOutside;
            return this;
        }


        /**
         * Constructing the window shows it at once, so each call puts up another window and
         * another dim layer.
         */
        public AlexPopupWindow build(Activity context){
            return new AlexPopupWindow(context, this);
        }
    }



}
