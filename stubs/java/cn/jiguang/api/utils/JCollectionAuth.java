// Stand-in for JIGUANG's cn.jiguang.api.utils.JCollectionAuth (the privacy switch that allows or
// forbids the push SDK's data collection). No registry serves the JIGUANG SDK. This one only keeps
// the switch: it stores the flag the app sets in the app's SharedPreferences, as nothing here collects.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    private static final String PREFS = "jcollection_auth";
    private static final String KEY_AUTH = "auth";

    public static void setAuth(Context context, boolean auth) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_AUTH, auth).apply();
    }
}
