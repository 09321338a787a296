package com.vivo.vcode.bean;

/**
 * Stand-in for a part of the vcode tracker SDK, which is not on this machine (its upload server is not here either).
 * A component's module; of its id, version code, version name, package and type only the id is used.
 */
public class ModuleInfo {
    private final String moduleId;

    public ModuleInfo(String moduleId, String versionCode, String versionName, String packageName, int type) {
        this.moduleId = moduleId;
    }

    public String getModuleId() { return moduleId; }

    /** The module part of an event id such as "A670|10013", or null when it has none. */
    static String moduleOf(String eventId) {
        int bar = eventId == null ? -1 : eventId.indexOf('|');
        return bar > 0 ? eventId.substring(0, bar) : null;
    }
}
