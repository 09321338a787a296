/*
 * Entry point for callers: init registers a dispatcher per tag, and resolve returns a domain's IP
 * strings through that dispatcher.
 */
package com.vivo.b.dns;

import android.content.Context;

import com.vivo.monitor.ReportOptions;
import com.vivo.monitor.BaseCollector;

/**
 * 提供HttpDns内聚功能，提供给上层，暴露
 *
 */
public interface DnsService {

    boolean init(Context context, ReportOptions option);

    void setCollector(String appId, BaseCollector collector);

    String[] resolve(String appId, String domain);
}
