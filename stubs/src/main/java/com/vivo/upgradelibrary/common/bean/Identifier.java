package com.vivo.upgradelibrary.common.bean;

/**
 * Stand-in for the device identifiers the upgrade query sends of vivo's upgrade library (not available): the app overrides the ones it has.
 */
public class Identifier {
    public String getGuid() {
        return "";
    }

    public String getGaid() {
        return "";
    }

    public boolean getGaidLimited() {
        return false;
    }

    public String getVaid() {
        return "";
    }
}
