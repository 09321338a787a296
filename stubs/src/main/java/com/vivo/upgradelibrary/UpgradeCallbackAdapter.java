package com.vivo.upgradelibrary;

/**
 * Stand-in for the adapter that passes reporter events to the helper of vivo's upgrade library (not available): the reporter here sends no events.
 */
class UpgradeCallbackAdapter {
    UpgradeCallbackAdapter(UpgrageModleHelper helper) {
    }
}
