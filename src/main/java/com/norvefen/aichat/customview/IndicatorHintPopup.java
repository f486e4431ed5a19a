/*
 * Focusable popup built from popup_indicator_hint that shows a hint text in a drop-down under an
 * anchor view. A tap on the bubble itself or anywhere outside it closes it.
 */
package com.norvefen.aichat.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvefen.aichat.R;

/**
 * 指标说明气泡：点击指标旁的提示图标时，在图标下方显示正常范围，点击外部关闭。
 */
public class IndicatorHintPopup {

    private final View anchorView;
    private final View contentView;
    private final PopupWindow popupWindow;

    public IndicatorHintPopup(Context context, View anchorView, String hint) {
        this.anchorView = anchorView;
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_indicator_hint, null);
        TextView tvHint = contentView.findViewById(R.id.tv_hint_content);
        tvHint.setText(hint);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        contentView.setOnClickListener(v -> dismiss());
    }

    public void show() {
        // Nothing is shown while the anchor is not attached to a window.
        if (anchorView == null || anchorView.getWindowToken() == null) {
            return;
        }
        // Measured with UNSPECIFIED because a WRAP_CONTENT popup has no size until it is shown,
        // and its width is needed to centre it.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Centred horizontally under the icon; PopupWindow moves it back on screen at the edges.
        int xOff = (anchorView.getWidth() - contentView.getMeasuredWidth()) / 2;
        // Example: a 24px icon and a 200px bubble give xOff = -88, which shifts the bubble left so
        // the centres of the two line up.
        popupWindow.showAsDropDown(anchorView, xOff, 0);
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
