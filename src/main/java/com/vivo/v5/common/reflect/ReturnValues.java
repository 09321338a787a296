package com.vivo.v5.common.reflect;

/**
 * The value a failed or skipped core call returns: 0, false or null for the return type.
 */
public final class ReturnValues {

    public static Object defaultValue(Class<?> type, boolean ignore) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        if (type == short.class) return (short) 0;
        if (type == byte.class) return (byte) 0;
        if (type == char.class) return (char) 0;
        return null;
    }
}
