package com.vivo.newsreader.common.utils;

import android.text.TextUtils;

import com.vivo.newsreader.log.NewsLog;

public class GsonUtils {
    private static String TAG = "GsonTool";

    /**
     * Same as the three-argument form, with special floating point values not allowed.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        return fromJson(json, classOfT, false);
    }

    /**
     * Null or empty json, and any parse failure, all return null, so callers cannot tell them
     * apart.
     */
    public static <T> T fromJson(String json, Class<T> classOfT, boolean allowSpecialFloatingPointValue) {
        try {
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            com.google.b.g builder = new com.google.b.g();
            // The extra builder call is made only when the flag is true.
            if (allowSpecialFloatingPointValue) {
                builder.a(new com.google.b.b_2[0]);
            }
            return builder.a().a(json, classOfT);
        } catch (Exception e) {
            NewsLog.warn(TAG, "fromJson error: " + e);
            return null;
        }
    }
}
