/*
 * Static gate in front of CallerInfo's identifier getters: each one returns the caller's value
 * only when isAccessible allows it, and null otherwise. Callers must therefore tell null (access
 * denied) apart from an empty identifier.
 */
package com.vivo.a.identifier;

import com.vivo.report.config.ReportConfig;

class IdentifierAccessor {
    public static String getCustomId(CallerInfo caller, ReportConfig config, boolean fullAccess) {
        if (isAccessible(caller, config, fullAccess)) {
            return caller.getCustomId();
        }
        return null;
    }

    public static String getOaid(CallerInfo caller, ReportConfig config, boolean fullAccess) {
        if (isAccessible(caller, config, fullAccess)) {
            return caller.getOaid();
        }
        return null;
    }

    public static String getVaid(CallerInfo caller, ReportConfig config, boolean fullAccess) {
        if (isAccessible(caller, config, fullAccess)) {
            return caller.getVaid();
        }
        return null;
    }

    public static String getAaid(CallerInfo caller, ReportConfig config, boolean fullAccess) {
        if (isAccessible(caller, config, fullAccess)) {
            return caller.getAaid();
        }
        return null;
    }

    public static String getUdid(CallerInfo caller, ReportConfig config, boolean fullAccess) {
        if (isAccessible(caller, config, fullAccess)) {
            return caller.getUdid();
        }
        return null;
    }

    public static String getExtraId(CallerInfo caller, ReportConfig config, boolean fullAccess) {
        if (isAccessible(caller, config, fullAccess)) {
            return caller.getExtraId();
        }
        return null;
    }

    public static String getGuid(CallerInfo caller, ReportConfig config, boolean fullAccess) {
        if (isAccessible(caller, config, fullAccess)) {
            return caller.getGuid();
        }
        return null;
    }

    /**
     * Denies when caller or config is null or when the config's extra switch is off. Otherwise
     * support state 2 always allows, and state 1 allows only without fullAccess; e.g. state 1 with
     * fullAccess true returns false, and any other state returns false.
     */
    private static boolean isAccessible(CallerInfo caller, ReportConfig config, boolean fullAccess) {
        if (caller == null || config == null || !config.isExtraEnabled()) {
            return false;
        }
        return caller.getSupportState() == 2 || (caller.getSupportState() == 1 && !fullAccess);
    }
}
