/*
 * Stores the annotated fields of a subclass in one SharedPreferences file by reflection. The
 * constructor builds the file name and opens the preferences, wiping the file when its stored
 * cache version differs from the given one. On first use, readAll collects the DbColumn fields and
 * loads each stored value into its field, once. commitAll and commitType write the current field
 * values back, either all fields or one group, under the same lock. String columns flagged unique
 * pass through AesCipher for the namespace, and cipher failures are reported to
 * WarnExceptionManager.
 */
package com.vivo.event.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.device.util.AesCipher;
import com.vivo.device.util.FbeUtil;
import com.vivo.analytics.core.log.Logger;
import com.vivo.warncache.WarnExceptionManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 基于Java反射实现的键值对存储基类。使用DbColumn注解字段、传递自己的实例
 *
 */
public abstract class PreferenceCache {
    private static final String TAG = "Cache";
    /**
     * Key in the same file that holds the version the stored values were written with.
     */
    private static final String CACHE_VERSION = "cache-version";

    // 字段类型编码
    private static final int TYPE_STRING = 1;
    private static final int TYPE_BOOL = 2;
    private static final int TYPE_SHORT = 3;
    private static final int TYPE_INT = 4;
    private static final int TYPE_LONG = 5;
    private static final int TYPE_FLOAT = 6;
    private static final int TYPE_STRING_SET = 7;

    /**
     * Appended to every key when positive, and compared with the stored cache-version at
     * construction.
     */
    private final int version;
    protected final Object lock = new Object();
    protected Context context;
    private String fileName;
    private final String namespace;
    /**
     * Built lazily by readAll; until then it is null, describe prints no entries and commits
     * return false.
     */
    private Map<String, FieldInfo> fieldInfos;
    /**
     * Null when opening failed twice; reads then return their defaults and commits return false.
     */
    private SharedPreferences prefs;
    /**
     * Set after the first load and never reset, so readAll reads the file once per instance.
     */
    private boolean loaded;

    protected PreferenceCache(Context cxt, String namespace, String name) {
        this(cxt, namespace, name, 0);
    }

    /**
     *
     * @param cxt Context
     * @param namespace app table name
     * @param name 为null时用注解名称
     * @param version 版本变更时刷新字段及对应值
     */
    protected PreferenceCache(Context cxt, String namespace, String name, int version) {
        this.namespace = namespace;
        this.context = cxt;
        this.loaded = false;
        this.version = version;

        // File name examples: annotation cfg, name user and namespace app give cfg-user-app; an
        // empty name with annotation cfg gives cfg-app; an empty annotation uses the name alone.
        String anno = getAnnotatedName();
        // 如果都为null就不支持
        if (TextUtils.isEmpty(name)) {
            fileName = anno;
        } else {
            if (TextUtils.isEmpty(anno)) {
                fileName = name;
            } else {
                fileName = anno + '-' + name;
            }
        }
        // With both names empty there is nothing to name the file, so construction fails with an
        // error.
        if (TextUtils.isEmpty(fileName)) {
            throw new IllegalAccessError("must set preference file name!!");
        }
        // 针对每个app_table创建不同的存储区。
        if (!TextUtils.isEmpty(namespace)) {
            fileName = fileName + '-' + namespace;
        }
        try {
            // A failure is retried once; if the retry also throws, only the first exception is
            // logged.
            prefs = FbeUtil.getSharedPreferences(context, fileName, Context.MODE_PRIVATE);
        } catch (Throwable th) {
            try {
                prefs = FbeUtil.getSharedPreferences(context, fileName, Context.MODE_PRIVATE);
            } catch (Throwable fail) {
                prefs = null;
                if (Logger.isDebug) {
                    Logger.warn(TAG, "getSharedPreferences exception:", th);
                } else {
                    Logger.warn(TAG, "getSharedPreferences exception:" + th.getMessage());
                }
            }
        }
        if (prefs != null) {
            // A missing key reads as 0, so a new file with version 0 needs no migration.
            int pv = prefs.getInt(CACHE_VERSION, 0);
            if (pv != this.version) {
                // A failed migration is only logged, and construction still completes.
                if (!migrateVersion(pv, this.version)) {
                    if (Logger.isDebug) {
                        Logger.info(TAG, "onVersionCodeChange(" + pv + ", " + this.version + ") failed!!");
                    }
                }
            }
        } else if (Logger.isDebug) {
            Logger.warn(TAG, "getSharedPreferences() is null!");
        }
    }

