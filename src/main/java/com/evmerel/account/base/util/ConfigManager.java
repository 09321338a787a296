package com.evmerel.account.base.util;

import android.content.Context;

/**
 * Holds the application context the account SDK was started with.
 */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private Context context;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
