/*
 * Static helper that shows a centred toast with a custom layout and ignores a null context or an
 * empty message. Calls from any thread are handed to the main looper. A static reference to the
 * last toast lets each new one cancel the previous one, so messages do not queue up.
 */
package com.norvefen.aichat.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norvefen.aichat.R;

/**
 * 自定义样式的Toast（布局 custom_toast_layout），新的提示会替换仍在显示的上一条。
 * 可在任意线程调用，显示总在主线程进行。
 */
public class CustomToast {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Toast currentToast;

    private CustomToast() {
    }

    /**
     * @param duration Toast.LENGTH_SHORT(0) 或 Toast.LENGTH_LONG(1)
     */
    public static void show(Context context, CharSequence message, int duration) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The application context is used because the toast is kept in a static field, which
            // would otherwise keep a closed activity alive.
            showOnMain(context.getApplicationContext(), message, duration);
        } else {
            mainHandler.post(() -> showOnMain(context.getApplicationContext(), message, duration));
        }
    }

    private static void showOnMain(Context context, CharSequence message, int duration) {
        // currentToast is only read and written on the main thread, so no locking is needed.
        if (currentToast != null) {
            currentToast.cancel();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.custom_toast_layout, null);
        TextView tvMessage = view.findViewById(R.id.tv_message);
        tvMessage.setText(message);

        Toast toast = new Toast(context);
        toast.setView(view);
        // Any duration other than LENGTH_LONG, including invalid values, is shown as LENGTH_SHORT.
        toast.setDuration(duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        currentToast = toast;
    }
}