    public String toString() {
        return describe(false);
    }

    /**
     * Without simple, each entry prints as fieldName@key:value; and the file name follows, for
     * example {token@token-2:abc;}->cfg.xml.
     */
    private String describe(boolean simple) {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        Map<String, FieldInfo> fields = fieldInfos;
        if (fields != null) {
            for (Map.Entry<String, FieldInfo> entry : fields.entrySet()) {
                String key = entry.getKey();
                FieldInfo info = entry.getValue();
                builder.append(info.field.getName());
                if (!simple) {
                    builder.append('@');
                    builder.append(key);
                }
                builder.append(':');
                Object value = getField(info.field);
                if (value instanceof Set) {
                    builder.append(value.toString());
                } else {
                    builder.append(value);
                }
                builder.append(';');
            }
        }
        builder.append('}');
        if (!simple) {
            builder.append("->");
            builder.append(fileName);
            builder.append(".xml");
        }
        return builder.toString();
    }

    /**
     * Walks from the runtime class up to, but not including, PreferenceCache; the nearest
     * annotated class wins, even when its name is empty.
     */
    private String getAnnotatedName() {
        Class<?> current = this.getClass();
        do {
            if (current.isAnnotationPresent(PreferenceFile.class)) {
                PreferenceFile file = current.getAnnotation(PreferenceFile.class);
                if (file != null) {
                    return file.name();
                }
            }
            current = current.getSuperclass();
        } while (current != null && current != PreferenceCache.class);
        return "";
    }

    /**
     * Clears every key and writes the new version in one commit; the editor applies clear before
     * the put, so the new version survives. Returns false when the commit fails or throws.
     */
    private boolean migrateVersion(int oldVersion, int newVersion) {
        boolean committed = false;
        try {
            committed = prefs.edit().clear().putInt(CACHE_VERSION, newVersion).commit();
        } catch (Exception e) {
            Logger.warn(TAG, "onVersionCodeChange exception:" + e.getMessage());
        }
        return committed;
    }

