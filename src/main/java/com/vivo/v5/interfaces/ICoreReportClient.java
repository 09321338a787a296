/*
 * Callback that is handed a report as a map of string keys to string values.
 */
package com.vivo.v5.interfaces;

import com.vivo.v5.common.service.InvokeHook;

import java.util.Map;

public interface ICoreReportClient {
    @InvokeHook(0)
    public void onNextReport(Map<String, String> params);
}
