/*
 * Static helpers that show text or string resources through one shared Toast held in a static
 * field. Each call either creates that Toast on first use or reconfigures the existing one, so a
 * duration or gravity set by one call stays in place for later calls that do not set it. The
 * boolean overloads choose a long, bottom-placed toast when true and fall back to the short
 * overload when false.
 */
package com.norvefen.aichat.http;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * One static Toast is reused, so each call updates and reshows the same toast. It is built from
 * the application Context of the first call that creates it.
 */
public class T {
    private static Toast toast;

    public static void showShort(Context context, String message) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
            toast.setText(message);
        } else {
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setText(message);
        }
        toast.show();
    }

    /**
     * resId is a string resource id, handed to Toast as the text.
     */
    public static void showShort(Context context, int resId) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
            toast.setText(resId);
        } else {
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setText(resId);
        }
        toast.show();
    }

    public static void showToast(Context context, Object obj) {
        // A null object shows as an empty string.
        String message = obj == null ? "" : obj.toString();
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
            toast.setText(message);
        } else {
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setText(message);
            // CENTER_HORIZONTAL with zero offsets is set only when the toast is reused, and it
            // persists for later calls.
            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        toast.show();
    }

    public static void showToast(Context context, Object obj, boolean flag) {
        String message = obj == null ? "" : obj.toString();
        if (flag) {
            if (toast == null) {
                toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG);
            } else {
                // Gravity is set only when reusing the toast; a toast first created in this method
                // keeps its default position.
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setText(message);
                toast.setGravity(Gravity.BOTTOM, 0, 0);
            }
            toast.show();
        } else {
            // Calls the two-argument Object overload, which shows the message for the short
            // duration.
            showToast(context, message);
        }
    }
    public static void showToast(Context context, String obj, boolean flag) {
        if (flag) {
            if (toast == null) {
                toast = Toast.makeText(context.getApplicationContext(), obj, Toast.LENGTH_LONG);
            } else {
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setText(obj);
                toast.setGravity(Gravity.BOTTOM, 0, 0);
            }
            toast.show();
        } else {
            showToast(context, obj);
        }
    }
    /**
     * duration only takes effect when this call creates the toast. On reuse it is replaced by
     * LENGTH_LONG, and the toast moves to the bottom.
     */
    public static void  show (Context context, String message, int duration){
        if (toast == null){
            toast = Toast.makeText(context.getApplicationContext(),message,duration);
        }else {
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setText(message);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
        }
        toast.show();
    }
    public static void  show (Context context, int  resid, int duration){
        if (toast == null){
            toast = Toast.makeText(context.getApplicationContext(),resid,duration);
        }else {
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setText(resid);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
        }
        toast.show();
    }
}
