package com.vivo.mediabase.report;

import com.vivo.playersdk.common.LogEx;

import java.util.Map;

/**
 * Stand-in for the report uploader of vivo's media base library (not available). Its server is not
 * here: each report is written to the log.
 */
public final class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void onSingleDelayEvent(ReportInfo info) {
        LogEx.i("ReportManager", info.name + " " + info.params);
    }

    public static final class ReportInfo {
        final String name;
        final Map<String, String> params;

        public ReportInfo(String name, Map<String, String> params) {
            this.name = name;
            this.params = params;
        }
    }
}
