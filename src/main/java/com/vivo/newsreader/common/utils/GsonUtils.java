/*
 * Parses JSON text into an object of the requested class, using a fresh Gson instance built on
 * each call. It returns null instead of throwing.
 */
package com.vivo.newsreader.common.utils;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;

import com.vivo.newsreader.log.NewsLog;

public class GsonUtils {
    private static String TAG = "GsonTool";

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return fromJson(json, classOfT, false);
    }

    public static <T> T fromJson(String json, Class<T> classOfT, boolean allowSpecialFloatingPointValue) {
        try {
            // Null or empty input returns null before any Gson is built. Parse errors are logged
            // and also return null, so callers cannot tell the two cases apart.
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            GsonBuilder builder = new GsonBuilder();
            if (allowSpecialFloatingPointValue) {
                builder.serializeSpecialFloatingPointValues();
            }
            return builder.create().fromJson(json, classOfT);
        } catch (Exception e) {
            NewsLog.warn(TAG, "fromJson error: " + e);
            return null;
        }
    }
}
