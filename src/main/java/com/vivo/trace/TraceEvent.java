/*
 * Holds trace data for one analytics event: a trace id, a trace type, two flags and two parameter
 * maps. Both map getters and copyParams work on copies, so callers never share a stored map, and
 * null stands for an absent or empty map. toString prints the maps only when verbose logging is
 * on.
 */
package com.vivo.trace;

import android.text.TextUtils;

import com.vivo.analytics.base.log.Logger;
import com.vivo.analytics.event.BaseEvent;

import java.util.HashMap;
import java.util.Map;

import vivo.log.VivoLog;

/**
 * <p>追踪事件。</p>
 */
public final class TraceEvent extends BaseEvent {
    private Map<String, String> pierceParams;
    private Map<String, String> commitPierceParams;
    private String traceId;
    private int traceType;
    private boolean standard;
    private boolean interceptPierce;

    @Deprecated
    public Map<String, String> getPierceParams() {
        if (pierceParams == null) {
            return null;
        }
        return new HashMap<>(pierceParams);
    }

    /**
     * Null or empty input clears the stored map, and a non-empty map is copied. If the event is
     * already sent, a debug-only warning says further setting may not take effect, but the value
     * is still stored.
     */
    public void copyParams(Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            commitPierceParams = new HashMap<>(params);
        } else {
            commitPierceParams = null;
        }
        if (isSent() && Logger.debugEnabled) {
            VivoLog.error("VivoData.TraceEvent", "该参数已处理完，继续设置可能不会生效");
        }
    }

    public boolean isIntercept() {
        return interceptPierce;
    }

    /**
     * Null or empty ids are ignored, and the previous id is kept.
     */
    public void setTraceId(String traceId) {
        if (!TextUtils.isEmpty(traceId)) {
            this.traceId = traceId;
        }
    }

    @Override
    public String toString() {
        return "TraceEvent{"
                + super.toString()
                + "[" + "traceId:" + traceId + "]"
                + "[" + "traceType:" + traceType + "]"
                + "[" + "standard:" + standard + "]"
                + "[" + "pierceParams:" + (Logger.verboseEnabled ? pierceParams : "-") + "]"
                + "[" + "interceptPierce:" + interceptPierce + "]"
                + "[" + "commitPierceParams:" + (Logger.verboseEnabled ? commitPierceParams : "-") + "]"
                + "}";
    }

    protected TraceEvent() {
        super(null, null, 0);
    }

    /**
     * Only type 2 marks a jump; every other type value returns false.
     */
    public boolean isJump() {
        return traceType == 2;
    }

    public String getTraceId() {
        return traceId;
    }

    public Map<String, String> getCommitPierceParams() {
        if (commitPierceParams == null) {
            return null;
        }
        return new HashMap<>(commitPierceParams);
    }
}
