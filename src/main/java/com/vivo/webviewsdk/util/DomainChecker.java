package com.vivo.webviewsdk.util;

import android.net.Uri;

import java.util.List;

/**
 * Whether a URL's host lies in one of the allowed domains (".example.com" allows example.com and
 * its subdomains).
 */
public final class DomainChecker {

    public static boolean isAllowedDomain(String url, List<String> allowedHosts) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase();
        for (String allowed : allowedHosts) {
            String domain = allowed.toLowerCase();
            String bare = domain.startsWith(".") ? domain.substring(1) : domain;
            if (host.equals(bare) || host.endsWith("." + bare)) {
                return true;
            }
        }
        return false;
    }
}
