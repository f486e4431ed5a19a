/*
 * Writes a non-null, non-empty service error message to the Android error log under the
 * serviceException tag. Null or empty input logs nothing.
 */
package com.norvefen.aichat.http;

import android.content.Context;
import android.util.Log;

public class DataErrorDeal {
    public static void dealErrorData(String string, Context context) {
        if (string != null && !"".equals(string)) {
            if (string.contains("com.google.gson.JsonSyntaxException")) {
            } else
                if (string.contains("java.net.SocketTimeoutException: timeout")) {
            }
            Log.e("serviceException", string);
        }
    }
}
