/*
 * Passes two maps of string parameters, one for URLs and one for reports, typed as concrete
 * HashMap instances.
 */
package com.vivo.v5.interfaces;

import com.vivo.v5.common.service.InvokeHook;

import java.util.HashMap;

public interface IParamSetting {

    @InvokeHook(0)
    public void setUrlExtParams(HashMap<String, String> params);

    @InvokeHook(0)
    public void setReportExtParams(HashMap<String, String> params);
}
