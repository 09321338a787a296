package com.vivo.upgradelibrary.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;

/**
 * Stand-in for the preference store of vivo's upgrade library (not available), kept in the shared
 * preferences of the app the bridge is attached to. Before it is attached, reads give the default
 * and writes are dropped.
 */
public final class SharedPrefsStore {
    private static final SharedPrefsStore INSTANCE = new SharedPrefsStore();

    public static SharedPrefsStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = ModuleBridge.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences("vivo_upgrade_prefs", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defValue : prefs.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defValue : prefs.getString(key, defValue);
    }

    public void putInt(String key, int value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putInt(key, value).apply();
        }
    }
}
