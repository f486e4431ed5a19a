/*
 * Configures an activity's status bar so the layout starts below it.
 * preventContentExtendToStatusBar runs four steps in order: a transparent bar color, window flags,
 * fitsSystemWindows and top padding on the content root's first child, and then a per-manufacturer
 * tweak. The content step finds the child under android.R.id.content, so the method has an effect
 * only after setContentView. Manufacturer tweaks use reflection or plain window calls, and they
 * log and swallow any exception.
 */
package com.norvefen.aichat.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.norvefen.aichat.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Holds only static helpers and no state.
 */
public class StatusBarUtil {


    /**
     * 防止内容顶到Status Bar
     * @param activity Activity对象
     */
    public static void preventContentExtendToStatusBar(Activity activity) {
        // 1. 设置状态栏透明
        setTransparentStatusBar(activity);

        // 2. 处理Android 5.0及以上版本
        handleLollipopAndAbove(activity);

        // 3. 设置内容区域不延伸到状态栏
        setContentNotExtendToStatusBar(activity);

        // 4. 适配不同厂商定制ROM
        adaptSpecialManufacturers(activity);
    }

    /**
     * 设置状态栏透明
     */
    private static void setTransparentStatusBar(Activity activity) {
        // Window.setStatusBarColor exists from API 21 on.
        Window window = activity.getWindow();

        // 设置状态栏背景透明
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 处理Android 5.0及以上版本
     */
    private static void handleLollipopAndAbove(Activity activity) {
        Window window = activity.getWindow();

        // 清除Android 4.4的透明flag
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // 由窗口绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // 设置系统UI可见性
        View decorView = window.getDecorView();
        // Sets LAYOUT_STABLE alone, replacing earlier visibility flags; without a
        // layout-fullscreen flag the content is not laid out behind the status bar.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * 处理Android 4.4版本
     */
    private static void handleKitKat(Activity activity) {
        Window window = activity.getWindow();

        // Android 4.4需要设置透明flag
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * 设置内容区域不延伸到状态栏
     */
    private static void setContentNotExtendToStatusBar(Activity activity) {
        // 获取根布局
        ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);

        // Without a child, e.g. when called before setContentView, nothing is changed.
        if (rootView != null && rootView.getChildCount() > 0) {
            View childView = rootView.getChildAt(0);
            // The padding that follows replaces all four sides: left, right and bottom become 0
            // and top becomes the status bar height, e.g. 72 if the resource resolves to 72 px.
            if (childView != null) {
                // 设置根布局的fitsSystemWindows属性为true
                childView.setFitsSystemWindows(true);

                // 动态添加状态栏高度的padding
                childView.setPadding(0, getStatusBarHeight(activity), 0, 0);


            }
        }
    }

    /**
     * 适配不同厂商定制ROM
     */
    private static void adaptSpecialManufacturers(Activity activity) {
        // MIUI处理
        if (isMIUI()) {
            // An if/else chain, so at most one manufacturer tweak runs.
            setMIUIStatusBar(activity);
        }
        // EMUI处理
        else if (isEMUI()) {
            setEMUIStatusBar(activity);
        }
        // ColorOS处理
        else if (isOPPO()) {
            setOPPOStatusBar(activity);
        }
        // FuntouchOS处理
        else if (isVivo()) {
            setVivoStatusBar(activity);
        }
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // The framework dimen is looked up by name; an id of 0 means not found, and the method
        // then returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 判断是否是MIUI系统
     */
    private static boolean isMIUI() {
        // Only an exact, case-insensitive manufacturer match counts.
        return Build.MANUFACTURER.equalsIgnoreCase("Xiaomi");
    }

    /**
     * 判断是否是EMUI系统
     */
    private static boolean isEMUI() {
        return Build.MANUFACTURER.equalsIgnoreCase("Huawei");
    }

    /**
     * 判断是否是OPPO系统
     */
    private static boolean isOPPO() {
        return Build.MANUFACTURER.equalsIgnoreCase("OPPO");
    }

    /**
     * 判断是否是Vivo系统
     */
    private static boolean isVivo() {
        return Build.MANUFACTURER.equalsIgnoreCase("vivo");
    }

    /**
     * MIUI状态栏适配
     */
    private static void setMIUIStatusBar(Activity activity) {
        try {
            Class<?> clazz = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = clazz.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(clazz);
            Method method = activity.getWindow().getClass().getMethod("setExtraFlags", int.class, int.class);
            // Invokes the window's setExtraFlags, found at runtime, with 0 and the flag read
            // above; if the class, field or method is missing, the catch only prints the stack
            // trace.
            method.invoke(activity.getWindow(), 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * EMUI状态栏适配
     */
    private static void setEMUIStatusBar(Activity activity) {
        try {
            Class<?> viewEx = Class.forName("com.huawei.android.view.ViewEx");
            Method setStatusBarColor = viewEx.getMethod("setStatusBarColor", Window.class, int.class);
            // The target is null because the method is looked up as static on ViewEx.
            setStatusBarColor.invoke(null, activity.getWindow(), Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * OPPO状态栏适配
     */
    private static void setOPPOStatusBar(Activity activity) {
        try {
            // Repeats the generic flag and color setup for these devices.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Vivo状态栏适配
     */
    private static void setVivoStatusBar(Activity activity) {
        try {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Replaces the transparent color from step 1 with the app's chat_main_color on these
            // devices.
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.chat_main_color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
