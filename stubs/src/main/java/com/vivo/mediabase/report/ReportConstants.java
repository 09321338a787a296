package com.vivo.mediabase.report;

/**
 * Stand-in for the report names of vivo's media base library (not available).
 */
public final class ReportConstants {
    public static final String REPORT_NAME_FIRST_FRAME = "first_frame";

    private ReportConstants() {
    }
}
