package com.vivo.monitor.query;

import android.os.SystemClock;

import com.vivo.b.dns.DispatcherApi;
import com.vivo.chain.Callback;
import com.vivo.config.HttpDnsConfig;
import com.vivo.httpdns.api.config.ConfigRequest;
import com.vivo.httpdns.request.DnsRequest2;
import com.vivo.monitor.event.adapter.CallbackAdapter;
import com.vivo.monitor.info.AppInfo;
import com.vivo.monitor.result.DnsResult;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Stand-in for a part of the HttpDNS SDK that is not in this tree (nor is its HttpDNS server).
 * Makes requests and runs them. The HttpDNS server is not here, so a host is resolved by the
 * system resolver when its request allows local resolution, and a config update always fails.
 */
public class QueryScheduler {

    public QueryScheduler(HttpDnsConfig config, AppInfo appInfo) {
    }

    public DnsQuery createRequest(String host) {
        return new DnsRequest(host);
    }

    public DnsRequest2 createRequest() {
        return new DnsRequest2();
    }

    /** A call that resolves the query when awaited and tells the callback how it went. */
    public Call submit(DispatcherApi dispatcher, final DnsQuery query, final CallbackAdapter callback) {
        return new Call() {
            @Override
            public DnsResult await() throws IOException {
                long start = SystemClock.elapsedRealtime();
                try {
                    DnsResult result = new DnsResult(resolve(query));
                    callback.onResult(query.getHost(), result, null, SystemClock.elapsedRealtime() - start);
                    return result;
                } catch (IOException e) {
                    callback.onResult(query.getHost(), null, e.toString(), SystemClock.elapsedRealtime() - start);
                    throw e;
                }
            }
        };
    }

    private static String[] resolve(DnsQuery query) throws IOException {
        DnsRequest request = query instanceof DnsRequest ? (DnsRequest) query : null;
        if (request != null && request.usesSpecifiedIps()) {
            return request.getSpecifiedIps();
        }
        if (request != null && !request.allowsLocal()) {
            throw new IOException("the HttpDNS server is not here");
        }
        InetAddress[] addresses = InetAddress.getAllByName(query.getHost());
        String[] ips = new String[addresses.length];
        for (int i = 0; i < ips.length; i++) {
            ips[i] = addresses[i].getHostAddress();
        }
        return ips;
    }

    /** A config update call; the config server is not here, so it ends in onFailure. */
    public ConfigCall newCall(DispatcherApi dispatcher, DnsRequest2 request, ConfigRequest configRequest) {
        return new ConfigCall();
    }

    public interface Call {
        DnsResult await() throws IOException;
    }

    public static class ConfigCall {
        public void enqueue(Callback<HttpDnsConfig> callback) {
            callback.onFailure(-1, "the HttpDNS config server is not here");
        }
    }
}
