package com.norvefen.aichat.utils;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * Switches the app between day, night and follow-system modes. The caller recreates its screen
 * afterwards.
 */
public class DarkModeUtils {

    public static void applyNightMode(Context context) {
        applyMode(AppCompatDelegate.MODE_NIGHT_YES);
    }

    public static void applyDayMode(Context context) {
        applyMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    public static void applySystemMode(Context context) {
        applyMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private static void applyMode(int mode) {
        // Applies to every open AppCompat screen; the caller's recreate() redraws its own.
        AppCompatDelegate.setDefaultNightMode(mode);
    }
}
