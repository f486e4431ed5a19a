package com.norvefen.aichat.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the screens that pushed themselves in onCreate. Entries are weak and finished or
 * destroyed activities are skipped and dropped, so nothing has to pop them.
 */
public class ActivityStack {
    private static final List<WeakReference<Activity>> stack = new ArrayList<>();

    public static synchronized void push(Activity activity) {
        clean();
        stack.add(new WeakReference<>(activity));
    }

    /**
     * The most recently pushed activity that is still alive, or null.
     */
    public static synchronized Activity topActivity() {
        clean();
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Finishes every tracked activity that is still alive and empties the stack.
     */
    public static synchronized void finishAll() {
        for (WeakReference<Activity> reference : stack) {
            Activity activity = reference.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        stack.clear();
    }

    private static void clean() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                stack.remove(i);
            }
        }
    }
}
