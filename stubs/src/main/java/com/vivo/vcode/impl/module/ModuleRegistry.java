package com.vivo.vcode.impl.module;

import android.app.Application;

/**
 * Stand-in for a part of the vcode tracker SDK, which is not on this machine (its upload server is not here either).
 * Registering the app with the system's tracker service is not possible here: it does nothing.
 */
public final class ModuleRegistry {
    private static final ModuleRegistry INSTANCE = new ModuleRegistry();

    public static ModuleRegistry getInstance() {
        return INSTANCE;
    }

    public void register(Application app, String moduleId) { }
}
