/*
 * Default ICoreReportClient whose onNextReport ignores every report map it receives.
 */
package com.vivo.v5.extension;

import com.vivo.v5.interfaces.ICoreReportClient;

import java.util.Map;

public class CoreReportClient implements ICoreReportClient {

    @Override
    public void onNextReport(Map<String, String> map) {

    }
}
