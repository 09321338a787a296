/*
 * Reporting controls: register an ICoreReportClient to receive report maps, switch core reporting
 * on or off, and read a per-page report limit.
 */
package com.vivo.v5.interfaces;

import com.vivo.v5.common.service.InvokeHook;

public interface IReportSetting {

    @InvokeHook(0)
    public void setCoreReportClient(ICoreReportClient client);

    @InvokeHook(0)
    public int getMaxReportPerPage();

    @InvokeHook(0)
    public void setShouldCoreReport(boolean shouldCoreReport);

}
