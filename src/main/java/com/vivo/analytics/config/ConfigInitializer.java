/*
 * Single callback that takes an Android Context and a ReportConfig to initialise config.
 */
package com.vivo.analytics.config;

import android.content.Context;

import com.vivo.report.config.ReportConfig;

public interface ConfigInitializer {
    void init(Context context, ReportConfig reportConfig);
}
