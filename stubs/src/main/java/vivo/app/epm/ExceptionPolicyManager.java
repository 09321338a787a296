package vivo.app.epm;

import android.content.ContentValues;

import vivo.log.VivoLog;

/**
 * Stand-in for the ROM's exception-policy service (vivo.app.epm), which is not on this machine.
 * It has only what FaultEvent calls: each recorded fault event is written to VivoLog.
 */
public final class ExceptionPolicyManager {
    private static final ExceptionPolicyManager INSTANCE = new ExceptionPolicyManager();

    public static ExceptionPolicyManager getInstance() {
        return INSTANCE;
    }

    public void recordEvent(int type, long time, ContentValues values) {
        VivoLog.i("ExceptionPolicyManager", "recordEvent type=" + type + " time=" + time + " " + values);
    }
}
