package com.torviria.core.utils;

/**
 * Lenient conversions of loosely typed values (view tags, reflection results, property strings).
 */
public class BooleanUtils {

    /**
     * Callers pass "" + value, so the text of a null value ("null") counts as empty too.
     */
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty() || "null".equals(value);
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * A number is narrowed, a string is parsed; anything else, or unparsable text, gives def.
     */
    public static int toInt(Object value, int def) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value instanceof String ? Integer.parseInt(((String) value).trim()) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static float toFloat(Object value, float def) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        try {
            return value instanceof String ? Float.parseFloat(((String) value).trim()) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static long getLongOrDefault(Object value, long def) {
        return value instanceof Number ? ((Number) value).longValue() : def;
    }
}
