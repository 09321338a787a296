/*
 * Immutable table of parameter values indexed by int key, copied from a Builder whose array has
 * one slot. Slot 0 holds the privacy-agreement flag.
 */
package com.vivo.b.dns;

import java.util.Arrays;

/**
 * 参数表资源
 *
 */
public class ParamTable {
    private final Object[]            values;

    protected ParamTable(Builder builder) {
        values = Arrays.copyOf(builder.values, builder.values.length);
    }

    private String keyName(int key) {
        if (key != 0) {
            return String.valueOf(key);
        }
        // key 0 为隐私协议同意标记
        return "privacyAgreed";
    }

    private Object valueAt(int key) {
        return values[key];
    }

    /**
     * 是否同意隐私协议
     * @return true/false
     */
    public boolean isPrivacyAgreed() {
        Object value = values[0];
        // A null slot means not agreed; a value that is not a Boolean would throw
        // ClassCastException.
        return value != null && (boolean) value;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        boolean isFirst = true;
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    sb.append(", ");
                }
                sb.append(keyName(i));
                sb.append(":");
                sb.append(valueAt(i));
            }
        }
        return sb.append("]").toString();
    }

    public static class Builder {
        private final Object[]            values = new Object[1];

        /**
         * Protected, so builders come only from subclasses or this package.
         */
        protected Builder() {
        }
    }
}
