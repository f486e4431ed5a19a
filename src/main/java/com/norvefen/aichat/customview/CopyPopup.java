/*
 * Builds a focusable popup from popup_copy whose one text view shows the given label. Tapping the
 * label copies extra to the clipboard as plain text, shows a toast and closes the popup. show
 * measures the content at its natural size and places it in screen coordinates, centred above the
 * anchor, or below the anchor when it would go past the top. Touches outside the popup also close
 * it.
 */
package com.norvefen.aichat.customview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.norvefen.aichat.R;

/**
 * 长按消息弹出的“复制”气泡，显示在 anchorView 上方居中（上方放不下时显示在下方）。
 * 点击后把 extra 放入剪贴板。
 */
public class CopyPopup {

    private final Context context;
    private final View anchorView;
    private final String extra;
    private final PopupWindow popupWindow;
    private final View contentView;

    /**
     * @param content 气泡上显示的文字
     * @param extra   要复制的文本
     */
    public CopyPopup(Context context, View anchorView, String content, String extra) {
        this.context = context;
        this.anchorView = anchorView;
        this.extra = extra;
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_copy, null);
        TextView tvCopy = contentView.findViewById(R.id.popup_content);
        tvCopy.setText(content);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The background is transparent so the layout's own look shows, while still giving
        // PopupWindow the background drawable that outside-touch dismissal relies on.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        tvCopy.setOnClickListener(v -> {
            copyToClipboard();
            dismiss();
        });
    }

    private void copyToClipboard() {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return;
        }
        // A null extra is copied as an empty string, and the toast appears either way.
        cm.setPrimaryClip(ClipData.newPlainText("Label", extra == null ? "" : extra));
        CustomToast.show(context, context.getString(R.string.text_has_copy), Toast.LENGTH_SHORT);
    }

    public void show() {
        // Without a window token the anchor is not attached to a window, and showing the popup
        // against it would fail, so nothing is shown.
        if (anchorView == null || anchorView.getWindowToken() == null) {
            return;
        }
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = contentView.getMeasuredWidth();
        int popupHeight = contentView.getMeasuredHeight();
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // Example: an anchor at (200, 50) that is 300 wide, with a 120 by 80 popup, gives x = 200
        // + 90 = 290 and y = 50 - 80 = -30. Because y is negative, it becomes 50 plus the anchor's
        // height, placing the popup below.
        int x = location[0] + (anchorView.getWidth() - popupWidth) / 2;
        int y = location[1] - popupHeight;
        if (y < 0) {
            y = location[1] + anchorView.getHeight();
        }
        // x is clamped at 0, so a popup wider than an anchor near the left edge starts at the
        // screen edge.
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, Math.max(x, 0), y);
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
