/*
 * Holds one row of column values keyed by name in insertion order and converts them when read.
 * Every typed getter goes through getString, which turns the stored object into text. The numeric
 * getters parse that text as a double before narrowing, so a missing key or a parse failure falls
 * back to the caller's default.
 */
package com.vivo.database.sql;

import android.text.TextUtils;

import com.vivo.sysinfo.DnsLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class RowData {
    private LinkedHashMap<String, Object> values = new LinkedHashMap<>();
    private ArrayList<String> keys = new ArrayList<>();

    public void put(String key, Object value) {
        values.put(key, value);
        keys.add(key);
    }

    public double getDouble(String key, double defaultIfNull) {
        if (key == null) {
            return defaultIfNull;
        }
        // The default is passed as text, so a missing key yields, for example, "-1.0", which
        // parses back to the same default instead of failing.
        String value = getString(key, String.valueOf(defaultIfNull));
        if (!TextUtils.isEmpty(value)) {
            try {
                return Double.parseDouble(value);
            } catch (Throwable e) {
                // Non-numeric text such as "abc" lands here, is logged, and the default is
                // returned.
                DnsLog.exception("RowData", e);
            }
        }
        return defaultIfNull;
    }

    public long getLong(String key) {
        return getLong(key, -1);
    }

    public long getLong(String key, long defaultIfNull) {
        if (key == null) {
            return defaultIfNull;
        }
        return (long) getDouble(key, defaultIfNull);
    }

    public int getInt(String key) {
        return getInt(key, -1);
    }

    public int getInt(String key, int defaultIfNull) {
        if (key == null) {
            return defaultIfNull;
        }
        // The cast truncates toward zero: a stored "42.9" parses to 42.9 and returns 42, while a
        // missing key with default -1 returns -1.
        return (int) getDouble(key, defaultIfNull);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultIfNull) {
        if (key == null) {
            return defaultIfNull;
        }
        Object value = values.get(key);
        if (value != null) {
            return String.valueOf(value);
        }
        return defaultIfNull;
    }


}
