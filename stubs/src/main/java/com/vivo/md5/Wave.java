package com.vivo.md5;

import android.content.Context;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

/**
 * Stand-in for the maker's request-signing library that the account SDK signs its sign-key with:
 * the URL-encoded MD5 of the values joined with '&'.
 */
public final class Wave {
    private Wave() {
    }

    public static String sign(Context context, List<String> values) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5")
                .digest(String.join("&", values).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return URLEncoder.encode(hex.toString(), "UTF-8");
    }
}
