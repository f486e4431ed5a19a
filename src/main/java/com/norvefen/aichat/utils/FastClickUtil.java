package com.norvefen.aichat.utils;

import android.os.SystemClock;

/**
 * Drops repeated taps: a click within MIN_CLICK_DELAY_TIME of the last accepted one is fast.
 */
public class FastClickUtil {
    private static final int MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime = 0;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
