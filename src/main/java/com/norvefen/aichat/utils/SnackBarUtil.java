package com.norvefen.aichat.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.norvefen.aichat.R;

/**
 * Shows why a permission is asked for, at the top of the screen, while the system dialog is up.
 * The bar stays until the caller dismisses it.
 */
public class SnackBarUtil {

    public static Snackbar show(Context context, View view, String title, String tip) {
        Snackbar snackbar = Snackbar.make(view, "", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAnimationMode(Snackbar.ANIMATION_MODE_FADE);
        ViewGroup snackbarLayout = (ViewGroup) snackbar.getView();
        snackbarLayout.setBackgroundColor(Color.TRANSPARENT);
        snackbarLayout.setPadding(0, 0, 0, 0);
        // The default message row is hidden; the custom layout carries title and tip.
        snackbarLayout.getChildAt(0).setVisibility(View.GONE);
        View content = LayoutInflater.from(context).inflate(R.layout.snack_bar_layout, snackbarLayout, false);
        ((TextView) content.findViewById(R.id.snacl_bar_title)).setText(title);
        ((TextView) content.findViewById(R.id.snacl_bar_tip)).setText(tip);
        snackbarLayout.addView(content);

        ViewGroup.LayoutParams params = snackbarLayout.getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        } else if (params instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) params).gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        }
        snackbarLayout.setLayoutParams(params);
        snackbar.show();
        return snackbar;
    }
}
