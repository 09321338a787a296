/*
 * Creates request signatures for HTTP DNS and keeps one per path in a static map, reusing it until
 * HttpDnsSign reports it expired.
 */
package com.vivo.c.a.b.dns;

import android.text.TextUtils;

import com.vivo.sysinfo.DnsLog;
import com.vivo.sysinfo.DnsSignUtil;

import java.util.HashMap;

public class HttpDnsSigner {

    private static final HashMap<String, HttpDnsSign> cache = new HashMap<String, HttpDnsSign>();

    public static HttpDnsSign sign(String domain, String path) {
        HttpDnsSign cache = HttpDnsSigner.cache.get(path);
        if (cache != null&& !cache.isExpired()) {
            return cache;
        }
        HttpDnsSign sign = null;

        // The expiry is in seconds, 21600 s (six hours) from now, and forms part of the signed
        // string path-domain-expire. An empty token or any thrown error yields null and caches
        // nothing.
        long expire = System.currentTimeMillis() / 1000 + 21600;

        StringBuilder reqIdBuffer = new StringBuilder();
        reqIdBuffer.append(path).append("-").append(domain).append("-").append(expire);

        try {
            String token = DnsSignUtil.sign(reqIdBuffer.toString());
            if(!TextUtils.isEmpty(token)) {
                sign = new HttpDnsSign(expire, path, token);
                HttpDnsSigner.cache.put(path, sign);
            }


        } catch (Throwable throwable) {
            DnsLog.error("HttpDnsSign", throwable);
        }
        return sign;
    }
}
