package com.vivo.vcodecommon;

import android.text.TextUtils;

/**
 * Stand-in for a part of the vcode tracker SDK, which is not on this machine (its upload server is not here either).
 * Log tags and the event-id rule: a module id, "|", then the event's own part, e.g. "A670|10013".
 */
public final class RuleUtil {
    public static String genTag(Class<?> cls) {
        return "VCode." + cls.getSimpleName();
    }

    public static boolean isLegalEventId(String eventId) {
        if (TextUtils.isEmpty(eventId)) return false;
        int bar = eventId.indexOf('|');
        return bar > 0 && bar < eventId.length() - 1;
    }
}
