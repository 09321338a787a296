/*
 * Reads values from Settings.System through a ContentResolver. A null resolver, an empty key or
 * any exception produces a fallback value instead of an error. Exceptions are logged with a stack
 * trace only when Logger.isDebug is set.
 */
package com.vivo.device.util;

import android.content.ContentResolver;
import android.provider.Settings;
import android.text.TextUtils;
import com.vivo.analytics.task.log.Logger;

public final class SystemSettings {
    private static final String defaultValue = null;

    public static long getLong(ContentResolver cr, String key) {
        // Settings.System.getLong throws SettingNotFoundException when the setting is missing or
        // not a number, so those cases return 0 like a null resolver or empty key, and a stored 0
        // cannot be told apart from them.
        long def = 0L;
        if (cr != null && !TextUtils.isEmpty(key)) {
            try {
                def = Settings.System.getLong(cr, key);
            } catch (Exception e) {
                if (Logger.isDebug) {
                    Logger.error("SystemSettingUtils", "getLong exception", e);
                } else {
                    Logger.error("SystemSettingUtils", "getLong exception: " + e.getMessage());
                }
            }
        }

        return def;
    }

    public static String getStringOrNull(ContentResolver cr, String name) {
        if (cr != null && !TextUtils.isEmpty(name)) {
            try {
                // A missing setting gives null here too, so callers get null both for absent
                // settings and for failures.
                return Settings.System.getString(cr, name);
            } catch (Exception e) {
                if (Logger.isDebug) {
                    Logger.error("SystemSettingUtils", "getString Exception: ", e);
                } else {
                    Logger.error("SystemSettingUtils", "getString Exception: " + e.getMessage());
                }
            }
        }

        return defaultValue;
    }

    public static String getStringOrDefault(ContentResolver cr, String name, String type) {
        if (cr != null && !TextUtils.isEmpty(name)) {
            try {
                // A missing setting makes getString return null, which keeps the default;
                // type also survives for a null resolver, an empty name or an exception.
                String value = Settings.System.getString(cr, name);
                if (value != null) {
                    type = value;
                }
            } catch (Exception e) {
                if (Logger.isDebug) {
                    Logger.error("SystemSettingUtils", "getString Exception", e);
                } else {
                    Logger.error("SystemSettingUtils", "getString Exception: " + e.getMessage());
                }
            }
        }

        return type;
    }
}
