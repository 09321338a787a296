/*
 * Every getter checks for a null object first and then uses JSONObject's opt methods. The
 * fallbacks are 0 for numbers, false for booleans, "" for strings and null for objects and arrays.
 * The opt methods also convert where they can: for an int, "12" gives 12, while "x" gives the
 * fallback.
 */
package com.vivo.turbo.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads one field of a JSON object; a missing field or a null object gives the default.
 */
public class JsonUtil {

    /**
     * Same as the three-argument form with fallback 0.
     */
    public static int getInt(String key, JSONObject obj) {
        return getInt(key, obj, 0);
    }

    public static int getInt(String key, JSONObject obj, int defaultValue) {
        return obj == null ? defaultValue : obj.optInt(key, defaultValue);
    }

    public static long getLong(String key, JSONObject obj) {
        // There is no overload with a chosen fallback; a missing or null source gives 0L.
        return obj == null ? 0L : obj.optLong(key, 0L);
    }

    public static boolean getBoolean(String key, JSONObject obj) {
        return getBoolean(key, obj, false);
    }

    public static boolean getBoolean(String key, JSONObject obj, boolean defaultValue) {
        return obj == null ? defaultValue : obj.optBoolean(key, defaultValue);
    }

    public static String getString(String key, JSONObject obj) {
        // A missing field gives "", never null.
        return obj == null ? "" : obj.optString(key, "");
    }

    public static JSONObject getJSONObject(String key, JSONObject obj) {
        // Gives null both when the object is null and when the field is absent or not an object.
        return obj == null ? null : obj.optJSONObject(key);
    }

    public static JSONArray getJSONArray(String key, JSONObject obj) {
        return obj == null ? null : obj.optJSONArray(key);
    }
}
