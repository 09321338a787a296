package com.torviria.core.utils;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static int arrayLength(Object[] array) {
        return array == null ? 0 : array.length;
    }

    /**
     * The value at index, or def for a null array or an index out of range.
     */
    public static int getIntOrDefault(int[] array, int index, int def) {
        return array != null && index >= 0 && index < array.length ? array[index] : def;
    }
}