    /**
     * Subclass fields are scanned before superclass fields, and only fields with a DbColumn
     * annotation and a non-empty column name become entries.
     */
    private Map<String, FieldInfo> collectFields() {
        Class<?> current = this.getClass();
        Map<String, FieldInfo> infos = new HashMap<>();
        while (current != null && current != PreferenceCache.class) {
            Field[] fields = current.getDeclaredFields();
            for (Field field : fields) {
                if (field.isAnnotationPresent(DbColumn.class)) {
                    DbColumn column = field.getAnnotation(DbColumn.class);
                    String name = column.columnName();
                    int group = column.position();
                    // The annotation's unique flag is what marks a column for encryption, and
                    // position is its commit group.
                    boolean encrypted = column.unique();
                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }
                    if (version > 0) {
                        // With version 3, column token becomes key token-3, so each version reads
                        // and writes its own keys.
                        name = name + '-' + version;
                    }
                    // A key declared twice anywhere in the hierarchy, counted after the version
                    // suffix, throws.
                    if (infos.containsKey(name)) {
                        throw new IllegalArgumentException(" preference key: " + name + ", has exist!!");
                    }
                    Class<?> valueType = field.getType();
                    // Unsupported field types throw here, which makes the whole readAll call fail.
                    int type = getTypeCode(valueType);
                    infos.put(name, new FieldInfo(group, field, type, encrypted, null));
                }
            }
            current = current.getSuperclass();
        }
        return infos;
    }

    /**
     * Matches exact types only, so boxed types such as Integer, or other collection types, are
     * rejected.
     */
    private int getTypeCode(Class<?> type) {
        int mark;
        if (type == String.class) {
            mark = TYPE_STRING;
        } else if (type == boolean.class) {
            mark = TYPE_BOOL;
        } else if (type == short.class) {
            // 注意：如果使用，必须手动转换short成int；否则会有转型异常。
            mark = TYPE_SHORT;
        } else if (type == int.class) {
            mark = TYPE_INT;
        } else if (type == long.class) {
            mark = TYPE_LONG;
        } else if (type == float.class) {
            mark = TYPE_FLOAT;
        } else if (type == Set.class) {
            mark = TYPE_STRING_SET;
        } else {
            throw new IllegalArgumentException("Unsupported field type for: " + type.getName());
        }
        return mark;
    }

    /**
     * Reflection failures are logged and read as null.
     */
    private Object getField(Field field) {
        Object value;
        try {
            field.setAccessible(true);
            value = field.get(this);
        } catch (Throwable th) {
            value = null;
            Logger.warn(TAG, "get exception: " + th.getMessage());
        }
        return value;
    }

    private void setField(Field field, Object value) {
        try {
            field.setAccessible(true);
            field.set(this, value);
        } catch (Throwable th) {
            Logger.warn(TAG, "set exception: " + th.getMessage());
        }
    }

    private void reportCipherError(Exception e) {
        Logger.error(TAG, "uploadCipherException： ", e);
        WarnExceptionManager.addException(context, namespace, "cipher", e);
    }

    private AesCipher getCipher() throws Exception {
        return AesCipher.getInstance(context, namespace);
    }

    /**
     * Returns placeholder when the cipher cannot be obtained or encryption fails, after reporting
     * the error.
     */
    private String encrypt(String value, String placeholder) {
        String encrypted = placeholder;
        try {
            encrypted = getCipher().encrypt(value);
        } catch (Exception e) {
            reportCipherError(e);
            if (Logger.isDebug) {
                Logger.warn(TAG, "encrypt exception:", e);
            } else {
                Logger.warn(TAG, "encrypt exception:" + e.getMessage());
            }
        }
        return encrypted;
    }

    /**
     * Rethrows after logging so readValue can react to a bad ciphertext.
     */
    private String decrypt(String cipherText) throws Exception {
        try {
            return getCipher().decrypt(cipherText);
        } catch (Exception e) {
            Logger.error(TAG, "decrypt exception:", e);
            throw e;
        }
    }

    /**
     * For primitive type codes, defValue must be non-null and of the matching box type, since the
     * casts unbox it; readAll ensures this by seeding primitives from their fields.
     */
    private Object readValue(String key, int fType, boolean escape, Object defValue) {
        if (prefs == null) {
            return defValue;
        }
        Object value = defValue;
        switch (fType) {
            case TYPE_STRING:
                if (!escape) {
                    value = prefs.getString(key, (String) defValue);
                } else {
                    String cipherText = prefs.getString(key, "");
                    // An empty or missing ciphertext keeps defValue and never calls the cipher.
                    if (!TextUtils.isEmpty(cipherText)) {
                        try {
                            value = decrypt(cipherText);
                        } catch (Exception e) {
                            Logger.warn(TAG, "read decrypt exception:" + e.getMessage());
                            // 密文发生了错误，清除缓存；太复杂，不去试图破解
                            prefs.edit().putString(key, "").apply();
                            reportCipherError(e);
                        }
                    }
                }
                break;
            case TYPE_BOOL:
                value = prefs.getBoolean(key, (boolean) defValue);
                break;
            case TYPE_SHORT:
                value = prefs.getInt(key, (int) defValue);
                break;
            case TYPE_INT:
                // If the key was stored as a long, getInt throws ClassCastException and the key is
                // read again as a long, so the result is then a Long rather than an Integer.
                try {
                    value = prefs.getInt(key, (int) defValue);
                } catch (ClassCastException e) {
                    if (Logger.isDebug) {
                        Logger.warn(TAG, "read key: " + key + ", type: " + fType, e);
                    } else {
                        Logger.warn(TAG, "read key: " + key + ", type: " + fType
                                + " exception: " + e.getMessage());
                    }
                    long defLongValue = 0;
                    if (defValue instanceof Integer) {
                        defLongValue = (Integer) defValue;
                    } else if (defValue instanceof Long) {
                        defLongValue = (Long) defValue;
                    }
                    value = prefs.getLong(key, defLongValue);
                }
                break;
            case TYPE_LONG:
                // The reverse case: a value stored as an int is read back as an Integer.
                try {
                    value = prefs.getLong(key, (long) defValue);
                } catch (ClassCastException e) {
                    if (Logger.isDebug) {
                        Logger.warn(TAG, "read key: " + key + ", type: " + fType, e);
                    }
                    Logger.warn(TAG, "read key: " + key + ", type: " + fType
                            + " exception: " + e.getMessage());
                    int defIntValue = 0;
                    if (defValue instanceof Long) {
                        defIntValue = ((Long) defValue).intValue();
                    } else if (defValue instanceof Integer) {
                        defIntValue = (Integer) defValue;
                    }
                    value = prefs.getInt(key, defIntValue);
                }
                break;
            case TYPE_FLOAT:
                value = prefs.getFloat(key, (float) defValue);
                break;
            case TYPE_STRING_SET:
                value = prefs.getStringSet(key, (Set<String>) defValue);
                break;
            default:
                value = null;
                break;

        }
        return value;
    }

    /**
     * Counterpart of readValue with the same type codes, where short and int are both stored as
     * int.
     */
    private void putValue(SharedPreferences.Editor editor, String key, int fType, boolean escape, Object value) {
        switch (fType) {
            case TYPE_STRING:
                if (!escape) {
                    editor.putString(key, (String) value);
                } else {
                    String str = (String) value;
                    String cipherText = "";
                    // Empty or null strings are stored as an empty string without touching the
                    // cipher; a failed encryption also stores an empty string, which later reads
                    // back as the default.
                    if (!TextUtils.isEmpty(str)) {
                        cipherText = encrypt(str, "");
                    }
                    editor.putString(key, cipherText);
                }
                break;
            case TYPE_BOOL:
                editor.putBoolean(key, (boolean) value);
                break;
            case TYPE_SHORT:
            case TYPE_INT:
                editor.putInt(key, (int) value);
                break;
            case TYPE_LONG:
                editor.putLong(key, (long) value);
                break;
            case TYPE_FLOAT:
                editor.putFloat(key, (float) value);
                break;
            case TYPE_STRING_SET:
                //noinspection unchecked（注意：返回值必须是这个类型）
                @SuppressWarnings("unchecked") Set<String> set = (Set<String>) value;
                editor.putStringSet(key, set);
                break;
            default:
                break;
        }
    }

    /**
     * Group -1 selects every field, and any other value selects the fields whose DbColumn position
     * equals it. Every selected field is written, whether it changed or not.
     */
    private SharedPreferences.Editor buildEditor(int group) {
        if (prefs == null || fieldInfos == null) {
            return null;
        }
        SharedPreferences.Editor editor = prefs.edit();
        Map<String, FieldInfo> fields = fieldInfos;
        for (Map.Entry<String, FieldInfo> entry : fields.entrySet()) {
            String key = entry.getKey();
            FieldInfo info = entry.getValue();
            if (group != -1 && info.group != group) {
                continue;
            }
            Object value = getField(info.field);
            putValue(editor, key, info.fieldType, info.encrypted, value);
        }
        return editor;
    }

    /**
     * Writes every group in one commit.
     */
    public boolean commitAll() {
        return commitType(-1);
    }

    /**
     * Loads only once, and later calls return immediately even with forced. When forced, each
     * field's current value becomes the default for missing keys. Otherwise the default is
     * cachedValue, which starts as null; primitive fields then use their current value.
     */
    protected PreferenceCache readAll(boolean forced) {
        StringBuilder builder = new StringBuilder();
        builder.append("readAll:").append(fileName);
        synchronized (lock) {
            // Collected under the lock, so concurrent first calls build the map only once.
            if (fieldInfos == null) {
                fieldInfos = collectFields();
            }
            if (!loaded) {
                for (Map.Entry<String, FieldInfo> entry : fieldInfos.entrySet()) {
                    String key = entry.getKey();
                    FieldInfo info = entry.getValue();
                    if (forced || (info.cachedValue == null && info.field.getType().isPrimitive())) {
                        info.cachedValue = getField(info.field);
                    }
                    Object value = readValue(key, info.fieldType, info.encrypted, info.cachedValue);
                    builder.append("\nkey:").append(key).append(",value:").append(value);
                    // The field is overwritten even when the key is absent; the default chosen
                    // above is then written into it.
                    setField(info.field, value);
                }
                loaded = true;
            }
        }
        if (Logger.isDebug) {
            Logger.info(TAG, builder.toString());
        }
        return this;
    }

    public boolean commitType(int group) {
        synchronized (lock) {
            SharedPreferences.Editor editor = buildEditor(group);
            if (editor != null) {
                // commit writes synchronously and returns whether it succeeded; holding the lock
                // keeps it from interleaving with a first readAll.
                return editor.commit();
            }
        }
        return false;
    }

    /**
     * Per-key metadata; cachedValue stays between calls and serves as the default when reading.
     */
    private static class FieldInfo {
        private final int group;
        private final Field field;
        private final int fieldType;
        private final boolean encrypted;
        private Object cachedValue;
        private FieldInfo(int group, Field field, int type, boolean escape, Object value) {
            this.group = group;
            this.field = field;
            this.fieldType = type;
            this.encrypted = escape;
            this.cachedValue = value;
        }
    }
}
