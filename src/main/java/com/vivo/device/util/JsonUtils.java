/*
 * Reads typed values from an org.json JSONObject with a caller-supplied default, and can report a
 * value that is absent or of the wrong type to a KeyErrorListener. The plain methods pass a null
 * listener to the WithListener variants, and those return the default for a null object. The int,
 * long and boolean readers return what org.json coerces, even when they report the value as
 * invalid.
 */
package com.vivo.device.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * isNull is true both for a missing key and for JSON null; a non-object value also gives null.
     * The json argument must be non-null here.
     */
    public static JSONObject optJsonObject(JSONObject json, String keyName) {
        return json.isNull(keyName) ? null : json.optJSONObject(keyName);
    }

    public static JSONArray optJsonArray(JSONObject json, String keyName) {
        return json.isNull(keyName) ? null : json.optJSONArray(keyName);
    }

    public static String optString(JSONObject json, String keyName, String defaultValue) {
        return optStringWithListener(json, keyName, defaultValue, null);
    }

    /**
     * Missing or JSON-null keys report "" to the listener; a present number or boolean is turned
     * into a string by optString and is not reported.
     */
    public static String optStringWithListener(JSONObject json, String keyName, String defaultValue, KeyErrorListener listener) {
        if (json == null) {
            return defaultValue;
        }
        if (!json.isNull(keyName)) {
            return json.optString(keyName, defaultValue);
        }
        if (listener != null) {
            listener.onInvalidValue(keyName, "");
        }
        return defaultValue;
    }

    public static int optInt(JSONObject json, String keyName, int defaultValue) {
        return optIntWithListener(json, keyName, defaultValue, null);
    }

    public static int optIntWithListener(JSONObject json, String keyName, int defaultValue, KeyErrorListener listener) {
        if (json == null) {
            return defaultValue;
        }
        int ret = json.optInt(keyName, defaultValue);
        Object value = json.opt(keyName);
        // Reports anything that is not a Number, including a missing key (reported as "null") and
        // numeric strings that optInt still parses, such as "12", which returns 12.
        if (!(listener == null || (value instanceof Number))) {
            listener.onInvalidValue(keyName, value + "");
        }
        return ret;
    }

    public static long optLongWithListener(JSONObject json, String keyName, long defaultValue, KeyErrorListener listener) {
        if (json == null) {
            return defaultValue;
        }
        long ret = json.optLong(keyName, defaultValue);
        Object value = json.opt(keyName);
        // Same reporting rule as optIntWithListener, applied to longs.
        if (!(listener == null || (value instanceof Number))) {
            listener.onInvalidValue(keyName, value + "");
        }
        return ret;
    }

    public static boolean optBoolean(JSONObject json, String keyName, boolean defaultValue) {
        return optBooleanWithListener(json, keyName, defaultValue, null);
    }

    public static boolean optBooleanWithListener(JSONObject json, String keyName, boolean defaultValue, KeyErrorListener listener) {
        if (json == null) {
            return defaultValue;
        }
        boolean ret = json.optBoolean(keyName, defaultValue);
        Object value = json.opt(keyName);
        // Reports values other than a Boolean or a "true"/"false" string in any case; a missing
        // key is reported as "null" while the default is returned.
        if (!(listener == null || isBooleanLike(value))) {
            listener.onInvalidValue(keyName, value + "");
        }
        return ret;
    }

    private static boolean isBooleanLike(Object value) {
        if (value instanceof Boolean) {
            return true;
        }
        if (!(value instanceof String)) {
            return false;
        }
        String sValue = (String) value;
        if ("true".equalsIgnoreCase(sValue) || "false".equalsIgnoreCase(sValue)) {
            return true;
        }
        return false;
    }

    /**
     * Every call site passes a String as the value, either "" or the value joined with "".
     */
    public interface KeyErrorListener {
        void onInvalidValue(String keyName, Object value);
    }
}
