// Stand-in for the com.mumu.loading.MMLoading loading dialog (no Maven registry serves it): a small
// dialog with a spinner and a message, built with the Builder calls the app makes.
package com.mumu.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MMLoading extends Dialog {

    private MMLoading(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String message;
        private boolean cancelable = true;
        private boolean cancelOutside = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        public MMLoading create() {
            MMLoading dialog = new MMLoading(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            float density = context.getResources().getDisplayMetrics().density;
            int padding = (int) (20 * density);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER);
            content.setPadding(padding, padding, padding, padding);
            content.setMinimumWidth((int) (110 * density));
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xCC000000);
            background.setCornerRadius(8 * density);
            content.setBackground(background);

            content.addView(new ProgressBar(context));
            TextView text = new TextView(context);
            text.setTextColor(Color.WHITE);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setPadding(0, (int) (10 * density), 0, 0);
            text.setText(message);
            text.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
            content.addView(text);

            dialog.setContentView(content);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOutside);
            return dialog;
        }
    }
}
