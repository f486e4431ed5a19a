/*
 * Builds one Gson when the class loads and returns that same instance to every caller.
 */
package com.norvefen.aichat.utils;

import com.google.gson.Gson;

/**
 * One shared Gson instance.
 */
public class SimpleGson {
    private static final Gson gson = new Gson();

    public static Gson getInstance() {
        return gson;
    }
}
