/*
 * Binds annotated fields of a subclass to one SharedPreferences file by reflection: the
 * constructor picks the file, load copies stored values into the fields, and save writes the
 * fields back. getDeclaredFields reads only fields declared on the concrete class itself, so
 * annotated fields of an intermediate superclass are never stored. A subclass must call load after
 * its field initialisers have run, or they overwrite the loaded values.
 */
package com.vivo.httpdns.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.httpdns.log.Logger;
import com.vivo.util.KeyStoreUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * A config kept in SharedPreferences: each field marked ConfigField is stored under its key, in the
 * file that ConfigName names (followed by "-" and the instance name, when there is one). Fields
 * with encrypt = 1 are stored encrypted with KeyStoreUtil; one that can't be encrypted isn't stored.
 */
public abstract class ConfigBase {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface ConfigName {
        String name();
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface ConfigField {
        String key();

        int encrypt() default 0;
    }

    private final SharedPreferences prefs;

    protected ConfigBase(Context context, String name) {
        ConfigName configName = getClass().getAnnotation(ConfigName.class);
        // With ConfigName "dns" and the name "a", the file is "dns-a". Without the annotation, the
        // class's simple name is used instead.
        String file = configName != null ? configName.name() : getClass().getSimpleName();
        if (!TextUtils.isEmpty(name)) file = file + "-" + name;
        prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /** Reads the stored values into the fields; with decrypt false the encrypted fields keep theirs. */
    protected void load(boolean decrypt) {
        // getAll gives one snapshot of every stored key, and each field then reads from that
        // snapshot.
        Map<String, ?> stored = prefs.getAll();
        for (Field field : getClass().getDeclaredFields()) {
            ConfigField cf = field.getAnnotation(ConfigField.class);
            Object value = cf == null ? null : stored.get(cf.key());
            // A key with no stored value leaves the field at its current value.
            if (value == null || (cf.encrypt() == 1 && !decrypt)) continue;
            try {
                // The stored value must match the field's type. A stored Integer set into a String
                // field throws IllegalArgumentException, which the catch below logs, leaving the
                // field unchanged.
                if (cf.encrypt() == 1) value = KeyStoreUtil.decryptString((String) value);
                // Needed to write private fields.
                field.setAccessible(true);
                field.set(this, value);
            } catch (Exception e) {
                Logger.error("ConfigBase", "load " + cf.key() + " failed: " + e);
            }
        }
    }

    /** Writes every field's value. */
    protected void save() {
        SharedPreferences.Editor editor = prefs.edit();
        for (Field field : getClass().getDeclaredFields()) {
            ConfigField cf = field.getAnnotation(ConfigField.class);
            if (cf == null) continue;
            try {
                field.setAccessible(true);
                Object value = field.get(this);
                // A null field removes its key, so the next load keeps that field's default.
                if (value == null) {
                    editor.remove(cf.key());
                } else if (cf.encrypt() == 1) {
                    // Encrypted values are always stored as text, whatever the field's type.
                    editor.putString(cf.key(), KeyStoreUtil.encryptString(String.valueOf(value)));
                } else if (value instanceof Boolean) {
                    editor.putBoolean(cf.key(), (Boolean) value);
                } else if (value instanceof Integer) {
                    editor.putInt(cf.key(), (Integer) value);
                } else if (value instanceof Long) {
                    editor.putLong(cf.key(), (Long) value);
                } else {
                    // Any other type is written as its string form, so load hands it back as a
                    // String, which only a String field accepts.
                    editor.putString(cf.key(), String.valueOf(value));
                }
            } catch (Exception e) {
                Logger.error("ConfigBase", "save " + cf.key() + " failed: " + e);
            }
        }
        // All fields go in one asynchronous write. A field that failed above is skipped, while the
        // others are still saved.
        editor.apply();
    }
}
